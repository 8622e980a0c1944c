/*
 * Location gates QR scanning in this fragment. On view creation it reads the last known location
 * and posts the coordinates to QRCodeScannerViewModel. The camera and barcode processing start
 * only when the reply marks the point as in range. Scanned codes and typed codes both go to
 * validateQrCode, which sends device, preference and session values. An accepted code stores party
 * data in SessionManager and then either opens the plate sheet or navigates to accident
 * registration. Shared state ties the steps together: isInRmsRange gates validation, lastScanState
 * filters repeated scan states, and barcodeViewModel and frameProcessor must exist before any
 * preview starts. As OtpResultListener, the fragment switches between the OTP, plate, code-scanned
 * and mobile-plate sheets, dismissing open ones first.
 */
package com.dradario.publicapp.ui.rms.fragments

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.google.android.gms.common.internal.Objects
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.firebase.ml.vision.barcode.FirebaseVisionBarcode
import com.google.gson.Gson
import com.dradario.publicapp.R
import com.dradario.publicapp.model.GetImageTypeResponse
import com.dradario.publicapp.ui.rms.bottomsheet.OTPBottomSheet
import com.dradario.publicapp.ui.rms.model.QRNumericCodeEntity
import com.dradario.publicapp.ui.rms.rmsviewmodel.QRCodeScannerViewModel
import session.SessionManager
import helpers.CityAddressFormatter
import network.Resource as ApiResult
import logging.AppLogger
import network.Resource
import utils.AppUtils
import utils.PrefKeys
import databinding.FragmentQrCodeScannerBinding
import vd.BarcodeScanProcessor
import sheets.CodeScannedBottomSheet
import bottomsheets.MobilePlateBottomSheet
import sheets.PlateNumberBottomSheet
import xd.BarcodeScannerViewModel
import xd.CameraFrameProcessor
import base.BaseFragment
import yd.OtpResultListener
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException

@Suppress("DEPRECATION")
class QRCodeScannerRMSFragment : BaseFragment(), OtpResultListener {

    /**
     * Last scan state the observer acted on; an update equal to it is dropped. onPause and
     * startBarcodeProcessing set it back to NOT_STARTED, so the next DETECTING is handled again.
     */
    private var lastScanState: BarcodeScannerViewModel.ScanState? = null
    private lateinit var binding: FragmentQrCodeScannerBinding
    /**
     * Stays null until setupBarcodeScanner runs; startCameraPreview and stopCameraPreview return
     * early while it is null.
     */
    private var barcodeViewModel: BarcodeScannerViewModel? = null
    private lateinit var viewModel: QRCodeScannerViewModel
    /**
     * Replaced by a new instance on each setupCamera call, and set to null after release in
     * onDestroy or when starting the preview throws.
     */
    private var frameProcessor: CameraFrameProcessor? = null
    /**
     * Matched in onRequestPermissionsResult to recognise the four-permission request made by
     * requestAllPermissions.
     */
    private val permissionRequestCode = 78

    /**
     * Empty until loadImei runs, and sent as is in every validateQrCode request.
     */
    private var imei: String = ""


    /**
     * The four sheets are built once with this fragment as their listener and reused; the isAdded
     * checks below keep an attached instance from being shown twice.
     */
    private val mobilePlateSheet = MobilePlateBottomSheet(this)
    private val codeScannedSheet = CodeScannedBottomSheet(this)
    private val plateSheet = PlateNumberBottomSheet(this)
    private val otpSheet = OTPBottomSheet(this)
    private val locationRequestCode = 100

    private lateinit var fusedLocationClient: FusedLocationProviderClient

    private var isGpsEnabled = false
    /**
     * Stays false until a boundary reply sets it; while false, validateQrCode does nothing for
     * typed and scanned codes alike.
     */
    private var isInRmsRange = false

