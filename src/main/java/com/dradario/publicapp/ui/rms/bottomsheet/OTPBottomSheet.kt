/*
 * Runs an OTP exchange inside a bottom sheet. When the view is created it requests a code,
 * provided the declaration is checked, and starts a resend countdown if the server accepts. On
 * submit it verifies the entered code through the activity-scoped view model, saves the
 * verification results to preferences, and then either hands control to the callback or navigates
 * to the camera screen. The outcome depends on the session's part count. A single countdown timer
 * and a dismissed flag are shared between the lifecycle methods and the timer callbacks.
 */
package com.dradario.publicapp.ui.rms.bottomsheet

import android.content.DialogInterface
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.activityViewModels
import basesheet.BaseBottomSheet
import com.dradario.publicapp.R
import com.dradario.publicapp.ui.rms.fragments.RMSAccidentDashboardFragment
import com.dradario.publicapp.ui.rms.rmsviewmodel.VehicleViewModel
import helpers.CityAddressFormatter
import helpers.NavOptionsFactory as NavOptionsProvider
import databinding.OtpBottomSheetBinding
import java.util.Locale
import java.util.concurrent.TimeUnit
import listeners.OtpResultListener
import network.Resource
import org.json.JSONObject
import session.SessionManager
import utils.AppUtils
import utils.PrefKeys
import androidx.navigation.Navigation

/**
 * Bottom sheet that requests an OTP as soon as its view is created and verifies the entered code
 * on submit. Verification success goes to the listener or, for a sheet recreated without it, to
 * the screen that holds the sheet now.
 */
class OTPBottomSheet(val listener: OtpResultListener? = null) : BaseBottomSheet() {

    /**
     * Resolved again on every access: the constructor listener wins, then the parent fragment if
     * it implements the interface; when neither exists the result is null and callback calls do
     * nothing.
     */
    private val callback get() = listener ?: parentFragment as? OtpResultListener

    companion object

    private lateinit var binding: OtpBottomSheetBinding

    /**
     * Holds at most one running timer, because startCountdown cancels the old one before creating
     * a new one.
     */
    private var countDownTimer: CountDownTimer? = null

    /**
     * Checked by each timer tick so a tick arriving after dismissal cancels the timer instead of
     * writing to the binding.
     */
    private var isDismissed = false

    private val viewModel: VehicleViewModel by activityViewModels()

    /**
     * Replaced by the preference value, defaulting to 3, whenever startCountdown runs; this
     * initial 1 is never used for timing.
     */
    private var timeoutMinutes:Int=1

    override fun getTheme(): Int {
        return R.style.NoBackgroundDialogTheme
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = OtpBottomSheetBinding.inflate(inflater, container, false)
        binding.root.setBackgroundResource(R.drawable.rounded_corner_bottom_sheet)
        // Reset here because onDismiss sets it to true, and a newly created view must let the
        // timer update again.
        isDismissed = false
        return binding.root
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Stops ticks and onFinish from touching the view once the sheet is gone.
        countDownTimer?.cancel()
        isDismissed = true
    }

    override fun onResume() {
        super.onResume()
        // Any partly typed code is wiped each time the sheet resumes, for example after returning
        // from another app.
        binding.otpView.clearOtp()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        logScreenView("RMSOTPBottomSheet")
        // The OTP is only sent automatically when the declaration is checked; otherwise the user
        // gets a toast and can retry with resend.
        if (AppUtils.isDeclarationChecked(requireContext())) {
            requestOtp()
        } else AppUtils.showToast(requireContext(), getString(R.string.plz_check_declaration))
        binding.resendButton.setOnClickListener(::onResendClicked)
        binding.cancelButton.setOnClickListener(::onCancelClicked)
        binding.closeButton.setOnClickListener(::onCloseClicked)
        binding.submitButton.setOnClickListener(::onSubmitClicked)
        val sessionManager = SessionManager.getInstance()!!

        // With a part count of exactly 1 the sheet cannot be closed or cancelled, so the user must
        // finish verification; any other value, including null, allows leaving.
        if (sessionManager.partCount == null || sessionManager.partCount != 1) {
            binding.closeButton.isEnabled = true
            binding.cancelButton.visibility = View.VISIBLE
        } else {
            binding.closeButton.isEnabled = false
            binding.cancelButton.visibility = View.GONE
        }

    }


    /**
     * Resend and the timer text are shown inversely: while resend is disabled the countdown is
     * visible, and the reverse.
     */
    fun setResendEnabled(isEnable: Boolean) {
        binding.resendButton.isEnabled = isEnable
        binding.timerText?.visibility = if (isEnable) View.GONE else View.VISIBLE
    }

