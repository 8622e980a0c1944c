/*
 * Exposes three repository lookups for claim details and uploads a claim's stored documents to the
 * server as one multipart request. initialize must run first, since the context, preferences and
 * delegate it sets are read throughout the upload path. getCRMAttachmentFromDB fills the shared
 * uploadParts list on an IO coroutine. Images are rescaled, recompressed to JPEG in the cache
 * folder and given the GPS tags of the original, while other files go unchanged.
 * uploadCrmDocuments then sends the parts with fields taken from the first document, and
 * processUploadResponse parses the reply and reports it through the delegate's showMessage or
 * hideProgress.
 */
package com.dradario.publicapp.ui.claim

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.media.ExifInterface
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.dradario.publicapp.model.ClaimDocumentDB
import com.dradario.publicapp.model.ClaimRMIDetailsResponse
import com.dradario.publicapp.model.EditUploadClaim
import com.dradario.publicapp.model.NonECRClaimDetailsResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.AppLogger
import oa.ProjectRepository
import oa.PublicappService
import okhttp3.MultipartBody
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject
import utils.AppUtils
import utils.PrefKeys
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import datasource.LocalDataSource
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import network.Resource

class ClaimUploadDocViewModel(
    private val projectRepository: ProjectRepository,
    private val localDataSource: LocalDataSource,
    private val publicappService: PublicappService
) : ViewModel() {

    /**
     * Set only by initialize; supplies the cache folder, the content resolver and the app version.
     */
    lateinit var context: Context
    /**
     * Read for image size, quality, copy-to-gallery and build name, each with a string default
     * used when the key is absent.
     */
    lateinit var prefs: SharedPreferences
    /**
     * Parts for a single request; cleared at the start of each batch and filled while the batch
     * holds its lock.
     */
    private val uploadParts = ArrayList<MultipartBody.Part>()
    lateinit var claimUploadDocDelegate: ClaimUploadDocDelegate
    /**
     * A reply with this code only hides the progress; no message is shown and the body is not
     * read.
     */
    private val unauthorizedCode = 401

    /**
     * Callbacks to the screen; hideProgress is also called from the IO coroutine when building the
     * batch throws.
     */
    interface ClaimUploadDocDelegate {
        fun hideProgress()
        /**
         * error receives the server's IsError value, so 0 means success.
         */
        fun showMessage(message: String, error: Int)
    }

    /**
     * Call before getCRMAttachmentFromDB; the three fields are lateinit, and reading them earlier
     * throws.
     */
    fun initialize(prefs: SharedPreferences, context: Context, claimUploadDocDelegate: ClaimUploadDocDelegate) {
        this.prefs = prefs
        this.context = context
        this.claimUploadDocDelegate = claimUploadDocDelegate
    }

    /**
     * This fetch and the next two pass the request string to the repository and return its
     * LiveData unchanged.
     */
    fun fetchClaimRmiDetails(data: String): LiveData<Resource<ClaimRMIDetailsResponse>> {
        return projectRepository.getClaimRmiDetails(data)
    }

    fun fetchEditUploadClaim(data:String):LiveData<Resource<EditUploadClaim>>{
        return projectRepository.getEditUploadClaim(data)
    }

    fun fetchNonEcrClaimDetails(data: String): LiveData<Resource<NonECRClaimDetailsResponse>> {
        return projectRepository.getNonEcrClaimDetails(data)
    }

    /**
     * Does nothing when crId is 0 or less or the list is empty, and in that case the delegate is
     * not called either.
     */
    fun getCRMAttachmentFromDB(crId: Int, claimDocumentList: MutableList<ClaimDocumentDB>) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                if (crId > 0 && claimDocumentList.isNotEmpty()) {
                    // The lock keeps two batches from clearing and filling the list at once; it
                    // covers building and enqueuing, not the network call, which completes after
                    // enqueue returns.
                    synchronized(uploadParts) {
                        uploadParts.clear()
                        for (i in claimDocumentList.indices) {
                            val claimDocument = claimDocumentList[i]
                            // A document that is missing or fails to convert is left out, and the
                            // request goes ahead with the rest.
                            uploadAttachment(claimDocument)
                        }
                        // Reached even when no part was added, so a request with no files can be
                        // sent.
                        uploadCrmDocuments(claimDocumentList)
                    }
                }
            } catch (e: Exception) {
                // Any exception that escapes uploadAttachment or the enqueue call ends here and
                // drops the whole batch.
                AppLogger.log("getCRMAttachmentFromDB " + e.message)
                claimUploadDocDelegate.hideProgress()
            }
        }
    }



    /**
     * Adds at most one part to uploadParts for the document; the extension is compared with its
     * leading dot and ignoring case, so .PNG counts as an image.
     */
    private fun uploadAttachment(claimDocumentDB: ClaimDocumentDB?) {
        Log.d("UploadImageService", "For Claim UploadAttachMent")
        if (claimDocumentDB != null) {
            // JPEG, PNG and BMP documents are treated as images
            val isImageOrLargeFormat = claimDocumentDB.documentPathExtension!!.equals(".jpeg", ignoreCase = true) ||
                    claimDocumentDB.documentPathExtension.equals(".jpg", ignoreCase = true) ||
                    claimDocumentDB.documentPathExtension.equals(".png", ignoreCase = true) ||
                    claimDocumentDB.documentPathExtension.equals(".bmp", ignoreCase = true)

            if (!isImageOrLargeFormat) {
                // Other documents are uploaded as they are
                val originalFile = File(claimDocumentDB.documentPath)
                // A path with no file behind it is skipped without logging.
                if (originalFile.exists()) {
                    val filePart = createMultipartPart(claimDocumentDB.documentPathExtension, originalFile, claimDocumentDB)
                    uploadParts.add(filePart)
                }
            } else {
                // Images are compressed into the cache folder and keep the GPS tags of the original
                val bitmap = loadScaledBitmap(claimDocumentDB.documentPath)
                if (bitmap != null) {
                    // Used only as the prefix of the temporary file name, so each name starts with
                    // the current time.
                    val timeStamp = SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(Date())

                    val uri = Uri.fromFile(File(claimDocumentDB.documentPath))
                    var `is`: InputStream? = null
                    try {
                        // The name is the current time as 14 digits in yyyyMMddHHmmss form, then
                        // digits that make it unique, plus ".jpg".
                        val imgFile = File.createTempFile(timeStamp, ".jpg", context.cacheDir)
                        // Blank or whitespace-only settings give quality 90; a non-number throws,
                        // and the catch below skips this image.
                        val quality = (prefs.getString(PrefKeys.IMAGE_QUALITY, "90")!!).trim().ifEmpty { "90" }.toInt()
                        val out = FileOutputStream(imgFile)
                        try {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)
                            out.flush()
                        } finally {
                            out.close()
                        }

                        // Tags are read from the original because Bitmap.compress writes a JPEG
                        // with no EXIF data.
                        `is` = context.contentResolver.openInputStream(uri)
                        var exif: ExifInterface? = null
                        // The stream constructor of ExifInterface needs API 24; older versions
                        // read the tags by path.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            if (`is` != null) {
                                exif = ExifInterface(`is`)
                            }
                        } else {
                            exif = ExifInterface(claimDocumentDB.documentPath)
                        }
                        val GPS_LATITUDE = exif?.getAttribute(ExifInterface.TAG_GPS_LATITUDE)
                        val GPS_LONGITUDE = exif?.getAttribute(ExifInterface.TAG_GPS_LONGITUDE)
                        val GPS_LATITUDE_REF = exif?.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF)
                        val GPS_LONGITUDE_REF = exif?.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF)

                        // Tags are copied only when both coordinates exist; if a reference tag is
                        // missing, the !! throws and this image is skipped.
                        if (GPS_LATITUDE != null && GPS_LONGITUDE != null) {
                            geoTag(imgFile.absolutePath, GPS_LATITUDE, GPS_LONGITUDE, GPS_LATITUDE_REF!!, GPS_LONGITUDE_REF!!)
                        }

                        val filePart = createMultipartPart(".jpg", imgFile, claimDocumentDB)
                        uploadParts.add(filePart)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        AppLogger.log("uploadClaimDocuments " + e.message)
                    } finally {
                        // The stream is closed even when tagging failed; a close error is only
                        // logged.
                        try {
                            `is`?.close()
                        } catch (e: IOException) {
                            e.printStackTrace()
                            AppLogger.log("uploadClaimDocuments " + e.message)
                        }
                    }

                }
            }
        }
    }

    private fun createMultipartPart(fileExtension: String?, filePath: File, claimDocumentDB: ClaimDocumentDB): MultipartBody.Part {
        val requestBody = if (fileExtension.equals(".jpg", ignoreCase = true)) {
            filePath.asRequestBody("image/*".toMediaType())
        } else {
            filePath.asRequestBody("application/*".toMediaType())
        }
        val imagename = filePath.name.substring(0, filePath.name.lastIndexOf(".")) + "_DocumentId_" + claimDocumentDB.cRDocumentID + fileExtension
        // Every part uses the same form field name, files.
        return MultipartBody.Part.createFormData("files", imagename, requestBody)
    }



    /**
     * Reads the size and quality settings, falling back to 800 and 90 when they are blank, and
     * passes them with the copy-to-gallery flag to AppUtils.getScaledBitmap. Returns null on any
     * exception or OutOfMemoryError.
     */
    private fun loadScaledBitmap(path: String): Bitmap? {
        try {
            var Maxsize = prefs.getString(PrefKeys.IMAGE_MAX_SIZE, "800")!!
            val isMaxsizeImageBlank = Maxsize.trim { it <= ' ' }.equals("", ignoreCase = true)
            if (isMaxsizeImageBlank) {
                Maxsize = "800"
            } else {
                Maxsize = prefs.getString(PrefKeys.IMAGE_MAX_SIZE, "800")!!
            }

            var Quality = prefs.getString(PrefKeys.IMAGE_QUALITY, "90")!!
            val isQualityImageBlank = Quality.trim { it <= ' ' }.equals("", ignoreCase = true)
            if (isQualityImageBlank) {
                Quality = "90"
            } else {
                Quality = prefs.getString(PrefKeys.IMAGE_QUALITY, "90")!!
            }

            // The size setting reaches toInt untrimmed, so a value with surrounding spaces throws
            // and the method returns null; quality is trimmed first.
            val MaxPixel = Maxsize.toInt()
            val Quality_1 = Quality.trim { it <= ' ' }.toInt()

            val iscopyImage = prefs.getString(PrefKeys.COPY_IMAGE_TO_GALLERY, "true")
            // Any value other than true, in any letter case, turns copying off.
            val copyToGallery = iscopyImage.equals("true", ignoreCase = true)

            return AppUtils.getScaledBitmap(context, path, MaxPixel, Quality_1, copyToGallery)
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

    /**
     * Writes the four GPS tags into the compressed file in place; on failure the error is logged
     * and the file is still uploaded, untagged.
     */
    private fun geoTag(filename: String, latitude: String, longitude: String, latRef: String, lngRef: String) {
        try {
            val exif = ExifInterface(filename)
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, latitude)
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, longitude)
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, latRef)
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, lngRef)
            exif.saveAttributes()
        } catch (e: IOException) {
            AppLogger.log("geoTag " + e.message)
        } catch (e: Exception) {
            AppLogger.log("geoTag " + e.message)
        }
    }

    /**
     * Sends all collected parts in one call; claimDocumentList is non-empty here because the
     * caller checked it. The text fields are the first document's crId, upload status and
     * isRMIUpload, the fixed value 5, the app version and the build name, which defaults to 0.
     */
    private fun uploadCrmDocuments(claimDocumentList: List<ClaimDocumentDB>) {
        val buildName = prefs.getString(PrefKeys.BUILD_NAME, "0") ?: "0"
        val appVersion = AppUtils.getAppVersion(context)

        publicappService.uploadClaimDocuments(
            uploadParts,
            claimDocumentList[0].cRID.toString().toRequestBody("text/plain".toMediaType()),
            claimDocumentList[0].uploadStatus.toString().toRequestBody("text/plain".toMediaType()),
            "5".toRequestBody("text/plain".toMediaType()),
            claimDocumentList[0].isRMIUpload.toString().toRequestBody("text/plain".toMediaType()),
            appVersion.toString().toRequestBody("text/plain".toMediaType()),
            buildName.toRequestBody("text/plain".toMediaType())
        ).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // Each branch that does not reach processUploadResponse only hides the progress.
                if (response.code() == unauthorizedCode) {
                    claimUploadDocDelegate.hideProgress()
                } else if (response.isSuccessful) {
                    try {
                        // An IOException while reading the body hides the progress without a
                        // message.
                        val responseData = response.body()!!.string()
                        // The whole batch is reported with the first document's crId and path.
                        processUploadResponse(responseData, claimDocumentList[0].cRID, claimDocumentList[0].documentPath)
                    } catch (ex: IOException) {
                        ex.printStackTrace()
                        AppLogger.log("uploadClaimDocument " + ex.message)
                        claimUploadDocDelegate.hideProgress()
                    }
                } else {
                    claimUploadDocDelegate.hideProgress()
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Log.e("onFailure", "CRM error " + t.message)
                claimUploadDocDelegate.hideProgress()
            }
        })
    }

    /**
     * Expects JSON whose UploadClaimDocumentResult holds a nested object, or a JSON string of one,
     * with IsError, Message and ErrorDescription, such as
     * {"UploadClaimDocumentResult":"{\"IsError\":0,\"Message\":\"Saved\"}"}. Reading it with
     * getString and then parsing again accepts both forms.
     */
    private fun processUploadResponse(responseData: String?, crId: Int?, imgPath: String) {
        Log.e("response ", "UploadAttachment saveCRMUpload response----------$responseData")
        if (AppUtils.isValidResponse(responseData)) {
            try {
                val jsonObject = JSONObject(responseData)
                val result = JSONObject(jsonObject.getString("UploadClaimDocumentResult"))

                // Success needs IsError present and equal to 0; a missing IsError takes the error
                // branch and still passes 0 to showMessage, since optInt defaults to 0.
                if (result.has("IsError") && result.optInt("IsError") == 0) {
                    val msg = result.optString("Message")
                    claimUploadDocDelegate.showMessage(msg, result.optInt("IsError"))
                    notifyUploadFinished(crId, imgPath, true) // Uploaded Successfully
                } else {
                    val errorMessage = result.optString("ErrorDescription")
                    claimUploadDocDelegate.showMessage(errorMessage, result.optInt("IsError"))
                    notifyUploadFinished(crId, imgPath, false) // Upload Failed
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        } else {
            // A response that fails AppUtils.isValidResponse counts as a failure and shows no
            // message.
            notifyUploadFinished(crId, imgPath, false) // Upload Failed
            claimUploadDocDelegate.hideProgress()
        }
    }

    fun notifyUploadFinished(ticketId: Int?, attachmentPath: String, isUploaded: Boolean) {

    }
}
