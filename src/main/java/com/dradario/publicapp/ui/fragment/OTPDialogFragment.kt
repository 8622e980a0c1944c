/*
 * Runs a non-cancelable dialog that checks a national id and mobile number with a one-time code
 * before the accident report goes on. The first Submit validates the fields and asks the server
 * for a code. A successful reply stores the verification id, starts a five-minute countdown and
 * shows the code field, Resend and timer. The visible code field then routes the next Submit to
 * verification. Success stores the returned MobileUserId and dismisses. Cancel deletes the pending
 * verification, or dismisses at once if none exists. onDismiss resets the shared
 * ReportAccidentStateStore based on the cancelled flag. Attach state is kept both in a companion
 * flag and in a preference.
 */
package com.dradario.publicapp.ui.fragment

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.view.View
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import com.dradario.publicapp.R
import com.dradario.publicapp.model.VerifyMobileNumber
import com.dradario.publicapp.ui.reportAccident.ReportAccidentViewModel
import base.BaseDialogFragment
import de.InputValidator
import network.Resource
import org.json.JSONObject
import utils.AppUtils
import utils.PrefKeys
import utils.ReportAccidentStateStore
import databinding.OtpDialogBinding
import java.util.Locale
import java.util.concurrent.TimeUnit

class OTPDialogFragment : BaseDialogFragment() {
    private lateinit var binding: OtpDialogBinding
    /**
     * Activity-scoped, so it is shared with the rest of the report flow. It is assigned in
     * onViewCreated, and every request method uses it, so none may run before the view exists.
     */
    lateinit var viewModel: ReportAccidentViewModel
    /**
     * At most one timer is kept. startCountdown cancels the previous one before replacing it, and
     * onDestroyView cancels it so ticks stop writing to the binding.
     */
    private var countDownTimer: CountDownTimer? = null
    private var otpExpired= false
    /**
     * Holds the "ID" from a successful code request. It stays null until then, and while it is
     * null or empty Cancel dismisses without a server call.
     */
    private var verificationId: String? = null
    /**
     * startCountdown sets this to 5 before deriving the timer length from it.
     */
    private var countdownMinutes=1
    /**
     * Cancel sets this to true and a successful verification sets it to false. onDismiss reads it
     * to choose between a full reset and clearing only the photos.
     */
    private var cancelled = false

    companion object {
        /**
         * True from onAttach until onDetach. As a companion field it is shared by every instance.
         * The delayed button re-enable runnables check it, as does isDialogShowing.
         */
        var isAttached = false
            private set

        /** Whether a dialog is attached now; CapturedImageFragment asks before it shows one. */
        fun isDialogShowing() = isAttached
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Mirrors the attach flag into preferences for readers that go through SharedPreferences.
        // apply writes in the background.
        AppUtils.getPreferences(requireContext())
            .edit()
            .putBoolean(PrefKeys.otpDialogShowing, true)
            .apply()
        isAttached = true
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Back presses and outside taps do not close the dialog, so dismissal comes from the
        // code's own dismiss() calls.
        isCancelable = false
        return super.onCreateDialog(savedInstanceState)
    }

    // ---------------------------------------------------------------------------------------------
    // UI Rendering
    // ---------------------------------------------------------------------------------------------
    override fun onCreateView(
        inflater: android.view.LayoutInflater,
        container: android.view.ViewGroup?,
        savedInstanceState: Bundle?
    ): android.view.View? {
        // Clears the window's default background so only the inflated layout's own drawing shows.
        dialog?.window?.setBackgroundDrawable(android.graphics.drawable.ColorDrawable(android.graphics.Color.TRANSPARENT))
        binding = OtpDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        countDownTimer?.cancel()
    }

    override fun onDetach() {
        super.onDetach()

        // Clears the preference flag set in onAttach, so both the flag and isAttached read false
        // once detached.
        AppUtils.getPreferences(requireContext())
            .edit()
            .putBoolean(PrefKeys.otpDialogShowing, false)
            .apply()

        isAttached = false
    }