    /**
     * Uses the same declaration check as the automatic request in onViewCreated.
     */
    private fun onResendClicked(view: View) {
        if (AppUtils.isDeclarationChecked(requireContext())) {
            requestOtp()
        } else AppUtils.showToast(requireContext(), getString(R.string.plz_check_declaration))
    }

    private fun onCancelClicked(view: View) {
        dismiss()
    }

    private fun onCloseClicked(view: View) {
        dismiss()
    }

    /**
     * Verification runs only when both checks pass: the declaration is checked and the OTP view is
     * complete.
     */
    private fun onSubmitClicked(view: View) {
        logEvent("ProceedtoAccidentDetail", "RMSOTPBottomSheet")
        if (AppUtils.isDeclarationChecked(requireContext())) {
            if (isOtpValid()) {
                verifyOtp()
            }
        } else AppUtils.showToast(requireContext(), getString(R.string.plz_check_declaration))
    }

    /**
     * Only checks that every digit slot is filled; whether the code is correct is left to the
     * server in verifyOtp.
     */
    private fun isOtpValid(): Boolean {
        if (!binding.otpView.isComplete()) {
            Toast.makeText(requireContext(), getString(R.string.ecr_enter_valid_otp), Toast.LENGTH_SHORT)
                .show()
            return false
        }
        return true
    }

