/*
 * Uploads locally queued case photos, claim documents, CRM ticket attachments and remote survey
 * images to the server as multipart requests, running as a JobIntentService job. onHandleWork
 * calls processPendingImages, which does nothing offline; otherwise it starts remote survey
 * uploads and the claim and CRM attachment pass in detached IO coroutines, then uploads case
 * photos on the job thread with 800 ms pauses. Image sources are resized by loadResizedBitmap,
 * re-encoded as JPEG in the cache folder and given the source's GPS EXIF tags by writeGpsExif;
 * non-image claim and CRM files are sent as they are. Each response is parsed as JSON, where
 * IsError equal to 0 means success, and the outcome is written to LocalDataSource or CacheCleaner,
 * while HTTP 401 broadcasts a logout and stops the service. CRM attachments are queued in shared
 * fields and flushed one case number at a time by uploadCrmAttachments, under a lock on the
 * service instance.
 */
package com.dradario.publicapp.service

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.ExifInterface
import android.net.ParseException
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.util.Log
import androidx.core.app.JobIntentService
import com.dradario.publicapp.model.ClaimDocumentDB
import com.dradario.publicapp.model.ImageModel
import com.dradario.publicapp.model.RemoteSurveyingDB
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import lc.CrmAttachment
import oa.PublicappService
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import utils.AppUtils
import qa.ExifStreams
import qa.ExifSupport
import utils.PrefKeys
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import sa.CacheCleaner
import datasource.LocalDataSource
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

/**
 * Hilt injects the two lateinit fields during super.onCreate(), so they must not be touched before
 * onCreate has run.
 */
@AndroidEntryPoint
class UploadImageService : Hilt_UploadImageService() {

    /**
     * Retrofit API used by every upload method; each call is enqueued, so results arrive later in
     * callbacks.
     */
    @Inject
    lateinit var publicappService: PublicappService

    /**
     * Supplies the pending CRM attachments, claim documents and remote surveys, and receives their
     * upload-status writes.
     */
    @Inject
    lateinit var localDataSource: LocalDataSource  // Declare the repository

    /**
     * Taken from the "CRID" extra on each job; loadPendingAttachments copies it before launching,
     * and a value of 0 or less selects every pending claim document.
     */
    var crid = 0
    /**
     * Holds rmiUpload of the most recently queued CRM attachment.
     */
    private var rmiUpload = false
    /**
     * Parts queued by uploadCrmAttachment and drained by uploadCrmAttachments; shared by all
     * groups, so it is only touched inside the synchronized block of loadPendingAttachments.
     */
    private var attachmentParts = ArrayList<MultipartBody.Part>()
    /**
     * Source paths of the queued parts, kept index-aligned with attachmentParts because both are
     * appended together.
     */
    var attachmentPaths = ArrayList<String>()
    /**
     * Case number of the last queued CRM attachment; it is sent as the batch's case number and
     * survives between groups until overwritten.
     */
    var caseNumber = ""
    /**
     * Id of the last queued CRM attachment, as text; sent once per batch.
     */
    private var attachmentId = ""

    companion object {

        /**
         * Both arguments are force-unwrapped, so a null context or intent throws
         * NullPointerException. JobIntentService expects one fixed job id per service class, and
         * 1000 is the one used here for every request.
         */
        @JvmStatic
        fun enqueueWork(context: Context?, work: Intent?) {
            JobIntentService.enqueueWork(context!!, UploadImageService::class.java, 1000, work!!)
        }
    }

    /** enqueueWork under the name the remote survey's submit uses. */
    object launcher {
        /**
         * Forwards unchanged, including the null checks of enqueueWork.
         */
        fun enqueue(context: Context?, work: Intent?) = enqueueWork(context, work)
    }

    /**
     * Runs on JobIntentService's background thread, so the Thread.sleep pauses in
     * processPendingImages do not block the main thread.
     */
    override fun onHandleWork(intent: Intent) {
        processPendingImages(intent)
    }

    /**
     * super.onCreate() must stay, since the injected fields are filled there.
     */
    override fun onCreate() {
        super.onCreate()
    }

    /**
     * stopSelf does not cancel the CoroutineScope instances created in this class, so coroutines
     * already launched keep running.
     */
    override fun onLowMemory() {
        super.onLowMemory()
        stopSelf()
    }

