/*
 * Turns locally stored ticket attachments into one multipart upload and reports the outcome, and
 * also passes paged submitted-objection queries and timeline lookups to the repository.
 * loadCrmAttachmentsFromDb empties the shared attachmentParts list, prepareAndAddAttachment fills
 * it, and uploadCrmDocuments sends it with the ticket fields. Images are downscaled, re-encoded as
 * JPEG in the cache folder and given the original's GPS EXIF tags; other files are sent as they
 * are. The result goes to the UploadDocumentStatus listener, and on success each attachment is
 * marked uploaded in the local data source. initContext and setObjectionUploadDocumentStatus must
 * both run first, because these paths read both lateinit fields.
 */
package com.dradario.publicapp.ui.objection

import android.content.Context
import android.graphics.Bitmap
import android.media.ExifInterface
import android.net.Uri
import android.os.Environment
import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import api.ECRApiStage
import oa.ProjectRepository
import oa.PublicappService
import datasource.LocalDataSource
import lc.CrmAttachment
import logging.AppLogger
import com.dradario.publicapp.model.GetObjectionsSubmittedResult
import com.dradario.publicapp.model.GetTicketDetailTimeLinesResponse
import utils.AppUtils
import utils.PrefKeys
import preferences.PreferenceHelper

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SubmittedObjectionViewModel internal constructor(
    private val projectRepository: ProjectRepository,
    private val applicationContext: Context,
    private val localDataSource: LocalDataSource,
    private val pref: PreferenceHelper,
    private val publicappService: PublicappService

) : ViewModel() {
    /**
     * Shared buffer of form parts for the next upload. prepareAndAddAttachment appends to it and
     * uploadCrmDocuments sends it whole. loadCrmAttachmentsFromDb clears it under its own lock, so
     * parts from one call do not carry over into the next.
     */
    private val attachmentParts: ArrayList<MultipartBody.Part> = ArrayList()

    /**
     * Listener for every upload outcome. It is read from the IO coroutine and from the Retrofit
     * callbacks, so reading it before setObjectionUploadDocumentStatus throws
     * UninitializedPropertyAccessException.
     */
    lateinit var objectionUplaodDocumentStatus: UploadDocumentStatus

    /**
     * Set by initContext. It is used for preferences, the cache folder, the content resolver and
     * the version and culture values.
     */
    lateinit var mContext:Context

    /**
     * Adds at most one part per attachment. A null attachment, a bitmap that fails to decode, or
     * any exception in the image branch adds nothing. A non-image file adds nothing if it is
     * missing on disk.
     */
    private fun prepareAndAddAttachment(crmAttachments: CrmAttachment?) {

        crmAttachments?.let {
            var fileExtension = crmAttachments.fileName()

            // The value returned by fileName() is compared, ignoring case, against four image
            // extensions. A match takes the compress-and-re-encode branch; anything else is sent
            // unchanged.
            if (fileExtension!!.equals(".jpeg", true) ||
                fileExtension.equals(".jpg", true) ||
                fileExtension.equals(".png", true) ||
                fileExtension.equals(".bmp", true)
            ) {
                val compressedBitmap = compressImage(crmAttachments.filePath())

                val timeStamp = SimpleDateFormat(
                    "yyyyMMddHHmmssSSS",
                    Locale.US
                ).format(Date())

                // A millisecond timestamp in the name keeps two compressions made in the same
                // second from overwriting each other in cacheDir.
                val compressedImageFile
                        = File(
                    mContext.cacheDir,
                    "$timeStamp.jpg"
                )

                if (null != compressedBitmap) {
                    var inputStream: InputStream? = null
                    try {

                        val i = AppUtils.getPreferences(mContext)
                        var qualityS = i.getString(PrefKeys.PREF_IMAGE_QUALITY, "90")
                        // As in compressImage, a blank preference falls back to 90. A non-numeric
                        // one throws, the catch below logs it, and the attachment is skipped.
                        val quality: Int = qualityS!!.trim().ifEmpty { "90" }.toInt()


                        // The JPEG is fully written and closed before writeExifGpsData reopens the
                        // same path to add tags.
                        FileOutputStream(compressedImageFile).use { fos ->
                            compressedBitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos)
                            fos.flush()
                        }


                        // EXIF is read from the original file, not the compressed copy, because
                        // the bitmap re-encode writes no EXIF of its own.
                        val uri = Uri.fromFile(File(crmAttachments.filePath()))
                        inputStream = mContext.getContentResolver().openInputStream(uri)

                        // The stream-based ExifInterface constructor is used from API 24 (N)
                        // onward; older versions read by path. If the stream is null, exif is null
                        // and the GPS copy is skipped.
                        val exif: ExifInterface? =
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                                inputStream?.let { ExifInterface(it) }
                            } else {
                                ExifInterface(crmAttachments.filePath())
                            }

                        val latitude: String? = exif?.getAttribute(ExifInterface.TAG_GPS_LATITUDE)
                        val longitude: String? = exif?.getAttribute(ExifInterface.TAG_GPS_LONGITUDE)
                        val latitudeRef: String? =
                            exif?.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF)
                        val longitudeRef: String? =
                            exif?.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF)

                        // Copy the GPS tags of the original photo onto the compressed copy
                        if (latitude != null && longitude != null) {
                            writeExifGpsData(
                                compressedImageFile.absolutePath,
                                latitude, longitude,
                                latitudeRef!!, longitudeRef!!
                            )
                        }


                        Log.e("TRTRTRTRTRTRTRT", "FILE  $compressedImageFile")

                        // The extension is forced to ".jpg" here because the bytes were re-encoded
                        // as JPEG, whatever the source format was.
                        attachmentParts.add(
                            createDocumentPart(
                                ".jpg",
                                compressedImageFile,
                                crmAttachments
                            )
                        )

                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                        AppLogger.log("uploadClaimDocuments " + e.message)
                    } finally {
                        try {
                            // Closed in finally so the stream opened for EXIF is released even
                            // when compression or part creation throws.
                            inputStream?.close()
                        } catch (e: IOException) {
                            e.printStackTrace()
                            AppLogger.log("uploadClaimDocuments " + e.message)
                        }
                    }
                }
            } else {

                // Non-image files are sent from their original path, and the fileName() value is
                // passed as the extension argument.
                val file = File(crmAttachments.filePath())
                if (file.exists()) {
                    val documentPart: MultipartBody.Part =
                        createDocumentPart(fileExtension, file, crmAttachments)
                    attachmentParts.add(documentPart)
                }

            }


        }

    }


    /**
     * Any failure while writing tags is swallowed, so the compressed file is still uploaded, just
     * without GPS data.
     */
    private fun writeExifGpsData(
        filename: String,
        latitude: String,
        longitude: String,
        latRef: String,
        lngRef: String
    ) {
        try {
            val exif = ExifInterface(filename)
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, latitude)
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, longitude)
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, latRef)
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, lngRef)
            exif.saveAttributes()
        } catch (e: java.lang.Exception) {
        }
    }


    /**
     * Builds one "files" form part. Its file name is the text before the first dot, then
     * "_DocumentId_", the document id and the extension. For example, "scan.v2.pdf" with extension
     * ".pdf" and id 7 becomes "scan_DocumentId_7.pdf". Timestamped cache JPEGs always contain a
     * dot, so the substring call succeeds for them.
     */
    private fun createDocumentPart(
        fileExtension:String,
        file: File,
        crmAttachmentsDB: CrmAttachment
    ): MultipartBody.Part {
        val fileBody: RequestBody = if (fileExtension.equals(".jpg", true)){
            file.asRequestBody("image/*".toMediaType())
        } else{
            file.asRequestBody("application/*".toMediaType())
        }

        val f = file.name

        val s = f.substring(0, f.indexOf("."))

        val fileName = s + "_DocumentId_" + crmAttachmentsDB.documentId() + fileExtension

        val documentPart: MultipartBody.Part =
            MultipartBody.Part.createFormData("files", fileName, fileBody)

        Log.e("TRTRTRTRTRTRTRT", "fileName  $fileName")

        Log.e("TRTRTRTRTRTRTRT", "filePath " + file)

        Log.e("TRTRTRTRTRTRTRT", "fileExtension    " + fileExtension)

        return documentPart
    }


    private suspend fun insertCrmAttachments(crmAttachments: ArrayList<CrmAttachment>) {
        localDataSource.insertCrmAttachments(crmAttachments)
    }

    /**
     * Calls updateCRMAttachment with ticketId as the ticket key, its third argument (which the
     * caller fills with the file path) as the attachment path, and the upload flag set to true.
     */
    private fun updateCrmAttachmentAfterUpload(
        lcDocumentDBList: String,
        ticketId: String,
        ticketNumber: String
    ) {


        updateCRMAttachment(
            ticketId,
            ticketNumber,true
        )

    }




    /**
     * Runs on an IO coroutine not tied to the ViewModel lifecycle. An empty list clears the buffer
     * and returns with no upload and no listener callback. An exception while building parts or
     * starting the call is reported through onUploadError.
     */
    fun loadCrmAttachmentsFromDb(
        ticketId: String,
        ticketNum: String,
        crmAttachments: List<CrmAttachment>
    ) {
        CoroutineScope(Dispatchers.IO).launch {
          // Locking on the buffer keeps two concurrent calls from clearing or appending to each
          // other's parts between clear and enqueue.
          synchronized(attachmentParts) {
            attachmentParts.clear()
            if (crmAttachments.isNotEmpty()) {
                try {
                    crmAttachments.forEach { crmAttachmentDbs ->
                        crmAttachmentDbs.let {
                            prepareAndAddAttachment(it)
                        }
                    }

                    uploadCrmDocuments(ticketId, ticketNum, crmAttachments)


                } catch (e: java.lang.Exception) {
                    AppLogger.log("getCRMAttachmentFromDB " + e.message)
                    objectionUplaodDocumentStatus.onUploadError(e.toString(),ticketNum)
                }
            }
          }
        }
    }

    /**
     * Returns null on OutOfMemoryError or any exception, which includes a non-numeric width or
     * quality preference. The caller treats null as "skip this attachment".
     */
    fun compressImage(path: String): Bitmap? {
        try {

            val i = AppUtils.getPreferences(mContext)
            var w = i.getString(PrefKeys.PREF_IMAGE_MAX_WIDTH, "800")
            w = w!!.trim { it <= ' ' }

            var maxWidth = 800
            // A blank width preference keeps the 800 default instead of failing the parse.
            if (!w.isEmpty()) maxWidth = w.toInt()

            var qualityS = i.getString(PrefKeys.PREF_IMAGE_QUALITY, "90")
            qualityS = qualityS!!.trim { it <= ' ' }

            var quality = 90
            if (!qualityS.isEmpty()) quality = qualityS.toInt()

            // Grayscale is on unless the stored preference differs from "true", ignoring case. A
            // missing key defaults to "true".
            val grayscale =
                i.getString(PrefKeys.PREF_IMAGE_GRAYSCALE, "true")
                    .equals("true", ignoreCase = true)

            return AppUtils.decodeScaledBitmap(
                mContext,
                path,
                maxWidth,
                quality,
                grayscale
            )
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * The JSON body carries the national id from preferences, source "1", the version, the culture
     * and paging. If a JSONException occurs, the remaining fields are left out and the partial
     * body is still sent. The returned LiveData comes from the repository.
     */
    fun fetchSubmittedObjectionsPage(
        pageNo: Int
    ): MutableLiveData<ECRApiStage<GetObjectionsSubmittedResult>> {
        val body = JSONObject()
        try {
            body.put(
                "NationalId",
                AppUtils.formatNationalId(pref.getValue(PrefKeys.PREF_ECR_NationId))
            )
            body.put("SourceID", "1")
            body.put("VersionCode", AppUtils.getVersionCode(mContext))
            body.put("Culture", AppUtils.getCulture(mContext))
            body.put("pageSize", PrefKeys.PAGE_SIZE)
            body.put("pageNumber", pageNo)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val l = MutableLiveData<ECRApiStage<GetObjectionsSubmittedResult>>()
        l.value = ECRApiStage.Loading()
        return projectRepository.getObjectionsSubmitted(body.toString())
    }

    /**
     * Builds the same body as fetchSubmittedObjectionsPage and sends it through the repository's
     * alternate submitted-objections call.
     */
    fun fetchSubmittedObjectionsPageAlternate(
        pageNo: Int
    ): MutableLiveData<ECRApiStage<GetObjectionsSubmittedResult>> {
        val body = JSONObject()
        try {
            body.put(
                "NationalId",
                AppUtils.formatNationalId(pref.getValue(PrefKeys.PREF_ECR_NationId))
            )
            body.put("SourceID", "1")
            body.put("VersionCode", AppUtils.getVersionCode(mContext))
            body.put("Culture", AppUtils.getCulture(mContext))
            body.put("pageSize", PrefKeys.PAGE_SIZE)
            body.put("pageNumber", pageNo)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val l = MutableLiveData<ECRApiStage<GetObjectionsSubmittedResult>>()
        l.value = ECRApiStage.Loading()
        return projectRepository.getObjectionsSubmittedAlternate(body.toString())
    }

    fun getTicketDetailTimeLines(
        data:String
    ): LiveData<network.Resource<GetTicketDetailTimeLinesResponse>> {
        return projectRepository.getTicketDetailTimeLines(data)
    }

    /**
     * Runs in viewModelScope, so the insert is cancelled if the ViewModel is cleared before it
     * finishes.
     */
    fun insertAttachments(crmAttachments: ArrayList<CrmAttachment>)
    {
        viewModelScope.launch{
            insertCrmAttachments(crmAttachments)
        }
    }

    fun setObjectionUploadDocumentStatus(status: UploadDocumentStatus) {
        objectionUplaodDocumentStatus = status
    }

    fun initContext(context: Context) {
        mContext = context

    }

    /**
     * Uses its own IO scope, so the uploaded flag is written even after the ViewModel is cleared.
     */
    fun updateCRMAttachment(
        crmTicketNumber: String?,
        attachmentPath: String,
        upload: Boolean
    ) {

        CoroutineScope(Dispatchers.IO).launch {
            localDataSource.markCrmAttachmentUploaded(
                crmTicketNumber,
                attachmentPath,
                upload
            )
        }
    }

    /**
     * Sends the current buffer with text/plain fields: the ticket id, the flag "true", the app
     * version, "true" in the culture slot, the stored national id (default "0") and source "5".
     * The call is asynchronous, so this returns before any listener callback fires.
     */
    fun uploadCrmDocuments(
        ticketId: String,
        ticketNumber: String,
        crmAttachments: List<CrmAttachment>
    ) {

        val id = AppUtils.getPreferences(mContext).getString(PrefKeys.PREF_ECR_NationId, "0")
        val ccID= ticketId.toRequestBody("text/plain".toMediaType())
        val isCRM= "true".toRequestBody("text/plain".toMediaType())
        val versionCode= AppUtils.getAppVersion(mContext).toString().toRequestBody("text/plain".toMediaType())
        val culture= "true".toRequestBody("text/plain".toMediaType())
        val nationalId= id.toString().toRequestBody("text/plain".toMediaType())
        val sourceId= "5".toRequestBody("text/plain".toMediaType())

        var uploadCrmTicketFile = publicappService.uploadCrmTicketFile(
            attachmentParts,ccID,isCRM,versionCode,culture,nationalId,sourceId
        )

        var errorDescription = ""

        uploadCrmTicketFile.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Log.e("onFailure", "CRM error " + t.message)


                // Network or conversion failure; the throwable's message, possibly the text
                // "null", is passed on.
                objectionUplaodDocumentStatus.onUploadError(t.message.toString(),ticketNumber)


            }

            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                // A 401 is checked before isSuccessful and reported with a fixed message,
                // regardless of the body.
                if (response.code() == 401) {
                    objectionUplaodDocumentStatus.onUploadError("Documents Uplaoding Failed!",ticketNumber)
                } else {
                    if (response.isSuccessful) {


                        val text = response.body()!!.string()

                        Log.e("REEEEEEEEE",""+text)

                      try {
                        var jObject = JSONObject(text)

                        // The server signals errors inside a 2xx body. IsError is compared as the
                        // string "0", and a missing key throws a JSONException, which is reported
                        // below.
                        var isError = jObject.getJSONObject("CRMTicketUploadFileResult")
                            .getString("IsError")
                        errorDescription =
                            jObject.getJSONObject("CRMTicketUploadFileResult")
                                .getString("ErrorDescription")


                        if (isError == "0") {
                            // The listener hears of success before the attachments are marked
                            // uploaded in local storage.
                            objectionUplaodDocumentStatus.onUploadSuccess()

                            try {
                                response.body()
                                val lcDocumentDBList = response.body()!!.string()


                                // Each attachment's file path is passed through as the attachment
                                // path to mark uploaded under this ticket id.
                                crmAttachments.forEach { crmAttachmentDbs ->
                                    updateCrmAttachmentAfterUpload(
                                        lcDocumentDBList,
                                        ticketId,
                                        crmAttachmentDbs.filePath()
                                    )
                                }

                            } catch (e: IOException) {
                                e.printStackTrace()
                            }


                        }
                        else{
                            objectionUplaodDocumentStatus.onUploadError(errorDescription,ticketNumber)
                        }
                      } catch (e: JSONException) {
                        e.printStackTrace()
                        objectionUplaodDocumentStatus.onUploadError(e.toString(),ticketNumber)
                      }
                    } else {
                        // For a non-2xx status other than 401, errorDescription has not been
                        // assigned, so the listener receives an empty message.
                        objectionUplaodDocumentStatus.onUploadError(errorDescription,ticketNumber)
                    }
                }
            }
        })
    }

    /**
     * Implemented by the caller to receive upload results. The ticket number passed to
     * onUploadError lets the caller tell which ticket failed.
     */
    interface UploadDocumentStatus {
        fun onUploadSuccess()
        fun onUploadError(message :String,ticketNumer:String)
    }
}
