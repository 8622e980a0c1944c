/*
 * Runs a camera screen that captures accident photos per image category and per party, saves each
 * shot under the app cache directory, tags it with the latest GPS fix and reports back to the
 * caller through an activity result. onCreate reads the intent extras, builds the preview and
 * controls, loads image categories from cached preferences or the network and prepares location
 * updates. onResume then requests permissions or starts the camera and location, and onPause stops
 * both. A capture runs capturePhoto, then Camera.takePicture, then rawPictureCallback, then
 * SavePhotoTask, and these steps share selectedTypeId, currentPartyNumber, requestId, picturePath
 * and mLocation. A broadcast named action_wizard_finish closes the screen from outside.
 */
package com.dradario.publicapp

import android.Manifest
import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.hardware.Camera
import android.location.Location
import android.media.ExifInterface
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.google.gson.Gson
import com.dradario.publicapp.base.BaseActivity
import com.dradario.publicapp.model.GetImageTypeResponse
import com.dradario.publicapp.model.ImageCategoryType
import com.dradario.publicapp.model.RemoteSurveyingDB
import reporting.ErrorReportTask
import adapters.ImageTypeAdapter
import org.json.JSONException
import org.json.JSONObject
import store.DraftStore
import storage.RemoteSurveyingHolder
import utils.ApiCallbacks
import utils.AppUtils
import qa.CameraPreview
import utils.PrefKeys
import databinding.TakePhotoBinding
import dialogs.PartySelectorDialog
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.lang.ref.WeakReference

class TakePhotoActivity : BaseActivity() {
    private lateinit var binding: TakePhotoBinding
    /**
     * Path of the most recently saved photo, written on the background thread by SavePhotoTask and
     * read by writeGpsExif and onPostExecute; null until the first save.
     */
    var picturePath: String? = null

    /**
     * Created in setupViews; every later use dereferences it with !!, so setupViews must have run
     * before onResume, onPause or any capture.
     */
    var cameraPreview: CameraPreview? = null
        private set
    /**
     * 0 when no extras arrive, 1 makes finishing check per-category photo counts, and 2 counts and
     * stores photos per requestId; remote surveying forces 1.
     */
    private var wizardMode: Int = 0
    /**
     * Recounted from storage before each capture and on finish, and raised by one in
     * SavePhotoTask.onPostExecute after a save.
     */
    var capturedCount: Int = 0

    /**
     * 0 means no category chosen; capturePhoto refuses to shoot until the adapter listener stores
     * a positive id.
     */
    private var selectedTypeId = 0
    /**
     * Read from the extras only in wizard mode 2; when positive, photos go into a
     * c_<requestId>/<party> subfolder.
     */
    var requestId: Int = 0

    private var imageTypeAdapter: ImageTypeAdapter? = null
    /**
     * Assigned only by the location callback; SavePhotoTask checks isInitialized before writing
     * EXIF tags.
     */
    private lateinit var mLocation: Location

    private lateinit var locationRequest: LocationRequest
    private lateinit var locationCallback: LocationCallback
    private lateinit var fusedLocationClient: FusedLocationProviderClient

    /**
     * Per-party cap, and capturePhoto compares against this times noOfParties.
     * parseImageTypeResponse adds every category's maxNumber on top of this start value, so
     * categories with maxNumber 2 and 3 give 15, and with two parties capture stops at 30.
     */
    private var maxPhotoLimit = 10  // default

    private var isFromRemoteSurveying = false
    private var accidentTypeId = 0

    /**
     * Links the requestPermissions call in onResume to the branch in onRequestPermissionsResult.
     */
    private val permissionRequestCode: Int = 101

    /**
     * Looks at the adapter item after its current index; capturePhoto blocks the shot and names
     * that item's maxNumber when this returns true. The adapter must exist, which holds once a
     * category has been selected.
     */
    private val isNextCategoryValid: Boolean
        get() {
            val nextIndex = imageTypeAdapter!!.getCurrentIndex() + 1
            val nextCategory = imageTypeAdapter!!.getItemAt(nextIndex)
            return nextCategory.isValid()
        }