    override fun getLayoutId(): Int =
        R.layout.fragment_qr_code_scanner


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching to container, because the fragment host attaches the returned
        // root itself.
        binding = FragmentQrCodeScannerBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Camera resources are released only when the fragment is destroyed; pausing merely stops
        // the preview.
        frameProcessor?.release()
        frameProcessor = null
    }

    /**
     * Returns true only when camera, phone state, fine location and coarse location are all
     * granted; for example, camera granted but coarse location denied gives false.
     */
    private fun hasAllPermissions(): Boolean {
        val hasCamera = ContextCompat.checkSelfPermission(
            requireActivity(),
            Manifest.permission.CAMERA
        ) == PackageManager.PERMISSION_GRANTED

        val hasPhone = ContextCompat.checkSelfPermission(
            requireActivity(),
            Manifest.permission.READ_PHONE_STATE
        ) == PackageManager.PERMISSION_GRANTED
        val hasFineLocation = ContextCompat.checkSelfPermission(
            requireActivity(),
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED

        val hasCoarseLocation = ContextCompat.checkSelfPermission(
            requireContext(),
            Manifest.permission.ACCESS_COARSE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
        return hasCamera && hasPhone && hasFineLocation && hasCoarseLocation
    }

    /**
     * With shouldShow false, as called from onViewCreated, it only requests the last location, and
     * the scanner waits for the boundary check. With true, as called after an in-range reply, it
     * loads the IMEI, wires the scanner and starts processing. Each call creates a new
     * frameProcessor over the same overlay.
     */
    private fun setupCamera(shouldShow: Boolean) {
        val overlay = binding.cameraPreview.graphicOverlay
        frameProcessor = CameraFrameProcessor(overlay)
        if (hasAllPermissions()) {
            if (shouldShow) {
                loadImei()
                setupBarcodeScanner()
                startBarcodeProcessing()
            } else
                requestLastLocation()
        } else {
            // Any missing permission triggers a request for all four; the flow continues in
            // onRequestPermissionsResult.
            requestAllPermissions(permissionRequestCode)
        }
        // Runs on every call, whether or not permissions are present, so an in-range user triggers
        // it twice.
        fetchPartyCountStatus()
    }

    override fun onResume() {
        super.onResume()
        // The preview restarts only if the view model was left detecting or confirming;
        // startCameraPreview also returns when already running.
        val state = barcodeViewModel?.scanState?.value
        if (state == BarcodeScannerViewModel.ScanState.DETECTING ||
            state == BarcodeScannerViewModel.ScanState.CONFIRMING
        ) {
            startCameraPreview()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Any non-empty result for this request code wires the scanner observers, even when
        // permissions were denied. A denial only shows a toast. Full grants lead to the IMEI load,
        // the location lookup that drives the boundary check, and the GPS check.
        if (requestCode == permissionRequestCode &&
            (grantResults.isNotEmpty())
        ) {
            setupBarcodeScanner()
            if (!hasAllPermissions()) {
                AppUtils.showToast(appContext(), getString(R.string.permission_required))
            } else {
                loadImei()
                requestLastLocation()
                requestLocationPermissions()
            }
        }
    }

    private fun requestAllPermissions(requestCode: Int) {
        requestPermissions(
            arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE
            ),
            requestCode
        )
    }

    override fun onPause() {
        super.onPause()
        // Reset so the first state the observer sees after resuming is not dropped as a repeat of
        // the pre-pause state.
        lastScanState = BarcodeScannerViewModel.ScanState.NOT_STARTED
        stopCameraPreview()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        trackScreen("QRCodeScannerRMSFragment")

        viewModel = ViewModelProvider(this)[QRCodeScannerViewModel::class.java]
        // Starts the location-first path; scanning comes up only after onBoundaryResponse confirms
        // the range.
        setupCamera(false)
        setupClickListeners()
    }

    private fun setupClickListeners() {
        binding.nextButton.setOnClickListener {
            trackEvent("QRCodeScannerRMSFragmentNextButtonClicked","QRCodeScannerRMSFragment")
            // Surrounding whitespace is trimmed before the length checks, so "  1234 " counts as 4
            // characters.
            val code = binding.qrCodeInput.text.toString().trim()
            // A typed code must be 5 to 20 characters long. Empty, shorter and longer inputs all
            // get the same invalid-code toast, and only the else branch sends the code on.
            when {
                code.isEmpty() -> {
                    AppUtils.showErrorToast(
                        requireContext(),
                        getString(R.string.err_invalid_qr_code)
                    )
                }

                code.length < 5 -> {
                    AppUtils.showErrorToast(
                        requireContext(),
                        getString(R.string.err_invalid_qr_code)
                    )
                }

                code.length > 20 -> {

                    AppUtils.showErrorToast(
                        requireContext(),
                        getString(R.string.err_invalid_qr_code)
                    )
                }

                else -> {
                    validateQrCode(code)
                }

            }
        }
    }


    private fun startCameraPreview() {
        // Returns without starting when there is no view model, no processor, or scanning is
        // already running.
        val viewModel = barcodeViewModel ?: return
        val processor = frameProcessor ?: return
        if (viewModel.isRunning()) {
            return
        }
        try {
            // Scanning is marked as running before the preview starts. If start throws, the
            // processor is released and nulled, and later calls return early until setupCamera
            // creates a new one.
            viewModel.startScanning()
            binding.cameraPreview?.start(processor)
        } catch (e: IOException) {
            processor.release()
            frameProcessor = null
        } catch (e: Exception) {
            processor.release()
            frameProcessor = null
        }
    }

    /**
     * Stops any running scan, resets lastScanState and attaches a new BarcodeScanProcessor bound
     * to the view model. It then sets DETECTING, which the observer turns into startCameraPreview.
     */
    private fun startBarcodeProcessing() {
        barcodeViewModel?.stopScanning()
        lastScanState = BarcodeScannerViewModel.ScanState.NOT_STARTED
        barcodeViewModel?.let { viewModel ->
            val processor = BarcodeScanProcessor(binding.cameraPreview.graphicOverlay, viewModel)
            frameProcessor?.setProcessor(processor)
        }
        barcodeViewModel?.setScanState(BarcodeScannerViewModel.ScanState.DETECTING)
    }

    private fun setupBarcodeScanner() {
        // ViewModelProvider scopes the view model to this fragment, so repeated calls get the same
        // instance and its current state.
        val viewModel = ViewModelProvider(this).get(BarcodeScannerViewModel::class.java)
        barcodeViewModel = viewModel
        // Existing observers are removed first so repeated calls, from the permission result and
        // from setupCamera, do not stack duplicate handlers.
        viewModel.scanState.removeObservers(viewLifecycleOwner)
        viewModel.barcodeResult?.removeObservers(viewLifecycleOwner)
        // Null states and states equal to lastScanState are ignored. Detecting and confirming
        // start the preview, while searching, detected and searched stop it.
        viewModel.scanState.observe(viewLifecycleOwner) { newState ->
            if (newState == null || Objects.equal(lastScanState, newState)) {
                return@observe
            }

            lastScanState = newState

            when (newState) {
                BarcodeScannerViewModel.ScanState.DETECTING -> startCameraPreview()

                BarcodeScannerViewModel.ScanState.CONFIRMING -> startCameraPreview()

                BarcodeScannerViewModel.ScanState.SEARCHING -> stopCameraPreview()

                BarcodeScannerViewModel.ScanState.DETECTED,
                BarcodeScannerViewModel.ScanState.SEARCHED -> stopCameraPreview()
                else -> {}
            }
        }

        // Each non-null barcode's displayValue takes the same path as a typed code, which still
        // requires isInRmsRange.
        viewModel.barcodeResult?.observe(viewLifecycleOwner) { barcode: FirebaseVisionBarcode? ->
            barcode?.let {
                validateQrCode(it.displayValue)
            }
        }
    }

    private fun stopCameraPreview() {
        val viewModel = barcodeViewModel ?: return
        // Scanning and the preview are stopped together, and only while scanning is running.
        if (viewModel.isRunning()) {
            viewModel.stopScanning()
            binding.cameraPreview?.stop()
        }
    }


    /**
     * The client is created again on each call. A null cached location, or a failed task, leads to
     * no boundary check, so the scanner never starts.
     */
    private fun requestLastLocation() {
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(requireActivity())
        fusedLocationClient.lastLocation
            .addOnSuccessListener { location: Location? ->
                location?.let {
                    checkLocationBoundary(location)
                }
            }
    }

    /**
     * Offline, it only shows a toast. Otherwise it posts {"Latitude":…, "Longitude":…}, shows a
     * dialog while loading and hands the raw reply text to onBoundaryResponse. A failure closes
     * the dialog silently, while an error state offers a retry if the fragment is still attached.
     * Each call adds a new observer to the LiveData it gets back.
     */
    fun checkLocationBoundary(location: Location) {
        if (AppUtils.hasInternet(appContext())) {
            val jsonObj = JSONObject()
            try {
                jsonObj.put("Latitude", location.latitude)
                jsonObj.put("Longitude", location.longitude)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            viewModel.verifyQRCode(appContext(), jsonObj.toString())
                .observe(viewLifecycleOwner, Observer { response ->
                    when (response) {
                        is Resource.Loading -> {
                            showCommonUploadingDialog(getString(R.string.please_wait))
                        }

                        is Resource.StringSuccess -> {
                            dismissCommonUploadingDialog()
                            onBoundaryResponse(location, response.data)
                        }

                        is Resource.Failure -> {
                            dismissCommonUploadingDialog()
                        }

                        is Resource.ErrorState -> {
                            dismissCommonUploadingDialog()
                            val fragmentActivity = activity
                            if (fragmentActivity != null) {
                                showRetryDialog(fragmentActivity)
                            }
                        }

                        else -> {}
                    }
                })
        } else {
            AppUtils.showErrorToast(appContext(), getString(R.string.internet_not_connected))
        }
    }

    private fun requestLocationPermissions() {
        val locationManager =
            requireContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // With GPS off, only a toast is shown and no permission request is made.
        isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        if (!(isGpsEnabled)) {
            AppUtils.showToast(appContext(), "Please enable GPS")
        } else if (isLocationGranted()!!) {
            AppUtils.showToast(appContext(), "App require location Permission")
        } else {
            if (activity != null) {
                // Uses locationRequestCode, which onRequestPermissionsResult does not match, so
                // the result of this request is not acted on there.
                requestPermissions(
                    arrayOf(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    ), locationRequestCode
                )
            }
        }
    }

    /**
     * Returns null when detached. Otherwise it returns true only when a rationale should be shown
     * for both fine and coarse location, which reflects earlier denials rather than current
     * grants.
     */
    private fun isLocationGranted(): Boolean? {
        val fragmentActivity = activity
        return fragmentActivity?.let {
            ActivityCompat.shouldShowRequestPermissionRationale(
                it,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) && ActivityCompat.shouldShowRequestPermissionRationale(
                it,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
        }
    }

    /**
     * result must be a JSON object whose named field holds a string that is itself a JSON array,
     * and only the first element is read. An empty array shows the out-of-boundary alert. A
     * missing or nonzero IsError shows the invalid-response alert. IsInRmsRange true starts the
     * scanner; false shows the out-of-RMS-boundary alert.
     */
    fun onBoundaryResponse(location: Location, result: String?) {
        try {
            val jsonObject = JSONObject(result!!)
            val riskRadius = jsonObject.getString("NajmBoundaryStatusResult")
            Log.d("TAG", "NajmBoundaryStatusResult :  $riskRadius")
            val mainArray = JSONArray(riskRadius)

            if (mainArray.length() > 0) {
                val obj = mainArray.getJSONObject(0)

                if (obj.has("IsError") && obj.optInt("IsError") == 0) {
                    // The value is discarded, but a missing Data key throws JSONException, which
                    // the catch below reports as an invalid response.
                    obj.getString("Data")
                    isInRmsRange = obj.getBoolean("IsInRmsRange")
                    if (isInRmsRange) {
                        setupCamera(true)
                        // setupCamera(true) already calls this when permissions are granted, so
                        // processing is reset and DETECTING is set a second time.
                        startBarcodeProcessing()
                    } else
                        AppUtils.showAlertDialog(
                            appContext(),
                            getString(R.string.label_out_of_rms_boundary),
                            getString(R.string.title_app_name),
                            false,
                            null
                        )
                } else {
                    AppUtils.showAlertDialog(
                        appContext(),
                        getString(R.string.invalid_resposne_error),
                        "",
                        false,
                        null
                    )
                }
            } else {
                AppUtils.showAlertDialog(
                    appContext(),
                    getString(R.string.label_out_of_boundary),
                    "",
                    false,
                    null
                )
            }
        } catch (e: Exception) {
            // Any parse failure, including a null result, is printed and reported as an invalid
            // response; isInRmsRange keeps its previous value.
            e.printStackTrace()
            AppUtils.showAlertDialog(
                appContext(),
                getString(R.string.invalid_resposne_error),
                "",
                false,
                null
            )
        }
    }

    /**
     * Used after a rejected code: it clears the typed text and sets DETECTING, which the observer
     * turns into startCameraPreview if the state changed.
     */
    private fun resetScanner() {
        binding.qrCodeInput.setText("")
        barcodeViewModel?.setScanState(BarcodeScannerViewModel.ScanState.DETECTING)

    }

    /**
     * Does nothing unless isInRmsRange is true. The request carries culture, IMEI, the code, the
     * stored mobile number, the stored registration id, a fixed SourceId of 1 and the version
     * code. A JSONException while filling the request is only printed, and the partly filled
     * object is still sent.
     */
    private fun validateQrCode(barcode: String?) {
        if (isInRmsRange) {
            val jsonObj = JSONObject()
            try {
                jsonObj.put("Culture", AppUtils.getCulture(requireContext()))
                jsonObj.put("IMEINumber", imei)
                jsonObj.put("QRCodeNumber", barcode)
                jsonObj.put(
                    "MobileNumber",
                    AppUtils.defaultPreferences(appContext()).getString(PrefKeys.MOBILE_NUMBER, "")
                )
                jsonObj.put(
                    "DeviceTokenId",
                    AppUtils.defaultPreferences(requireContext())
                        .getString("fcm_registration_id", "")
                )
                val sharedPreferences = sharedPreferences()
                // Registration is checked through sharedPreferences() here, while the success
                // branch below checks the default preferences. Registered users send NationalID
                // from preferences, and others send an empty NationalId key.
                if (sharedPreferences != null &&
                    sharedPreferences.getBoolean(PrefKeys.IS_REGISTERED, false)
                ) {
                    val preferences = AppUtils.defaultPreferences(requireContext())
                    jsonObj.put("NationalID", preferences?.getString(PrefKeys.NATIONAL_ID, ""))
                } else {
                    jsonObj.put("NationalId", "")
                }
                jsonObj.put("SourceId", 1)
                jsonObj.put("VersionCode", AppUtils.getVersionCode(requireContext()))
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            // The dialog is shown before the request; each branch handled below dismisses it, and
            // Loading falls to the empty else.
            showProgressDialog(getString(R.string.please_wait))
            viewModel.getScanResultStatus(requireContext(), jsonObj.toString())
                .observe(viewLifecycleOwner, Observer { response ->
                    when (response) {
                        is Resource.ValidateQrCodeSuccess -> {
                            dismissProgressDialog()

                            val data =
                                response.data!!.validateQRCodeInfoResult.entity
                            // isError 0 means the code was accepted. mobileUserId is stored in
                            // preferences and through AppUtils, and party data plus party type 2
                            // go to SessionManager. Unregistered users get an entity carrying
                            // mobileUserId and the plate sheet. Registered users get an empty
                            // mobileUserId, reset request preferences and navigation to
                            // registration.
                            if (response.data!!.validateQRCodeInfoResult.isError == 0) {
                                AppUtils.defaultPreferences(requireContext()).edit()
                                    .putString(PrefKeys.MOBILE_USER_ID, data.mobileUserId)
                                    .apply()
                                AppUtils.saveMobileUserId(data.mobileUserId, requireContext())

                                if (!AppUtils.defaultPreferences(requireContext())
                                        .getBoolean(PrefKeys.IS_REGISTERED, false)
                                ) {
                                    SessionManager.instance()?.saveQrCodeEntity(
                                        QRNumericCodeEntity(
                                            data.requestID,
                                            "",
                                            "",
                                            data.requestNumber,
                                            data.mobileUserId,
                                            data.partyID.toString(),
                                            data.partyNo,
                                            data.qrCodeStatus
                                        )
                                    )
                                    SessionManager.instance()?.setPartyNo(data.partyNo)
                                    SessionManager.instance()?.setPartyId(data.partyID.toString())
                                    SessionManager.instance()
                                        ?.setPartyType(2)
                                    showPlateSheet(true)
                                } else {
                                    SessionManager.instance()?.saveQrCodeEntity(
                                        QRNumericCodeEntity(
                                            data.requestID,
                                            "",
                                            "",
                                            data.requestNumber,
                                            "",
                                            data.partyID.toString(),
                                            data.partyNo,
                                            data.qrCodeStatus
                                        )
                                    )
                                    SessionManager.instance()?.setPartyNo(data.partyNo)
                                    SessionManager.instance()?.setPartyId(data.partyID.toString())
                                    SessionManager.instance()
                                        ?.setPartyType(2)

                                    val preferences = AppUtils.defaultPreferences(requireContext())
                                    val editor = preferences.edit()
                                    // Request type "0" with an empty number and id is written
                                    // before navigating, so the registration screen does not pick
                                    // up an earlier request.
                                    editor.putString(PrefKeys.REQUEST_TYPE, "0")
                                    editor.putString(PrefKeys.REQUEST_NUMBER, "")
                                    editor.putString(PrefKeys.REQUEST_ID, "")
                                    editor.apply()

                                    findNavController().navigate(R.id.rms_accident_registration_fragment)
                                }
                            } else {
                                // Rejected code: the input is cleared, detection resumes and the
                                // server's errorDescription is shown.
                                resetScanner()
                                Toast.makeText(
                                    requireContext(),
                                    response.data!!.validateQRCodeInfoResult.errorDescription,
                                    Toast.LENGTH_SHORT
                                )
                                    .show()
                            }
                        }

                        is Resource.Failure -> {
                            dismissProgressDialog()
                        }

                        is Resource.ErrorState -> {
                            dismissProgressDialog()
                            // requireActivity throws if the fragment has already detached when the
                            // error arrives.
                            showRetryDialog(requireActivity())
                        }

                        else -> {}
                    }
                })
        }
    }

    /**
     * Sends a fixed PartyNo of 2, the requestId from the saved QR entity, and the session country
     * code and mobile number, with culture defaulting to "en". With org.json, putting a null value
     * removes the key, so a missing session drops those fields.
     */
    private fun submitMobileDetail() {
        val sessionManager = SessionManager.instance()
        val obj = JSONObject()
        obj.put("PartyNo", 2)
        obj.put("RequestId", sessionManager?.qrCodeEntity()?.requestId)
        obj.put("CountryCode", sessionManager?.countryCode())
        obj.put("MobileNumber", sessionManager?.mobileNumber())
        obj.put(
            "Culture",
            AppUtils.defaultPreferences(requireContext()).getString(PrefKeys.CULTURE, "en")
        )

        viewModel.saveMobileDetail(obj.toString())
            .observe(viewLifecycleOwner, Observer { response ->
                when (response) {
                    is Resource.Loading -> {
                        showProgressDialog(getString(R.string.loading))
                    }

                    is Resource.SaveMobileSuccess -> {
                        dismissProgressDialog()
                        // On success the mobile plate sheet opens with the mobile field shown and
                        // cannot be cancelled, unless it is already attached.
                        if (!mobilePlateSheet.isAdded) {
                            val bundle = Bundle().apply {
                                putBoolean("showMobileField", true)
                            }
                            mobilePlateSheet.arguments = bundle
                            mobilePlateSheet.setCancelable(false)
                            mobilePlateSheet.show(
                                childFragmentManager,
                                "MobilePlateBottomSheet"
                            )
                        }
                    }

                    is Resource.Failure -> {
                        dismissProgressDialog()
                    }

                    is Resource.ErrorState -> {
                        dismissProgressDialog()
                    }

                    else -> {}
                }
            })
    }

    private fun loadImei() {
        // Stores the value for the next validateQrCode request.
        imei = CityAddressFormatter().getImei(requireContext());
        AppLogger.log("imei=" + imei)
    }

    fun dismissOtpSheet() {
        // Dismisses only when attached, so calling it with no OTP sheet open has no effect.
        if (otpSheet.isAdded) {
            otpSheet.dismiss()
        }
    }

    override fun onOtpSheetShown() {
    }

    override fun onCodeScannedShown() {

    }

    /**
     * valueToShow is not read; the sheet always gets showMobileField true and cannot be cancelled.
     */
    override fun showCodeScannedSheet(valueToShow: Boolean) {
        if (!codeScannedSheet.isAdded) {
            val bundle = Bundle().apply {
                putBoolean("showMobileField", true)
            }
            codeScannedSheet.arguments = bundle
            codeScannedSheet.setCancelable(false)
            codeScannedSheet.show(childFragmentManager, "CodeScannedBottomSheet")
        }
    }

    override fun showOtpSheet(mobileNumber: String) {
        if (!otpSheet.isAdded) {
            // The "From" value tells the OTP sheet that it was opened from the scanner.
            otpSheet.arguments = bundleOf(
                "mobilenumber" to mobileNumber,
                "From" to "Scanner",
            )
            otpSheet.setCancelable(false)
            otpSheet.show(childFragmentManager, "OTPBottomSheet")
        }
    }

    override fun onPlateSheetShown() {

    }

    override fun dismissPlateSheet() {

        plateSheet.dismiss()
    }

    /**
     * An attached plate sheet is dismissed first, and pending transactions are flushed so that
     * isAdded is false by the check below, letting the same instance show again. Without the flush
     * the sheet would not reopen. Any open OTP sheet is also closed, and valueToShow is not read.
     */
    override fun showPlateSheet(valueToShow: Boolean) {

        if (plateSheet.isAdded) {
            dismissPlateSheet()
            childFragmentManager.executePendingTransactions()
        }
        if (otpSheet.isAdded) {
            dismissOtpSheet()
        }
        if (!plateSheet.isAdded) {
            plateSheet.arguments = Bundle()
            plateSheet.show(childFragmentManager, "MobilePlateBottomSheet")
        }

    }

    override fun onMobileFieldShown() {

    }

    override fun dismissMobilePlateSheet() {
        mobilePlateSheet.dismiss()
    }

    /**
     * Closes the plate and OTP sheets first. Unregistered users post their mobile details, and the
     * sheet opens only after that succeeds. Registered users see it at once, unless it is already
     * attached.
     */
    override fun showMobilePlateSheet(valueToShow: Boolean) {
        // Check if plateSheet is showing
        if (plateSheet.isAdded) {
            dismissPlateSheet()
        }
        if (otpSheet.isAdded) {
            dismissOtpSheet()
        }
        if (!AppUtils.defaultPreferences(requireContext())
                .getBoolean(PrefKeys.IS_REGISTERED, false)
        ) {
            submitMobileDetail()
        } else if (!mobilePlateSheet.isAdded) {
            val bundle = Bundle().apply {
                putBoolean("showMobileField", true)
            }
            mobilePlateSheet.arguments = bundle
            mobilePlateSheet.setCancelable(false)
            mobilePlateSheet.show(childFragmentManager, "MobilePlateBottomSheet")
        }
    }

    /**
     * Posts the culture, defaulting to "ar", and ignores every status except SUCCESS.
     */
    private fun fetchPartyCountStatus() {
        val jsonObj = JSONObject()
        try {
            jsonObj.put("Culture", AppUtils.defaultPreferences(requireContext()).getString(PrefKeys.CULTURE, "ar"))
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        viewModel.getPartyCountStatus(jsonObj.toString())
            .observe(viewLifecycleOwner, Observer { response ->
                when (response.status) {
                    ApiResult.Status.SUCCESS -> {
                        val gson = Gson()

                        // The body is read into a string once, so the same text feeds Gson and is
                        // stored under IMAGE_TYPE_RESPONSE, but only when the parsed isError is 0.
                        val rawData = response.data?.string()
                        val obj = gson.fromJson(rawData, GetImageTypeResponse::class.java)

                        if (obj.getImageTypeResult.isError == 0) {
                            val pref = sharedPreferences()
                            // The non-null assertion throws if sharedPreferences() returns null.
                            with(pref!!.edit()) {
                                putString(PrefKeys.IMAGE_TYPE_RESPONSE, rawData)
                                apply()
                            }
                        }
                    }

                    else -> {

                    }
                }
            })
    }

}
