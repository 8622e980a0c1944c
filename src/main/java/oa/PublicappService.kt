/*
 * Declares the Retrofit endpoints the app calls; each method only builds a Call, which the caller
 * must execute or enqueue before anything is sent. Plain POST replies come back as a raw
 * ResponseBody that the caller parses itself. Multipart uploads send each text field as its own
 * RequestBody part, named by the @Part value. File content travels in MultipartBody.Part values,
 * which already carry their own form-data names. Relative paths resolve against the base URL of
 * the Retrofit instance that created the service.
 */
package oa

import com.dradario.publicapp.ui.rms.model.UpdateUserActionsByPartiesResponse
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Url

/**
 * The app's REST API. JSON calls go through [post] with the method's name as the path; uploads are
 * multipart forms.
 */
interface PublicappService {

    @POST
    fun post(@Url path: String, @Body body: RequestBody): Call<ResponseBody>

    @Multipart
    @POST("ECRRegistration")
    fun signup(@Part documents: List<MultipartBody.Part>, @Part("Data") data: RequestBody): Call<ResponseBody>

    /**
     * Retrofit skips a null part parameter, so passing null for files sends a form holding only
     * the "Data" part.
     */
    @Multipart
    @POST("ECRChangeDisabilityType")
    fun changeDisabilityType(@Part files: List<MultipartBody.Part>?, @Part("Data") data: RequestBody): Call<ResponseBody>

    /**
     * This is the only endpoint whose reply is typed, so the Retrofit instance needs a response
     * converter able to build UpdateUserActionsByPartiesResponse from the body.
     */
    @POST("UpdateUserActionsByParties")
    fun updateUserActionsByParties(@Body body: RequestBody): Call<UpdateUserActionsByPartiesResponse>

    /**
     * Every field, numbers and coordinates included, has to be wrapped by the caller in a
     * RequestBody; the part names are the strings in the annotations.
     */
    @Multipart
    @POST("UploadImage")
    fun uploadImage(
        @Part file: MultipartBody.Part, @Part("Id") id: RequestBody, @Part("PartyNo") partyNo: RequestBody,
        @Part("ImageTypeId") imageTypeId: RequestBody, @Part("FileExtension") fileExtension: RequestBody,
        @Part("Latitude") latitude: RequestBody, @Part("Longitude") longitude: RequestBody,
        @Part("ImageCaptureTime") imageCaptureTime: RequestBody, @Part("Culture") culture: RequestBody,
        @Part("MobileNo") mobileNo: RequestBody, @Part("RequestNumber") requestNumber: RequestBody,
        @Part("AccidentType") accidentType: RequestBody
    ): Call<ResponseBody>

    /**
     * The files list is sent alongside six named text parts, one per ticket field.
     */
    @Multipart
    @POST("UploadCrmTicketFiles")
    fun uploadCrmTicketFiles(
        @Part files: List<MultipartBody.Part>, @Part("TicketNumber") ticketNumber: RequestBody,
        @Part("IsDelete") isDelete: RequestBody, @Part("AttachmentId") attachmentId: RequestBody,
        @Part("UserId") userId: RequestBody, @Part("IsUpload") isUpload: RequestBody,
        @Part("SourceId") sourceId: RequestBody
    ): Call<ResponseBody>

    /**
     * Sends one file part, even though the parameter is called files, plus seven named text parts.
     */
    @Multipart
    @POST("UploadClaimDocumentFile")
    fun uploadClaimDocumentFile(
        @Part files: MultipartBody.Part, @Part("Extension") extension: RequestBody, @Part("CRID") crId: RequestBody,
        @Part("UploadStatus") uploadStatus: RequestBody, @Part("SourceID") sourceId: RequestBody,
        @Part("IsRMIUpload") isRmiUpload: RequestBody, @Part("ApplicationUserID") applicationUserId: RequestBody,
        @Part("UserID") userId: RequestBody
    ): Call<ResponseBody>

    /**
     * Sends one image together with its case, request, location and capture-time fields, each as a
     * separate named text part.
     */
    @Multipart
    @POST("UploadCaseImage")
    fun uploadCaseImage(
        @Part file: MultipartBody.Part, @Part("Extension") extension: RequestBody, @Part("ImageName") imageName: RequestBody,
        @Part("UserId") userId: RequestBody, @Part("CaseNo") caseNo: RequestBody, @Part("RequestId") requestId: RequestBody,
        @Part("Latitude") latitude: RequestBody, @Part("Longitude") longitude: RequestBody,
        @Part("CaptureTime") captureTime: RequestBody
    ): Call<ResponseBody>

    /**
     * Takes the same parts as uploadCaseImage, plus PartyNumber and ImageType.
     */
    @Multipart
    @POST("UploadCaseImageWithType")
    fun uploadCaseImageWithType(
        @Part file: MultipartBody.Part, @Part("Extension") extension: RequestBody, @Part("ImageName") imageName: RequestBody,
        @Part("UserId") userId: RequestBody, @Part("CaseNo") caseNo: RequestBody, @Part("RequestId") requestId: RequestBody,
        @Part("Latitude") latitude: RequestBody, @Part("Longitude") longitude: RequestBody,
        @Part("CaptureTime") captureTime: RequestBody, @Part("PartyNumber") partyNumber: RequestBody,
        @Part("ImageType") imageType: RequestBody
    ): Call<ResponseBody>

    /**
     * Extension and FileExtension go out as two separate parts; the caller fills each one.
     */
    @Multipart
    @POST("UploadRemoteSurveyingFile")
    fun uploadRemoteSurveyingFile(
        @Part file: MultipartBody.Part, @Part("Extension") extension: RequestBody, @Part("CaseNumber") caseNumber: RequestBody,
        @Part("CaseInfoId") caseInfoId: RequestBody, @Part("UploadStatus") uploadStatus: RequestBody,
        @Part("City") city: RequestBody, @Part("ImageTypeId") imageTypeId: RequestBody,
        @Part("FileExtension") fileExtension: RequestBody, @Part("CaseRegTime") caseRegTime: RequestBody,
        @Part("FileName") fileName: RequestBody, @Part("ImageCaptureTime") imageCaptureTime: RequestBody
    ): Call<ResponseBody>

    // report accident
    /** The plate scanner's photo and the session token; the reply carries the plate the backend read. */
    @Multipart
    @POST("UploadFile")
    fun uploadFile(@Part file: MultipartBody.Part, @Part("Token") token: RequestBody): Call<ResponseBody>

    // inquire
    @Multipart
    @POST("UploadCrmTicketFile")
    fun uploadCrmTicketFile(
        @Part files: List<MultipartBody.Part>, @Part("TicketId") ticketId: RequestBody, @Part("IsCRM") isCrm: RequestBody,
        @Part("VersionCode") versionCode: RequestBody, @Part("Culture") culture: RequestBody,
        @Part("NationalId") nationalId: RequestBody, @Part("SourceId") sourceId: RequestBody
    ): Call<ResponseBody>

    // claims: add claim
    @Multipart
    @POST("UploadClaimDocuments")
    fun uploadClaimDocuments(
        @Part files: List<MultipartBody.Part>, @Part("CRID") crId: RequestBody, @Part("UploadStatus") uploadStatus: RequestBody,
        @Part("SourceID") sourceId: RequestBody, @Part("IsRMIUpload") isRmiUpload: RequestBody,
        @Part("Culture") culture: RequestBody, @Part("UserID") userId: RequestBody
    ): Call<ResponseBody>
    // RMS: a photo guide (GIF) at the address the image types give
    @retrofit2.http.GET
    fun downloadFile(@Url fileUrl: String): Call<ResponseBody?>
}
