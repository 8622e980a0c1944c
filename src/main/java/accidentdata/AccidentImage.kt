package accidentdata

import com.google.gson.annotations.SerializedName

/** An accident photo of a case: which party and image type it shows; its picture is fetched on demand into [imageData]. */
data class AccidentImage(
    @SerializedName("TransactionId") val transactionId: Int = 0,
    @SerializedName("PhotoPath") val photoPath: String? = null,
    @SerializedName("ImageTypeID") val imageTypeId: Int = 0,
    @SerializedName("PartyNo") val partyNo: Int = 1,
    var isImageLoaded: Boolean = false,
    var imageData: String? = null,
)
