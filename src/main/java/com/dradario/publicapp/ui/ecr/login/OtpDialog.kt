package com.dradario.publicapp.ui.ecr.login

import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import api.ECRApiStage
import com.dradario.publicapp.R
import com.dradario.publicapp.iam.IamRequest
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import databinding.ForgotPasswordOtpSheetBinding
import network.Resource
import utils.AppUtils
import utils.PrefKeys
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * The code sheet of the forgotten-password screen. It takes the code sent to the user's mobile
 * number (or email, by channelType) and has the server check it (ForPassVerificationViewModel,
 * EmailVerifyOTP); a right code goes to the listener as onOtpVerified(false, mobileNumber, code).
 * Resend asks for a new code (ECRForgotPassword again) once the countdown of otpTimer minutes has
 * run out. IAM is the other way: the sign-in the IAM client names goes to the listener as
 * onTokenReceived, and a user IAM already verified goes on as onOtpVerified(true, mobileNumber, "").
 */
class OtpDialog : BottomSheetDialogFragment() {

    interface Listener {
        fun onOtpVerified(isAbsher: Boolean, mobileNumber: String, verificationCode: String)
        fun onTokenReceived(token: String)
    }

    private lateinit var binding: ForgotPasswordOtpSheetBinding
    private lateinit var viewModel: ForPassVerificationViewModel
    private var timer: CountDownTimer? = null

    private val mobileNumber: String get() = requireArguments().getString(ARG_MOBILE_NUMBER).orEmpty()

