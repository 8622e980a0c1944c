package contactus

import accidentdata.AccidentImage
import com.dradario.publicapp.model.ImageCategoryType
import com.google.gson.annotations.SerializedName

/** Reply of GetAccidentImages: a case's photos and how many parties it has. ReturnStatus 0 is success. */
data class GetAccidentImagesResult(@SerializedName("GetAccidentImagesResult") val result: AccidentImagesResult)

data class AccidentImagesResult(
    @SerializedName("ReturnStatus") val returnStatus: Int = 0,
    @SerializedName("Message") val message: String? = null,
    @SerializedName("PartyCount") val partyCount: Int = 1,
    @SerializedName("AccidentImageList") val accidentImageList: List<AccidentImage> = emptyList(),
)

/** Reply of GetAccidentImage (one photo's picture) and of GetAccidentImagesByCulture (the image types). */
data class GetAccidentImageResult(
    @SerializedName("GetAccidentImageResult") val result: AccidentImageResult,
    @SerializedName("GetImageTypeResult") val getImageTypeResult: ImageTypeResult,
)

data class AccidentImageResult(
    @SerializedName("ReturnStatus") val returnStatus: Int = 0,
    @SerializedName("Message") val message: String? = null,
    @SerializedName("ImageDetails") val imageDetails: ImageDetails,
) {
    // as the full-screen photo reads it
    fun getResultCode() = returnStatus
    fun getData() = imageDetails
    fun getResultMessage() = message
}

data class ImageDetails(@SerializedName("Base64Image") val base64Image: String? = null) {
    fun getPhotoContent() = base64Image
}

data class ImageTypeResult(
    @SerializedName("IsError") val isError: Int = 0,
    @SerializedName("ImageTypeList") val imageTypeList: List<ImageCategoryType> = emptyList(),
)
