/*
 * Camera screen that photographs a vehicle plate, prepares the photo on a background task, uploads
 * it through PublicappService and returns the parsed plate and vehicle data to the calling screen.
 * Control runs from the capture button through capturePhoto and Camera.takePicture into
 * ProcessImageTask, then onPostExecute, uploadPhoto, uploadImage and parseOcrResponse, which ends
 * with setResult and finish. The steps share filePath, written by the task and read by
 * uploadPhoto, and progressDialog, which several steps show or dismiss. The orientation listener
 * updates currentOrientation, and capturePhoto copies it into captureOrientation. Flash mode is
 * kept in preferences under PrefKeys.KEY_FLASH_MODE. onCreate must inflate binding2 and run
 * initViews before any other method, because they rely on the lateinit view, dialog and preview
 * fields.
 */
package com.dradario.publicapp

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.hardware.Camera
import android.os.AsyncTask
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.OrientationEventListener
import com.google.gson.Gson
import com.dradario.publicapp.base.BaseActivity
import com.dradario.publicapp.model.ocr.OCRFinalResult
import com.dradario.publicapp.model.ocr.OCRResponse
import dagger.hilt.android.AndroidEntryPoint
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Date
import javax.inject.Inject
import l1.ExifReader
import oa.PublicappService
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import org.json.JSONObject
import utils.AppUtils
import qa.CameraPreview
import utils.PrefKeys
import retrofit2.Call
import sa.CacheCleaner
import databinding.ActivityOcrBinding

@AndroidEntryPoint
class OCRActivity : BaseActivity() {

    private lateinit var binding2: ActivityOcrBinding
    /**
     * Path of the prepared JPEG. ProcessImageTask sets it and uploadPhoto reads it, so it must not
     * be read before the first capture has finished processing.
     */
    private lateinit var filePath: String
    @Inject
    lateinit var publicappService: PublicappService

    lateinit var progressDialog: ProgressDialog

    private lateinit var prefs: SharedPreferences
    /**
     * Orientation code taken when the shutter is pressed. ProcessImageTask uses it only when the
     * photo has no usable EXIF rotation.
     */
    private var captureOrientation = 1
    /**
     * Stays -1 until the orientation listener reports. A -1 value matches none of the four codes,
     * so such a photo is not rotated.
     */
    private var currentOrientation =-1

    lateinit var orientationListener: OrientationEventListener
    /**
     * Orientation codes compared against currentOrientation and captureOrientation. They have no
     * meaning outside this class.
     */
    private  val orientationPortrait = 1
    private val orientationLandscapeLeft = 2
    private val orientationReversed = 3
    private val orientationLandscapeRight = 4

    private lateinit var preview: CameraPreview

    private val shutterCallback = Camera.ShutterCallback { }
    private val rawPictureCallback = Camera.PictureCallback { _, _ -> }
    /**
     * Runs once the camera has a JPEG and starts a new ProcessImageTask with those bytes, since an
     * AsyncTask instance can execute only once.
     */
    private val jpegPictureCallback =
        Camera.PictureCallback { data, camera -> ProcessImageTask(this).execute(data) }

    /**
     * If processing deleted the file after a failed decode or write, the dialog is dismissed and
     * nothing is uploaded, so the user is not left behind a dialog that cannot be cancelled.
     */
    private fun uploadPhoto(){
        Log.e("TAg", " uploadPhoto "+filePath)
        val imgFile = File(filePath)
        if (imgFile.exists()){
            if(!progressDialog.isShowing) {
                progressDialog.show()
            }

            uploadImage(imgFile)
        } else {
            progressDialog.dismiss()
        }
    }

    private fun clearSession() {
        // Runs on an HTTP 401 from the upload. It clears the cache, blanks the token and user,
        // sets status "0", and then asks the user to log in again.
        CacheCleaner(this).clean()
        val editor = AppUtils.getPrefs(this).edit()
        editor.putString(PrefKeys.KEY_TOKEN, "")
        editor.putString(PrefKeys.KEY_STATUS, "0")
        editor.putString(PrefKeys.KEY_USER, "")
        editor.apply()

        showSessionLogoutDialog(this)
    }

