/*
 * Shows the step-by-step dashboard for one party's accident case and sends that party's final
 * submission. Each time the screen resumes, it loads the user's action status from the server and
 * copies the returned entity into the SessionManager singleton. From that status it enables one
 * step button (vehicle, photos or statement) or the submit button. The vehicle button branches on
 * the national-ID preference, party count and plate type. It then either navigates, opens an OTP
 * or mobile sheet, or fetches a QR code. The bottom sheets, built with this fragment as their
 * listener, call back into the OtpResultListener overrides to move between sheets.
 */
package com.dradario.publicapp.ui.rms.fragments

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.Navigation
import androidx.navigation.fragment.findNavController
import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import com.google.gson.Gson
import com.dradario.publicapp.MainActivity
import com.dradario.publicapp.R
import com.dradario.publicapp.TakePhotoActivity
import com.dradario.publicapp.ui.reportAccident.RAForOthersPlateNumberFragment
import com.dradario.publicapp.ui.rms.bottomsheet.OTPBottomSheet
import com.dradario.publicapp.ui.rms.bottomsheet.QRCodeBottomSheet
import com.dradario.publicapp.ui.rms.model.QRNumericCodeEntity
import com.dradario.publicapp.ui.rms.model.RMSUserActionStatusResult
import com.dradario.publicapp.ui.rms.rmsAccidentFrgaments.RMSCaseRegisteredFragment
import com.dradario.publicapp.ui.rms.rmsAccidentFrgaments.RMSCaseRejectedFragment
import com.dradario.publicapp.ui.rms.rmsviewmodel.QRCodeScannerViewModel
import com.dradario.publicapp.ui.rms.rmsviewmodel.RMSAccidentDashboardViewModel
import api.ApiResponse
import helpers.CityAddressFormatter
import helpers.NavOptionsHelper
import session.SessionManager
import network.Resource
import utils.AppUtils
import utils.PrefKeys
import databinding.FragmentRmsAccidentDashboardBinding
import sheets.CodeScannedBottomSheet
import sheets.MobileNumberBottomSheet
import bottomsheets.MobilePlateBottomSheet
import base.BaseFragment
import base.OtpResultListener
import org.json.JSONObject

/**
 * Implements OtpResultListener so the sheets built with this fragment can drive the OTP,
 * mobile-number, verification and QR steps through the overrides below.
 */
class RMSAccidentDashboardFragment : BaseFragment(), OtpResultListener {
    /**
     * Seeded from isMobileNumberAdded in each status response and flipped on each successful
     * saveMobileDetail. showVerificationSheet and the vehicle click read it to choose between
     * posting the mobile details and opening a sheet.
     */
    private var mobileNumberAdded: Boolean = false
    private lateinit var binding: FragmentRmsAccidentDashboardBinding
    /**
     * Null until onViewCreated, so the ?. calls in the request methods send nothing if they run
     * earlier.
     */
    var viewModel: RMSAccidentDashboardViewModel? = null
        private set
    private lateinit var qrViewModel: QRCodeScannerViewModel
    /**
     * Each sheet is created once per fragment instance and reused every time it is shown, which is
     * why several show paths check isAdded first: showing a DialogFragment that is already added
     * throws.
     */
    private val otpBottomSheet = OTPBottomSheet(this)
    private val mobilePlateBottomSheet = MobilePlateBottomSheet(this)
    /**
     * valid and errorMessage hold the outcome of the latest status response; the submit click
     * shows errorMessage instead of submitting while valid is false. valid starts true, so a
     * submit before the first response goes through.
     */
    private var valid = true;
    private var errorMessage = ""
    private val mobileNumberSheet = MobileNumberBottomSheet(this)
    private val codeScannedBottomSheet = CodeScannedBottomSheet(this)
    private val qrCodeBottomSheet = QRCodeBottomSheet(this)
    private var requestNumber = ""
    /**
     * Read once when the fragment is constructed; several methods below call
     * SessionManager.getInstance() again instead of using this field.
     */
    var session:SessionManager? = SessionManager.getInstance()
        private set
    private var hasSession:Boolean = true
    /**
     * Computed once at construction, with 0 when there is no session. A later setPartyCount in
     * updateUiFromStatus does not change it. The value is what TakePhotoActivity receives as
     * noOfParties.
     */
    private var noOfParties:Int = session?.getPartyCount()?:0
    /**
     * cameraRequestCode pairs startActivityForResult with onActivityResult, and
     * permissionRequestCode pairs requestPermissions with onRequestPermissionsResult.
     */
    private val cameraRequestCode = 103
    private val permissionRequestCode = 104


