/*
 * Final step of an accident statement flow: it collects a typed statement plus photos of vehicle
 * registration, driving licence and, for some logged-in users, a national ID, then submits them. A
 * photo slot is chosen by setting imageTypeSelection before a bottom sheet offers camera or
 * gallery. The result's file path is stored in the matching field by setImagePath, and setImage
 * previews it, rewriting the file as a scaled JPEG. On Next, validateInput checks the inputs and
 * submitAccidentStatement posts a JSON body. On success, saveSurveyingRecords queues each photo
 * for upload and updateUserActions reports the step and navigates to the dashboard.
 */
package com.dradario.publicapp.ui.rms.rmsAccidentFrgaments

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.Navigation
import com.dradario.publicapp.MainActivity
import com.dradario.publicapp.R
import com.dradario.publicapp.model.RemoteSurveyingPhase2DB
import com.dradario.publicapp.ui.rms.RMSUploadPhotoService
import com.dradario.publicapp.ui.rms.rmsviewmodel.RMSAccidentStatementViewModel
import base.BaseFragment
import databinding.FragmentRmsAccidentStatementBinding
import helpers.CityAddressFormatter
import helpers.NavOptionsFactory
import logging.AppLogger
import api.ApiResponse.Status
import session.SessionManager
import utils.AppUtils
import utils.FileCopier
import utils.FileUtils
import utils.PrefKeys
import dialogs.ErrorDialog
import dialogs.ObjectionClaimListAdapter
import org.json.JSONObject
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RmsAccidentStatementFragment : BaseFragment() {

    /**
     * Holds the slot that the next captured or picked image belongs to; the default null type
     * makes setImagePath and setImage ignore a result.
     */
    data class ImageTypeSelection(
        val imageType: ImageType? = null,
    )

    /**
     * One constant per photo slot; each maps to one path field in setImagePath and to one
     * preview/add layout pair in setImage.
     */
    enum class ImageType {
        REGISTRATION_FRONT,
        REGISTRATION_BACK,
        LICENSE_FRONT,
        LICENSE_BACK,
        NATIONAL_ID
    }

    /**
     * The binding is assigned in onCreateView and the view model in onViewCreated; reading either
     * before then throws because both are lateinit.
     */
    private lateinit var binding: FragmentRmsAccidentStatementBinding
    private lateinit var mViewModel: RMSAccidentStatementViewModel

    /**
     * Request codes pair each permission or activity request with its callback: onActivityResult
     * matches requestCamera and RESULT_LOAD_FILE, onRequestPermissionsResult matches the storage
     * code.
     */
    private val PERMISSION_REQUEST_CODE = 104
    private val STORAGE_PERMISSION_REQUEST_CODE = 105
    private val RESULT_LOAD_FILE = 101
    private val requestCamera = 502
    /**
     * Replaced before every image source sheet is shown and read again only when the camera or
     * picker returns, so it must not change while one of them is open.
     */
    private var imageTypeSelection = ImageTypeSelection()
    /**
     * Set by setImage to 1 through 5, in enum order, for the slot last previewed.
     */
    private var current_image_num: Int? = 0
    /**
     * Absolute paths of the chosen images; an empty string means the slot has no image, which
     * validateInput, the cancel handlers and saveSurveyingRecords rely on.
     */
    private var vehicleRegistrationFrontPath = ""
    private var vehicleRegistrationBackPath = ""
    private var drivingLicenseFrontPath = ""
    private var drivingLicenseBackPath = ""
    private var nationalIdPath = ""
    /**
     * Set by createImageFile just before the camera starts and read in onActivityResult; it still
     * points at the last file after a cancelled capture.
     */
    private var pendingCameraFile: File? = null

    override fun getLayoutResId(): Int {
        return R.layout.rms_accident_fragments
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // The view comes from the generated binding, so every view access below goes through
        // binding.
        binding = FragmentRmsAccidentStatementBinding.inflate(inflater, container, false)
        return binding.root

    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        onScreenTracked("RmsAccidentStatementFragment")

        // Scoped to this fragment, so a new fragment instance gets a new view model.
        mViewModel = ViewModelProvider(this)[RMSAccidentStatementViewModel::class.java]
        // Fixed step label: this screen is the third of three.
        binding.stepCountTv.text = "3/3"
        binding.titleTv.text = getString(R.string.accident_statement)
        val preferences = AppUtils.getSharedPreferences(requireContext())
        // The national ID photo is only asked for when the logged-in user's ID contains "2"
        if (preferences != null && preferences.getBoolean(PrefKeys.IS_LOGIN_USER, false) &&
            AppUtils.getSharedPreferences(requireContext()).getString(PrefKeys.NATIONAL_ID, "")
                ?.contains("2")!!
        ) {
            binding.nationalIdLayout.visibility = View.VISIBLE
        } else {
            binding.nationalIdLayout.visibility = View.GONE
        }
        setClickListeners()
        // When loginType is 2 and the user is not logged in, the activity's showHomeScreenLayout
        // is called; any other combination leaves the layout as it is.
        if (SessionManager.getInstance()?.loginType != null && SessionManager.getInstance()?.loginType == 2) {
            if (AppUtils.getSharedPreferences(requireContext())
                    ?.getBoolean(PrefKeys.IS_LOGIN_USER, false) == false
            ) {
                (requireActivity() as MainActivity).showHomeScreenLayout()
            }
        }
        setupBackPress(view)
    }


    fun setupBackPress(view: View) {
        (requireActivity() as MainActivity).hideAccidentToolbar()
        // The view must be focusable and focused to receive key events through setOnKeyListener.
        view.isFocusableInTouchMode = true
        view.requestFocus()
        // Returning true for the back key consumes both its down and up events, so back presses
        // reaching the focused view do not leave the screen.
        view.setOnKeyListener { _, keyCode, _ -> isBackKey(keyCode) }
    }

    private fun isBackKey(keyCode: Int) = keyCode == KeyEvent.KEYCODE_BACK


    private fun setClickListeners() {
        binding.nextBtn.setOnClickListener { onNextClicked() }
        // An empty listener makes the layout clickable, so taps on it are consumed instead of
        // reaching views underneath.
        binding.contentLayout.setOnClickListener { }
        binding.cancelVehicleRegistrationFrontBtn.setOnClickListener { onCancelVehicleFrontClicked() }
        binding.cancelVehicleRegistrationBackBtn.setOnClickListener { onCancelVehicleBackClicked() }
        binding.cancelDrivingLicenseFrontBtn.setOnClickListener { onCancelLicenseFrontClicked() }
        binding.cancelDrivingLicenseBackBtn.setOnClickListener { onCancelLicenseBackClicked() }
        binding.vehicleRegistrationAddLayout.setOnClickListener { onVehicleFrontClicked() }
        binding.vehicleBackAddLayout.setOnClickListener { onVehicleBackClicked() }
        binding.drivingLicenseAddLayout.setOnClickListener { onLicenseFrontClicked() }
        binding.drivingBackLicenseAddLayout.setOnClickListener { onLicenseBackPhotoClicked() }
        binding.nationalIdAddLayout.setOnClickListener { onNationalIdClicked() }
        binding.cancelNationalIdBtn.setOnClickListener { onNationalIdCancelClicked() }

    }

    private fun onNextClicked() {
        record1Event("RmsAccidentStatementNextButtonClick", "RmsAccidentStatementFragment")
        // Order matters: local validation runs first, then the network check, so no request is
        // built for invalid input or while offline.
        if (!validateInput()) {
            return
        }

        if (!AppUtils.isNetworkAvailable(requireContext())) {
            AppUtils.showMessage(requireContext(), getString(R.string.internet_not_connected))
            return
        }

        submitAccidentStatement()
    }

    private fun onLicenseBackPhotoClicked() {
        record1Event("RmsAccidentStatementTakeDrivingLicenseBackPhotoClicked", "RmsAccidentStatementFragment")
        imageTypeSelection = ImageTypeSelection(imageType = ImageType.LICENSE_BACK)
        showImageSourceSheet()
    }

    private fun onNationalIdClicked() {
        record1Event("RmsAccidentStatementNationalIdClicked", "RmsAccidentStatementFragment")
        imageTypeSelection = ImageTypeSelection(imageType = ImageType.NATIONAL_ID)
        Log.d("UNDER_LOGPRINT",
            " RmsAccidentStatementFrag nationa_id_mRL nationalIdImagePath : " + nationalIdPath)

        // Unlike the other slots, the sheet opens only when no national ID image is set; an
        // existing image must be cleared with its cancel button first.
        if (TextUtils.isEmpty(nationalIdPath)) {
            showImageSourceSheet()
        }
    }

    private fun onNationalIdCancelClicked() {
        // Clearing the path is what makes validateInput and saveSurveyingRecords treat the slot as
        // empty; the file on disk is left in place.
        nationalIdPath = ""
        binding.nationalIdAddLayout.setVisibility(View.VISIBLE)
        binding.nationalIdPreviewLayout.setVisibility(View.GONE)
    }

    private fun onCancelVehicleFrontClicked() {
        record1Event("RmsAccidentStatementCancelvehicleRegistrationFrontClicked", "RmsAccidentStatementFragment")
        vehicleRegistrationFrontPath = ""
        binding.vehicleRegistrationPreviewLayout.setVisibility(View.GONE)
        binding.vehicleRegistrationAddLayout.setVisibility(View.VISIBLE)
    }

    private fun onCancelVehicleBackClicked() {
        record1Event("RmsAccidentStatementCancelvehicleRegistrationBackClicked", "RmsAccidentStatementFragment")
        vehicleRegistrationBackPath = ""
        binding.vehicleBackPreviewLayout.setVisibility(View.GONE)
        binding.vehicleBackAddLayout.setVisibility(View.VISIBLE)
    }

    private fun onCancelLicenseFrontClicked(){
        record1Event("RmsAccidentStatementCancelDrivingLicenseFrontClicked", "RmsAccidentStatementFragment")
        drivingLicenseFrontPath = ""
        binding.drivingLicensePreviewLayout.visibility = View.GONE
        binding.drivingLicenseAddLayout.visibility = View.VISIBLE

    }
    private fun onCancelLicenseBackClicked(){
        record1Event("RmsAccidentStatementCancelDrivingLicenseBackClicked", "RmsAccidentStatementFragment")
        drivingLicenseBackPath = ""
        binding.drivingBackLicensePreviewLayout.visibility = View.GONE
        binding.drivingBackLicenseAddLayout.visibility = View.VISIBLE

    }
    private fun onVehicleFrontClicked() {
        record1Event("RmsAccidentStatementTakeVehicleRegistrationClicked", "RmsAccidentStatementFragment")
        imageTypeSelection = ImageTypeSelection(imageType = ImageType.REGISTRATION_FRONT)
        showImageSourceSheet()
    }

    private fun onVehicleBackClicked() {
        record1Event("RmsAccidentStatementTakeVehicleRegistrationBackClicked",
            "RmsAccidentStatementFragment")
        imageTypeSelection = ImageTypeSelection(imageType = ImageType.REGISTRATION_BACK)
        showImageSourceSheet()
    }

    private fun onLicenseFrontClicked() {
        record1Event("RmsAccidentStatementTakeDrivingLicensePhotoClicked", "RmsAccidentStatementFragment")
        imageTypeSelection = ImageTypeSelection(imageType = ImageType.LICENSE_FRONT)
        showImageSourceSheet()
    }

    private fun validateInput(): Boolean {
        // Trimmed, so a statement made only of spaces counts as blank.
        val accidentStatement = binding.accidentStatementEt.text.toString().trim()

        if (accidentStatement.isBlank()) {
            showToast(getString(R.string.please_enter_Accident_statement))
            return false
        }

        // One side of the registration is enough: for example, a front path with an empty back
        // path passes; only both empty fails.
        if (TextUtils.isEmpty(vehicleRegistrationFrontPath) && TextUtils.isEmpty(vehicleRegistrationBackPath)) {
            showToast(getString(R.string.empty_vehicle_registration_photo))
            return false
        }

        // Same rule for the licence: at least one of front or back must be set.
        if (TextUtils.isEmpty(drivingLicenseFrontPath) && TextUtils.isEmpty(drivingLicenseBackPath)) {
            showToast(getString(R.string.empty_license_photo))
            return false
        }


        Log.d("UNDER_LOGPRINT",
            " RmsAccidentStatementFrag isValidInput nationa_id_mRL nationalIdImagePath : " +
                    nationalIdPath + "   NationId : " + AppUtils.getSharedPreferences(requireContext())
                .getString(PrefKeys.NATIONAL_ID, "") + " isLoginUser : " + AppUtils.getSharedPreferences(
                requireContext()
            ).getBoolean(PrefKeys.IS_LOGIN_USER, false))

        // Mirrors the visibility condition in onViewCreated, so the national ID photo is demanded
        // only when its layout was shown.
        if (AppUtils.getSharedPreferences(requireContext())
                .getBoolean(PrefKeys.IS_LOGIN_USER, false)
        ) {
            if (AppUtils.getSharedPreferences(requireContext()).getString(PrefKeys.NATIONAL_ID, "")
                    ?.contains("2")!! && TextUtils.isEmpty(nationalIdPath)
            ) {
                showToast(getString(R.string.empty_national_photo))
                return false
            }
        }


        return true

    }

    private fun submitAccidentStatement() {
        // Request body for the statement; RequestId is built with toString, so it becomes the text
        // "null" when the session's QR code entity or its id is missing.
        val obj = JSONObject()
        obj.put("Culture", AppUtils.getCulture(requireContext()))
        obj.put("RequestId",
            SessionManager.getInstance()?.qrCodeEntity?.requestId.toString())
        obj.put("PartyId", SessionManager.getInstance()?.qrCodeEntity?.partyID)
        obj.put("AccidentStatement", binding.accidentStatementEt.text.toString().trim())
        obj.put("IMEINo",
            CityAddressFormatter().getImei(requireContext()))
        obj.put("SourceId", "1")
        obj.put("VersionCode", AppUtils.getVersionCode(requireContext()))
        obj.put(
            "DeviceTokenId",
            AppUtils.getSharedPreferences(activity).getString("fcm_registration_id", "")
        )
        obj.put(
            "NationaId",
            ""
        )


        // Observed with viewLifecycleOwner, so updates stop when the view is destroyed; LOADING
        // shows the wait dialog and the other handled statuses dismiss it.
        mViewModel.submitAccidentStatement(obj.toString()).observe(viewLifecycleOwner) { resource ->
            when (resource.status) {
                Status.SUCCESS -> {

                    dismissLoadingDialog()
                    val res = resource.data?.saveRMSAccidentStatementResult
                    // Photos are queued and the user action is reported only when the server
                    // returns isError 0; otherwise its message is shown and the user stays on this
                    // screen.
                    if (res != null && res.isError == 0) {

                        saveSurveyingRecords()

                        updateUserActions()
                    } else {
                        Toast.makeText(requireContext(), res?.message.toString(),
                            Toast.LENGTH_SHORT).show()
                    }
                }

                Status.ERROR -> {

                    dismissLoadingDialog()
                    Toast.makeText(requireContext(), resource.message, Toast.LENGTH_SHORT).show()
                }

                Status.LOADING -> {

                    showLoadingDialog(getString(R.string.please_wait))
                }

                Status.UNAUTHORIZED -> {
                    dismissLoadingDialog()
                }

                else -> {}
            }
        }
    }

    /**
     * Goes through the activity's nav host, so it works regardless of which fragment manager holds
     * this fragment.
     */
    private fun navigateToDashboard() {
        Navigation.findNavController(
            requireActivity(),
            R.id.nav_host_fragment
        ).navigate(
            R.id.nav_accident_dashboard,
            null,
            NavOptionsFactory.create()
        )
    }


    private fun openFilePicker() {

        // Only images are offered; EXTRA_MIME_TYPES repeats the single type set on the intent.
        val mimeTypes = arrayOf("image/*"
        )

        // ACTION_OPEN_DOCUMENT with CATEGORY_OPENABLE limits the chooser to content that can be
        // opened as a stream; the pick returns through onActivityResult under RESULT_LOAD_FILE.
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            type = mimeTypes[0]
            putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
        }
        startActivityForResult(
            Intent.createChooser(intent, "ChooseFile"),
            RESULT_LOAD_FILE
        )
    }

    private fun showImageSourceSheet() {
        // The sheet reports the chosen source through onCamera or onGallery; each opens its source
        // directly when permissions are already held and otherwise requests them.
        ErrorDialog(object : ObjectionClaimListAdapter {
            override fun onCamera() {
                if (hasCameraPermissions()) {
                    openCamera()
                } else {
                    requestCameraPermissions()
                }
            }

            override fun onGallery() {
                if (hasStoragePermission()) {
                    openFilePicker()
                } else {
                    requestStoragePermission()
                }
            }
        }).show(childFragmentManager, "SelectImageBottomSheet")
    }

    private fun requestStoragePermission() {
        // From API 33 both entries resolve to READ_MEDIA_IMAGES; below it, read and write external
        // storage are asked for together.
        requestPermissions(
            arrayOf(
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.READ_EXTERNAL_STORAGE,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.WRITE_EXTERNAL_STORAGE
            ), STORAGE_PERMISSION_REQUEST_CODE
        )

    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the storage request is handled: once granted, the picker opens without another tap.
        // Camera permission results match no branch here, so the camera opens on the next tap on
        // the slot.
        when (requestCode) {
            STORAGE_PERMISSION_REQUEST_CODE -> {
                if (hasStoragePermission()) {
                    openFilePicker()
                } else {
                    AppUtils.showToast(requireContext(), getString(R.string.permission_required))
                }
            }
        }
    }

    private fun hasStoragePermission(): Boolean {

        // On API 33 and above both checks query READ_MEDIA_IMAGES, so one grant satisfies both;
        // below it both storage permissions must be granted.
        val writeStatus: Int = ContextCompat.checkSelfPermission(
            requireActivity(),
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.WRITE_EXTERNAL_STORAGE
        )

        val readStatus: Int = ContextCompat.checkSelfPermission(
            requireActivity(),
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.READ_EXTERNAL_STORAGE
        )

        return (readStatus == PackageManager.PERMISSION_GRANTED
                && writeStatus == PackageManager.PERMISSION_GRANTED)

    }


    private fun requestCameraPermissions() {
        // Fine location is requested together with camera and media access, because
        // hasCameraPermissions needs all three before the camera opens.
        requestPermissions(
            arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.WRITE_EXTERNAL_STORAGE
            ),
            PERMISSION_REQUEST_CODE
        )
    }

    private fun hasCameraPermissions(): Boolean {

        val locationPerm = ContextCompat.checkSelfPermission(
            requireActivity(),
            Manifest.permission.ACCESS_FINE_LOCATION
        )
        val writeStatus = ContextCompat.checkSelfPermission(
            requireActivity(),
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        val cameraPermission =
            ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.CAMERA)

        // All three must be granted; if any one is denied, the sheet requests them again instead
        // of opening the camera.
        return cameraPermission == PackageManager.PERMISSION_GRANTED && locationPerm == PackageManager.PERMISSION_GRANTED && writeStatus == PackageManager.PERMISSION_GRANTED

    }

    /**
     * The file is remembered here, before the camera starts, because the capture result carries
     * no file location; the slot's path is set from it only when the capture succeeds. The camera
     * app writes into this file through EXTRA_OUTPUT. The
     * "RMS_" prefix also satisfies createTempFile's minimum prefix length of three characters.
     */
    @Throws(IOException::class)
    private fun createImageFile(): File? {
        // Name built from the session's request id, party number and a timestamp to the second;
        // createTempFile appends its own digits, so two captures in the same second still get
        // distinct files.
        val imageFileName = ("RMS_" + SessionManager.getInstance()?.qrCodeEntity?.requestId + "_"
                + SessionManager.getInstance()?.qrCodeEntity?.partyNo + "_" + SimpleDateFormat(
            "yyyyMMddHHmmss",
            Locale.US
        ).format(Date()))
        val storageDir =
            requireActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES)

        return if (storageDir != null) {
            val image = File.createTempFile(imageFileName, ".jpg", storageDir)
            pendingCameraFile = image
            image
        } else {
            null
        }
    }

    private fun openCamera() {
        val captureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // With no camera app to handle the intent, or when creating the file fails, photoFile
        // stays null and the tap does nothing visible.
        val photoFile = if (captureIntent.resolveActivity(activity?.packageManager!!) != null) {
            try {
                createImageFile()
            } catch (ex: IOException) {
                ex.printStackTrace()
                null
            }
        } else {
            null
        }

        if (photoFile != null) {
            // The authority string must match a FileProvider declared in the app manifest, or
            // getUriForFile throws IllegalArgumentException.
            val photoUri = FileProvider.getUriForFile(
                requireActivity(),
                "com.dradario.najm.provider",
                photoFile
            )
            // EXTRA_OUTPUT makes the camera write the full image into photoFile, which is why the
            // result Intent's data is never read.
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
            startActivityForResult(captureIntent, requestCamera)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A cancelled or failed capture matches neither branch and leaves the slot unchanged.
        if (requestCode == requestCamera && resultCode == Activity.RESULT_OK) {
            // The image is filed under the slot chosen when the sheet opened, and setImage then
            // previews that same slot.
            pendingCameraFile?.let { setImagePath(it) }
            setImage()
        } else if (requestCode == RESULT_LOAD_FILE && resultCode == Activity.RESULT_OK) {
            if (resultCode == Activity.RESULT_OK
            ) {
                handleFilePickResult(data)
            } else {
                AppUtils.showToast(
                    toastContext,
                    getString(R.string.fragment_ticket_add_file_not_suported)
                )
            }
        }
    }

    private fun handleFilePickResult(data: Intent?) {
        // A null path, for example when no result data came back, ends the pick without any
        // message.
        val path = FileUtils.getFilePath(
            context, data?.data
        )
        if (path != null) {
            val extension = FileUtils.getFileExtension(path)
            // Matching is on the extension text only, ignoring case, so "PHOTO.PNG" is accepted
            // while a PDF shows the unsupported file toast.
            if (extension.equals(".jpeg", ignoreCase = true) ||
                extension.equals(".jpg", ignoreCase = true) ||
                extension.equals(".png", ignoreCase = true)
            ) {
                val file = File(path)
                // The picked file is copied rather than referenced; saveImageFile makes the copy
                // and then updates the slot.
                saveImageFile(file, extension!!)
            } else {
                AppUtils.showToast(
                    toastContext,
                    getString(R.string.fragment_ticket_add_file_not_suported)
                )
            }
        }
    }

    fun setImage() {
        AppLogger.log("setImage")
        // Only the slot named by imageTypeSelection is refreshed, and only if its file exists; a
        // missing file leaves the add layout visible.
        when (imageTypeSelection.imageType) {
            ImageType.REGISTRATION_FRONT -> {
                val imgFile = File(vehicleRegistrationFrontPath)
                if (imgFile.exists()) {
                    binding.vehicleRegistrationPreviewLayout.visibility = View.VISIBLE
                    binding.vehicleRegistrationAddLayout.visibility = View.GONE
                    current_image_num = 1
                    loadImageIntoView(imgFile, binding.vehicleRegistrationMIv)

                }
            }

            ImageType.REGISTRATION_BACK -> {
                val imgFile = File(vehicleRegistrationBackPath)
                if (imgFile.exists()) {
                    binding.vehicleBackPreviewLayout.visibility = View.VISIBLE
                    binding.vehicleBackAddLayout.visibility = View.GONE
                    current_image_num = 2
                    loadImageIntoView(imgFile, binding.vehicleBackLicenseDocMIv)

                }
            }

            ImageType.LICENSE_FRONT -> {
                val imgFile = File(drivingLicenseFrontPath)
                if (imgFile.exists()) {
                    binding.drivingLicensePreviewLayout.visibility = View.VISIBLE
                    binding.drivingLicenseAddLayout.visibility = View.GONE
                    current_image_num = 3
                    loadImageIntoView(imgFile, binding.drivingRegistrationMIv)

                }
            }

            ImageType.LICENSE_BACK -> {
                val imgFile = File(drivingLicenseBackPath)
                if (imgFile.exists()) {
                    binding.drivingBackLicensePreviewLayout.visibility = View.VISIBLE
                    binding.drivingBackLicenseAddLayout.visibility = View.GONE
                    current_image_num = 4
                    loadImageIntoView(imgFile, binding.drivingbackLicenseDocMIv)
                }
            }

            ImageType.NATIONAL_ID -> {
                val imgFile = File(nationalIdPath)
                if (imgFile.exists()) {
                    binding.nationalIdPreviewLayout.visibility = View.VISIBLE
                    binding.nationalIdAddLayout.visibility = View.GONE
                    current_image_num = 5
                    loadImageIntoView(imgFile, binding.nationalIdMIv)
                }
            }

            null -> Unit
        }
    }

    private fun loadImageIntoView(imgFile: File, img: ImageView) {
        if (imgFile.absolutePath.isNotEmpty()) {
            // A blank preference falls back to 90; for example " 75 " trims to quality 75.
            val imageQuality = AppUtils.getSharedPreferences(requireContext()).getString(
                PrefKeys.IMAGE_QUALITY,
                "90"
            )!!.trim().ifEmpty { "90" }.toInt()
            var bitmap = loadScaledBitmap(imgFile.absolutePath)
            // The scaled bitmap is written back over the same file as JPEG, so the later upload
            // sends the resized image. If decoding failed, bitmap is null, the file is left
            // untouched and the view is cleared.
            if (bitmap != null) FileOutputStream(imgFile).use { bitmap.compress(Bitmap.CompressFormat.JPEG, imageQuality, it) }
            img.setImageBitmap(bitmap)

        }

    }

    private fun setImagePath(imageFile: File) {
        val absolutePath = imageFile.absolutePath
        // Runs before setImage on each result; a null slot stores nothing.
        when (imageTypeSelection.imageType) {
            ImageType.REGISTRATION_FRONT -> vehicleRegistrationFrontPath = absolutePath
            ImageType.REGISTRATION_BACK -> vehicleRegistrationBackPath = absolutePath
            ImageType.LICENSE_FRONT -> drivingLicenseFrontPath = absolutePath
            ImageType.LICENSE_BACK -> drivingLicenseBackPath = absolutePath
            ImageType.NATIONAL_ID -> nationalIdPath = absolutePath
            else -> Unit
        }
    }


    private fun loadScaledBitmap(imgFilePath: String): Bitmap? {
        var bmp: Bitmap? = null
        try {

            // Width defaults to 800 when the preference is blank; a non-numeric value throws
            // NumberFormatException, which is caught below and makes the method return null.
            val mImageWidth = AppUtils.getSharedPreferences(requireContext()).getString(
                PrefKeys.IMAGE_WIDTH,
                "800"
            )!!.let { if (it.trim { it <= ' ' }.isEmpty()) 800 else it.toInt() }
            val mImageQual = AppUtils.getSharedPreferences(requireContext()).getString(
                PrefKeys.IMAGE_QUALITY,
                "90"
            )!!.trim { it <= ' ' }.let { if (it.isEmpty()) 90 else it.trim { it <= ' ' }.toInt() }
            // Sharpening is on when the stored text is "true" in any case, and when the preference
            // is missing, because the default is "true".
            val mImageSharp = AppUtils.getSharedPreferences(requireContext()).getString(
                PrefKeys.IMAGE_SHARPNESS,
                "true"
            ).equals("true", true)
            bmp = AppUtils.decodeBitmap(
                requireContext(), imgFilePath, mImageWidth, mImageQual, mImageSharp
            )


        } catch (e: OutOfMemoryError) {
            // OutOfMemoryError is an Error, not an Exception, so it needs its own catch; both
            // catches leave bmp null for the caller.
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return bmp
    }

    private fun saveImageFile(attachment: File, fileExtension: String) {
        AppLogger.log("attachment " + attachment.absolutePath + " - fileExtension " + fileExtension)
        // Same naming scheme as createImageFile; the copy always gets a .jpg suffix, even for a
        // picked PNG, and loadImageIntoView later rewrites its contents as JPEG.
        val imageFileName = ("RMS_" + SessionManager.getInstance()?.qrCodeEntity?.requestId + "_"
                + SessionManager.getInstance()?.qrCodeEntity?.partyNo + "_" + SimpleDateFormat(
            "yyyyMMddHHmmss",
            Locale.US
        ).format(Date()))
        val storageDir =
            requireActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES)

        if (storageDir != null) {
            val imageFile = File.createTempFile(imageFileName, ".jpg", storageDir)

            // The copy runs on the IO dispatcher and the path is recorded there, but the preview
            // is switched to Main because views may only be touched from the UI thread.
            lifecycleScope.launch(Dispatchers.IO) {
                FileCopier.copy(attachment, imageFile)
                // A missing or empty copy is dropped, and the slot keeps its previous image.
                if (imageFile.exists() && imageFile.length() > 0) {
                    setImagePath(imageFile)
                    withContext(Dispatchers.Main) {
                       setImage()
                    }
                }
            }
        }
    }

    fun saveSurveyingRecords() {
        // Logged-in users are identified by the stored USER_ID and others by the session id; the
        // !! operators throw if either source is null.
        val isLoginUser = getAppPreferences()?.getBoolean(PrefKeys.IS_LOGIN_USER, false)!!
        val userId = if (isLoginUser) getAppPreferences()?.getString(PrefKeys.USER_ID, "")!!
        else SessionManager.getInstance()?.sessionId!!

        // Builds one upload row per image. Apart from the path and document type, every field is
        // read from the session and preferences at call time, and LATITUDE and LONGITUDE fall back
        // to "0".
        fun createRecord(imagePath: String, docTypeId: Int): RemoteSurveyingPhase2DB {
            val requestId = SessionManager.getInstance()?.qrCodeEntity?.requestId.toString()
            val requestNumber = SessionManager.getInstance()?.qrCodeEntity?.requestNumber
            val lat = getAppPreferences()?.getString(PrefKeys.LATITUDE, "0")
            val lng = getAppPreferences()?.getString(PrefKeys.LONGITUDE, "0")
            val partyNo = SessionManager.getInstance()?.qrCodeEntity?.partyNo.toString()
            val partyId = SessionManager.getInstance()?.qrCodeEntity?.partyID.toString()
            val culture = AppUtils.getCulture(requireContext())
            val dateTime = AppUtils.getCurrentDatestampinDevformat(requireContext())
            val insertionDateTime = System.currentTimeMillis().toString()
            return RemoteSurveyingPhase2DB(
                0L,
                requestId,
                requestNumber,
                userId,
                lat,
                lng,
                "image/jpg",
                partyNo,
                partyId,
                culture,
                docTypeId,
                "",
                "",
                dateTime,
                insertionDateTime,
                false,
                imagePath
            )
        }

        // Both registration images share document type 8, and both licence images share 7.
        mViewModel.insertRemoteSurveyingImage(
            createRecord(
                vehicleRegistrationFrontPath,
                8
            )
        )
        mViewModel.insertRemoteSurveyingImage(createRecord(vehicleRegistrationBackPath, 8))
        mViewModel.insertRemoteSurveyingImage(createRecord(drivingLicenseFrontPath, 7))
        mViewModel.insertRemoteSurveyingImage(createRecord(drivingLicenseBackPath, 7))
        // The national ID row is added only when an image was chosen.
        if (!TextUtils.isEmpty(nationalIdPath)) {
            mViewModel.insertRemoteSurveyingImage(createRecord(nationalIdPath, 2))
        }
        // The upload service is started only after all rows have been handed to the view model.
        RMSUploadPhotoService.start(requireContext())
    }

    private fun updateUserActions() {
        val updateUserActionsByParties = JSONObject()
        updateUserActionsByParties.put("Culture", AppUtils.getCulture(requireContext()))
        updateUserActionsByParties.put(
            "RequestId",
            SessionManager.getInstance()?.qrCodeEntity?.requestId.toString()
        )
        updateUserActionsByParties.put(
            "PartyID",
            SessionManager.getInstance()?.qrCodeEntity?.partyID
        )
        // Logged-in users send the stored MOBILE_USER_ID, which falls back to the QR code entity's
        // mobileUserID; guests send that mobileUserID directly. Either way "0" is sent when the
        // entity or its id is absent.
        if (AppUtils.getSharedPreferences(requireContext())?.getBoolean(
                PrefKeys.IS_LOGIN_USER,
                false
            ) == true
        ) {
            updateUserActionsByParties.put(
                "UserId",
                AppUtils.getSharedPreferences(requireContext()).getString(
                    PrefKeys.MOBILE_USER_ID,
                    SessionManager.getInstance()?.qrCodeEntity?.mobileUserID ?: "0"
                )
            )
        } else {
            updateUserActionsByParties.put(
                "UserId",
                SessionManager.getInstance()?.qrCodeEntity?.mobileUserID ?: "0"
            )
        }
        // Reports this party's completed action as the accident statement step.
        updateUserActionsByParties.put(
            "ActionId",
            PrefKeys.ActionId.Accident_Statement.value
        )

        mViewModel.updateUserActionsByPartiesResult(updateUserActionsByParties.toString()).observe(
            viewLifecycleOwner
        ) { resource ->
            when (resource.status) {
                Status.SUCCESS -> {
                    dismissLoadingDialog()
                    val res = resource.data?.updateUserActionsByPartiesResult
                    // On isError 0 the user always ends on the accident dashboard, whichever login
                    // branch matches, and also when evaluating those checks throws.
                    if (res != null && res.isError == 0) {
                        try {
                            if (SessionManager.getInstance()?.loginType != null && SessionManager.getInstance()?.loginType == 2
                                && AppUtils.getSharedPreferences(requireContext())
                                    ?.getBoolean(PrefKeys.IS_LOGIN_USER, false) == false
                            ) {
                                navigateToDashboard()
                            } else if (AppUtils.getSharedPreferences(requireContext())
                                    ?.getBoolean(PrefKeys.IS_LOGIN_USER, false) == true
                            ) {
                                navigateToDashboard()
                            } else {
                                navigateToDashboard()
                            }
                        } catch (e: Exception) {
                            navigateToDashboard()
                        }
                    } else {
                        Toast.makeText(requireContext(), res?.message, Toast.LENGTH_SHORT)
                            .show()
                    }
                }

                Status.ERROR -> {
                    dismissLoadingDialog()
                    Toast.makeText(requireContext(), resource.message, Toast.LENGTH_SHORT).show()
                }

                Status.LOADING -> {
                    showLoadingDialog(getString(R.string.please_wait))
                }

                Status.UNAUTHORIZED -> {
                    dismissLoadingDialog()
                }

                else -> {}
            }
        }
    }
    companion object
}