    private fun requestOtp() {
        val requestJson = JSONObject()
        val preferences = AppUtils.getPreferences(requireContext())
        requestJson.put("OTPTypeId", PrefKeys.OtpType.RMSVehicleOTP.value)
        requestJson.put("SourceID", "1")
        requestJson.put("VersionCode", AppUtils.getVersionCode(requireContext()))
        requestJson.put("Culture", AppUtils.getCulture(requireContext()))
        // The national ID is sent only when the feature flag preference is on; otherwise an empty
        // string goes in its place.
        if (preferences.getBoolean(PrefKeys.NATIONAL_ID_ENABLED, false))
            requestJson.put("NationalID", preferences.getString(PrefKeys.NATIONAL_ID, ""))
        else
            requestJson.put("NationalID", "")
        requestJson.put("MobileNumber", arguments?.getString("mobilenumber"))
        requestJson.put("MobileUserId", "0")
        val jsonRequest = requestJson.toString()

        // Observing with the view lifecycle owner ties the observer to this sheet's view, so it
        // stops with that view.
        viewModel.verifyEcr(jsonRequest).observe(viewLifecycleOwner) { resource ->
            when (resource.status) {
                Resource.Status.LOADING -> {
                    val msg = getString(R.string.please_wait)
                    showProgress(msg)
                }

                Resource.Status.SUCCESS -> {
                    hideProgress()

                    val result = resource.data?.sendVerificationCodeResult

                    // Only error codes 0 and 3 start the countdown; with any other code, or a
                    // missing result, resend stays in its current state.
                    if (result?.isError == 0 || result?.isError == 3)
                        startCountdown()

                    val errorDescription=  result?.errorDescription
                    val message = result?.message

                    // A non-empty error description takes priority over the plain message as the
                    // toast text.
                    if (errorDescription != null && errorDescription != "" ) {
                        AppUtils.showToast(requireContext(), errorDescription)
                    }

                    else if(message != null && !errorDescription.equals("")) {
                            AppUtils.showToast(requireContext(), message)
                    }
                }

                Resource.Status.UNAUTHORIZED -> {}

                Resource.Status.ERROR -> {
                    hideProgress()
                    Toast.makeText(requireContext(), resource.message, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Reads the timeout in minutes and ticks every second; with the default of 3 the timer runs
     * for 3 × 60 × 1000 = 180000 ms and resend stays disabled until it ends.
     */
    fun startCountdown() {
        val preferences = AppUtils.getPreferences(requireContext())
        timeoutMinutes = preferences.getInt(PrefKeys.OTP_TIMEOUT_MINUTES, 3)
        setResendEnabled(false)
        val millis = (timeoutMinutes * 60 * 1000).toLong()
        // Cancelling first keeps a resend from leaving two timers writing to the same text view.
        countDownTimer?.cancel()
        countDownTimer = object : CountDownTimer(millis, 1000) {

            override fun onTick(millisUntilFinished: Long) {
                if (!isDismissed) {
                    // Turns the remaining time into minutes and seconds; for example, 150000 ms
                    // left gives 2 and 30 for the format string.
                    val timeFormat = String
                        .format(
                            Locale.US,requireContext().getString(R.string.activity_vehicle_otp_expired),
                            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished
                            ) % 60,
                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60
                        )
                    binding.timerText.text = timeFormat
                } else {
                    cancel()
                }
            }

            // Runs only if the timer was not cancelled, so after a dismissal it does not run.
            override fun onFinish() {
                setResendEnabled(true)
                binding.timerText.text = ""
            }
        }.start()
    }


    /**
     * Sends the entered code with the same OTP type and mobile number argument that requestOtp
     * used, plus a device identifier.
     */
    fun verifyOtp() {
        val otp = binding.otpView.otp
        val requestJson = JSONObject()
        requestJson.put("OTPTypeId", PrefKeys.OtpType.RMSVehicleOTP.value)
        requestJson.put("MobileNumber", arguments?.getString("mobilenumber",""))
        requestJson.put("VerificationCode", otp)
        requestJson.put("SourceId", "1")
        requestJson.put("VersionCode", AppUtils.getVersionCode(requireContext()))
        requestJson.put("Culture", AppUtils.getCulture(requireContext()))
        requestJson.put("IMEI", CityAddressFormatter().getImei(requireContext()))

        if (AppUtils.getPreferences(requireContext()).getBoolean(PrefKeys.NATIONAL_ID_ENABLED, false))
            requestJson.put(
                "NationalId",
                AppUtils.getPreferences(requireContext()).getString(PrefKeys.NATIONAL_ID, "")
            )
        else
            requestJson.put("NationalId", "")
        val jsonRequest = requestJson.toString()
        viewModel.verifyOtp(jsonRequest).observe(viewLifecycleOwner) { resource ->
            when (resource.status) {
                Resource.Status.LOADING -> {
                    val msg = getString(R.string.please_wait)
                    showProgress(msg)
                }

                Resource.Status.SUCCESS -> {
                    hideProgress()
                    val rmsVerifyOTPResult = resource.data?.rmsVerifyOTPResult
                    // Verification counts as successful only when a result is present and its
                    // error code is 0; any other case falls through to clearing the input.
                    if (rmsVerifyOTPResult != null && rmsVerifyOTPResult.isError == 0) {
                        // The verified flag, the current session value and the returned mobile
                        // user id are saved before any navigation, so the next screen can read
                        // them.
                        AppUtils.getPreferences(requireContext()).edit().putBoolean("PREF_IS_OTP_VERIFIED",true).apply()
                        AppUtils.getPreferences(requireContext()).edit().putString(PrefKeys.SESSION_VALUE,
                            SessionManager.getInstance()!!.sessionValue).apply()
                        AppUtils.getPreferences(requireContext()).edit().putString(PrefKeys.MOBILE_USER_ID,
                            resource.data!!.rmsVerifyOTPResult.mobileUserId).apply()
                        Log.d("UNDER_LOGOTPBOTTOM", " partCount : " +SessionManager.getInstance()!!.partCount +" , MobileUserId : "+resource.data!!.rmsVerifyOTPResult.mobileUserId)

                        // Any part count other than 1 hands control to the callback: the
                        // "Generate" origin asks for details, and any other origin asks for the
                        // verification sheet with false.
                        if(SessionManager.getInstance()!!.partCount != 1){
                            if(arguments?.getString("From").equals("Generate")){
                                callback?.onDetailsRequired()
                            }
                            else {
                                callback?.showVerificationSheet(false)
                            }
                        }
                        else{
                            // The same camera destination is reached either way; only the
                            // navigation options change, depending on whether the accident
                            // dashboard fragment is attached.
                            val isTruckDashboard = RMSAccidentDashboardFragment.isAttached()
                            val action = if (isTruckDashboard) {
                                NavOptionsProvider.dashboardNavOptions()
                            } else {
                                NavOptionsProvider.defaultNavOptions()
                            }
                            Navigation.findNavController(requireActivity(), R.id.nav_host_fragment)
                                .navigate(R.id.nav_rms_camera_screen, null, action)
                        }

                    } else {
                        // Clearing the input after a rejected code makes the user type the whole
                        // code again.
                        binding.otpView.clearOtp()
                        AppUtils.showToast(requireContext(), rmsVerifyOTPResult?.errorDescription)
                    }
                }

                Resource.Status.UNAUTHORIZED -> {}

                Resource.Status.ERROR -> {
                    hideProgress()
                    Toast.makeText(requireContext(), resource.message, Toast.LENGTH_SHORT).show()
                }
            }

        }
    }
}
