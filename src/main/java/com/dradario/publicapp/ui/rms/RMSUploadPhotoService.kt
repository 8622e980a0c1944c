/*
 * Uploads the pending remote-surveying photos stored in the local database, one pass at a time,
 * then stops once none are left. A pass reads the pending rows and waits for a network. It
 * re-encodes each usable image as a JPEG in the cache directory, copies its GPS EXIF tags and
 * enqueues a multipart Retrofit upload. Each response, failure or skipped image raises
 * uploadedCount; a success also stores the row's uploaded flag and may report a finished photo
 * group for a party. When uploadedCount reaches totalCount, claimRescan lets just one caller start
 * the next pass, which retries rows still pending. The counters and rescanClaimed are shared by
 * the loop, the Retrofit callbacks and the IO coroutines, and are reset when each pass begins.
 */
package com.dradario.publicapp.ui.rms

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.ExifInterface
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.Log

import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.dradario.publicapp.model.RemoteSurveyingPhase2DB
import com.dradario.publicapp.ui.rms.model.UpdateUserActionsByPartiesResponse

import dagger.hilt.android.AndroidEntryPoint

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import datasource.LocalDataSource
import logging.AppLogger
import oa.ProjectRepository
import oa.PublicappService
import session.SessionManager
import utils.AppUtils
import utils.PrefKeys

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

@AndroidEntryPoint
class RMSUploadPhotoService : Hilt_RMSUploadPhotoService() {

    private val tag: String = RMSUploadPhotoService::class.java.simpleName

    @Inject
    lateinit var publicappService: PublicappService

    @Inject
    lateinit var localDataSource: LocalDataSource

    /**
     * Images of the current pass that have finished, whether by server response, network failure
     * or skip; claimRescan compares it with totalCount.
     */
    var uploadedCount = 0
    /**
     * Size of the pending list when the pass began; only this class can change it, so a pass ends
     * exactly when that many results have arrived.
     */
    var totalCount = 0
        private set

    /**
     * Set once per pass by claimRescan so that only one of the callers finishing the pass starts
     * the next one; cleared when a new pass begins.
     */
    @Volatile
    private var rescanClaimed = false

    @Inject
    lateinit var appConfig: ProjectRepository

    companion object {
        /**
         * Companion state shared by all instances in the process; set in onCreate and cleared in
         * onDestroy or when no pending rows remain.
         */
        private var isRunning = false

        fun isServiceStarted() = isRunning

        /**
         * Uses startService, so if the service is already running each call delivers another
         * onStartCommand, which begins a new pass and resets the pass counters.
         */
        fun start(context: Context) {
            AppLogger.log(" RMSUploadPhotoService - start isServiceStart: " + isServiceStarted())
            context.startService(Intent(context, RMSUploadPhotoService::class.java))
        }

        fun stop(context: Context) {
            context.stopService(Intent(context, RMSUploadPhotoService::class.java))
        }
    }

    override fun onCreate() {
        super.onCreate()
        isRunning = true
    }

    override fun onDestroy() {
        isRunning = false
        super.onDestroy()
    }