    override fun onDismiss(dialog: DialogInterface) {
        val activity = requireActivity()
        // Activity-scoped store shared with the photo step, so the resets below are seen there.
        val stateVM = ViewModelProvider(activity).get(ReportAccidentStateStore::class.java)

        // A dismissal without Cancel clears the accident session, location and photos, and the
        // photo step sends the report with the id stored. After Cancel, only photos are cleared.
        // Either way the photo step's Next is on again.
        stateVM.enableNext().value = true
        if (!cancelled) {
            stateVM.clearAccidentSession()
            stateVM.clearLocation()
            stateVM.clearPhotos()
            // Setting true and then false lets active observers see a true value right away. The
            // stored value ends as false, so an observer that attaches later gets false.
            stateVM.refreshRequest().value = true
            stateVM.refreshRequest().value = false
        } else {
            stateVM.clearPhotos()
        }

        // The shared state is reset before the base class handles the dismissal.
        super.onDismiss(dialog)
    }

    // ---------------------------------------------------------------------------------------------
    // Lifecycle
    // ---------------------------------------------------------------------------------------------
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        trackScreen("ReportAccidentGetOTPScreen")

        val prefs = AppUtils.getPreferences(requireContext())
        // An empty default leaves the field as the layout set it; only stored, non-empty values
        // are prefilled.
        val nid = prefs.getString(PrefKeys.nationalId, "")
        val mob = prefs.getString(PrefKeys.mobileNoSaved, "")

        if (!nid.isNullOrEmpty()) binding.nationalIdInput.setText(nid)
        if (!mob.isNullOrEmpty()) binding.mobileInput.setText(mob)

        viewModel = ViewModelProvider(requireActivity()).get(ReportAccidentViewModel::class.java)

        // Each click listener is registered through the AppDynamics instrumentation helper, not
        // set directly.
        InstrumentationCallbacks.setOnClickListenerCalled(binding.submitButton) { onSubmitClicked(it) }
        InstrumentationCallbacks.setOnClickListenerCalled(binding.resendButton) { onResendClicked(it) }
        InstrumentationCallbacks.setOnClickListenerCalled(binding.cancelButton) { onCancelClicked(it) }