    /**
     * Reformats an EXIF DateTime value from "yyyy:MM:dd HH:mm:ss" to "MM/dd/yyyy HH:mm:ss" in the
     * US locale. A null input or text that does not parse yields an empty string, which
     * sendCaseImage then sends as the capture time.
     */
    fun formatServerDate(serverDate: String?): String {
        return if (serverDate != null) {
            try {
                val oldDateFormat = SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US)
                // parse(String) reads from the start of the text and ignores anything left after a
                // full match.
                val date = oldDateFormat.parse(serverDate)
                val newDateFormat = SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.US)
                newDateFormat.format(date)
            } catch (e: ParseException) {
                e.printStackTrace()
                ""
            } catch (e: java.text.ParseException) {
                e.printStackTrace()
                ""
            }
        } else{
            ""
        }
    }

    /**
     * Reads the resize width (default 800), compression percentage (default 90) and crop flag
     * (default "true") from preferences and hands them to AppUtils.resizeBitmap. Any exception, a
     * number that does not parse, or OutOfMemoryError yields null, and every caller then skips
     * that file for this run.
     */
    private fun loadResizedBitmap(path: String): Bitmap? {
        var resizedBitmap: Bitmap? = null
        try {
            val preferences = AppUtils.preferences(this)
            // A blank width, after trimming, falls back to 800; any other text goes to parseInt,
            // and text that is not a number throws into the catch below.
            val resizeWidth: Int = if (preferences.getString(
                    PrefKeys.RESIZE_WIDTH, "800"
                )!!.trim { it <= ' ' }.equals(
                    "",
                    true
                )
            ) 800 else Integer.parseInt(
                preferences.getString(PrefKeys.RESIZE_WIDTH, "800")!!
            )
            // Trimmed before parsing; blank falls back to 90, e.g. "  75 " becomes 75.
            val compressPercentage: Int =
                if (!preferences.getString(PrefKeys.COMPRESS_PERCENTAGE, "90")!!
                        .trim { it <= ' ' }.equals("", true)
                ) Integer.parseInt(
                    preferences.getString(PrefKeys.COMPRESS_PERCENTAGE, "90")!!.trim { it <= ' ' }
                ) else 90
            // Compared to "true" ignoring case, so "TRUE" crops; a null preference gives false.
            val isCrop = preferences.getString(PrefKeys.IS_CROP, "true").equals("true", true)
            resizedBitmap = AppUtils.resizeBitmap(this, path, resizeWidth, compressPercentage, isCrop)
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Still null when any step above threw.
        return resizedBitmap
    }
    /**
     * Wraps a CRM file as the "files" form part. The name is the file's name up to its last dot,
     * then "_DocumentId_", the document id and the given extension: "123_.jpg" with documentId 42
     * and ".jpg" becomes "123__DocumentId_42.jpg". A name with no dot makes lastIndexOf return -1
     * and substring throw.
     */
    private fun createFilePart(
        fileExtension: String,
        filePath: File,
        crmAttachment: CrmAttachment
    ): MultipartBody.Part {
        val requestBody = if (fileExtension.equals(".jpg", true)) {
            filePath.asRequestBody("image/*".toMediaType())
        } else {
            filePath.asRequestBody("application/*".toMediaType())
        }

        val fileName =
            filePath.name.substring(
                0,
                filePath.name.lastIndexOf(".")
            ) +
                "_DocumentId_" + crmAttachment.documentId + fileExtension

        // Every CRM part uses the same field name, so one request can carry several files.
        return MultipartBody.Part.createFormData("files", fileName, requestBody)
    }

    /**
     * Called on any HTTP 401. setPackage limits the logout broadcast to receivers in this app; the
     * service then stops itself.
     */
    private fun broadcastLogout() {
        sendBroadcast(Intent("najm.publicapp.logout").apply { setPackage(packageName) })
        stopSelf()
    }

    /**
     * Marks one source path uploaded for the case number passed as ticketId.
     */
    private fun onCrmAttachmentUploaded(
        response: String?,
        ticketId: String,
        attachmentPath: String
    ) {
        updateCrmAttachment(ticketId, attachmentPath, true)
    }
    /**
     * Handles the case-photo upload reply. An invalid reply or the literal text "error" writes
     * nothing. Otherwise the "CaseMultiPartPhotoUploadResult" value is parsed as a JSON array and
     * only its first element is checked: {"CaseMultiPartPhotoUploadResult":"[{\"IsError\":0}]"}
     * counts as success.
     */
    private fun handleCaseImageResponse(
        response: String,
        file: File,
        actualPath: String,
        caseNo: String
    ) {
        if (AppUtils.isValidString(response) && !response.equals("error", true)) {
            // Opened per reply and closed below once the status has been written.
            val cacheCleaner = CacheCleaner(this)
            try {
                val json = JSONObject(response)
                val resultJsonArray = JSONArray(json.getString("CaseMultiPartPhotoUploadResult"))
                // A missing IsError key counts as failure, not success.
                if (resultJsonArray.getJSONObject(0).has("IsError")
                    && resultJsonArray.getJSONObject(0).optInt("IsError") == 0
                ) {
                    cacheCleaner.updateUploadStatus(actualPath, caseNo, true)
                    // Tells in-app listeners that a photo's upload status changed; setPackage
                    // keeps the broadcast inside this app.
                    val intent = Intent()
                    intent.action = "$packageName.UpdateUI"
                    intent.setPackage(packageName)
                    sendBroadcast(intent)
                    if (file.exists()) {
                        // The re-encoded copy is no longer needed once the upload has succeeded.
                        file.delete()
                    }
                } else {
                    // Any non-zero IsError records the photo as not uploaded, keyed by its
                    // original path and case number.
                    cacheCleaner.updateUploadStatus(actualPath, caseNo, false)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
                // Unparseable JSON is also recorded as a failure.
                cacheCleaner.updateUploadStatus(actualPath, caseNo, false)
            }
            cacheCleaner.close()
        }
    }
    /**
     * Handles the claim-document reply: IsError 0 inside "UploadClaimDocumentResult" marks the
     * document uploaded, any other value marks it failed, and an invalid reply marks it failed.
     * Unparseable JSON only logs and writes no status.
     */
    private fun handleClaimDocumentResponse(
        response: String?,
        ticketId: Int?,
        attachmentPath: String
    ) {
        Log.e("response ", "UploadAttachment saveCRMUpload response----------$response")
        // AppUtils.isValidString decides between parsing and the failure branch below.
        if (AppUtils.isValidString(response)) {
            try {
                val json = JSONObject(response)
                val innerJson = JSONObject(json.getString("UploadClaimDocumentResult"))
                if (innerJson.has("IsError") && innerJson.optInt("IsError") == 0) {
                    updateClaimDocuments(ticketId, attachmentPath, true)
                } else {
                    updateClaimDocuments(ticketId, attachmentPath, false)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        } else {
            // Empty or invalid response
            updateClaimDocuments(ticketId, attachmentPath, false)
        }
    }
    /**
     * Same reply rules as the claim document handler, with "RemoteSurveyingUploadFileResult" as
     * the key; the record is addressed by its id, and the re-encoded file travels along so
     * updateRemoteSurveyDocument can delete it on success.
     */
    private fun handleRemoteSurveyingResponse(
        filePath: File,
        response: String,
        ticketId: Int?,
        attachmentPath: String,
        id:Long
    ) {
        Log.e("response ", "UploadAttachment saveCRMUpload response----------$response")
        if (AppUtils.isValidString(response)) {
            try {
                val json = JSONObject(response)
                val innerJson = JSONObject(json.getString("RemoteSurveyingUploadFileResult"))

                if (innerJson.has("IsError") && innerJson.optInt("IsError") == 0) {
                    updateRemoteSurveyDocument(filePath,ticketId, attachmentPath, true,id)
                } else {
                    updateRemoteSurveyDocument(filePath,ticketId, attachmentPath, false,id)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        } else {
            updateRemoteSurveyDocument(filePath,ticketId, attachmentPath, false,id)
        }
    }
    /**
     * Sends every queued CRM part in one request. The parts, paths and case number are copied and
     * the shared lists cleared before the asynchronous call, so the callback marks only this batch
     * and the next group starts from empty lists. If no part was queued, the request still goes
     * out with an empty list of parts.
     */
    private fun uploadCrmAttachments() {
        val userId = AppUtils.preferences(this)
            .getString(PrefKeys.USER_ID, "0")
        Log.e(
            "UploadImageService ",
            "UploadAttachment " + attachmentParts.size
        )
        // Every queued part goes in one request. The case number and attachment id sent are those
        // of the last attachment queued; loadPendingAttachments queues one case number at a time,
        // so every path is marked against its own case number on success.
        val parts = ArrayList(attachmentParts)
        // Copy of the paths, read later by the callback after the shared list has been cleared.
        val paths = ArrayList(attachmentPaths)
        // Captured now because the caseNumber field is overwritten by the next group.
        val ticketCaseNumber = caseNumber
        attachmentParts.clear()
        attachmentPaths.clear()
        // The request is enqueued, so this method returns before any reply. The fixed text fields
        // are sent exactly as written; the user id comes from USER_ID, default "0".
        publicappService.uploadCrmTicketFiles(
            parts,
            ticketCaseNumber.toRequestBody("text/plain".toMediaType()),
            "false".toRequestBody("text/plain".toMediaType()),
            attachmentId.toString().toRequestBody("text/plain".toMediaType()),
            userId.toString().toRequestBody("text/plain".toMediaType()),
            "true".toRequestBody("text/plain".toMediaType()),
            "5".toRequestBody("text/plain".toMediaTypeOrNull())
        ).enqueue(object : Callback<ResponseBody> {
            // Network failures are only logged; no status is written, so the records keep their
            // current state.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                // Handle failure
                Log.e("onFailure", "CRM error " + t.message)

            }

            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                // 401 is checked first because it is not a successful response.
                if (response.code() == 401) {
                    broadcastLogout()
                } else {
                    if (response.isSuccessful) {
                        // string() reads the body once; the text is reused below for both parsing
                        // and logging.
                        val responseString = response.body()!!.string()
                        Log.e(
                            "REEEEEEEEE",
                            "" + responseString
                        )
                        try {
                            // Expects {"CRMTicketUploadFileResult":{"IsError":...}}; a missing key
                            // throws JSONException and nothing is recorded.
                            val crmResponse = JSONObject(responseString)
                            val result =
                                crmResponse.getJSONObject("CRMTicketUploadFileResult")
                            val error =
                                result.getString("IsError")

                            // getString turns a numeric 0 into "0", so a number or a string both
                            // match. Any other value writes nothing for the batch.
                            if (error.equals("0")) {
                                // The body has already been consumed above
                                val responseData = responseString
                                Log.e(
                                    "response ",
                                    "UploadAttachment saveCRMUpload response----------$response"
                                )
                                // paths lists the source paths in the order their parts were
                                // added to parts. A successful batch marks each of them
                                // uploaded.
                                for(attachmentPath in paths){
                                    // Each path in the batch is marked against the batch's case
                                    // number.
                                    onCrmAttachmentUploaded(responseData, ticketCaseNumber, attachmentPath)
                                }
                            }
                        } catch (e: JSONException) {
                            // Malformed JSON leaves every path in the batch unmarked.
                            e.printStackTrace()
                        }
                    }
                }
            }
        })
    }
    /**
     * Queues one CRM attachment for the next batch without sending it. .jpeg, .jpg, .png and .bmp
     * sources, ignoring case, are resized, re-encoded to a JPEG in the cache folder and queued as
     * ".jpg"; any other existing file is queued as is under the ".pdf" label. A null attachment is
     * ignored, and a null fileExtension throws before anything is queued.
     */
    private fun uploadCrmAttachment(crmAttachment: CrmAttachment?) {
        Log.e(
            "uploadCRMDocuments",
            "attachmentPath " + crmAttachment?.caseNumber
        )
        Log.e(
            "uploadCRMDocuments",
            "attachmentPath " + crmAttachment?.attachmentPath
        )
        Log.e(
            "uploadCRMDocuments",
            "attachmentPath " + crmAttachment?.fileExtension
        )

        if (crmAttachment != null) {
            if (crmAttachment.fileExtension!!.equals(".jpeg", true)
                || crmAttachment.fileExtension.equals(".jpg", true)
                || crmAttachment.fileExtension.equals(".png", true)
                || crmAttachment.fileExtension.equals(".bmp", true)
            ) {
                // A null bitmap (unreadable file or a failed resize) skips the attachment
                // silently.
                val tempBitmap = loadResizedBitmap(crmAttachment.attachmentPath)
                if (tempBitmap != null) {
                    // The pattern includes milliseconds, so copies made in the same second get
                    // different names.
                    val imageFileNamevar = SimpleDateFormat(
                        "yyyyMMdd_HHmmssSS", Locale.US
                    ).format(Date())
                    // The re-encoded copy is written to the app's private cache folder.
                    val file = File(
                        cacheDir,
                        "$imageFileNamevar" + "_.jpg"
                    )
                    // Opened only to read EXIF from the original on API 24 and later; closed in
                    // the finally block.
                    var `is`: InputStream? = null
                    try {
                        val preferences = AppUtils
                            .preferences(this@UploadImageService)
                        // Same rule as in loadResizedBitmap: trimmed, blank means 90, and
                        // non-numeric text throws into the catch below.
                        val compressPercentage = if (!preferences.getString(
                                PrefKeys.COMPRESS_PERCENTAGE, "90"
                            )!!.trim { it <= ' ' }.equals("", true)
                        ) Integer
                            .parseInt(
                                preferences
                                    .getString(PrefKeys.COMPRESS_PERCENTAGE, "90")!!.trim { it <= ' ' })
                        else 90
                        // use closes the stream even if compress throws.
                        FileOutputStream(file).use { fos ->
                            tempBitmap.compress(
                                Bitmap.CompressFormat.JPEG,
                                compressPercentage, fos
                            )
                            fos.flush()
                        }
                        val uri3 = Uri.fromFile(
                            File(
                                crmAttachment
                                    .attachmentPath
                            )
                        )
                        `is` = contentResolver.openInputStream(uri3)
                        // Below API 24 EXIF is read by path; from API 24 the original is read
                        // through the stream, and a null stream gives no EXIF at all.
                        val exif: ExifInterface? = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                            ExifInterface(
                                crmAttachment.attachmentPath
                            )
                        } else {
                            if (`is` != null) {
                                ExifSupport.prepare()
                                ExifStreams
                                    .exifFromStream(`is`)
                            } else null
                        }
                        // Bitmap.compress writes no EXIF, so the GPS tags must be read from the
                        // original and copied onto the new file.
                        val GPSLatitude = exif
                            ?.getAttribute(ExifInterface.TAG_GPS_LATITUDE)
                        val GPSLongitude = exif
                            ?.getAttribute(ExifInterface.TAG_GPS_LONGITUDE)
                        val GPSLatitudeRef = exif
                            ?.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF)
                        val GPSLongitudeRef = exif
                            ?.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF)
                        exif?.getAttribute(ExifInterface.TAG_DATETIME)
                        // If latitude and longitude exist but a reference tag is missing, the !!
                        // throws, the catch below runs and the attachment is not queued.
                        if (GPSLatitude != null && GPSLongitude != null) {
                            writeGpsExif(
                                file.absolutePath,
                                GPSLatitude,
                                GPSLongitude,
                                GPSLatitudeRef!!,
                                GPSLongitudeRef!!
                            )
                        }
                        // An attachment with no case number is not queued, and the shared fields
                        // keep their earlier values.
                        val caseNumberc = crmAttachment.caseNumber
                        if (caseNumberc != null) {
                            caseNumber = caseNumberc
                            rmiUpload = crmAttachment.rmiUpload
                            attachmentId = crmAttachment.id.toString()
                            // The path is added just before its part so the two lists stay
                            // index-aligned.
                            attachmentPaths.add(crmAttachment.attachmentPath)
                            val filePart = createFilePart(".jpg", file, crmAttachment)
                            attachmentParts.add(filePart)
                        }
                    } catch (e: Exception) {
                        // Any failure here skips only this attachment; the cache copy written
                        // above stays on disk.
                        e.printStackTrace()
                    } finally {
                        try {
                            `is`?.close()
                        } catch (ignored: IOException) {
                        }
                    }
                }
            } else {
                // Non-image attachments are sent from their original location without re-encoding.
                val uri = File(crmAttachment.attachmentPath)

                if (uri.exists() && crmAttachment.fileExtension != null) {
                    // A null case number returns from uploadCrmAttachment itself, because return
                    // inside the inline also block leaves the enclosing function.
                    crmAttachment.caseNumber.also { caseNumber = it ?: return }
                    rmiUpload = crmAttachment.rmiUpload
                    attachmentPaths.add(crmAttachment.attachmentPath)
                    attachmentId = crmAttachment.id.toString()
                    val filePart = createFilePart(".pdf", uri, crmAttachment)
                    attachmentParts.add(filePart)
                }
            }
        }
    }
    /**
     * Uploads one case photo. The source is resized, re-encoded into the cache folder and given
     * its GPS tags; party number and image type come from the photo name; then sendCaseImage
     * enqueues the request. A null bitmap skips the photo with nothing recorded.
     */
    private fun uploadCaseImage(imageModel: ImageModel) {
        val photoPath = imageModel.photoPath
        val userId = AppUtils.preferences(this)
            .getString(PrefKeys.UID, "")
        val tempBitmap = loadResizedBitmap(photoPath)
        var latitude: String? = null
        var longitude: String? = null
        var timestamp: String? = null
        var partyNumber = "0"
        var imageType = "0"
        if (tempBitmap != null) {
            val imageFileName = SimpleDateFormat(
                "yyyyMMdd_HHmmss", Locale.US
            ).format(Date())
            // Named to the second; the 800 ms pause between photos in processPendingImages is the
            // only spacing between successive names.
            val file = File(
                cacheDir,
                "$imageFileName" + "_.jpg"
            )
            try {
                val preferences = AppUtils
                    .preferences(this@UploadImageService)
                val compressPercentage = if (!preferences.getString(
                        PrefKeys.COMPRESS_PERCENTAGE, "90"
                    )!!.trim { it <= ' ' }.equals("", true)
                ) Integer
                    .parseInt(
                        preferences
                            .getString(PrefKeys.COMPRESS_PERCENTAGE, "90")!!.trim { it <= ' ' })
                else 90
                FileOutputStream(file).use { fos ->
                    tempBitmap.compress(
                        Bitmap.CompressFormat.JPEG,
                        compressPercentage, fos
                    )
                    fos.flush()
                }
                // Unlike the other upload methods, EXIF is read by path on every API level here.
                val exif = ExifInterface(imageModel.photoPath)
                latitude = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE)
                longitude = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE)
                val GPSLatitudeRef = exif
                    .getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF)
                val GPSLongitudeRef = exif
                    .getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF)
                // Raw EXIF DateTime, later reformatted by formatServerDate.
                timestamp = exif.getAttribute(ExifInterface.TAG_DATETIME)
                // Latitude and longitude are assigned before this point, so even if a missing
                // reference tag throws here, the raw values are still sent as form fields.
                if (latitude != null && longitude != null) {
                    writeGpsExif(
                        file.absolutePath,
                        latitude,
                        longitude,
                        GPSLatitudeRef!!,
                        GPSLongitudeRef!!
                    )
                }
            } catch (e: Exception) {
                // Failures while writing or tagging the copy are logged and the upload continues.
                e.printStackTrace()
            }
            // Party number and image type stay "0" unless the name splits on "_" into at least two
            // parts.
            if (AppUtils.isPhotoNameMissing(
                    imageModel.photoName
                )
            ) {
                // With no stored name, the source file name becomes the photo name and is split
                // the same way.
                if (AppUtils.isValidString(File(imageModel.photoPath).name)) {
                    imageModel.photoName = File(imageModel.photoPath).name
                    // Split without a limit: "2_3_a.jpg" gives ["2", "3", "a.jpg"], so party
                    // number "2" and image type "3"; a name with no "_" gives one part and both
                    // stay "0".
                    val result =
                        Regex("_")
                            .split(imageModel.photoName!!, 0).toTypedArray()
                    if (result.size > 1) {
                        partyNumber = result[0]
                        imageType = result[1]
                    }
                    Log.e(
                        "TAG",
                        "UploadImage result.toString() " + result
                            .contentToString()
                    )
                } else {
                    // With no usable file name either, the name becomes the current time plus "_"
                    // and is not split, so both values stay "0".
                    val format: String = SimpleDateFormat(
                        "yyyyMMdd_HHmmss", Locale.US
                    ).format(Date())
                    imageModel.photoName = "$format" + "_"
                }
            } else {
                val result =
                    Regex("_")
                        .split(imageModel.photoName!!, 0).toTypedArray()
                if (result.size > 1) {
                    partyNumber = result[0]
                    imageType = result[1]
                }
            }
            val caseImageName = imageModel.photoName
            val caseNo = imageModel.caseNo
            val requestId = imageModel.requestID
            // Empty when the source had no DateTime tag.
            val capturetime = formatServerDate(timestamp)
            val actualPath = imageModel.photoPath
            // Sends the re-encoded copy, while actualPath and caseNo identify the photo when its
            // status is stored.
            sendCaseImage(
                file,
                caseImageName,
                userId!!,
                caseNo,
                requestId,
                latitude,
                longitude,
                capturetime,
                partyNumber,
                imageType,
                actualPath
            )
            // The request body reads the file, not the bitmap, so the bitmap can be recycled while
            // the upload is still pending.
            tempBitmap.recycle()
        }
    }
    /**
     * Sends one claim document as a "files" part named like createFilePart's output but with
     * cRDocumentID. USER_ID (default "0") and AppUtils.getUserId are sent as two separate fields;
     * the !! on fileExtension and on the application user id throw when they are null. sourceID is
     * sent as text.
     */
    private fun uploadClaimDocument(filePath : File ,          fileExtension : String?,
        claimDocumentDB: ClaimDocumentDB,
        sourceID: Int ) {

        val requestBody = if (fileExtension.equals(".jpg", true)) {
            filePath.asRequestBody("image/*".toMediaType())
        } else {
            filePath.asRequestBody("application/*".toMediaType())
        }

        // Temp files always end in ".jpg"; an original file whose name has no dot makes substring
        // throw.
        val fileName =
            filePath.name.substring(
                0,
                filePath.name.lastIndexOf(".")
            ) +
                    "_DocumentId_" + claimDocumentDB.cRDocumentID + fileExtension

        val files = MultipartBody.Part.createFormData("files", fileName, requestBody)
        val UserId = AppUtils.preferences(this)
            .getString(PrefKeys.USER_ID, "0") ?: "0"

        val applicationUserId = AppUtils.getUserId(this)

        // Create RequestBody instances for other parameters
        val extensionRequestBody = fileExtension!!.toRequestBody("text/plain".toMediaType())
        val cRIDRequestBody = claimDocumentDB.cRID.toString().toRequestBody("text/plain".toMediaType())
        val uploadStatusRequestBody = claimDocumentDB.uploadStatus.toString().toRequestBody("text/plain".toMediaType())
        val sourceIDRequestBody = sourceID.toString().toRequestBody("text/plain".toMediaType())
        val isRMIUploadRequestBody = claimDocumentDB.isRMIUpload.toString().toRequestBody("text/plain".toMediaType())
        val applicationUserIDRequestBody = applicationUserId!!.toRequestBody("text/plain".toMediaType())
        val userIDRequestBody = UserId.toRequestBody("text/plain".toMediaType())

        // Call the API service
        publicappService.uploadClaimDocumentFile(
            files, extensionRequestBody, cRIDRequestBody, uploadStatusRequestBody,
            sourceIDRequestBody, isRMIUploadRequestBody, applicationUserIDRequestBody, userIDRequestBody
        ).enqueue(object : Callback<ResponseBody> {
            // The original documentPath, not the temp copy, is the key used to store the result.
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                if (response.code() == 401) {
                    broadcastLogout()
                } else if (response.isSuccessful) {
                    try {
                        val responseData = response.body()!!.string()
                        handleClaimDocumentResponse(responseData, claimDocumentDB.cRID, claimDocumentDB.documentPath)
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            }

            // Network failures are only logged; no claim status is written.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Log.e("onFailure", "CRM error " + t.message)
            }
        })
    }
    /**
     * Uploads one claim document. .jpeg, .jpg, .png and .bmp sources, ignoring case, are resized,
     * re-encoded into a temp JPEG with GPS tags and sent as ".jpg"; other files go as they are if
     * they exist. A null document is ignored; a null extension throws NullPointerException before
     * any upload.
     */
    private fun uploadClaimAttachment(claimDocumentDB: ClaimDocumentDB?) {
        Log.d("UploadImageService", "For Claim UploadAttachMent");

        val applicationId = AppUtils.preferences(this).getString(PrefKeys.UID, "")
        val configurationId = AppUtils.preferences(this).getString(PrefKeys.CONFIGURATION_ID, "")

        if (claimDocumentDB != null) {
            if (claimDocumentDB.documentPathExtension!!.equals(".jpeg", true)
                || claimDocumentDB.documentPathExtension.equals(".jpg", true)
                || claimDocumentDB.documentPathExtension.equals(".png", true)
                || claimDocumentDB.documentPathExtension.equals(".bmp", true)
            ) {
                // A null bitmap skips the document with no status written.
                val tempBitmap = loadResizedBitmap(claimDocumentDB.documentPath)
                if (tempBitmap != null) {
                    val imageFileName = SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(Date())
                    var inputStream: InputStream? = null
                    try {
                        // createTempFile adds its own unique part to the name, so documents
                        // handled in the same second do not collide.
                        val file = File.createTempFile(imageFileName, ".jpg", cacheDir)
                        val compressionValue = AppUtils.preferences(this).getString(PrefKeys.COMPRESS_PERCENTAGE, "90")
                        // A blank preference falls back to 90. A non-numeric one throws, and the
                        // catch skips this document for this run.
                        val compressPercentage = compressionValue!!.trim().ifEmpty { "90" }.toInt()
                        FileOutputStream(file).use { fos ->
                            tempBitmap.compress(Bitmap.CompressFormat.JPEG, compressPercentage, fos)
                            fos.flush()
                        }
                        val uri = Uri.fromFile(File(claimDocumentDB.documentPath))
                        inputStream = contentResolver.openInputStream(uri)

                        // From API 24 EXIF comes from the stream, and a null stream gives no EXIF;
                        // below API 24 it is read by path.
                        val exif: ExifInterface? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            inputStream?.let {
                                ExifSupport.prepare()
                                ExifStreams.exifFromStream(it)
                            }
                        } else {
                            ExifInterface(claimDocumentDB.documentPath)
                        }

                        val latitude = exif?.getAttribute(ExifInterface.TAG_GPS_LATITUDE)
                        val longitude = exif?.getAttribute(ExifInterface.TAG_GPS_LONGITUDE)
                        val latitudeRef = exif?.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF)
                        val longitudeRef = exif?.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF)
                        exif?.getAttribute(ExifInterface.TAG_DATETIME)

                        // A present latitude and longitude with a missing reference tag throws at
                        // !!, and the catch skips the document.
                        if (latitude != null && longitude != null) {
                            writeGpsExif(file.absolutePath, latitude, longitude, latitudeRef!!, longitudeRef!!)
                        }

                        // Only builds and enqueues the request; the reply is handled later by
                        // uploadClaimDocument's callback.
                        uploadClaimDocument(file, ".jpg", claimDocumentDB, 5)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        try {
                            inputStream?.close()
                        } catch (ignored: IOException) {
                        }
                    }
                }
            } else {
                // Non-image documents are sent from their original location; a missing file writes
                // no status.
                val uri = File(claimDocumentDB.documentPath)

                if (uri.exists()) {
                    uploadClaimDocument(uri,       claimDocumentDB.documentPathExtension,claimDocumentDB,5)
                }
            }
        }
    }
    /**
     * Builds and enqueues the case-photo request. The extension field is always "jpeg", a null or
     * empty latitude or longitude is sent as "0.0", and the part uses the temp file's own name.
     */
    private fun sendCaseImage(
        file: File,
        caseImageName: String,
        userId: String,
        caseNo: String,
        requestId: String,
        latitude: String?,
        longitude: String?,
        capturetime: String,
        partyNumber: String,
        imageType: String,
        actualPath: String
    ) {
        val filePart = MultipartBody.Part.createFormData(
            "files",
            file.name,
            file.asRequestBody("image/*".toMediaType())
        )
        val extension = "jpeg".toRequestBody("text/plain".toMediaType())
        val caseimageNameRequestBody =
            caseImageName.toRequestBody("text/plain".toMediaType())
        val userIdRequestBody = userId.toRequestBody("text/plain".toMediaType())
        val caseNoRequestBody = caseNo.toRequestBody("text/plain".toMediaType())
        val requestIdRequestBody = requestId.toRequestBody("text/plain".toMediaType())
        val latitudeRequestBody = if (latitude.isNullOrEmpty()) {
            "0.0".toRequestBody("text/plain".toMediaType())
        } else {
            latitude.toRequestBody("text/plain".toMediaType())
        }
        val longitudeRequestBody = if (longitude.isNullOrEmpty()) {
            "0.0".toRequestBody("text/plain".toMediaType())
        } else {
            longitude.toRequestBody("text/plain".toMediaType())
        }
        val captureTimeRequestBody = capturetime.toRequestBody("text/plain".toMediaType())
        val partyNumberRequestBody = partyNumber.toRequestBody("text/plain".toMediaType())
        val imageTypeRequestBody = imageType.toRequestBody("text/plain".toMediaType())
        // Both values must differ from "0" to use the typed endpoint: party "2" with type "3" goes
        // typed, while party "2" with type "0" goes to the plain one and drops both fields.
        val call =
            if (!partyNumber.equals("0", true) && !imageType.equals("0", true)
            ) publicappService.uploadCaseImageWithType(
                filePart,
                extension,
                caseimageNameRequestBody,
                userIdRequestBody,
                caseNoRequestBody,
                requestIdRequestBody,
                latitudeRequestBody,
                longitudeRequestBody,
                captureTimeRequestBody,
                partyNumberRequestBody,
                imageTypeRequestBody
            ) else publicappService.uploadCaseImage(
                filePart,
                extension,
                caseimageNameRequestBody,
                userIdRequestBody,
                caseNoRequestBody,
                requestIdRequestBody,
                latitudeRequestBody,
                longitudeRequestBody,
                captureTimeRequestBody
            )
        // 401 triggers logout; a successful reply goes to handleCaseImageResponse, which deletes
        // the temp file only on success.
        call.enqueue(object : Callback<ResponseBody?> {
            override fun onResponse(
                call: Call<ResponseBody?>,
                response: Response<ResponseBody?>
            ) {
                if (response.code() == 401) {
                    broadcastLogout()
                } else {
                    if (response.isSuccessful) {
                        try {
                            val responseData = response.body()!!.string()
                            Log.d("Case Photo isSuccessful", "actualPath $actualPath")
                            Log.d("Case Photo isSuccessful", "Case Photo result $responseData")
                            handleCaseImageResponse(responseData, file, actualPath, caseNo)
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                    }
                }
            }

            // Failures are only logged, so the photo's status is unchanged and its temp copy
            // stays.
            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                Log.d("Case Photo onFailure", "" + t.message)
                Log.d("Case Photo onFailure", "actualPath $actualPath")
            }
        })
    }

    /**
     * Sends one remote survey image. The part is named after the record's fileName rather than the
     * temp file, and the record's own fileExtension is sent as well as the passed one: a ".png"
     * source goes with ".jpg" and ".png".
     */
    private fun uploadRemoteSurveyingImage(file: File, fileExtension: String?, remoteSurveyingDB: RemoteSurveyingDB,
                                           sourceID: Int) {

        val requestBody = if (fileExtension.equals(".jpg", true)) {
            file.asRequestBody("image/*".toMediaType())
        } else {
            file.asRequestBody("application/*".toMediaType())
        }
        Log.v("UploadImageService", "uploadRemoteSurveyingImage : ${remoteSurveyingDB.caseNumber} - ${file.absolutePath}")
        val multipartBody = MultipartBody.Part.createFormData(
            "files",
            remoteSurveyingDB.fileName,
            requestBody,
        )

        val extensionRequestBody = fileExtension!!.toRequestBody("text/plain".toMediaType())
        val caseNumberRequestBody =remoteSurveyingDB.caseNumber.toRequestBody("text/plain".toMediaType())
        val caseInfoIdRequestBody =remoteSurveyingDB.caseInfoId.toString().toRequestBody("text/plain".toMediaType())
        // This body carries the record's culture value.
        val uploadStatusRequestBody = remoteSurveyingDB.culture.toString().toRequestBody("text/plain".toMediaType())
        val cityRequestBody = remoteSurveyingDB.city.toRequestBody("text/plain".toMediaType())
        val imageTypeIdRequestBody = remoteSurveyingDB.imageTypeId.toString().toRequestBody("text/plain".toMediaType())
        val fileExtensionRequestBody = remoteSurveyingDB.fileExtension.toString().toRequestBody("text/plain".toMediaType())
        val caseRegTimeRequestBody = remoteSurveyingDB.caseRegistrationTime.toRequestBody("text/plain".toMediaType())
        val fileNameRequestBody = remoteSurveyingDB.fileName.toRequestBody("text/plain".toMediaType())
        val imageCaptureTimeRequestBody = remoteSurveyingDB.imageCaptureTime.toRequestBody("text/plain".toMediaType())


        // A null call means nothing is sent and no status is written.
        val call: Call<ResponseBody>? = publicappService.uploadRemoteSurveyingFile(
            multipartBody,
            extensionRequestBody,
            caseNumberRequestBody,
            caseInfoIdRequestBody,
            uploadStatusRequestBody,
            cityRequestBody,
            imageTypeIdRequestBody,
            fileExtensionRequestBody,
            caseRegTimeRequestBody,
            fileNameRequestBody,
            imageCaptureTimeRequestBody
        )
        call?.enqueue(object : Callback<ResponseBody?> {
            override fun onResponse(
                call: Call<ResponseBody?>,
                response: Response<ResponseBody?>
            ) {
                if (response.code() == 401) {
                    broadcastLogout()
                } else {
                    if (response.isSuccessful) {
                        try {
                            val responseData = response.body()!!.string()
                            Log.v("UploadImageService", " primaryId : ${remoteSurveyingDB.id}")
                            // Both the temp file and the original attachmentPath go to the
                            // handler, which deletes them only on success.
                            handleRemoteSurveyingResponse(file,responseData, remoteSurveyingDB.caseInfoId,remoteSurveyingDB.attachmentPath,remoteSurveyingDB.id)
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                    }
                }
            }

            // Failures are only logged; the record's status is not written.
            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                Log.e("onFailure", "CRM error " + t.message)
            }
        })
    }
    /**
     * Only .jpeg, .jpg, .png and .bmp records, ignoring case, are uploaded; any other extension
     * does nothing. A null extension throws NullPointerException outside the try.
     */
    private fun uploadRemoteSurveyingFile(remoteSurveyingDB: RemoteSurveyingDB) {
        Log.v("UploadImageService", "uploadRemoteSurveyingImages : ${remoteSurveyingDB.caseNumber}-${remoteSurveyingDB.attachmentPath}")
        val fileExtension = remoteSurveyingDB.fileExtension
        if (fileExtension!!.equals(".jpeg", true)
            || remoteSurveyingDB.fileExtension.equals(".jpg", true)
            || remoteSurveyingDB.fileExtension.equals(".png", true)
            || remoteSurveyingDB.fileExtension.equals(".bmp", true)) {
            // A null bitmap skips the record with no status written.
            val bitmap = loadResizedBitmap(remoteSurveyingDB.attachmentPath)

            if (bitmap != null) {
                val imageFileNameVal = SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(Date())
                var stream: InputStream? = null
                try {
                    val filePath = File.createTempFile(imageFileNameVal, ".jpg", cacheDir)
                    val compressVal = AppUtils.preferences(this).getString(PrefKeys.COMPRESS_PERCENTAGE, "90")
                    // Trimmed, blank means 90; non-numeric text throws into the catch below.
                    val compressPercentage = Integer.parseInt(compressVal!!.trim().ifEmpty { "90" })
                    FileOutputStream(filePath).use { fout ->
                        bitmap.compress(Bitmap.CompressFormat.JPEG, compressPercentage, fout)
                        fout.flush()
                    }
                    val uri = Uri.fromFile(File(remoteSurveyingDB.attachmentPath))
                    stream = contentResolver.openInputStream(uri)

                    // From API 24 a null stream throws at !!, and the catch skips the record.
                    val exif: ExifInterface = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        ExifInterface(remoteSurveyingDB.attachmentPath)
                    } else {
                        ExifSupport.prepare()
                        ExifStreams.exifFromStream(stream!!)
                    }
                    val GPSLatitude = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE)
                    val GPSLongitude = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE)
                    val GPSLatitudeRef = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF)
                    val GPSLongitudeRef = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF)
                    // A missing reference tag alongside present coordinates throws at !! and skips
                    // the record.
                    if (GPSLatitude != null && GPSLongitude != null) {
                        writeGpsExif(filePath.absolutePath, GPSLatitude, GPSLongitude, GPSLatitudeRef!!, GPSLongitudeRef!!)
                    }
                    // The upload is enqueued here; its reply arrives later in the callback.
                    uploadRemoteSurveyingImage(filePath, ".jpg", remoteSurveyingDB, 5)
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    try {
                        stream?.close()
                    } catch (e: IOException) {
                    }
                }
            }
        }
    }
    /**
     * Runs in a detached IO coroutine that processPendingImages does not wait for. Thread.sleep
     * blocks an IO thread for 800 ms between records; since each upload is enqueued, the pause
     * only spaces out when requests start.
     */
    private fun uploadPendingRemoteSurveys() {
        CoroutineScope(Dispatchers.IO).launch {
            // Load remote surveys that are not uploaded yet
            val remoteSurveys: List<RemoteSurveyingDB> =
                localDataSource.getPendingRemoteSurveys(false)

            if (!remoteSurveys.isEmpty()) {
                for (remoteSurvey in remoteSurveys) {
                    try {
                        uploadRemoteSurveyingFile(remoteSurvey)
                        // Short pause between uploads
                        Thread.sleep(800)
                    } catch (e: InterruptedException) {
                        // Restores the interrupt flag before rethrowing, which ends the
                        // coroutine's remaining uploads.
                        Thread.currentThread().interrupt()
                        throw RuntimeException(e)
                    }
                }
            }
        }
    }
    /**
     * Copies the four GPS tag strings unchanged onto the re-encoded JPEG; saveAttributes rewrites
     * the file in place. Any failure is swallowed, so the file is uploaded without the tags.
     */
    private fun writeGpsExif(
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
        } catch (e: Exception) {
            // EXIF write failures are ignored
        }
    }

    /**
     * Does nothing when offline. crid is set first because loadPendingAttachments copies it at
     * launch. Remote surveys and attachments run in background coroutines, while case photos are
     * handled on this thread, so this method can return while those coroutines and enqueued
     * callbacks are still running.
     */
    protected fun processPendingImages(intent: Intent?) {
        if (AppUtils.isOnline(this)) {
            // A null intent or a missing extra gives 0, which selects all pending claim documents.
            crid = intent?.getIntExtra("CRID", 0)?:0
            uploadPendingRemoteSurveys()
            loadPendingAttachments();

            // Closed right after reading the list; each reply opens its own CacheCleaner.
            val cacheCleaner = CacheCleaner(applicationContext)
            val pendingParts = cacheCleaner.pendingImages
            cacheCleaner.close()
            // A null list or an empty list skips case photos.
            if (pendingParts != null && pendingParts.size > 0) {
                for (model in pendingParts) {
                    try {
                        uploadCaseImage(model!!)
                        // Spaces out successive photos by 800 ms on the job thread.
                        Thread.sleep(800)
                    } catch (e: InterruptedException) {
                        Thread.currentThread().interrupt()
                        throw RuntimeException(e)
                    }
                }
            }
        }
    }


    /**
     * Fire-and-forget write on an IO coroutine; the caller does not wait for it.
     */
    fun updateCrmAttachment(ticketId : String, attachmentPath: String, uploadStatus : Boolean){
        CoroutineScope(Dispatchers.IO).launch {
            localDataSource.markCrmAttachmentUploaded(ticketId, attachmentPath,uploadStatus)
        }
    }
    /**
     * Fire-and-forget write of a claim document's status, keyed by CRID and the source path.
     */
    fun updateClaimDocuments(CRID : Int?, attachmentPath: String, uploadStatus : Boolean){
        CoroutineScope(Dispatchers.IO).launch {
            localDataSource.markClaimDocumentUploaded(CRID, attachmentPath,uploadStatus)
        }
    }
    /**
     * Called for both success and failure. The status write runs in a detached IO coroutine, while
     * the file handling below runs right away on the caller's thread.
     */
    fun updateRemoteSurveyDocument(file: File,caseInfoID : Int?, attachmentPath: String, uploadStatus : Boolean,recordId : Long){
        Log.v("UploadImageService","sucess primaryId : ${recordId}")
        CoroutineScope(Dispatchers.IO).launch {
            localDataSource.markRemoteSurveyUploaded(uploadStatus, recordId)
        }
        // Original source file; the record itself is addressed only by recordId.
        val file1 = File(attachmentPath)
        Log.d("deletedPost1",attachmentPath)
        Log.d("deletedPost2",file.absolutePath)

        // Only on success: the original is scheduled for deletion at VM exit, and the re-encoded
        // copy is deleted now.
        if (uploadStatus && file1.exists()) {
            file1.deleteOnExit()
        }
        if (uploadStatus && file.exists()) {
            file.delete()
        }

    }

    /**
     * Uploads pending claim documents first, then CRM attachments grouped by case number, one
     * batch request per group.
     */
    fun loadPendingAttachments() {
        // This also runs in an unawaited IO coroutine. It uses the crid value taken when it is
        // launched.
        val launchCrid = crid
        // Not awaited; processPendingImages goes on to the case photos at once.
        CoroutineScope(Dispatchers.IO).launch {
            // CRM attachments
            val crmAllAttachments: List<CrmAttachment> = localDataSource.getCrmAttachments(false)


            // Claim documents
            val claimDocuments = if (launchCrid <= 0) {
                // If CRID <= 0, fetch all pending claim docs
                localDataSource.getClaimDocuments(false)
            } else {
                // If CRID > 0, fetch only documents of that CRID
                localDataSource.getClaimDocumentsByCrid(false, launchCrid)
            }

            // Each document is started in turn with an 800 ms pause; replies arrive later.
            if (!claimDocuments.isEmpty()) {
                for (claimDocument in claimDocuments) {
                    try {
                        uploadClaimAttachment(claimDocument)
                        Thread.sleep(800)
                    } catch (e: InterruptedException) {
                        Thread.currentThread().interrupt()
                        throw RuntimeException(e)
                    }
                }
            }

            Log.e("DOCCCCCCCCCC", "crmAllAttachments   " + crmAllAttachments.toString());

            if (!crmAllAttachments.isEmpty()) {
                // groupBy keeps first-seen order: attachments for cases A, B, A form groups A
                // (first and third) and B, so two batches are sent. Attachments with a null case
                // number form their own group and are never queued.
                for (group in crmAllAttachments.groupBy { it.caseNumber }.values) {
                    // The lock keeps one group's queueing and flush together, so another
                    // loadPendingAttachments run waits and cannot mix its parts into this batch;
                    // the lock is held through the sleeps.
                    synchronized(this@UploadImageService) {
                        for (attachment in group) {
                            try {
                                // Only queues parts and updates the shared fields; nothing is sent
                                // until the group is flushed.
                                uploadCrmAttachment(attachment)
                                Thread.sleep(800)
                            } catch (e: InterruptedException) {
                                Thread.currentThread().interrupt()
                                throw RuntimeException(e)
                            }
                        }
                        // The loop above only builds multipart parts; this call sends the queued
                        // attachments of one case number in one request. It runs only when at
                        // least one CRM attachment was loaded.
                        uploadCrmAttachments()
                    }
                }
            }
        }
    }

}