    /**
     * The pass is launched on the IO dispatcher inside lifecycleScope, so onStartCommand returns
     * at once and database and file work stays off the main thread.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)

        lifecycleScope.launch() {
            withContext(Dispatchers.IO) {

                uploadRemoteSurveyingPhase2FromDB()
            }
        }
        // The system will not recreate the service after killing it; pending rows stay in the
        // database until the next start.
        return START_NOT_STICKY
    }

    /**
     * Chooses one of three outcomes: no pending rows stops the service, no network waits and
     * retries, and otherwise each pending row is handed to the per-image upload.
     */
    private suspend fun uploadRemoteSurveyingPhase2FromDB() {
        AppLogger.log(" RMSUploadPhotoService - uploadRemoteSurveyingPhase2FromDB : ")

        val imagesList = localDataSource.getPendingRemoteSurveyingPhase2Images(false)
        // Every path that ends the service goes through here: stopForeground, stopSelf and stop
        // all end the same service, and isRunning is cleared first so start callers see it as
        // stopped.
        if (imagesList.isEmpty()) {
            AppLogger.log(" RMSUploadPhotoService - uploadRemoteSurveyingPhase2FromDB :stopSelf ")
            isRunning = false
            stopForeground(true)
            stopSelf()
            stop(this)
        } else if (!isNetworkAvailable()) {
            AppLogger.log(" RMSUploadPhotoService - uploadRemoteSurveyingPhase2FromDB delay: no internet")
            // Waits 30 seconds in the same coroutine and re-reads the pending list, so rows added
            // or uploaded meanwhile are picked up; this repeats until a network appears or the
            // list is empty.
            delay(30_000)
            uploadRemoteSurveyingPhase2FromDB()
        } else {

            // The counters are reset before any upload so that claimRescan measures only this
            // pass; results from earlier passes would otherwise end it early.
            totalCount = imagesList.size
            uploadedCount = 0
            rescanClaimed = false

            for (imageObject in imagesList) {
                try {
                    // Uploads are enqueued, so this call returns before the server answers and the
                    // loop does not wait for results. The 800 ms sleep spaces out requests and
                    // blocks the IO thread; an interrupt restores the flag and is rethrown
                    // unchecked.
                    uploadRemoteSurveyingPhase2Images(imageObject)

                    Thread.sleep(800)
                } catch (e: InterruptedException) {
                    Thread.currentThread().interrupt()
                    throw RuntimeException(e)
                }
            }
        }

    }