    /**
     * attached lives in the companion, so one flag is shared by every instance of this fragment
     * and can be read without holding a reference to it.
     */
    companion object {
        private var attached: Boolean = false
        /**
         * Returns true between an instance's onAttach and onDetach.
         */
        fun isAttached(): Boolean {
            return attached
        }

        fun setAttached(value: Boolean) {
            attached = value;
        }

        /** [isAttached] under the name the RMS vehicle policy screen asks it by. */
        fun isPlusFlow(): Boolean = attached
    }

    /**
     * Posts the party's mobile details, with PartyNo fixed at 2 and request id, country code and
     * mobile number read from the session. Culture comes from the LANGUAGE preference and defaults
     * to "en". qrViewModel is lateinit, so this must run after onViewCreated. The observer is tied
     * to viewLifecycleOwner, so updates stop once the view is destroyed.
     */
    private fun verifyPartyRequest() {
        var session = SessionManager.getInstance()
        val requestJson = JSONObject().apply {
            put("PartyNo", 2)
            put("RequestId", session?.getQrNumericCodeEntity()?.requestId)
            put("CountryCode", session?.getCountryCode())
            put("MobileNumber", session?.getMobileNumber())
            put(
                "Culture", AppUtils.getPrefs(requireContext())
                    .getString(PrefKeys.LANGUAGE, "en")
            )
        }
        qrViewModel.saveMobileDetail(requestJson.toString())
            .observe(viewLifecycleOwner) {  it ->
                handleRequestState(it)
        }
    }
    /**
     * Maps each request state to the loading dialog. Only Success continues the flow; Failure and
     * ErrorState just hide the dialog and leave the user on the current sheet.
     */
    private fun handleRequestState(d: Resource<*>) {
        when(d) {
            is Resource.Loading -> {
                showLoading(getString(R.string.loading))
            }
            is Resource.Success -> {
                hideLoading()
                // The flip decides what the following showVerificationSheet call does. Example:
                // false becomes true, so showVerificationSheet(true) opens mobilePlateBottomSheet
                // with showMobileField true instead of posting the details again.
                mobileNumberAdded = !mobileNumberAdded
                showVerificationSheet(true)
            }

            is Resource.Failure -> {
                hideLoading()
            }

            is Resource.ErrorState -> {
                hideLoading()
            }
        }
    }
    /**
     * Closes the uploading dialog, then starts TakePhotoActivity for a result. On Android M and
     * later, runtime permissions are checked first; if any is missing, they are requested and
     * onRequestPermissionsResult calls this method again once location and camera are granted.
     * Below M, permissions are granted at install, so the activity starts directly.
     */
    private fun openTakePhoto() {
        dismissCommonUploadingDialog()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (hasRequiredPermissions()) {
                val intent = Intent(
                    activity,
                    TakePhotoActivity::class.java
                )
                // isWizard 1 and the cached noOfParties are the extras TakePhotoActivity receives
                // on both branches.
                intent.putExtra("isWizard", 1)
                intent.putExtra("noOfParties",noOfParties)
                startActivityForResult(intent, cameraRequestCode)
            } else {
                requestAppPermissions(permissionRequestCode)
            }
        } else {
            val intent = Intent(requireContext(), TakePhotoActivity::class.java)
            intent.putExtra("isWizard", 1)
            intent.putExtra("noOfParties",noOfParties)
            startActivityForResult(intent, cameraRequestCode)
        }
    }

    /**
     * Runs from onResume, so the dashboard refreshes its step state every time the user returns to
     * it. The request carries culture, IMEI and the stored mobile number (empty string when
     * missing). NationalID is added only when the IS_NATIONAL_ID preference is true.
     */
    private fun loadUserActionStatus(){
        val params = JSONObject().apply {
            put("Culture",AppUtils.getCulture(requireContext()))
            put("IMEINumber",CityAddressFormatter().getImei(requireContext()))
            val preferences = AppUtils.getPrefs(requireContext())
            val nationalIdEnabled = preferences.getBoolean(PrefKeys.IS_NATIONAL_ID,false)
            if (nationalIdEnabled) {
                put("NationalID", preferences.getString(PrefKeys.NATIONAL_ID,""))
            }
            put("MobileNumber", AppUtils.getPrefs(requireContext()).getString(PrefKeys.MOBILE_NUMBER,""))
        }
        viewModel?.getUserActionStatus(params.toString())?.observe(viewLifecycleOwner){
            when(it.status){
                ApiResponse.Status.SUCCESS -> {
                    hideLoading()
                    // isError 0 marks success; a missing result makes the comparison false and
                    // falls through to the error branch.
                    if(it.data != null && it.data?.rmsUserActionStatusResult?.isError == 0){
                        valid = true
                        mobileNumberAdded = it.data?.rmsUserActionStatusResult?.entity!!.isMobileNumberAdded
                        // Rebuilds the session and the button states from the response; see
                        // updateUiFromStatus.
                        updateUiFromStatus(it.data!!.rmsUserActionStatusResult!!)
                    }else{
                        // Marks the case as not submittable and keeps the server's text, which the
                        // submit button then shows in place of a request.
                        valid = false
                        errorMessage = it.data?.rmsUserActionStatusResult?.errorDescription.toString()
                        Toast.makeText(requireContext(),it.data?.rmsUserActionStatusResult?.errorDescription,Toast.LENGTH_SHORT).show()
                    }
                }
                ApiResponse.Status.ERROR -> {
                    hideLoading()
                    Toast.makeText(requireContext(), it.data?.rmsUserActionStatusResult?.message,Toast.LENGTH_SHORT).show()
                }
                // LOADING shows the dialog; every other status hides it.
                ApiResponse.Status.LOADING -> showLoading(getString(R.string.please_wait))
                ApiResponse.Status.UNAUTHORIZED ->{
                    hideLoading()
                }
            }
        }
    }

    /**
     * Does nothing but show an info message when there is no network. Otherwise it requests the QR
     * numeric code for the session's current request id. On success it stores the returned entity
     * in the session and preferences, then opens the QR sheet.
     */
    private fun fetchQrNumericCode() {
        if (AppUtils.isNetworkConnected(requireContext())) {
            val requestJson = JSONObject().apply {
                put("Culture", AppUtils.getCulture(requireContext()))
                put(
                    "RequestId", SessionManager.getInstance()
                        ?.getQrNumericCodeEntity()?.requestId
                )
            }
            viewModel?.getAccidentDashboardData(requestJson.toString())
                ?.observe(viewLifecycleOwner) { it ->
                    when (it) {
                        is Resource.Loading -> {
                            showCommonUploadingDialog(getString(R.string.please_wait))
                        }

                        is Resource.SuccessData -> {
                            hideLoading()
                            val qrResult = it.data!!.getQRNumericCodeResult
                            // Fields are saved before the sheet opens, so the sheet and later
                            // requests can read request id, party number and party id from the
                            // session.
                            if (qrResult.isError == 0) {
                                session?.setQrNumericCodeEntity(qrResult.entity)
                                session?.setMandatoryInApp(qrResult.entity.isMandaroryInApp)
                                session?.setPartyNo(qrResult.entity.partyNo)
                                session?.setPartyId(qrResult.entity.partyID)
                                // The request id and mobile user id go to shared preferences as
                                // well as the session; the mobile user id is stored a second time
                                // through AppUtils.saveMobileUserId.
                                AppUtils.getPrefs(requireContext()).edit()
                                    .putString(
                                        PrefKeys.REQUEST_ID, qrResult.entity.requestId
                                    ).apply()
                                AppUtils.getPrefs(requireContext()).edit()
                                    .putString(
                                        PrefKeys.MOBILE_USER_ID,
                                        qrResult.entity.mobileUserID
                                    ).apply()
                                AppUtils.saveMobileUserId(
                                    qrResult.entity.mobileUserID,
                                    requireContext()
                                )
                                // Non-cancelable, so the user leaves this sheet only through its
                                // own callbacks, such as dismissQrSheet.
                                if (!qrCodeBottomSheet.isAdded) {
                                    qrCodeBottomSheet.isCancelable = false
                                    qrCodeBottomSheet.show(childFragmentManager, "QRCodeBottomSheet")
                                }
                            } else {
                                Toast.makeText(
                                    requireContext(),
                                    qrResult.errorDescription,
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }

                        is Resource.Failure -> {
                            hideLoading()
                        }

                        is Resource.ErrorState -> {
                            hideLoading()
                            // An ErrorState hands the host activity to launchActivity instead of
                            // staying on the dashboard.
                            launchActivity(requireActivity())
                        }

                    }
                }
        } else {
            AppUtils.showInfoMessage(
                requireContext(),
                getString(R.string.internet_not_connected)
            )
        }
    }

    /**
     * Submits the party's details and, on success, asks for the request's current status to choose
     * the next screen. Example: requestStatus true goes to the submitted screen. requestStatusId 2
     * shows the rejected dialog and 3 the registered dialog; any other id stays here. A status
     * result with an error or no result goes to the pending-liability screen.
     */
    private fun submitAccidentDetails(){
        val params = JSONObject().apply {
            put("Culture",AppUtils.getCulture(requireContext()))
            put("PartyID",SessionManager.getInstance()?.getQrNumericCodeEntity()?.partyID)
            put("IMEINumber",CityAddressFormatter().getImei(requireContext()))
            val prefs = getAppPreferences()
            // NationalID is sent only when preferences exist and the national-ID flag is set;
            // otherwise the key NationalId is sent with an empty string.
            if (prefs != null && prefs.getBoolean(PrefKeys.IS_NATIONAL_ID,false)) {
                put("NationalID", AppUtils.getPrefs(requireContext()).getString(PrefKeys.NATIONAL_ID,""))
            }else{
                put("NationalId", "")
            }
            // The stored mobile number is used, with the session's mobile number as the default
            // when the preference is absent.
            put("MobileNumber", AppUtils.getPrefs(requireContext()).getString(PrefKeys.MOBILE_NUMBER,SessionManager.getInstance()?.getMobileNumber()))
        }
        viewModel?.getCurrentAction(params.toString())?.observe(viewLifecycleOwner){
            when(it.status){
                ApiResponse.Status.SUCCESS -> {
                    hideLoading()
                    if(it.data!=null && it.data?.rmsSubmitAccidentDetailsPartyWiseResult!=null && it.data?.rmsSubmitAccidentDetailsPartyWiseResult?.isError == 0){

                        // The try covers only building the request and registering the observer.
                        // The observer lambda runs later, so exceptions thrown inside it are not
                        // caught here. The catch routes straight to the submitted screen.
                        try {
                            val requestJson = JSONObject().apply {
                                put("Culture", AppUtils.getCulture(requireContext()))
                                put(
                                    "RequestId", SessionManager.getInstance()
                                        ?.getQrNumericCodeEntity()?.requestId
                                )
                            }
                            // Runs only after the submission itself reported isError 0, so the
                            // status read reflects this party's submission.
                            viewModel?.getVerifyCurrentRequestStatus(requestJson.toString())
                                ?.observe(viewLifecycleOwner) {
                                    when (it.status) {
                                        ApiResponse.Status.SUCCESS -> {
                                            hideLoading()
                                            if (it.data != null && it.data?.verifyCurrentRequestStatusResult != null &&
                                                it.data?.verifyCurrentRequestStatusResult?.isError == 0) {
                                                // Navigation goes through the activity's
                                                // nav_host_fragment controller instead of this
                                                // fragment's own controller.
                                                if (it.data?.verifyCurrentRequestStatusResult?.entity?.requestStatus!!) {

                                                        Navigation.findNavController(
                                                            requireActivity(),
                                                            R.id.nav_host_fragment
                                                        )
                                                            .navigate(
                                                                R.id.nav_rms_accident_submitted,
                                                                null,
                                                                NavOptionsHelper.Options.build()
                                                            )
                                                }
                                                else if (it.data?.verifyCurrentRequestStatusResult?.entity?.requestStatusId == 2) {
                                                    try {
                                                        // The rejected dialog takes request id, plate number
                                                        // and plate type id in that order. They are read
                                                        // from the session before clearSession runs, since
                                                        // clearing first would lose them.
                                                        RMSCaseRejectedFragment.newInstance(
                                                                SessionManager.getInstance()
                                                                    ?.getQrNumericCodeEntity()?.requestId.toString(),
                                                                SessionManager.getInstance()?.getPlateNumber().toString(),
                                                                            SessionManager.getInstance()?.getPlateTypeId().toString(),
                                                            ).show(childFragmentManager, "TAG")
                                                            // The session is cleared once the dialog is shown,
                                                            // so the next status load starts from fresh server
                                                            // data.
                                                            SessionManager.getInstance()?.clearSession(requireContext())
                                                        } catch (e: Exception) {
                                                            // On any exception the same dialog is built and
                                                            // shown again, then the session is cleared.
                                                            RMSCaseRejectedFragment.newInstance(
                                                                            SessionManager.getInstance()?.getQrNumericCodeEntity()?.requestId.toString(),
                                                                            SessionManager.getInstance()?.getPlateNumber().toString(),
                                                                            SessionManager.getInstance()?.getPlateTypeId().toString(),
                                                                        ).show(childFragmentManager, "TAG")
                                                                        SessionManager.getInstance()?.clearSession(requireContext())
                                                        }
                                                        SessionManager.getInstance()?.clearSession(requireContext())
                                                }
                                                else if (it.data?.verifyCurrentRequestStatusResult?.entity?.requestStatusId == 3) {

                                                        try {
                                                            // The registered dialog takes request id, then plate
                                                            // type id, then plate number, which is a different
                                                            // order from the rejected dialog.
                                                            RMSCaseRegisteredFragment.newInstance(
                                                                SessionManager.getInstance()
                                                                    ?.getQrNumericCodeEntity()?.requestId.toString(),
                                                                SessionManager.getInstance()?.getPlateTypeId().toString(),
                                                                SessionManager.getInstance()?.getPlateNumber().toString()
                                                            ).show(childFragmentManager, "TAG")
                                                            SessionManager.getInstance()?.clearSession(requireContext())
                                                        } catch (e: Exception) {
                                                            RMSCaseRegisteredFragment.newInstance(
                                                                SessionManager.getInstance()?.getQrNumericCodeEntity()?.requestId.toString(),
                                                                SessionManager.getInstance()?.getPlateTypeId().toString(),
                                                                SessionManager.getInstance()?.getPlateNumber().toString()
                                                            ).show(childFragmentManager, "TAG")
                                                            SessionManager.getInstance()?.clearSession(requireContext())
                                                        }
                                                }

                                            } else {
                                                // Reached when the status result is missing or has a
                                                // nonzero isError.
                                                Navigation.findNavController(
                                                    requireActivity(),
                                                    R.id.nav_host_fragment
                                                ).navigate(
                                                        R.id.nav_pending_liability,
                                                        null,
                                                        NavOptionsHelper.Options.build())
                                            }

                                        }
                                        ApiResponse.Status.ERROR -> {
                                            hideLoading()
                                            // showError receives it.error converted with toString,
                                            // which gives the text "null" when no error object is
                                            // present.
                                            showError(it.error.toString())
                                        }

                                        ApiResponse.Status.LOADING -> {
                                            showLoading(getString(R.string.please_wait))
                                        }

                                        ApiResponse.Status.UNAUTHORIZED -> {
                                            showError(it.error.toString())
                                            hideLoading()
                                        }
                                    }
                                }
                        }catch (e:Exception){
                            // Uses this fragment's own nav controller, unlike the status branches
                            // above.
                            findNavController().navigate(R.id.nav_rms_accident_submitted, null, NavOptionsHelper.Options.build() )
                        }
                    }else{
                        // A failed or missing submission result only shows the server message;
                        // valid and the buttons stay unchanged.
                        Toast.makeText(requireContext(),it.data?.rmsSubmitAccidentDetailsPartyWiseResult?.message,Toast.LENGTH_SHORT).show()
                    }
                }
                ApiResponse.Status.ERROR -> {
                    hideLoading()
                    showError(it.error.toString())
                }
                ApiResponse.Status.LOADING -> showLoading(getString(R.string.please_wait))
                ApiResponse.Status.UNAUTHORIZED -> {
                    showError(it.error.toString())
                    hideLoading()
                }
            }
        }
    }

    /**
     * Returns true only if fine location, camera and storage are all granted. Storage means
     * READ_MEDIA_IMAGES on Android 13 (TIRAMISU) and later, and WRITE_EXTERNAL_STORAGE below that.
     */
    private fun hasRequiredPermissions(): Boolean {
        val fineLocationPermission = ContextCompat.checkSelfPermission(
            requireActivity(),
            Manifest.permission.ACCESS_FINE_LOCATION
        )
        val storagePermission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ContextCompat.checkSelfPermission(
                requireActivity(),
                Manifest.permission.READ_MEDIA_IMAGES
            )
        } else {
            ContextCompat.checkSelfPermission(
                requireActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        }
        val cameraPermission = ContextCompat.checkSelfPermission(
            requireActivity(),
            Manifest.permission.CAMERA
        )

        return fineLocationPermission == PackageManager.PERMISSION_GRANTED &&
                cameraPermission == PackageManager.PERMISSION_GRANTED && storagePermission == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Called once from onViewCreated, after the view models exist. The casts require the host
     * activity to be MainActivity; any other host throws ClassCastException.
     */
    private fun setupClickListeners() {
        (requireActivity() as MainActivity).setBottomNavVisible(true)
        (requireActivity() as MainActivity).showHomeScreenLayout()

        // Listeners are registered through InstrumentationCallbacks, which also reports the click
        // to the instrumentation runtime.
        InstrumentationCallbacks.setOnClickListenerCalled ( binding.submitButton) { submitClick ->
            trackClick("SubmitButtonCLicked", "RMSAccidentDashboardFragment")
            // The declaration box is checked before valid, so an unchecked box always gets the
            // declaration message even when the status is invalid.
            if (binding.declarationCheckBox.isChecked) {
                    if (valid) {
                        submitAccidentDetails()
                    } else {
                        Toast.makeText(requireContext(), errorMessage, Toast.LENGTH_SHORT).show()
                    }
            } else {
                    AppUtils.showMessage(requireContext(), getString(R.string.plz_check_declaration))

            }
        }

        // Vehicle option
        InstrumentationCallbacks.setOnClickListenerCalled(binding.vehicleOptionButton) { vehicleNav ->
            trackClick("YourVehicleOptionCLicked", "RMSAccidentDashboardFragment")
            // With national ID on, a single party or plate type 2 goes straight to vehicle
            // details; any other case fetches the QR code. With it off, a single party gets the
            // OTP sheet for the session mobile number. Plate type 2 then gets the mobile or
            // verification sheet, depending on mobileNumberAdded, and any other case fetches the
            // QR code.
            val session = SessionManager.getInstance()
            val isNationalId = AppUtils.getPrefs(requireContext()).getBoolean(PrefKeys.IS_NATIONAL_ID, false)

            if (isNationalId) {
                // A null session makes both comparisons false, so the QR fetch runs.
                if (session?.getPartyCount() == 1 || session?.getPlateTypeId() == 2) {
                    findNavController().navigate(RMSAccidentDashboardFragmentDirections.actionToVehicleDetails())
                } else {
                    fetchQrNumericCode()
                }
            } else {
                if (session?.getPartyCount() == 1 && session != null) {
                    // The !! relies on the session != null check just above.
                    showOtpSheet(SessionManager.getInstance()!!.getMobileNumber())
                } else if (session?.getPlateTypeId() == 2 && session != null) {
                    // Check if mobile number is already added
                    if (!mobileNumberAdded) {
                        showMobilePlateSheet(false) // Show mobile number bottom sheet
                    } else {
                        showVerificationSheet(false) // Show verification sheet directly
                    }
                }
                else{
                    fetchQrNumericCode()
                }
            }
        }

        // Statement Option - Navigate to fragment
        InstrumentationCallbacks.setOnClickListenerCalled(binding.statementOptionButton) { stateOption ->
            try {
                trackClick("AccidentStatementOptionCLicked", "RMSAccidentDashboardFragment")
                // navigate throws IllegalArgumentException when the destination cannot be reached
                // from the current graph position; the catch only logs it, so the tap does
                // nothing.
                findNavController().navigate(R.id.rms_accident_statement_fragment)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        InstrumentationCallbacks.setOnClickListenerCalled(binding.photoOptionButton) { photoOption ->
            trackClick("AccidentPhotoOptionCLicked", "RMSAccidentDashboardFragment")
            // Uses the same camera destination as openCameraScreen.
            findNavController().navigate(R.id.nav_rms_camera_screen)
        }
    }

    /**
     * The sheet reads the number from the "mobilenumber" argument. Arguments are replaced on the
     * reused sheet each time it is shown.
     */
    override fun showOtpSheet(mobileNumber: String) {
        val bundle = bundleOf(
            "mobilenumber" to mobileNumber
        )

        otpBottomSheet.arguments = bundle
        otpBottomSheet.isCancelable = false
        otpBottomSheet.show(childFragmentManager, "OTPBottomSheet")
    }

    /**
     * The isAdded check lets this be called whether or not the OTP sheet is showing, as
     * showVerificationSheet does.
     */
    override fun dismissOtpSheet() {
        if (otpBottomSheet.isAdded) {
            otpBottomSheet.dismiss()
        }
    }


    /**
     * Closes the OTP sheet first, so the two sheets are never stacked. If the mobile number is not
     * yet added, this posts the details instead of showing anything. handleRequestState then flips
     * the flag and calls back here to open the sheet.
     */
    override fun showVerificationSheet(valueToShow: Boolean) {
        dismissOtpSheet()
        if(!mobileNumberAdded) {
            verifyPartyRequest()
        }else {
            val bundle = Bundle()
            // valueToShow reaches the sheet only through the showMobileField argument.
            bundle.putBoolean("showMobileField", valueToShow)

            mobilePlateBottomSheet.arguments = bundle
            mobilePlateBottomSheet.isCancelable = false
            mobilePlateBottomSheet.show(
                childFragmentManager,
                "MobilePlateBottomSheet"
            )
        }
    }

    /**
     * Dismisses without an isAdded check, unlike dismissOtpSheet.
     */
    override fun dismissQrSheet() {
        qrCodeBottomSheet.dismiss()
    }

    override fun openCameraScreen() {
        findNavController().navigate(R.id.nav_rms_camera_screen)
    }

    override fun onDetailsRequired() {

    }

    /**
     * Shows mobileNumberSheet, not mobilePlateBottomSheet, under the tag "MobilePlateBottomSheet".
     * valueToShow is not read.
     */
    override fun showMobilePlateSheet(valueToShow: Boolean) {

        if (!mobileNumberSheet.isAdded) {
            mobileNumberSheet.show(
                childFragmentManager,
                "MobilePlateBottomSheet"
            )
        }
    }

    override fun dismissMobilePlateSheet() {
        // Dismisses mobilePlateBottomSheet, the sheet that showVerificationSheet opens.
        mobilePlateBottomSheet.dismiss()
    }

    override fun onPlateAdded() {

    }

    override fun onPlateCancelled() {

    }

    /**
     * showMobileField is always set to true here, whatever valueToShow holds.
     */
    override fun showCodeScannedSheet(valueToShow: Boolean) {
        if (!codeScannedBottomSheet.isAdded) {
            val bundle = Bundle()
            bundle.putBoolean("showMobileField", true)
            codeScannedBottomSheet.arguments = bundle
            codeScannedBottomSheet.isCancelable = false
            codeScannedBottomSheet.show(
                childFragmentManager, "CodeScannedBottomSheet"
            )
        }
    }

    /**
     * Public and not an override, so hosts or sheets call it directly. It closes the uploading
     * dialog and hands control to MainActivity's e-service details.
     */
    fun onOkClicked() {
        dismissCommonUploadingDialog()
        trackClick(
            "RAForOtherPartyPlatNumberOkButtonClick",
            "RAForOthersPLateNumberFragment"
        )
        (requireActivity() as MainActivity).openEServiceDetails()
    }

    /**
     * Rebuilds the captured-image screen's arguments from the JSON stored under
     * "jsonBundleForSkip", parsed with Gson into RAForOthersPlateNumberFragment.BundleForSkip.
     * Runs after TakePhotoActivity returns RESULT_OK.
     */
    private fun navigateToCapturedImage() {
        dismissCommonUploadingDialog()
        val AddPlateNumber = AppUtils.getPrefs(requireContext()).getString("jsonBundleForSkip", "")
        var bunData =
            Gson().fromJson(AddPlateNumber, RAForOthersPlateNumberFragment.BundleForSkip::class.java)
        val args = Bundle().apply {
            putInt("isWizard", bunData!!.isWizard)
            putParcelable("vehicleinfo", bunData!!.vehicleinfo)
            putBoolean("IsAccidentParty", bunData!!.isAccidentParty)
            putString("plateNumber", bunData.plateNumber)
            putInt("my_location_height", bunData.my_location_height)
            putBoolean("isVehicleSaveRequired", bunData.isVehicleSaveRequired)
            putInt("insuranceCheckByTypeId", bunData.insuranceCheckByTypeId)

            putInt("partySize", bunData.partySize)
            putParcelableArrayList("genericPolicy", bunData.genericPolicy)
            // putParcelableArrayList requires an ArrayList, so otherPlatNumberList is copied into
            // one.
            putParcelableArrayList(
                "otherPlatNumberList",
                ArrayList(bunData.otherPlatNumberList)
                )
        }

        findNavController().navigate(R.id.nav_captured_image_fragment, args)
    }

    /**
     * Only permissionRequestCode is handled. Results arrive in the order requestAppPermissions
     * asked for them: location, camera, storage. The photo flow continues when the first two are
     * granted; an empty result, as when the request is cancelled, does nothing.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == permissionRequestCode) {
            try {
                if (grantResults.isNotEmpty()) {
                    val locationGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED
                    val cameraGranted = grantResults[1] == PackageManager.PERMISSION_GRANTED

                    if (locationGranted && cameraGranted) {
                        // Location and camera granted, open TakePhotoActivity
                        AppUtils.onPermissionsGranted()
                        // openTakePhoto checks all three permissions again, so a denied storage
                        // permission leads to another request.
                        openTakePhoto()
                    } else {
                        // Some permissions denied, show message
                        Toast.makeText(
                            activity,

                            getString(R.string.app_permission_request_case), Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }catch (e:Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The array order fixes the grantResults indexes read in onRequestPermissionsResult. The third
     * entry follows the same Android 13 split as hasRequiredPermissions.
     */
    private fun requestAppPermissions(requestCode:Int) {
        requestPermissions(
            arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.WRITE_EXTERNAL_STORAGE
            ), requestCode
        )
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Sets the shared companion flag that isAttached and isPlusFlow report.
        attached = true

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_rms_accident_dashboard
    }

    /**
     * Only a RESULT_OK from the camera request moves on to the captured-image screen; cancelled or
     * other results stay on the dashboard.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d(
            "Information.java",
            "onActivityResult called ${cameraRequestCode}"
           )
            if (resultCode == Activity.RESULT_OK && requestCode == cameraRequestCode) {
                navigateToCapturedImage()
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // binding is lateinit and set here, so setupClickListeners and updateUiFromStatus can use
        // it only once this has run.
        binding = FragmentRmsAccidentDashboardBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDetach() {
        super.onDetach()
        // Clears the shared flag; because it lives in the companion, this also clears it for any
        // other instance.
        attached = false
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first after onViewCreated, and after returning from
        // other screens or activities.
        loadUserActionStatus()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        trackScreen("RMSAccidentDashboardFragment")
        // Both view models are scoped to this fragment, so they survive configuration changes and
        // are cleared when the fragment is destroyed.
        viewModel = ViewModelProvider(this)[RMSAccidentDashboardViewModel::class.java]

        qrViewModel = ViewModelProvider(this)[QRCodeScannerViewModel::class.java]

        // Registered after the view models exist, because the click handlers start requests
        // through them.
        setupClickListeners()
    }
    /**
     * Copies the status entity into the session for later requests and sets the step buttons.
     * Branches are checked in order: vehicle not selected, then plate photos missing, then
     * statement false, else the final step. Example: vehicle selected and photos present with the
     * statement done shows all three status marks. Submit is then enabled only when finalStatus is
     * true.
     */
    private fun updateUiFromStatus(response: RMSUserActionStatusResult) {
        // Setup basic session info
        val entity = response.entity
        val session = SessionManager.getInstance()
        // Builds the session's request entity from the status entity, so fetchQrNumericCode and
        // submitAccidentDetails read the same request id, party id and party number.
        val temp = QRNumericCodeEntity(entity.requestId.toString(), "", "", entity.requestNumber, entity.mobileUserId.toString() , entity.partyId.toString(),
            entity.partyNo,0)
        session?.setPartyCount(entity.partyCount)
        session?.setQrNumericCodeEntity(temp)
        session?.setMobileNumber(entity.mobileNumber)
        // The party's photos and documents are recorded under its mobile number (their MobileNo).
        session?.setSessionToken(entity.mobileNumber)
        session?.setSessionId(entity.mobileNumber)
        // The default country code is used when the server sends none, and a missing plate number
        // is stored as an empty string.
        session?.setCountryCode(entity.countryCode ?: "966")
        session?.setPlateTypeId(entity.plateTypeID)
        session?.setVehiclePlateNo(entity.vehiclePlateNo ?: "")
        session?.setPartyNo(entity.partyNo)
        session?.setPartyId(entity.partyId.toString())
        // In this branch only the vehicle button is enabled, and all three status marks are
        // hidden.
        if(!entity.vehicleInfoSelected){
            binding.otpStatusView.visibility = View.GONE
            binding.statementStatusView.visibility = View.GONE
            binding.completionStatusView.visibility = View.GONE
            binding.vehicleOptionButton.isEnabled = true
            binding.statementOptionButton.isEnabled = false
            binding.photoOptionButton.isEnabled = false
            binding.submitButton.isEnabled = false
        }else if (!entity.plateNumPhotos) {
            binding.otpStatusView.visibility =
                if (entity.isOTPVerified == true) View.VISIBLE else View.GONE
            binding.statementStatusView.visibility = View.GONE
            binding.completionStatusView.visibility = View.GONE
            binding.vehicleOptionButton.isEnabled = false
            binding.statementOptionButton.isEnabled = false
            binding.photoOptionButton.isEnabled = true
            binding.submitButton.isEnabled = false

        }else if (entity.accidentStatement==false) {
            binding.otpStatusView.visibility =
                if (entity.isOTPVerified == true) View.VISIBLE else View.GONE
            binding.statementStatusView
                .visibility = View.VISIBLE
            binding.completionStatusView.visibility = View.GONE
            binding.vehicleOptionButton.isEnabled = false
            binding.statementOptionButton.isEnabled = true
            binding.photoOptionButton.isEnabled = false
            binding.submitButton.isEnabled = false

        }else{
            // Every step is done: submit follows finalStatus, and the three step buttons are
            // disabled.
            binding.submitButton.isEnabled = entity.finalStatus!!
            binding.vehicleOptionButton.isEnabled = false
            binding.statementOptionButton.isEnabled = false
            binding.photoOptionButton.isEnabled = false
            binding.otpStatusView.visibility =
                if (entity.isOTPVerified == true) View.VISIBLE else View.GONE
            binding.statementStatusView.visibility = View.VISIBLE
            binding.completionStatusView.visibility = View.VISIBLE
        }

    }
}