    /**
     * Registered in onCreate as not exported, so only broadcasts sent from within this app reach
     * it, and unregistered in onDestroy.
     */
    private var wizardFinishReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == "action_wizard_finish") {
                finish()
            }
        }
    }

    /**
     * Returns true when no categories were loaded. Otherwise every category must hold exactly
     * maxNumber photos for party 1; a category with maxNumber 3 and 2 saved photos, or 4, shows
     * the toast and returns false at the first mismatch.
     */
    private fun validateMinimumPhotos(): Boolean {
        if (imageTypeAdapter == null) return true

        for (category in imageTypeAdapter!!.getItems()) {
            val capturedCount: Int =
                AppUtils.countPhotosOfType(
                    this,
                    1,
                    category.imageTypeID
                ) // taking photos for self
            if (capturedCount != category.maxNumber) {
                AppUtils.showToast(
                    this,
                    this.getString(R.string.photo_capture_minimum_gen_validation)
                )
                return false
            }
        }
        return true
    }

    /**
     * Finishes without calling setResult, so the caller gets Android's default RESULT_CANCELED.
     */
    fun onClickBack(view: View?) {
        finish()
    }

    /**
     * Passes false so that in wizard mode 1 a failed photo-count check leaves the screen open with
     * the toast instead of cancelling.
     */
    fun onClickDone(view: View?) {
        try {
            logAnalyticsEvent("TakePhotoNextButton", "ReportAccidentScreen")
            finishWithResult(false)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Consumes only back; other keys get the default handling. Back goes through finishWithResult
     * instead of the default finish.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                finishWithResult(true)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    @SuppressLint("StringFormatInvalid")
    private fun finishWithResult(isFromKeyDown: Boolean) {
        if (this.wizardMode == 1) {
            this.capturedCount = AppUtils.countPhotos(this, 1)
            if (this.validateMinimumPhotos()) {
                val returnIntent: Intent = Intent()
                setResult(RESULT_OK, returnIntent)
                finish()
            } else if (isFromKeyDown) {
                val returnIntent: Intent = Intent()
                setResult(RESULT_CANCELED, returnIntent)
                finish()
            }
        } else {
            val returnIntent: Intent = Intent()
            setResult(RESULT_OK, returnIntent)
            finish()
        }
    }

    /**
     * Order matters here: the binding must be inflated before setupViews, setupViews assigns
     * preferences before loadImageTypesIfNeeded dereferences them, and initLocation fills the
     * lateinit location fields before onResume uses them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            // The !! throws a NullPointerException when the theme has no action bar; catching it
            // lets the screen still open.
            getSupportActionBar()!!.hide()
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
        binding = TakePhotoBinding.inflate(layoutInflater)
        setContentView(binding.getRoot())

        //Support multi party
        var extras = getIntent().getExtras()
        // Without extras the defaults stay: wizard mode 0, noOfParties 0 and requestId 0; mode 0
        // skips the photo cap check in capturePhoto.
        if (extras != null) {
            wizardMode = extras.getInt("isWizard")
            noOfParties = extras.getInt("noOfParties")
            isFromRemoteSurveying = extras.getBoolean("isFromRemoteSurveying")
            // Remote surveying always runs as wizard mode 1 with a single party, so the party
            // label is hidden.
            if (isFromRemoteSurveying) {
                wizardMode = 1
                noOfParties = 1
                binding.partyLabel.setVisibility(View.GONE)
            }
            accidentTypeId = extras.getInt("accidentTypeID", 0)

            // Mode 1 starts from the stored count of party-1 photos; mode 2 instead keeps the
            // requestId used for folders and counts.
            if (wizardMode == 1) {
                capturedCount = AppUtils.countPhotos(this, 1)
            } else if (wizardMode == 2) {
                requestId = extras.getInt("requestId")
            }
        }

        val isFromRemoteSurveying1 = isFromRemoteSurveying
        Log.d("IsFromRemote", "isFromRemoteSurveying $isFromRemoteSurveying1")
        logScreenView("TakePhotoScreen")
        setupViews()
        setupOtherPartyListener()

        loadImageTypesIfNeeded()
        initLocation()

        // Finishes this screen when the wizard ends
        registerReceiver(
            wizardFinishReceiver,
            IntentFilter("action_wizard_finish"),
            Context.RECEIVER_NOT_EXPORTED
        )
    }

    /**
     * Pairs with registerReceiver in onCreate; unregistering a receiver that is not registered
     * throws, so the two calls must stay together.
     */
    override fun onDestroy() {
        unregisterReceiver(wizardFinishReceiver)
        super.onDestroy()
    }

    /**
     * Assigns preferences, creates the preview and wires it to the drawing view in both
     * directions. The call to loadFlashMode here only sets the flash button icon, and its return
     * value is dropped.
     */
    private fun setupViews() {
        preferences = AppUtils.getPrefs(this)
        cameraPreview = CameraPreview(this, false)

        updateCameraInfoVisibility()

        // The drawable is looked up by name at runtime rather than through a generated resource
        // id.
        Glide.with(this).load(
            this.getResources().getIdentifier("car_instruction", "drawable", this.getPackageName())
        ).into(binding.carInstructionImage)

        loadFlashMode()

        // The checkbox writes the preference at once, but updateCameraInfoVisibility reads it only
        // from setupViews, so the change shows on the next opening of the screen.
        binding.cameraInfoCheckBox
            .setOnCheckedChangeListener({ view, isChecked ->
                logAnalyticsEvent("DonotShowCameraInfoClick", "ReportAccidentScreen")
                logCustomEvent("DonotShowCameraInfoClick", "DonotShowClick", "" + isChecked)

                AppUtils.getPrefs(this)
                    .edit()
                    .putBoolean(
                        PrefKeys.DONT_SHOW_CAMERA_INFO,
                        isChecked
                    )
                    .apply()
            })

        binding.cameraContainer.addView(cameraPreview)
        binding.drawingView.setPreview(cameraPreview)

        cameraPreview!!.setDrawingView(binding.drawingView)

        // Click listeners are set through InstrumentationCallbacks.setOnClickListenerCalled rather
        // than directly on the views.
        InstrumentationCallbacks.setOnClickListenerCalled(
            binding.cameraInfoSkip,
            View.OnClickListener { view ->
                this.skipCameraInfo()
            }
        )

        InstrumentationCallbacks.setOnClickListenerCalled(
            binding.flashButton,
            View.OnClickListener { view ->
                toggleFlash()
            }
        )

        InstrumentationCallbacks.setOnClickListenerCalled(
            binding.captureButton,
            View.OnClickListener { view ->
                capturePhoto()
            }
        )
    }

    /**
     * The other-party layout is shown only while a party above 1 is selected (see
     * showPartySelector); tapping it logs and finishes like Done.
     */
    private fun setupOtherPartyListener() {
        InstrumentationCallbacks.setOnClickListenerCalled(
            binding.otherPartyLayout!!,
            View.OnClickListener { view -> logAnalyticsEvent("SkipOtherPartyButtonClick", "ReportAccidentScreen")
                this.onClickDone(view) })
    }

    @SuppressLint("StringFormatInvalid")
    private fun capturePhoto() {
        logAnalyticsEvent("PhotoCaptureClick", "ReportAccidentScreen")
        if (currentPartyNumber > 0 && selectedTypeId > 0) {
            if (this.isNextCategoryValid) {
                val nextIndex = imageTypeAdapter!!.getCurrentIndex() + 1
                val nextCategory = imageTypeAdapter!!.getItemAt(nextIndex)
                AppUtils.showToast(
                    this, this.getString(
                        R.string.can_not_capture_max,
                        "" + nextCategory.maxNumber
                    )
                )
                return
            }

            // Counts party-1 photos; in mode 2 with a request, the request-specific count below
            // replaces it.
            capturedCount = AppUtils.countPhotos(this, 1)

            if (this.wizardMode == 2 && this.requestId > 0) {
                capturedCount = AppUtils.countPhotosForRequest(this, this.requestId, 1)

                // Pre-creates cache/najm_original/c_<requestId>; SavePhotoTask later adds the
                // party subfolder beneath it.
                val prvCapturedPhotos = File(this.getCacheDir(), "najm_original")
                if (!prvCapturedPhotos.exists()) {
                    prvCapturedPhotos.mkdirs()
                }

                val photoLocation: File = File(
                    prvCapturedPhotos,
                    "c_" + this.requestId
                ) // c_requestid
                if (!photoLocation.exists()) {
                    photoLocation.mkdirs()
                }
            }

            // With party, this limit means the maximum for one party
            if (this.wizardMode == 1 && capturedCount >= maxPhotoLimit * noOfParties
                || this.wizardMode == 2 && capturedCount >= maxPhotoLimit * noOfParties
            ) {
                AppUtils.showToast(
                    this, this.getString(
                        R.string.can_not_capture_max,
                        "" + maxPhotoLimit * noOfParties
                    )
                )
            } else {
                // Both buttons stay disabled until SavePhotoTask.onPostExecute re-enables them,
                // which prevents a second takePicture while one is pending.
                binding.captureButton.setEnabled(false)
                binding.flashButton.setEnabled(false)

                try {
                    // Shared flag raised for the duration of a capture; the catch below lowers it
                    // when any step throws.
                    PrefKeys.isCapturing = true

                    try {
                        // Applies the flash mode from preferences by stopping the preview, setting
                        // the display and parameters and restarting it; a failure here is logged
                        // and the capture still proceeds.
                        val params = cameraPreview!!.camera.getParameters()
                        params.setFlashMode(loadFlashMode())

                        cameraPreview!!.camera.stopPreview()

                        try {
                            cameraPreview!!.camera.setPreviewDisplay(cameraPreview!!.surfaceHolder)
                            cameraPreview!!.camera.setParameters(params)
                            cameraPreview!!.camera.startPreview()
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    // The adapter is non-null here because selectedTypeId can only become positive
                    // through its listener.
                    imageTypeAdapter!!.setCaptureEnabled(false)
                    // The Camera API calls these as shutter, raw and JPEG callbacks, so
                    // rawPictureCallback, in the third position, is the one that receives the JPEG
                    // bytes.
                    cameraPreview!!.camera
                        .takePicture(shutterCallback, pictureCallback, rawPictureCallback)
                } catch (e: Exception) {
                    e.printStackTrace()
                    PrefKeys.isCapturing = false
                }
            }
        } else if (currentPartyNumber == 0) {
            AppUtils.showToast(this, this.getString(R.string.activity_vehicle_info_hint_party_count))
        } else {
            AppUtils.showToast(
                this,
                this.getString(R.string.activity_take_photo_select_photo_category)
            )
        }
    }

    /**
     * Hides the intro only for this session; persisting the choice is left to the checkbox.
     */
    fun skipCameraInfo() {
        logAnalyticsEvent("SkipCameraInfoClick", "ReportAccidentScreen")
        binding.captureControls!!.setVisibility(View.VISIBLE)
        binding.cameraInfo!!.setVisibility(View.GONE)
    }

    /**
     * Reads the saved flash mode, defaulting to auto, and matches the button icon to it
     * case-insensitively; any value other than on or off shows the auto icon. The raw string is
     * returned and applied as-is by capturePhoto.
     */
    private fun loadFlashMode(): String {
        val flashMode: String =
            AppUtils.getPrefs(this)
                .getString(
                    PrefKeys.FLASH_MODE, Camera.Parameters.FLASH_MODE_AUTO
                )!!

        if (flashMode.equals(Camera.Parameters.FLASH_MODE_ON, true)) {
            binding.flashButton
                .setCompoundDrawablesWithIntrinsicBounds(R.drawable.flash_on, 0, 0, 0)
        } else if (flashMode.equals(Camera.Parameters.FLASH_MODE_OFF, true)) {
            binding.flashButton
                .setCompoundDrawablesWithIntrinsicBounds(R.drawable.flash_off, 0, 0, 0)
        } else {
            binding.flashButton
                .setCompoundDrawablesWithIntrinsicBounds(R.drawable.flash_auto, 0, 0, 0)
        }

        return flashMode
    }

    /**
     * SharedPreferences.apply updates memory at once and writes to disk asynchronously.
     */
    private fun saveFlashMode(flashMode: String) {
        val editor: SharedPreferences.Editor =
            AppUtils.getPrefs(this)
                .edit()

        editor.putString(PrefKeys.FLASH_MODE, flashMode)
        editor.apply()
    }

    /**
     * Cycles the preview's FLASH_MODE from auto to off, off to on, and anything else to auto, then
     * saves it so capturePhoto's preference read agrees. For example, auto becomes off with the
     * flash_off icon and off saved. The preview is restarted so the new parameters take effect.
     */
    private fun toggleFlash() {
        try {
            logAnalyticsEvent("CameraFlashClick", "ReportAccidentScreen")
            val params = cameraPreview!!.camera.getParameters()

            if (cameraPreview!!.FLASH_MODE.equals(Camera.Parameters.FLASH_MODE_AUTO, true)) {
                cameraPreview!!.FLASH_MODE = Camera.Parameters.FLASH_MODE_OFF
                binding.flashButton
                    .setCompoundDrawablesWithIntrinsicBounds(R.drawable.flash_off, 0, 0, 0)
            } else if (cameraPreview!!.FLASH_MODE.equals(Camera.Parameters.FLASH_MODE_OFF, true)) {
                cameraPreview!!.FLASH_MODE = Camera.Parameters.FLASH_MODE_ON
                binding.flashButton
                    .setCompoundDrawablesWithIntrinsicBounds(R.drawable.flash_on, 0, 0, 0)
            } else {
                cameraPreview!!.FLASH_MODE = Camera.Parameters.FLASH_MODE_AUTO
                binding.flashButton
                    .setCompoundDrawablesWithIntrinsicBounds(R.drawable.flash_auto, 0, 0, 0)
            }
            params.setFlashMode(cameraPreview!!.FLASH_MODE)
            saveFlashMode(cameraPreview!!.FLASH_MODE)

            cameraPreview!!.camera.stopPreview()

            try {
                cameraPreview!!.camera.setPreviewDisplay(cameraPreview!!.surfaceHolder)
                cameraPreview!!.camera.setParameters(params)
                cameraPreview!!.camera.startPreview()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Keeps exactly one of the intro panel and the capture controls visible; it relies on
     * preferences having just been assigned in setupViews.
     */
    private fun updateCameraInfoVisibility() {
        val dontShowCameraInfo: Boolean =
            preferences!!
                .getBoolean(PrefKeys.DONT_SHOW_CAMERA_INFO, false)

        if (dontShowCameraInfo) {
            binding.cameraInfo!!.setVisibility(View.GONE)
            binding.captureControls!!.setVisibility(View.VISIBLE)
        } else {
            binding.cameraInfo!!.setVisibility(View.VISIBLE)
            binding.captureControls!!.setVisibility(View.GONE)
        }
    }

    /**
     * Stores the wall-clock millis of the last save, called from SavePhotoTask only after the file
     * was written.
     */
    private fun saveLastCaptureTime() {
        val editor: SharedPreferences.Editor =
            AppUtils.getPrefs(this)
                .edit()

        editor.putLong(PrefKeys.LAST_CAPTURE_TIME, System.currentTimeMillis())
        editor.apply()
    }

    /* Camera Callbacks */
    private var shutterCallback: Camera.ShutterCallback = Camera.ShutterCallback { }

    /**
     * Passed in the raw slot of takePicture and does nothing with the data.
     */
    private var pictureCallback: Camera.PictureCallback =
        object : Camera.PictureCallback {
            override fun onPictureTaken(data: ByteArray?, camera: Camera?) {}
        }

    /**
     * Hands the JPEG bytes to SavePhotoTask on the thread pool so the file write stays off the
     * main thread.
     */
    private var rawPictureCallback: Camera.PictureCallback =
        object : Camera.PictureCallback {
            override fun onPictureTaken(data: ByteArray, camera: Camera) {
                SavePhotoTask(this@TakePhotoActivity).executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR,
                    data
                )
            }
        }

    /**
     * Being an inner class, it reads and writes the activity's fields directly, while the weak
     * reference guards only the Glide load. doInBackground returns 0 on success and 1 on any
     * failure.
     */
    private inner class SavePhotoTask(photoActivity: TakePhotoActivity) :
        AsyncTask<ByteArray, Int, Int>() {
        private var imageBytes: ByteArray? = null
        private val activityRef: WeakReference<TakePhotoActivity>

        init {
            activityRef = WeakReference(photoActivity)
        }

        /**
         * Disables capture in the adapter again, in case the task starts without going through
         * capturePhoto.
         */
        override fun onPreExecute() {
            if (imageTypeAdapter != null) {
                imageTypeAdapter!!.setCaptureEnabled(false)
            }
        }

        /**
         * Writes the bytes to a file named <party>_<type>_<millis> with no extension, then adds
         * GPS EXIF, records a draft entry for remote surveying and stores the capture time. An
         * IOException or OutOfMemoryError sets the result to 1 and skips the remaining steps.
         */
        override fun doInBackground(vararg params: ByteArray): Int? {
            var result: Int? = 0
            imageBytes = params[0]

            try {
                val timestampPrefix = System.currentTimeMillis()

                val prvCapturedPhotos = File(this@TakePhotoActivity.getCacheDir(), "najm_original")
                if (!prvCapturedPhotos.exists()) {
                    prvCapturedPhotos.mkdirs()
                }

                var pictureName: String?
                var photoLocation: File

                // With requestId 42, party 2 and type 7, the file goes to
                // najm_original/c_42/2/2_7_<millis>; without a request it goes to
                // najm_original/2/2_7_<millis>.
                if (requestId > 0) {
                    val savePath = "c_$requestId/$currentPartyNumber"

                    photoLocation = File(prvCapturedPhotos, savePath)
                    if (!photoLocation.exists()) {
                        photoLocation.mkdirs()
                    }

                    pictureName = "${currentPartyNumber}_${selectedTypeId}_${System.currentTimeMillis()}"

                    // This relative path is replaced further down by the file's absolute path.
                    picturePath = photoLocation.absolutePath + "/" + pictureName
                    photoLocation = File(photoLocation, pictureName)
                } else {
                    val savePath = currentPartyNumber.toString()

                    // Create folder for each party: 1 = self, 2 = other party 1
                    photoLocation = File(prvCapturedPhotos, savePath)
                    if (!photoLocation.exists()) {
                        // mkdir, not mkdirs, is enough here because the parent folder was created
                        // just above.
                        photoLocation.mkdir()
                    }

                    pictureName = "${currentPartyNumber}_${selectedTypeId}_${System.currentTimeMillis()}"

                    // Also overwritten below by the absolute path before anything reads it.
                    picturePath = "najm_original/" + pictureName
                    photoLocation = File(photoLocation, pictureName)
                }

                Log.e("PublicApp", "pictureName$pictureName")
                picturePath = photoLocation.absolutePath

                var outStream: FileOutputStream? = null

                try {
                    // An IOException is logged and rethrown so the outer catch sets the result to
                    // 1; the finally block closes the stream.
                    outStream = FileOutputStream(photoLocation.absolutePath)
                    outStream.write(imageBytes)
                } catch (ex: IOException) {
                    Log.e("PublicApp", "IOException", ex)
                    throw ex
                } finally {
                    if (outStream != null) {
                        outStream.close()
                        outStream.flush()
                    }
                }

                // Drops the byte array reference once the file holds the data.
                imageBytes = null

                // mLocation is lateinit. Before the first location callback the file gets no GPS
                // tags, but the draft record and capture time are still saved.
                if (this@TakePhotoActivity::mLocation.isInitialized) {
                    this@TakePhotoActivity.writeGpsExif(
                        this@TakePhotoActivity.picturePath,
                        this@TakePhotoActivity.mLocation.latitude, this@TakePhotoActivity.mLocation.longitude
                    )
                }

                // Adds a record holding the type id, a date stamp, the current millis and the file
                // path to the shared holder and persists the holder through DraftStore; either
                // singleton being null skips its step through the safe calls.
                if (this@TakePhotoActivity.isFromRemoteSurveying) {
                    val holder: RemoteSurveyingHolder? = RemoteSurveyingHolder.getInstance()

                    val remoteSurveyingDB = RemoteSurveyingDB(
                        0L,
                        result,
                        ".jpg",
                        "",
                        "",
                        "",
                        this@TakePhotoActivity.selectedTypeId,
                        "",
                        "",
                        "",
                        false,
                        AppUtils.getCurrentDatestampInDevFormat(this@TakePhotoActivity),
                        System.currentTimeMillis().toString(),
                        false,
                        this@TakePhotoActivity.picturePath.toString()
                    )

                    holder?.records?.add(remoteSurveyingDB)

                    val store: DraftStore? = DraftStore.getInstance()
                    store?.save(holder)
                }

                this@TakePhotoActivity.saveLastCaptureTime()

                result = 0
            } catch (e: Exception) {
                e.printStackTrace()
                result = 1
            } catch (e: OutOfMemoryError) {
                e.printStackTrace()
                result = 1
            }

            return result
        }

        /**
         * Runs on the main thread. The Camera API stops the preview after takePicture, so the
         * camera is restarted first. When a path exists, it shows the thumbnail and bumps
         * capturedCount, then re-enables the controls whatever the result.
         */
        override fun onPostExecute(result: Int?) {
            this@TakePhotoActivity.cameraPreview!!.startCamera()

            if (this@TakePhotoActivity.picturePath != null) {
                if (activityRef != null) {
                    val activity: TakePhotoActivity? = activityRef.get()
                    if (activity != null) {
                        Glide.with(activity)
                            .load(File(this@TakePhotoActivity.picturePath))
                            .apply(RequestOptions())
                            .into(binding.capturedPreview)
                    }
                }

                this@TakePhotoActivity.capturedCount = this@TakePhotoActivity.capturedCount + 1
            }

            binding.capturedPreview!!.setVisibility(View.VISIBLE)
            binding.captureButton.setEnabled(true)
            binding.flashButton.setEnabled(true)

            // notifyDataSetChanged lets the category list redraw after the new photo is saved.
            if (imageTypeAdapter != null) {
                imageTypeAdapter!!.notifyDataSetChanged()
                imageTypeAdapter!!.setCaptureEnabled(true)
            }
        }
    }
    /* Camera Callbacks */

    /* Location Updates */
    private fun initLocation() {
        fusedLocationClient =
            LocationServices.getFusedLocationProviderClient(this)

        locationRequest = LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, 5000)
            .setMinUpdateIntervalMillis(16)
            .build()

        locationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult) {
                for (location in locationResult.locations) {
                    this@TakePhotoActivity.mLocation = location
                }
            }
        }
    }

    /**
     * Returns silently when neither fine nor coarse location is granted. A null looper makes the
     * Play services client deliver callbacks on the calling thread's looper, here the main thread.
     */
    private fun startLocationUpdates() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }
        fusedLocationClient.requestLocationUpdates(
            locationRequest,
            locationCallback,
            null
        )
    }

    /**
     * Called from onPause so no fixes arrive while the screen is in the background.
     */
    private fun stopLocationUpdates() {
        fusedLocationClient.removeLocationUpdates(locationCallback)
    }
    /* Location Updates */

    /* Image Types Loading */
    @SuppressLint("SetTextI18n")
    private fun setupImageTypeList(imageTypeList: ArrayList<ImageCategoryType>) {
        val culture = AppUtils.getCulture(this)

        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.imageTypeRecycler.setLayoutManager(layoutManager)

        imageTypeAdapter = ImageTypeAdapter(
            this, imageTypeList, culture!!,
            this@TakePhotoActivity.isFromRemoteSurveying,
            object : ImageTypeAdapter.Listener {
                override fun onTypeSelected(imageTypeList: ImageCategoryType) {
                    this@TakePhotoActivity.selectedTypeId = imageTypeList.imageTypeID
                }

                override fun onPositionClicked(pos: Int) {
                    if (!this@TakePhotoActivity.isFromRemoteSurveying) {
                        this@TakePhotoActivity.showPartySelector()
                    }
                }
            })

        imageTypeAdapter!!.setPartyLabel(this.getString(R.string.your_vehicle), 1)
        binding.imageTypeRecycler.setAdapter(imageTypeAdapter)

        ViewCompat.setNestedScrollingEnabled(binding.imageTypeRecycler, false)
    }

    /**
     * Prefers the cached response; otherwise fetches when online and does nothing when offline.
     * With no categories the adapter stays null, so capture shows the select-category hint and
     * finishing skips the count check.
     */
    private fun loadImageTypesIfNeeded() {
        if (AppUtils.isValidResponse(preferences!!.getString(PrefKeys.IMAGE_TYPE_RESPONSE, ""))) {
            val response: String = preferences!!.getString(PrefKeys.IMAGE_TYPE_RESPONSE, "")!!
            parseImageTypeResponse(response)
        } else if (AppUtils.isNetworkAvailable(this)) {
            fetchImageTypes()
        }
    }

    /**
     * Sums maxNumber into both maxPhotos and maxPhotoLimit. For maxNumbers 2, 0 and 3, maxPhotos
     * is 5 and maxPhotoLimit 15. When every maxNumber is 0, maxPhotos becomes the category count
     * and the limit resets to 10. An empty list leaves both values and the adapter untouched.
     */
    private fun parseImageTypeResponse(response: String) {
        val getimageTypeResponse = Gson().fromJson(response, GetImageTypeResponse::class.java)
        val imageTypeList = getimageTypeResponse.getImageTypeResult.imageTypeList
        val parentIds = ArrayList<Int?>(imageTypeList.size)

        if (imageTypeList.size > 0) {
            maxPhotos = 0
            for (i in 0..<imageTypeList.size) {
                maxPhotos += imageTypeList[i].maxNumber
                maxPhotoLimit += imageTypeList[i].maxNumber
                parentIds.add(imageTypeList[i].parentId)
            }
            if (maxPhotos == 0) {
                maxPhotos = imageTypeList.size
                maxPhotoLimit = 10
            }
            Log.e("TAG", "bindImageCategory MAXIMUM_PHOTO $maxPhotos")
            setupImageTypeList(getimageTypeResponse.getImageTypeResult.imageTypeList as ArrayList<ImageCategoryType>)
        }
    }

    @SuppressLint("StaticFieldLeak")
    private fun fetchImageTypes() {
        object : AsyncTask<String, String, String>() {
            override fun doInBackground(vararg data: String): String {
                val jsonRec = JSONObject()

                try {
                    jsonRec
                        .put(
                            "Culture", AppUtils
                                .getPrefs(this@TakePhotoActivity)
                                .getString(PrefKeys.CULTURE, "ar")
                        )
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                val getUrl = ("https://api.example/api/v2/auth/" + PrefKeys.IMAGE_TYPE_ENDPOINT)
                val response: String = ApiCallbacks.postData(this@TakePhotoActivity, getUrl, jsonRec.toString())
                return response
            }

            override fun onPostExecute(response: String) {
                try {
                    if (AppUtils.isValidResponse(response)) {
                        val getImageTypeResponse =
                            Gson().fromJson(
                                response,
                                GetImageTypeResponse::class.java
                            )
                        if (getImageTypeResponse!!.getImageTypeResult.isError == 0) {
                            val editor: SharedPreferences.Editor =
                                this@TakePhotoActivity.preferences!!.edit()
                            editor.putString(PrefKeys.IMAGE_TYPE_RESPONSE, response)
                            editor.apply()
                            loadImageTypesIfNeeded()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "")
    }
    /* Image Types Loading */

    /* Permissions */
    private fun hasPermissions(): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val res1 =
                ContextCompat.checkSelfPermission(
                    this.applicationContext,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
            val res2 =
                ContextCompat.checkSelfPermission(this.applicationContext, Manifest.permission.READ_MEDIA_IMAGES)
            val res4 =
                ContextCompat.checkSelfPermission(this.applicationContext, Manifest.permission.READ_MEDIA_IMAGES)
            return res1 == PackageManager.PERMISSION_GRANTED && res2 == PackageManager.PERMISSION_GRANTED && res4 == PackageManager.PERMISSION_GRANTED
        }
        val res1 =
            ContextCompat.checkSelfPermission(
                this.applicationContext,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
        val res2 =
            ContextCompat.checkSelfPermission(
                this.applicationContext,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        val res3 =
            ContextCompat.checkSelfPermission(this.applicationContext, Manifest.permission.READ_EXTERNAL_STORAGE)
        return (res1 == PackageManager.PERMISSION_GRANTED
                && res2 == PackageManager.PERMISSION_GRANTED
                && res3 == PackageManager.PERMISSION_GRANTED)
    }

    /**
     * An empty result array, which Android delivers when the request is interrupted, finishes the
     * screen. onResume asks for two permissions, so both must be granted to start the camera and
     * location; any denial finishes the screen.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            this.permissionRequestCode -> {
                if (grantResults.size == 0) {
                    finish()
                } else {
                    val result1 = grantResults[0] == PackageManager.PERMISSION_GRANTED
                    val result2 = grantResults[1] == PackageManager.PERMISSION_GRANTED
                    // Only two permissions are requested, a third result may be absent
                    val result3 = grantResults.size < 3 || grantResults[2] == PackageManager.PERMISSION_GRANTED
                    if (result1 && result2 && result3) {
                        cameraPreview!!.startCamera()
                        if (picturePath != null && !picturePath.equals("", true)) {
                            File(picturePath).exists()
                        }
                        startLocationUpdates()
                    } else {
                        finish()
                    }
                }
            }
        }
    }

    /**
     * Converts decimal degrees to degrees, minutes and thousandths of seconds as EXIF rationals.
     * Latitude 24.7136 gives 24 degrees, floor(42.816) = 42 minutes and (0.7136 − 0.7) × 3600000 ≈
     * 48960, written as "24/1,42/1,48960…/1000", with the seconds appended as Kotlin Double text.
     * Zero and negative values get S or W. An IOException is ignored; other exceptions, including
     * a null fileName, go to ErrorReportTask.
     */
    private fun writeGpsExif(fileName: String?, latitude: Double, longitude: Double) {
        try {
            val pictureFile = ExifInterface(fileName!!)

            val latDeg = Math.floor(Math.abs(latitude)).toInt().toDouble()

            val latMin = Math.floor((Math.abs(latitude) - latDeg) * 60).toInt().toDouble()

            val latSec = (Math.abs(latitude) - (latDeg + (latMin / 60))) * 3600000

            val lonDeg = Math.floor(Math.abs(longitude)).toInt().toDouble()

            val lonMin = Math.floor((Math.abs(longitude) - lonDeg) * 60).toInt().toDouble()

            val lonSec = (Math.abs(longitude) - (lonDeg + (lonMin / 60))) * 3600000

            pictureFile.setAttribute(
                ExifInterface.TAG_GPS_LATITUDE,
                latDeg.toInt().toString() + "/1," + latMin.toInt() + "/1," + latSec + "/1000"
            )
            pictureFile.setAttribute(
                ExifInterface.TAG_GPS_LONGITUDE,
                lonDeg.toInt().toString() + "/1," + lonMin.toInt() + "/1," + lonSec + "/1000"
            )


            if (latitude > 0) pictureFile.setAttribute(
                ExifInterface.TAG_GPS_LATITUDE_REF,
                "N"
            )
            else pictureFile.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, "S")

            if (longitude > 0) pictureFile.setAttribute(
                ExifInterface.TAG_GPS_LONGITUDE_REF,
                "E"
            )
            else pictureFile.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, "W")

            pictureFile.saveAttributes()
        } catch (ex: IOException) {
        } catch (ex: Exception) {
            ErrorReportTask(
                this.applicationContext,
                TakePhotoActivity::class.java.getName(), "geoTag()", ex
            )
                .execute()
        }
    }

    /**
     * Stops the camera before super.onPause, stops the preview when a camera object exists, and
     * ends location updates.
     */
    override fun onPause() {
        cameraPreview!!.stopCamera()
        super.onPause()

        if (cameraPreview!!.camera != null) {
            try {
                cameraPreview!!.camera.stopPreview()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        stopLocationUpdates()
    }

    /**
     * When permissions are missing, the camera and location start from onRequestPermissionsResult
     * instead of here. The request array always has two entries, which the result handler relies
     * on.
     */
    override fun onResume() {
        if (!this.hasPermissions()) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf<String>(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.WRITE_EXTERNAL_STORAGE
                ),
                permissionRequestCode
            )
        } else {
            cameraPreview!!.startCamera()
            startLocationUpdates()
        }
        super.onResume()
    }

    /**
     * Read from the extras and forced to 1 in remote surveying; it multiplies the per-party cap
     * and bounds the party selector.
     */
    private var noOfParties = 0

    /**
     * Recomputed by parseImageTypeResponse as the sum of category maxNumbers.
     */
    private var maxPhotos = 4

    /**
     * 1 is the user's own vehicle; folder names and file name prefixes use this value.
     */
    private var currentPartyNumber: Int = 1

    /**
     * The dialog reports a zero-based choice that is stored one-based, so picking index 1 selects
     * party 2. That shows the other-party layout and sets the label from photo_party_label with
     * "2", while party 1 hides the layout and uses your_vehicle.
     */
    private fun showPartySelector() {
        val dialog = PartySelectorDialog(
            this,
            noOfParties,
            currentPartyNumber
        ) { selected ->
            currentPartyNumber = selected + 1
            val toastMsg: String = if (currentPartyNumber == 1) {
                binding.otherPartyLayout!!.setVisibility(View.GONE)
                this.getString(R.string.your_vehicle)
            } else {
                binding.otherPartyLayout!!.setVisibility(View.VISIBLE)
                this.getString(
                    R.string.photo_party_label,
                    "" + currentPartyNumber
                ).also {
                    binding.partyLabel.setText(it)
                }
            }

            imageTypeAdapter?.setPartyLabel(toastMsg, currentPartyNumber)
        }
        dialog.show()
    }

    companion object {
        /**
         * Builds a request with the same settings as initLocation (5000 ms interval, 16 ms
         * fastest, high accuracy) through the older LocationRequest setters.
         */
        private val defaultLocationRequest: LocationRequest =
            LocationRequest.create().setInterval(5000).setFastestInterval(16)
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
    }
}