    /**
     * Prepares one row for upload. Each early exit and caught exception calls countSkippedImage,
     * so the pass total still advances for images that never reach the server.
     */
    private suspend fun uploadRemoteSurveyingPhase2Images(remoteSurveyingDB: RemoteSurveyingPhase2DB) {
        Log.v(
            tag, "uploadRemoteSurveyingPhase2Images : " + remoteSurveyingDB.requestId + "-"
                    + remoteSurveyingDB.attachmentPath
        )
        AppLogger.log(
            "RMSUploadPhotoService uploadRemoteSurveyingPhase2Images : " + remoteSurveyingDB.requestId
                    + " , remoteSurveyingDB.attachmentPath :" + remoteSurveyingDB.attachmentPath + " "
        )
        // The row must carry a non-null extension; the check below is a case-sensitive suffix
        // test.
        val fileExtension = remoteSurveyingDB.fileExtension!!

        // For example "jpeg", ".jpg" and "png" pass, while "JPG" or "heic" are counted as skipped
        // without reading the file.
        if (!(fileExtension.endsWith("jpeg") || fileExtension.endsWith("jpg")
                    || fileExtension.endsWith("png") || fileExtension.endsWith("bmp"))
        ) {
            countSkippedImage()
            return
        }

        // A null bitmap means decoding failed or ran out of memory; the image is counted as
        // skipped and nothing is written to the cache.
        val decodedBitmap = decodeBitmapFromPath(remoteSurveyingDB.attachmentPath) ?: return countSkippedImage()
        val filePath: File
        // File names combine a one-second timestamp with the row id, so two images written in the
        // same second still get distinct names.
        val timeStamp = SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(Date())
        filePath = File(
            cacheDir, timeStamp + "_" + remoteSurveyingDB.id + ".jpg"
        )

        var inputStream: InputStream? = null

        try {
            val prefs = AppUtils.getPreferences(this)
            var imageQuality = prefs.getString(PrefKeys.IMAGE_QUALITY, "90")!!
            // A blank setting falls back to 90, and surrounding spaces are trimmed, so " 75 "
            // gives 75; a non-numeric value throws and is caught below as a skip.
            val quality  = imageQuality.trim().ifEmpty { "90" }.toInt()
            // The bitmap is already resized, so the cache file holds the reduced image; use closes
            // the stream even if compress fails.
            FileOutputStream(filePath).use { fos ->
                decodedBitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos)
                fos.flush()
            }
            // EXIF is read from the original attachment because the re-encoded JPEG is written
            // from pixels only and carries none of the source tags.
            val selectedImageURI: Uri = Uri.fromFile(File(remoteSurveyingDB.attachmentPath))
            inputStream = contentResolver.openInputStream(selectedImageURI)
            val exif: ExifInterface
            // The InputStream constructor of ExifInterface exists only from API 24; older devices
            // read the tags through the file path instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                exif = ExifInterface(inputStream!!)
            } else {
                exif = ExifInterface(remoteSurveyingDB.attachmentPath) // <-- the original file path.
            }
            val latVal = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE)
            val lngVal = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE)

            val latRef = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF)
            val lngRef = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF)

            // GPS is copied only when both latitude and longitude exist. Both reference tags must
            // also be present, or no GPS is copied.
            if (latVal != null && lngVal != null && latRef != null && lngRef != null) {
                // Writes onto the cache copy, not the original; errors inside are swallowed, so
                // the upload still goes ahead without GPS tags.
                writeGpsExif(
                    filePath.absolutePath,
                    latVal,
                    lngVal,
                    latRef!!,
                    lngRef!!
                )

            }

            uploadRemoteSurveyingPhase2Image(
                filePath,
                remoteSurveyingDB
            )

        } catch (e: Exception) {
            // Any failure while writing, reading EXIF or building the request counts the image as
            // skipped so the pass can still finish.
            e.printStackTrace()
            countSkippedImage()

        } finally {
            try {
                // The stream is closed whichever branch ran, since it is opened before the API
                // check.
                inputStream?.close()
            } catch (e: IOException) {
                // closing failure is ignored
            }
        }
    }

    /**
     * Builds the multipart request and enqueues it. Text parts use string templates, so a null
     * field is sent as the text "null"; for example a missing latitude gives the part "null". The
     * file part is always labelled image/jpg because the cache copy is always JPEG.
     */
    private suspend fun uploadRemoteSurveyingPhase2Image(
        file: File, remoteSurveyingDB: RemoteSurveyingPhase2DB
    ) {

        val requestFile =
            file.asRequestBody("image/jpg".toMediaType())

        Log.v(
            tag,
            "uploadRemoteSurveyingPhase2Image : " + remoteSurveyingDB.requestId + " - " + file.absolutePath
        )
        AppLogger.log(
            "RMSUploadPhotoService : \"uploadRemoteSurveyingPhase2Image : " + remoteSurveyingDB.requestId + " , filePath.absolutePath : " + file.absolutePath
        )

        val idBody = "${remoteSurveyingDB.requestId}".toRequestBody(
            "text/plain".toMediaType()
        )

        // partyNo is used directly, so it must be a non-null String.
        val partyNoBody =
            remoteSurveyingDB.partyNo.toRequestBody("text/plain".toMediaType())

        val imageTypeIdBody = "${remoteSurveyingDB.imageTypeId}".toRequestBody(
            "text/plain".toMediaType()
        )

        val fileExtensionBody = "${remoteSurveyingDB.fileExtension}".toRequestBody(
            "text/plain".toMediaType()
        )

        val latitudeBody =
            "${remoteSurveyingDB.latitude}".toRequestBody("text/plain".toMediaType())

        val longitudeBody =
            "${remoteSurveyingDB.longitude}".toRequestBody("text/plain".toMediaType())

        val imageCaptureTimeBody = remoteSurveyingDB.imageCaptureTime.toString()
            .toRequestBody("text/plain".toMediaType())

        val cultureBody =
            "${remoteSurveyingDB.culture}".toRequestBody("text/plain".toMediaType())

        val mobileNoBody = "${remoteSurveyingDB.mobileNo}".toRequestBody(
            "text/plain".toMediaType()
        )

        val requestNumberBody = "${remoteSurveyingDB.requestNumber}".toRequestBody(
            "text/plain".toMediaType()
        )

        // The accident type is always sent as "1".
        val accidentTypeBody = "1".toRequestBody("text/plain".toMediaType())

        val part = MultipartBody.Part.createFormData("files", remoteSurveyingDB.fileName, requestFile)
        // Arguments are passed in the order of the service method's parameters; swapping two text
        // bodies would send values under the wrong fields.
        val resultCall = publicappService.uploadImage(
            part,
            idBody,
            partyNoBody,
            imageTypeIdBody,
            fileExtensionBody,
            latitudeBody,
            longitudeBody,
            imageCaptureTimeBody,
            cultureBody,
            mobileNoBody,
            requestNumberBody,
            accidentTypeBody
        )

        AppLogger.log(
            "RMSUploadPhotoService : RequestId :" + remoteSurveyingDB.requestId + " , remoteSurveyingFile : " + remoteSurveyingDB
        )

        Log.e("image","${remoteSurveyingDB.requestId}" + remoteSurveyingDB)

        // The callbacks run after this method has returned, so counting and rescanning happen in
        // them rather than in the upload loop.
        resultCall?.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                AppLogger.log(
                    "RMSUploadPhotoService onResponse : response.code() : " + response.code() + " , response : " + response
                )
                // Every response counts towards the pass total, including 401 and unsuccessful
                // codes. Those codes write nothing to the database; an unsuccessful non-401 code
                // that ends the pass starts the rescan from this callback.
                uploadedCount++

                if (response.code() == 401) {
                    // A 401 broadcasts logout and stops the service; this response does not itself
                    // start a rescan.
                    broadcastLogout()
                } else if (response.isSuccessful) {
                    try {

                        // The body can be read only once, so it is turned into a string here
                        // before the saving coroutine starts; the callback cannot suspend, so that
                        // work runs in a new IO scope.
                        val response = response.body()!!.string()
                        Log.v(
                            tag,
                            " primaryId : " + remoteSurveyingDB.id
                        )
                        CoroutineScope(Dispatchers.IO).launch {
                            saveRemoteSurveyPhase2UploadedImage(
                                file,
                                response,
                                remoteSurveyingDB.attachmentPath,
                                remoteSurveyingDB.id
                            )
                        }


                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                } else if (claimRescan()) {
                    // An unsuccessful non-401 code leaves the row pending, so the next pass
                    // retries it.
                    CoroutineScope(Dispatchers.IO).launch {
                        uploadRemoteSurveyingPhase2FromDB()
                    }
                }

            }

            override fun onFailure(
                call: Call<ResponseBody>,
                t: Throwable
            ) {
                AppLogger.log("RMSUploadPhotoService onFailure : t : " + t.message + " ")
                // A transport failure also counts towards the pass, and the row stays pending for
                // the next pass.
                uploadedCount++

                if (claimRescan()) {
                    CoroutineScope(Dispatchers.IO).launch {
                        uploadRemoteSurveyingPhase2FromDB()
                    }
                }
            }
        })
    }


    /**
     * Turns the server text into an uploaded flag. For example, a body whose
     * RMSPhotoUploadResponseResult text is [{"IsError":0}] stores true, while IsError 1, a body
     * rejected by isValidResponse, or an empty array that makes get(0) throw all store false.
     */
    suspend fun saveRemoteSurveyPhase2UploadedImage(
        filePath: File,
        response: String,
        attachmentPath: String?,
        id: Long
    ) {

        if (AppUtils.isValidResponse(response)) {

            try {
                val jsonObject = JSONObject(response)
                // The result is read as text and parsed a second time as a JSON array.
                val jsonResponse = jsonObject.getString("RMSPhotoUploadResponseResult")
                val jArray = JSONArray(jsonResponse)
                val routObject = jArray.get(0) as JSONObject

                var isUploaded = false
                var isError = 0

                // A missing IsError is treated like a failure, and only IsError == 0 marks the row
                // uploaded. A JSONException stores false, so the row stays pending.
                if (routObject.has("IsError")) {
                    // optInt also accepts a numeric string, so "0" counts the same as 0.
                    isError =  routObject.optInt("IsError")
                    if (isError == 0) {
                        isUploaded = true
                    }
                }

                if (isUploaded) {

                    saveRemoteSurveyPhase2UploadedImage(
                        filePath,
                        attachmentPath,
                        true, id
                    )


                } else {
                    saveRemoteSurveyPhase2UploadedImage(
                        filePath,
                        attachmentPath,
                        false, id
                    )

                }

            } catch (e: JSONException) {
                e.printStackTrace()
                saveRemoteSurveyPhase2UploadedImage(filePath, attachmentPath, false, id)
            }
        } else {
            saveRemoteSurveyPhase2UploadedImage(filePath, attachmentPath, false, id)
        }
    }


    /**
     * The flag is stored before updateActionIdForParties runs, so the pending count it reads no
     * longer includes this row once it is marked uploaded.
     */
    suspend fun saveRemoteSurveyPhase2UploadedImage(
        filePath: File,
        attachmentPath: String?,
        isUploaded: Boolean,
        id: Long
    ) {
        localDataSource.updateRemoteSurveyingPhase2Uploaded(isUploaded, id)
        updateActionIdForParties(id)
        AppLogger.log(" RMSUploadPhotoService - saveRemoteSurveyPhase2UploadedImage : $uploadedCount/$totalCount")
        // Only the first response that sees uploadedCount reach totalCount starts a new pass. For
        // example, with 3 images the first two responses return here and the third rescans the
        // pending rows, so rows still marked false are retried.
        if (!claimRescan()) {
            return
        }
        AppLogger.log(" RMSUploadPhotoService - saveRemoteSurveyPhase2UploadedImage : uploadRemoteSurveyingPhase2FromDB")
        uploadRemoteSurveyingPhase2FromDB()
    }

    /**
     * Counts the rows still pending for the same request, party and image type; zero means the
     * whole group is uploaded. For example, after the third of three type-5 photos is stored as
     * true the count is 0 and the action is reported, while a row stored as false keeps it above
     * 0.
     */
    private suspend fun updateActionIdForParties(id: Long) {
        val imageObject = localDataSource.getRemoteSurveyingPhase2ById(id)
        val pendingImagesCount = localDataSource.getRemoteSurveyingPhase2Count(
            imageObject.requestId,
            imageObject.partyNo,
            imageObject.imageTypeId,
            false
        )
        if (pendingImagesCount == 0) {
            callApiForUpdateActionIdForParties(imageObject)
        }
    }

    /**
     * Only image types 4, 5 and 6 map to an action; any other type returns before the request and
     * before the broadcast.
     */
    private fun callApiForUpdateActionIdForParties(imageObject: RemoteSurveyingPhase2DB) {

        var actionId = 0
        if (imageObject.imageTypeId == 4) {
            actionId = PrefKeys.ActionType.Accident_Photos.value
        } else if (imageObject.imageTypeId == 5) {
            actionId = PrefKeys.ActionType.Vehicle_Damage_Photos.value
        } else if (imageObject.imageTypeId == 6) {
            actionId = PrefKeys.ActionType.Plate_Number_Photos.value
        }
        if (actionId == 0) {
            return
        }

        val inputJson = JSONObject()
        inputJson.put("Culture", AppUtils.getCulture(this))
        inputJson.put("RequestId", "${imageObject.requestId}")
        inputJson.put("PartyID", imageObject.partyId)
        // A logged-in user sends the stored USER_ID, falling back to the session's mobileUserID or
        // "0" when that key is absent; otherwise "0" is sent.
        val userId =
            if (AppUtils.getPreferences(this)?.getBoolean(PrefKeys.IS_LOGGED_IN, false) == true) AppUtils.getPreferences(
                this
            ).getString(
                PrefKeys.USER_ID,
                SessionManager.instance?.qrNumericCode()?.mobileUserID ?: "0"
            ) else "0"
        inputJson.put("UserId", userId)
        inputJson.put("ActionId", actionId)

        val jsonString = inputJson.toString()

        val requestBody = jsonString.toRequestBody(ProjectRepository.jsonMediaType())
        val resultCall = publicappService.updateUserActionsByParties(requestBody)
        resultCall?.enqueue(object : Callback<UpdateUserActionsByPartiesResponse> {
            override fun onResponse(
                call: Call<UpdateUserActionsByPartiesResponse>,
                response: Response<UpdateUserActionsByPartiesResponse>
            ) {
                // The result is not used.
            }

            override fun onFailure(
                call: Call<UpdateUserActionsByPartiesResponse>,
                t: Throwable
            ) {
                // Failures are ignored.
            }
        })

        AppLogger.log(" RMSUploadPhotoService - callApiForUpdateActionIdForParties : " + imageObject.imageTypeId)
        // The local broadcast is sent straight after enqueueing, so listeners hear of the finished
        // group whether or not the action call succeeds.
        val intent1 = Intent("PHOTO_UPLOAD")
        val bundle = Bundle()
        bundle.putString("image_type_id", imageObject.imageTypeId.toString() + "")
        intent1.putExtras(bundle)
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent1)
    }

    /**
     * Copies the four GPS strings unchanged and rewrites the file in place through saveAttributes;
     * every exception is swallowed.
     */
    private fun writeGpsExif(
        filename: String,
        latitude: String,
        longitude: String,
        latitudeRef: String,
        longitudeRef: String
    ) {
        try {
            val exif = ExifInterface(filename)
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, latitude)
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, longitude)
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, latitudeRef)
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, longitudeRef)
            exif.saveAttributes()
        } catch (e1: java.lang.Exception) {
        }
    }

    /**
     * Reads the resize width, quality and keep-EXIF settings and delegates decoding to AppUtils. A
     * blank width becomes 800 and a blank quality 90; any Exception or OutOfMemoryError returns
     * null, which the caller counts as skipped.
     */
    private fun decodeBitmapFromPath(photoPath: String): Bitmap? {
        try {
            val prefs = AppUtils.getPreferences(this)
            var maxWidth = prefs.getString(PrefKeys.IMAGE_MAX_WIDTH, "800")!!
            var imageMaxWidth = 0
            imageMaxWidth = if (maxWidth.trim { it <= ' ' }.equals("", ignoreCase = true)) {
                800
            } else {
                maxWidth.toInt()
            }
            var imageQuality = prefs.getString(PrefKeys.IMAGE_QUALITY, "90")!!
            var quality = 0
            quality = if (imageQuality.trim { it <= ' ' }.equals("", ignoreCase = true)) {
                90
            } else {
                imageQuality.trim { it <= ' ' }.toInt()
            }
            // Only a value equal to "true", ignoring case, keeps EXIF; a missing setting defaults
            // to "true".
            val keepExif = prefs.getString(PrefKeys.KEEP_EXIF, "true")
                .equals("true", ignoreCase = true)
            return AppUtils.decodeResizedBitmap(this, photoPath, imageMaxWidth, quality, keepExif)
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return null
    }

    /**
     * Synchronized so the check and the flag update are one step for callbacks and coroutines on
     * different threads. With totalCount 3: at uploadedCount 2 it returns false, at 3 the first
     * call returns true, and every later call returns false.
     */
    @Synchronized
    private fun claimRescan(): Boolean {
        if (uploadedCount < totalCount || rescanClaimed) return false
        rescanClaimed = true
        return true
    }

    /**
     * The count and claim run on the main dispatcher, then a claimed pass is launched in a fresh
     * IO scope without waiting for it.
     */
    private suspend fun countSkippedImage() {
        val passDone = withContext(Dispatchers.Main) {
            uploadedCount++
            claimRescan()
        }
        if (passDone) {
            CoroutineScope(Dispatchers.IO).launch {
                uploadRemoteSurveyingPhase2FromDB()
            }
        }
    }

    private fun broadcastLogout() {
        val intent = Intent("najm.publicapp.logout")
        // Setting the package limits delivery of the logout broadcast to receivers in this app;
        // the service then stops itself.
        intent.setPackage(packageName)
        sendBroadcast(intent)
        stopSelf()
    }

    /**
     * From API 23 the active network counts if it uses any of the five listed transports; a null
     * network or null capabilities gives false.
     */
    fun isNetworkAvailable(): Boolean {
        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val network = connectivityManager.activeNetwork ?: return false
            val capabilities = connectivityManager.getNetworkCapabilities(network) ?: return false
            return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ||
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH) ||
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
        } else {
            // Below API 23
            @Suppress("DEPRECATION")
            val networkInfo = connectivityManager.activeNetworkInfo
            // Older devices use the deprecated NetworkInfo check, and no active network gives
            // false.
            return networkInfo?.isConnected == true
        }
    }
}