    /** The listener set before show or, for a sheet recreated after its owner, the fragment that now holds it. */
    private val callback: Listener? get() = listener ?: parentFragment as? Listener

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ForgotPasswordOtpSheetBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The activity's factory creates the view model with the app's repository and preferences.
        viewModel = ViewModelProvider(this, requireActivity().defaultViewModelProviderFactory)[ForPassVerificationViewModel::class.java]
        val args = requireArguments()
        val sentTo = if (args.getInt(ARG_CHANNEL_TYPE) == PrefKeys.ChannelType.Email.value) args.getString(ARG_EMAIL) else mobileNumber
        binding.sentToText.text = getString(R.string.reset_otp_sent_to, sentTo)
        binding.verifyButton.setOnClickListener { verifyOtp() }
        binding.resendButton.setOnClickListener { resendOtp() }
        binding.iamButton.setOnClickListener { verifyWithIam() }
        binding.otpView.setupInput()
        startCountdown(args.getInt(ARG_OTP_TIMER))
    }

    override fun onDestroyView() {
        timer?.cancel()
        super.onDestroyView()
    }

    private fun verifyOtp() {
        if (!binding.otpView.isComplete()) {
            AppUtils.showToast(requireContext(), getString(R.string.ecr_enter_otp))
            return
        }
        val code = binding.otpView.otp
        viewModel.verifyOtp(mobileNumber, code).observe(viewLifecycleOwner) { resource ->
            binding.progressBar.visibility = if (resource.status == Resource.Status.LOADING) View.VISIBLE else View.GONE
            when (resource.status) {
                Resource.Status.LOADING -> {}
                Resource.Status.SUCCESS -> {
                    val result = resource.data?.forgotPasswordVerification
                    if (result?.isError == 0) {
                        timer?.cancel()
                        callback?.onOtpVerified(false, mobileNumber, code)
                    } else {
                        AppUtils.showToast(requireContext(), result?.errDescription)
                        binding.otpView.clearOtp()
                    }
                }
                Resource.Status.ERROR, Resource.Status.UNAUTHORIZED -> AppUtils.showToast(requireContext(), resource.message)
            }
        }
    }

    /** The same answers as the first request: 0 and 3 mean a new code is on its way. */
    private fun resendOtp() {
        binding.resendButton.isEnabled = false
        viewModel.requestPasswordReset(requireArguments().getInt(ARG_CHANNEL_TYPE)).observe(viewLifecycleOwner) { resource ->
            binding.progressBar.visibility = if (resource.status == Resource.Status.LOADING) View.VISIBLE else View.GONE
            when (resource.status) {
                Resource.Status.LOADING -> {}
                Resource.Status.SUCCESS -> {
                    val result = resource.data?.verificationCodeResult
                    if (result?.isError == 0 || result?.isError == 3) {
                        binding.otpView.clearOtp()
                        startCountdown(result.otpTimer ?: 0)
                    } else {
                        binding.resendButton.isEnabled = true
                        AppUtils.showToast(requireContext(), result?.errorDescription)
                    }
                }
                Resource.Status.ERROR, Resource.Status.UNAUTHORIZED -> {
                    binding.resendButton.isEnabled = true
                    AppUtils.showToast(requireContext(), resource.message)
                }
            }
        }
    }

    /**
     * As the login screen does: the stored user name and iqama number with the national ID of this
     * reset. isError 1 names the sign-in still to do at the provider, 4 a user it already verified.
     */
    private fun verifyWithIam() {
        val prefs = AppUtils.getPreferences(requireContext())
        val request = IamRequest(
            prefs.getString(PrefKeys.USER_NAME, "").orEmpty(), prefs.getString(PrefKeys.IAM_IQAMA, "").orEmpty(),
            prefs.getString(PrefKeys.PREF_ECR_NationId, "").orEmpty(), false
        )
        viewModel.startIamVerification(requireContext(), request).observe(viewLifecycleOwner) { stage ->
            binding.progressBar.visibility = if (stage is ECRApiStage.Loading) View.VISIBLE else View.GONE
            when (stage) {
                is ECRApiStage.Loading -> {}
                is ECRApiStage.Success -> {
                    val result = stage.data.result
                    val signIn = result.details.code
                    when {
                        result.isError == 1 && !signIn.isNullOrEmpty() -> callback?.onTokenReceived(signIn)
                        result.isError == 4 -> callback?.onOtpVerified(true, mobileNumber, "")
                        else -> AppUtils.showToast(requireContext(), result.errorDescription)
                    }
                }
                else -> AppUtils.showToast(requireContext(), stage.message)
            }
        }
    }

    /** Resend waits until the code has expired; a timer of 0 minutes allows it at once. */
    private fun startCountdown(minutes: Int) {
        timer?.cancel()
        binding.timerText.text = ""
        binding.resendButton.isEnabled = minutes <= 0
        if (minutes <= 0) return
        timer = object : CountDownTimer(TimeUnit.MINUTES.toMillis(minutes.toLong()), 1000) {
            override fun onTick(millisUntilFinished: Long) {
                binding.timerText.text = String.format(
                    Locale.US, getString(R.string.activity_vehicle_otp_expired),
                    TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60
                )
            }

            override fun onFinish() {
                binding.timerText.text = ""
                binding.resendButton.isEnabled = true
            }
        }.start()
    }

    companion object {
        private const val TAG = "OtpDialog"
        private const val ARG_CHANNEL_TYPE = "channelType"
        private const val ARG_OTP_TIMER = "otpTimer"
        private const val ARG_MOBILE_NUMBER = "mobileNumber"
        private const val ARG_EMAIL = "email"

        /** Set before show; kept for the sheets shown after it until its owner is destroyed. */
        private var listener: Listener? = null

        fun setListener(listener: Listener) {
            this.listener = listener
            (listener as? LifecycleOwner)?.lifecycle?.addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY && this.listener === listener) this.listener = null
            })
        }

        /** Replaces a sheet already shown in [manager]. otpTimer is in minutes. */
        fun show(manager: FragmentManager, channelType: Int, otpTimer: Int, mobileNumber: String, email: String) {
            dismiss(manager)
            OtpDialog().apply {
                arguments = bundleOf(
                    ARG_CHANNEL_TYPE to channelType, ARG_OTP_TIMER to otpTimer,
                    ARG_MOBILE_NUMBER to mobileNumber, ARG_EMAIL to email
                )
            }.show(manager, TAG)
        }

        /** Closes the sheet shown in [manager], if there is one. */
        fun dismiss(manager: FragmentManager) {
            (manager.findFragmentByTag(TAG) as? OtpDialog)?.dismiss()
        }
    }
}