    private fun createImageFile(): File {

        // Images go to DCIM/camera on external storage. mkdir creates only the last folder, so the
        // parent folders must already exist.
        val storageDir = File(Environment.getExternalStorageDirectory().path + "/" + Environment.DIRECTORY_DCIM + "/camera")

        if (!storageDir.exists()) storageDir.mkdir()

        // The name follows IMG_yyyyMMdd_HHmmss.jpg to the second, so two captures in the same
        // second share one file and the second overwrites the first.
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())

        return File(storageDir.path + File.separator + "IMG_" + timeStamp + ".jpg")
    }

    private fun initViews() {

        logScreenView("OCRPlateNumberScanningScreen")

        progressDialog = ProgressDialog(this)
        progressDialog.setMessage(getString(R.string.scanning_plate_number))
        // Both cancel paths are turned off, so only the code can dismiss the dialog, through
        // uploadPhoto, the upload callbacks or a missing file.
        progressDialog.setCancelable(false)
        progressDialog.setCanceledOnTouchOutside(false)


        prefs = AppUtils.getPrefs(this)
        preview = CameraPreview(this, true)
        // Called here only to set the flash button icon from the stored mode. The returned mode is
        // ignored.
        loadFlashMode()

        binding2.previewContainer.addView(preview)
        binding2.drawingView.setPreview(preview)
        preview.setDrawingView(binding2.drawingView)

        binding2.flashButton.setOnClickListener {
            toggleFlash()
        }

        binding2.captureButton.setOnClickListener {
            capturePhoto()
        }

    }

    private fun logout() {
        clearSession()
    }

    private fun toggleFlash() {
        try {
            val p = preview.camera.parameters
            // Cycles auto → off → on → auto. Any other value, including "on" or null, goes to
            // auto.
            if (preview.flashMode.equals("auto", true)) {
                preview.flashMode = "off"
                binding2.flashButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.flash_off, 0, 0, 0)
            } else if (preview.flashMode.equals("off", true)) {
                preview.flashMode = "on"
                binding2.flashButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.flash_on, 0, 0, 0)
            } else {
                preview.flashMode = "auto"
                binding2.flashButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.flash_auto, 0, 0, 0)
            }
            p.flashMode = preview.flashMode
            val mode = preview.flashMode!!
            saveFlashMode(mode)
            // New parameters are applied by stopping the preview, reattaching the surface, setting
            // the parameters and restarting it. Failures are logged and the new mode is still
            // saved.
            preview.camera.stopPreview()
            try {
                preview.camera.setPreviewDisplay(preview.surfaceHolder)
                preview.camera.parameters = p
                preview.camera.startPreview()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun capturePhoto() {
        logAnalyticsEvent("PhotoCaptureClick", "OCRPlateNumberScanningScreen",)
        // Creates the cache folders publicapp_original/c_OCR now, because ProcessImageTask writes
        // raw.jpg there to read EXIF.
        val imagePath = File(cacheDir, "publicapp_original")
        if (!imagePath.exists()) imagePath.mkdirs()
        val t = File(imagePath, "c_OCR")
        if (!t.exists()) t.mkdirs()

        // The buttons stay disabled until onPostExecute, so a second capture or a flash change
        // cannot begin while a photo is being processed.
        binding2.captureButton.isEnabled = false
        binding2.flashButton.isEnabled = false
        try {
            PrefKeys.capturing = true
            try {
                val p = preview.camera?.parameters
                // Applies the stored flash mode again before the shot, in case the camera
                // parameters were reset since the last toggle.
                p?.flashMode = loadFlashMode()
                preview.camera?.stopPreview()
                try {
                    preview.camera?.setPreviewDisplay(preview.surfaceHolder)
                    preview.camera?.parameters = p
                    preview.camera?.startPreview()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Records the device orientation at the moment of the click, so turning the phone
            // during processing does not change the rotation.
            captureOrientation = currentOrientation
            preview.camera?.takePicture(shutterCallback, rawPictureCallback, jpegPictureCallback)
        } catch (e: Exception) {
            e.printStackTrace()
            PrefKeys.capturing = false
        }
    }

    // Process photo in AsyncTask
    private inner class ProcessImageTask(activity: OCRActivity) :
        AsyncTask<ByteArray, Int, Int>() {
        /**
         * The JPEG bytes from the camera. The task decodes them once and writes them once as the
         * EXIF scratch file.
         */
        private var imageBytes: ByteArray? = null

        // Weak reference to the hosting activity
        private val activityRef = WeakReference(activity)

        override fun doInBackground(vararg params: ByteArray?): Int {
            var i = 0
            imageBytes = params[0]

            // create the output file for the rotated, compressed image
            val pictureFile = createImageFile()
            if (pictureFile == null) {
                Log.e("TAG", "Error creating media file, check storage permissions: ")
                return i
            }

            // Set before the file is opened. uploadPhoto checks only that this file exists; a file
            // that could not be written is deleted below.
            filePath = pictureFile.path
            try {
                val fos = FileOutputStream(pictureFile)
                try {
                    val options = BitmapFactory.Options()
                    options.inJustDecodeBounds = false
                    // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, which halves the
                    // memory the decoded full-size photo needs.
                    options.inPreferredConfig = Bitmap.Config.RGB_565
                    options.inDither = true
                    // If the bytes cannot be decoded the bitmap is null, and the next use of it
                    // throws. The inner catch then deletes pictureFile, so uploadPhoto finds no
                    // file.
                    var myBitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes?.size?:0, options)


                    // EXIF is read from the captured bytes, written to a scratch file in the cache.
                    val rawFile = File(cacheDir, "publicapp_original" + File.separator + "c_OCR" + File.separator + "raw.jpg")
                    rawFile.writeBytes(imageBytes!!)
                    val exifFile = ExifReader(rawFile.toString())
                    // A missing attribute is treated as "0" and goes to the device-orientation
                    // branch. Values are matched by substring in the order 6, 8, 3, 0, using the
                    // standard EXIF codes: 6 turns the photo 90°, 8 turns it 270° and 3 turns it
                    // 180°.
                    val attr = exifFile.getAttribute("Orientation").ifEmpty { "0" }
                    if (attr.contains("6")) {
                        myBitmap = rotateBitmap(myBitmap, 90.0f)
                    } else if (attr.contains("8")) {
                        myBitmap = rotateBitmap(myBitmap, 270.0f)
                    } else if (attr.contains("3")) {
                        myBitmap = rotateBitmap(myBitmap, 180.0f)
                    } else if (attr.contains("0")) {
                        // With no EXIF rotation the code uses the orientation saved at the click.
                        // For example, portrait (1) turns a 4000x3000 frame 90° into 3000x4000,
                        // landscape left turns it -90°, landscape right turns it 180°, and
                        // reversed or -1 leaves it as it is.
                        if (captureOrientation == orientationPortrait) {
                            myBitmap = rotateBitmap(myBitmap, 90.0f)
                        } else if (captureOrientation == orientationLandscapeLeft) {
                            myBitmap = rotateBitmap(myBitmap, -90.0f)
                        } else if (captureOrientation == orientationReversed) {
                            //do nothing
                        } else if(captureOrientation == orientationLandscapeRight){
                            myBitmap = rotateBitmap(myBitmap, 180.0f)
                        }


                    }
                    // JPEG quality 20 of 100 shrinks the upload a great deal.
                    myBitmap!!.compress(Bitmap.CompressFormat.JPEG, 20, fos)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    pictureFile.delete()
                }

                fos.close()
            } catch (error: Exception) {
                error.printStackTrace()
                pictureFile.delete()
            }

            return 0

        }


        override fun onPostExecute(result: Int?) {
            // The Camera API stops the preview after takePicture, so it is resumed here on the
            // main thread before the buttons are enabled again.
            preview.resume()

            binding2.captureButton.isEnabled = true
            binding2.flashButton.isEnabled = true

            // The task's result value is not used. uploadPhoto decides from whether the file at
            // filePath exists.
            uploadPhoto()

        }

        override fun onPreExecute() {
            super.onPreExecute()
            if(!progressDialog.isShowing) {
                progressDialog.show()
            }
        }
    }


    private fun saveFlashMode(mode: String) {
        val editor = AppUtils.getPrefs(this).edit()
        editor.putString(PrefKeys.KEY_FLASH_MODE, mode)
        editor.apply()

    }

    private fun parseOcrResponse(response: String?) {
        // The body is JSON whose GetOCRDataFromImageResult field holds a second JSON document as a
        // string, so it is parsed twice. A non-zero IsError or an invalid response leaves the
        // screen open with no result.
        if(AppUtils.isValidResponse(response)) {
            try{
                val finalResult = OCRFinalResult()
                var jsonObj = JSONObject(response)

                val el = jsonObj.getString("GetOCRDataFromImageResult")
                jsonObj = JSONObject(el)
                val iserror = jsonObj.getInt("IsError")
                if(iserror == 0){
                    val dataJson = jsonObj.getString("Data")
                    val gson = Gson()
                    // Data is itself a JSON string, parsed by Gson into OCRResponse.
                    val ocr = gson.fromJson(dataJson, OCRResponse::class.java);
                    if (ocr?.results != null) {

                        // Only the first recognised result is used. If results is null or empty,
                        // an OCRFinalResult with default fields is still returned.
                        if (ocr.results?.isNotEmpty() == true) {
                            finalResult.plate = ocr.results?.get(0)!!.plate


                            // Make, model and year each take the first candidate's name, or ""
                            // when that list is empty.
                            if (ocr.results?.get(0)!!.vehicle.make.isNotEmpty()) {
                                finalResult.makeName =
                                    ocr.results?.get(0)!!.vehicle.make[0].name
                            } else {
                                finalResult.makeName = ""
                            }
                            if (ocr.results?.get(0)!!.vehicle.makeModel.isNotEmpty()) {
                                finalResult.makeModelname =
                                    ocr.results?.get(0)!!.vehicle.makeModel[0].name
                            } else {
                                finalResult.makeModelname = ""
                            }
                            if (ocr.results?.get(0)!!.vehicle.year.isNotEmpty()) {
                                finalResult.yearName =
                                    ocr.results?.get(0)!!.vehicle.year[0].name
                            } else {
                                finalResult.yearName = ""
                            }
                        }

                    }


                    val resultIntent = Intent()
                    // The caller reads the result from the "OCRPlate" extra with RESULT_OK, and
                    // the screen closes.
                    resultIntent.putExtra("OCRPlate", finalResult)
                    setResult(Activity.RESULT_OK, resultIntent)
                    finish()

                }
            }catch (e: Exception){
                e.printStackTrace()
            }
        }
    }

    fun uploadImage(filePath: File) {

        val mFile = filePath
        // The file is sent as a multipart part named "files" under its own file name.
        val requestBody = mFile.asRequestBody("image/*".toMediaTypeOrNull())
        val accessToken = AppUtils.getSessionToken(this)
        val fileUpload = MultipartBody.Part.createFormData("files", filePath.name, requestBody)
        // The session token is sent as a plain-text part. If it is null, this throws before any
        // request is made.
        val filename = accessToken!!.toRequestBody("text/plain".toMediaTypeOrNull())
        val fileUploadCall = publicappService!!.uploadFile(fileUpload, filename)
        // Retrofit on Android runs these callbacks on the main thread, so they can dismiss the
        // dialog and finish the activity.
        fileUploadCall.enqueue(object : retrofit2.Callback<ResponseBody> {
            override fun onResponse(
                call: Call<ResponseBody>,
                response: retrofit2.Response<ResponseBody>
            ) {
                progressDialog.dismiss()
                // A 401 logs the user out. Any other unsuccessful code only dismisses the dialog.
                if(response.code() == 401){
                    logout()
                }
                else  if (response.isSuccessful) {
                    var response_string: String? = null
                    try {
                        // The response body can be read only once. An IOException while reading it
                        // is logged and no result is set.
                        response_string = response.body()!!.string()
                        parseOcrResponse(response_string)

                    } catch (e: IOException) {
                        e.printStackTrace()
                    }

                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                // A network failure closes the dialog and leaves the camera ready for another
                // capture.
                Log.e("onFailure", "CRM error " + t.message)
                progressDialog.dismiss()
            }
        })
    }


    private fun loadFlashMode():String {
        // Defaults to "auto" when nothing is stored. The icon and the returned value follow the
        // stored string, and any value other than "on" or "off" shows the auto icon.
        val mode = AppUtils.getPrefs(this).getString(PrefKeys.KEY_FLASH_MODE, "auto")!!
        if (mode.equals("on", true)) {
            binding2.flashButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.flash_on, 0, 0, 0)
        }
        else if (mode.equals("off", true)) {
            binding2.flashButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.flash_off, 0, 0, 0)
        }
        else {
            binding2.flashButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.flash_auto, 0, 0, 0)
        }
        return mode

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // binding2 must be set before initViews, which attaches the preview to it.
        binding2 = ActivityOcrBinding.inflate(layoutInflater)
        setContentView(binding2.root)
        initViews()
    }

    override fun onPause() {
        preview.pause()
        // The listener created in onResume is turned off here, so orientation updates stop while
        // the screen is in the background.
        orientationListener.disable()
        super.onPause()
        if (preview.camera != null) {
            try {
                preview.camera.stopPreview()
            } catch (error: Exception) {
                error.printStackTrace()
            }
        }

    }

    override fun onResume() {
        super.onResume()

        preview.resume()

        // A new listener is built on each resume. Its angles map as follows: 45–134 is landscape
        // right, 135–224 is landscape left, 225–314 is reversed, and anything else is portrait.
        // For example 90 gives landscape right, 270 gives reversed, and the unknown value -1 gives
        // portrait.
        orientationListener = object : OrientationEventListener(this) {
            override fun onOrientationChanged(orientation: Int) {
                if (orientation < 315 && orientation >= 45) {
                    if (orientation < 315 && orientation >= 225) {
                        if (currentOrientation != orientationReversed) {
                            currentOrientation = orientationReversed
                        }
                    } else if (orientation < 225 && orientation >= 135) {
                        if (currentOrientation != orientationLandscapeLeft) {
                            currentOrientation = orientationLandscapeLeft
                        }
                    } else {
                        if (currentOrientation != orientationLandscapeRight) {
                            currentOrientation = orientationLandscapeRight
                        }
                    }
                } else {
                    if (currentOrientation != orientationPortrait) {
                        currentOrientation = orientationPortrait
                    }
                }
            }

        }
        // On devices without an orientation sensor the listener is never enabled, so
        // currentOrientation keeps its last value, or -1.
        if (orientationListener.canDetectOrientation()) {
            orientationListener.enable()
        }
    }

    /**
     * Returns a rotated, filtered copy and recycles source, so callers must use only the returned
     * bitmap. On OutOfMemoryError the unrotated source is returned.
     */
    fun rotateBitmap(source: Bitmap, angle: Float): Bitmap {
        try{        val matrix = Matrix()
            matrix.setRotate(angle)
            val target = Bitmap.createBitmap(source, 0, 0, source.width, source.height,
                matrix, true)
            source.recycle()
            return target
        }catch (e: OutOfMemoryError ){
            e.printStackTrace()
        }
        return source

    }
}