        binding.nationalIdInput.setCursorVisible(true)
        binding.nationalIdInput.setBackgroundResource(R.drawable.rounded_border_mobile)
        binding.mobileInput.setCursorVisible(true)
        binding.mobileInput.setBackgroundResource(R.drawable.rounded_border_mobile)
        binding.mobileInput.setCursorVisible(true)
        binding.otpInput.setBackgroundResource(R.drawable.rounded_border_mobile)



    }

    // ---------------------------------------------------------------------------------------------
    // Validation
    // ---------------------------------------------------------------------------------------------
    private fun validateInputs(): Boolean {
        // The checks run in order and the first failure shows its message and returns false. The
        // empty check uses untrimmed text, so "   " passes it but then fails the trimmed length
        // check. "12345" fails at the length check, before InputValidator is called.
        if (binding.nationalIdInput.text.toString().isEmpty()) {
            AppUtils.showToastMessage(requireContext(), getString(R.string.ecr_pls_enter_nationId))
            return false
        }

        if (binding.nationalIdInput.text.toString().trim().length < 10) {
            AppUtils.showValidationMessage(hostActivity(), getString(R.string.ecr_valid_national_id))
            return false
        }

        if (!InputValidator.isValidNationalId(binding.nationalIdInput.text.toString().trim())) {
            AppUtils.showValidationMessage(hostActivity(), getString(R.string.ecr_valid_national_id))
            return false
        }

        if (binding.mobileInput.text.toString().isEmpty()) {
            AppUtils.showToastMessage(requireContext(), getString(R.string.ecr_empty_mobile_no))
            return false
        }

        // The code is required only once a code has been sent, which is when otpLayout is visible.
        if (binding.otpLayout.visibility == View.VISIBLE) {
            if (binding.otpInput.text.toString().isEmpty()) {
                AppUtils.showToastMessage(requireContext(), getString(R.string.enter_otp_title))
                return false
            }

        }
        return true
    }


    // ---------------------------------------------------------------------------------------------
    // Verification Flow
    // ---------------------------------------------------------------------------------------------

    private fun submitMobileVerification() {
        val progressMsg = getString(R.string.please_wait)
        // A blocking progress dialog stays up until a Success, ErrorState or Failure arrives.
        showCommonUploadingDialog(progressMsg)
        // The request body carries the typed mobile, the national id and the entered code, plus
        // device, culture, version and push token fields.
        val params = JSONObject().apply {
            put("MobileNo", binding.mobileInput.text.toString())
            put("NationalId", binding.nationalIdInput.text.toString())
            put("IMEI", AppUtils.getDeviceImei(requireContext()))
            put("VerificationCode", binding.otpInput.text.toString())
            put("SourceId", "1")
            put("Culture", AppUtils.getAppCulture(requireContext()))
            put("VersionCode", AppUtils.getAppVersionCode(activity))
            // If no push token is stored, an empty string is sent.
            put("DeviceTokenId", AppUtils.getPreferences(activity).getString("fcm_registration_id", ""))

        }

        // Each call observes a new LiveData tied to the view lifecycle, so a response arriving
        // after the view is destroyed is not delivered.
        viewModel.verifyMobileNumber(params.toString())
            .observe(viewLifecycleOwner, Observer { state ->
                when (state) {
                    is Resource.Loading -> {
                        binding.progress.visibility = View.VISIBLE
                    }
                    is Resource.Success -> {
                        binding.progress.visibility = View.GONE
                        binding.submitButton.isEnabled=true
                        dismissCommonUploadingDialog()
                        // This branch expects non-null data with at least one result; otherwise it
                        // throws.
                        val verifyMobileNumberResult =
                            state.data!!.verifyMobileNumber[0]
                        // An isError of 0 means data holds JSON with an integer MobileUserId.
                        // For example {"MobileUserId": 42} is stored as "42".
                        if (verifyMobileNumberResult.isError == 0) {
                            val editorSession = AppUtils.getPreferences(requireContext()).edit()
                            // The shared view model is set to loading before the dialog closes.
                            viewModel.setLoading(true)
                            val mobileUserId = verifyMobileNumberResult.data?.let {
                                val targetObj = JSONObject(it)
                                targetObj.getInt("MobileUserId").toString()
                            }
                            editorSession.putString(PrefKeys.mobileUserId, mobileUserId)
                            editorSession.putBoolean(PrefKeys.IS_VERIFIED_USER, true)
                            // commit writes synchronously, so the id and the verified flag are
                            // stored before dismiss triggers onDismiss.
                            editorSession.commit()
                            AppUtils.setUserId(mobileUserId, requireContext())
                            // Makes onDismiss take the full reset path, which clears the session
                            // and requests a refresh.
                            cancelled = false
                            dismiss()
                        } else {
                            // stay in dialog, show error
                            binding.otpInput.setText("")
                            // The dialog stays open with the code field cleared, so the user can
                            // type a new code or resend.
                            AppUtils.showToastMessage(requireContext(), verifyMobileNumberResult.data)
                        }
                    }
                    is Resource.ErrorState -> {
                        // On ErrorState and Failure the dialog stays open and no message is shown.
                        binding.progress.visibility = View.GONE
                        dismissCommonUploadingDialog()
                    }
                    is Resource.Failure -> {
                        binding.progress.visibility = View.GONE
                        dismissCommonUploadingDialog()
                    }
                    else -> {

                    }
                }
            })
    }

    private fun deleteMobileVerification() {
        // No code was ever issued, so there is nothing to delete. cancelled is already true here,
        // so onDismiss clears only the photos.
        if (verificationId.isNullOrEmpty()) {
            dismiss()
            return
        }

        val savedLangKey = AppUtils.getPreferences(activity).getString(PrefKeys.language, "en")
        val params = JSONObject().apply {
            // The stored string id is passed through AppUtils.parseId before it is sent.
            put("Id", AppUtils.parseId(verificationId))
            put("Culture", savedLangKey)
            put("SourceId", "0")
            put("VersionCode", AppUtils.getAppVersionCode(activity))
        }

        viewModel.deleteMobileVerification(params.toString())
            .observe(viewLifecycleOwner, Observer {
                when (it) {
                    is Resource.Loading -> binding.progress.visibility = View.VISIBLE
                    is Resource.Success -> {
                        binding.progress.visibility = View.GONE
                        val result = it.data!!.mobileVerificationDeleteResult
                        // The dialog closes only when isError is 0. Otherwise errorDescription is
                        // shown and the dialog stays open; ErrorState and Failure also leave it
                        // open.
                        if (result.isError == 0) dismiss()
                        else Toast.makeText(
                            requireContext(),
                            result.errorDescription,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    is Resource.ErrorState -> binding.progress.visibility = View.GONE
                    is Resource.Failure -> binding.progress.visibility = View.GONE
                    else -> {}
                }
            })
    }

    // ---------------------------------------------------------------------------------------------
    // OTP Controls
    // ---------------------------------------------------------------------------------------------
    private fun requestNewVerificationCode() {
        val progressMsg = getString(R.string.please_wait)
        showCommonUploadingDialog(progressMsg)
        val prefs = AppUtils.getPreferences(activity)
        val langKey = prefs.getString(PrefKeys.language, "en")
        // Maps the stored language to the id sent to the server: "ar" is 2, "hi" is 3, "ur" is 4,
        // and "en", a missing value or anything else is 1.
        val langIdVal = when (langKey) {
            "ar" -> 2
            "hi" -> 3
            "ur" -> 4
            else -> 1
        }

        val params = JSONObject().apply {
            put("MobileNo", binding.mobileInput.text.toString())
            val editor = AppUtils.getPreferences(requireContext()).edit()
            editor.putString(PrefKeys.mobileNo, binding.mobileInput.text.toString())
            // Asks the server for a four-digit code.
            put("IsFourDigitOTP", true)
            put("IMEI", AppUtils.getDeviceImei(requireContext()))
            put("SourceId", "1")
            put("Culture", AppUtils.getAppCulture(requireContext()))
            put("VersionCode", AppUtils.getAppVersionCode(activity))
            // Before any verification, the stored MobileUserId is the empty default, and it is
            // passed through parseId.
            put(
                "MobileUserId",
                AppUtils.parseId(prefs.getString(PrefKeys.mobileUserId, ""))
            )
            put("LanguageId", langIdVal)
        }

        viewModel.requestNewVerificationCode(params.toString())
            .observe(viewLifecycleOwner, Observer {
                when (it) {
                    is Resource.Loading -> binding.progress.visibility = View.VISIBLE
                    is Resource.Success -> {
                        binding.progress.visibility = View.GONE
                        binding.submitButton.isEnabled=true
                        dismissCommonUploadingDialog()
                        // Same precondition as in verification: data must be non-null with at
                        // least one result.
                        val result = it.data!!.newVerificationCodeResult[0]
                        if (result.isError == 0) {
                            // If data is null, verificationId stays null, and Cancel then
                            // dismisses without a delete request.
                            verificationId = result.data?.let { json ->
                                JSONObject(json).getString("ID")
                            }
                            startCountdown()
                            // Showing otpLayout switches the next Submit from requesting a code to
                            // verifying it.
                            setResendControlsVisible(true)
                        } else {
                            // setSubmitEnabled re-enables resendButton, so a failed request can be
                            // retried at once.
                            setSubmitEnabled(true)
                            AppUtils.showToastMessage(requireContext(), result.data)
                        }
                    }
                    is Resource.ErrorState -> {
                        binding.progress.visibility = View.GONE
                        dismissCommonUploadingDialog()
                        setSubmitEnabled(true)
                    }
                    is Resource.Failure -> {
                        binding.progress.visibility = View.GONE
                        dismissCommonUploadingDialog()
                        setSubmitEnabled(true)
                    }
                    else -> {}
                }
            })
    }

    fun setResendControlsVisible(show: Boolean) {
        // The resend button, the code field and the timer are always shown or hidden together.
        val wantVisibility = if (show) View.VISIBLE else View.GONE
        binding.resendButton.visibility = wantVisibility
        binding.otpLayout.visibility = wantVisibility
        binding.timerText.visibility = wantVisibility
    }

    fun setSubmitEnabled(isEnable: Boolean) {
        // Only resendButton is toggled; the submit button is not touched here.
        binding.resendButton.isEnabled = isEnable
    }

    // ---------------------------------------------------------------------------------------------
    // Countdown
    // ---------------------------------------------------------------------------------------------
    fun startCountdown() {
        // Five minutes gives 5 * 60 * 1000 = 300000 ms, ticking once per second.
        countdownMinutes = 5
        // Resend stays disabled for the whole countdown and onFinish turns it back on.
        setSubmitEnabled(false)
        val totalMillis = countdownMinutes * 60 * 1000L
        // Cancelling first keeps repeated resends from running two timers that write the same
        // text.
        countDownTimer?.cancel()
        countDownTimer = object : CountDownTimer(totalMillis, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                if (!otpExpired) {
                    val pattern = requireContext().getString(R.string.activity_vehicle_otp_expired)
                    // At 125000 ms left, the minutes are 2 and the seconds 125 % 60 = 5, so the
                    // pattern gets 2 and 5. Locale.US keeps ASCII digits whatever the app language
                    // is.
                    val formatted = String.format(
                        Locale.US,
                        pattern,
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % 60,
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60
                    )
                    if (formatted.isNotEmpty()) {
                        binding.timerText.text = formatted
                    }
                } else {
                    cancel()
                }
            }

            override fun onFinish() {
                // The code field stays visible after the countdown, so an entered code can still
                // be submitted.
                setSubmitEnabled(true)
                binding.timerText.text = ""
            }
        }
        countDownTimer?.start()
    }

    // ---------------------------------------------------------------------------------------------
    // Click Handlers
    // ---------------------------------------------------------------------------------------------

    private fun onSubmitClicked(v: View) {
        try {
            binding.submitButton.isEnabled = false
            // Submit is disabled for one second to absorb repeated taps. The runnable checks
            // isAttached so it skips the button once the dialog is detached. It re-enables Submit
            // even while a request is still pending.
            Handler().postDelayed({ if (isAttached)  if (binding.submitButton!=null) binding.submitButton.isEnabled = true }, 1000L)

        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
        trackEvent(
            "ReportAccidentGetOTPSubmitButton",
            "ReportAccidentScreen"
        )


        // Nothing is saved or sent unless every check passes.
        if (validateInputs()) {
            val editorSession = AppUtils.getPreferences(requireContext()).edit()
            // The typed number is saved under both mobileNo and mobileNoBackup before either
            // request is made.
            editorSession.putString(PrefKeys.mobileNo, binding.mobileInput.text.toString())
            binding.submitButton.isEnabled=false
            editorSession.putString(PrefKeys.mobileNoBackup, binding.mobileInput.text.toString())
            editorSession.apply()

            // otpLayout stays GONE until a code request succeeds, so its visibility chooses which
            // step this Submit runs.
            if (binding.otpLayout.visibility == View.GONE) {
                requestNewVerificationCode() // only request OTP if not already sent
            } else {
                submitMobileVerification() // only verify if OTP already sent
            }
        }
    }

    private fun onResendClicked(v: View) {
        try {
            // Resend stays disabled until a failed request or the countdown's end re-enables it.
            binding.resendButton.isEnabled = false
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
        trackEvent(
            "ReportAccidentGetOTPResendOTPButton",
            "ReportAccidentScreen"
        )
        // On success a new verification id replaces the old one and the countdown restarts from
        // five minutes.
        requestNewVerificationCode()
    }

    private fun onCancelClicked(v: View) {
        try {
            binding.cancelButton.isEnabled = false
            Handler().postDelayed({ if (isAttached) if (binding.cancelButton!=null) binding.cancelButton.isEnabled = true }, 1000L)

        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
        // Set before the delete request, so whichever path calls dismiss, onDismiss sees the
        // cancel and clears only the photos.
        cancelled = true // MARK CANCEL PRESSED
        trackEvent(
            "ReportAccidentGetOTPCancelButton",
            "ReportAccidentScreen"
        )
        deleteMobileVerification()
    }
}
