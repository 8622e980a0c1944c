/*
 * Shows the masked IBAN and mobile number for a claim, requests a one-time code and submits the
 * claim with the code the user types. onCreate copies the navigation arguments into fields;
 * onViewCreated then creates the view model, requests a code at once and starts a resend
 * countdown. Both network calls build a JSON request from those fields, shared preferences and,
 * when it carries the case party key, the jsonInput argument. Each observes a Resource stream that
 * toggles the progress bar and shows a toast or dialog by status. A successful send restarts the
 * countdown; a successful submit resets ClaimDataHolder and opens the success screen.
 */
package com.dradario.publicapp.ui.claim.iban

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import base.BaseFragment
import com.dradario.publicapp.R
import com.dradario.publicapp.model.CasePartyEntity
import com.dradario.publicapp.ui.claim.ClaimDataHolder
import com.dradario.publicapp.ui.ecr.model.ECRClaimSubmitResult
import com.dradario.publicapp.ui.ecr.model.ECRSubmitClaimResponse
import com.dradario.publicapp.ui.ecr.model.ECRVerificationResponse
import com.dradario.publicapp.ui.ecr.model.SendVerificationCodeResult
import databinding.FragmentClaimSubmitBinding
import network.Resource
import org.json.JSONException
import org.json.JSONObject
import utils.AppUtils
import utils.PrefKeys
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Relies on lifecycle order: the argument fields are set in onCreate, and binding and viewModel in
 * onCreateView and onViewCreated, before any request or timer code reads them.
 */
class ClaimSubmitFragment : BaseFragment() {

    /**
     * These lateinit fields are filled in onCreate; reading one earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var claimPartyEntity: CasePartyEntity
    lateinit var iban: String
    lateinit var mobileNumber: String
    lateinit var CRNumber: String
    lateinit var CRBankId: String
    lateinit var ClaimRequestedCrId: String
    /**
     * Raw JSON text from the arguments; it is searched case-insensitively for CasepartyID and
     * parsed for the CasepartyID and IBANNumber keys.
     */
    lateinit var jsonInput: String
    private lateinit var viewModel: ClaimECRViewModel
    private lateinit var binding: FragmentClaimSubmitBinding
    /**
     * At most one countdown is kept: startCountdown cancels the previous timer before replacing
     * it.
     */
    private var timer: CountDownTimer? = null
    /**
     * The initial 1 is overwritten on every startCountdown by the stored expiry, which defaults to
     * 3 minutes.
     */
    private var timeoutMinutes = 1
    /**
     * Set only in onDestroy; onTick checks it so a tick arriving after destruction cancels the
     * timer instead of writing to the view.
     */
    private var isFragmentDestroyed = false

    @SuppressLint("SetTextI18n")
    private fun startCountdown() {
        // The !! requires baseSharedPref to be non-null; otherwise it throws NullPointerException.
        timeoutMinutes =
            baseSharedPref?.getInt(PrefKeys.OTP_EXPIRY_MINUTES, 3)!!

        setResendEnabled(false)

        // Minutes to milliseconds: for the default 3, 3 * 60 * 1000 = 180000 ms, with a tick every
        // 1000 ms.
        val totalTime = (timeoutMinutes * 60 * 1000).toLong()

        timer?.cancel()
        timer = object : CountDownTimer(totalTime, 1000) {

            override fun onTick(millisUntilFinished: Long) {

                if (isFragmentDestroyed) {
                    cancel()
                    return
                }

                binding.otpTimerText?.let {
                    // For 125000 ms left, toMinutes gives 2 and toSeconds gives 125 % 60 = 5, so
                    // the two values passed to the format string are 2 and 5.
                    val minutes =
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % 60
                    val seconds =
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60
                    it.text = String.format(Locale.getDefault(),
                        baseFragmentContext.getString(R.string.activity_vehicle_otp_expired),
                        minutes, seconds)
                }
            }

            override fun onFinish() {
                // Resend becomes usable only once the full expiry has run out, and the timer text
                // is cleared.
                setResendEnabled(true)
                binding.otpTimerText?.text = ""
            }
        }

        timer?.start()
    }

    /**
     * Disabled means not clickable and painted with the border color; enabled means clickable with
     * a transparent background.
     */
    fun setResendEnabled(isEnable: Boolean) {
        if (isEnable) {
            binding.resendOtpButton?.isEnabled = true
            binding.resendOtpButton?.setBackgroundColor(Color.TRANSPARENT)
        } else {
            binding.resendOtpButton.isEnabled = false
            // Context.getColor exists only from API 23, so older devices go through ContextCompat.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                binding.resendOtpButton?.setBackgroundColor(baseFragmentContext.getColor(R.color.editext_border_color))
            } else {
                binding.resendOtpButton?.setBackgroundColor(ContextCompat
                    .getColor(requireContext(), R.color.editext_border_color))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The casePartyEntity argument is required: the !! throws if it is absent.
        claimPartyEntity =
            arguments?.getParcelable<CasePartyEntity>("casePartyEntity")!!
        // For a missing key, getString returns null and toString turns it into the text "null", so
        // these fields hold "null" rather than an empty string.
        iban = arguments?.getString("iban").toString()
        mobileNumber = arguments?.getString("mobilenumber").toString()
        jsonInput = arguments?.getString("jsonInput").toString()
        CRNumber = arguments?.getString("cr_number").toString()
        CRBankId = arguments?.getString("bank_id").toString()
        ClaimRequestedCrId = arguments?.getString("claim_request").toString()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        binding = FragmentClaimSubmitBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        timer?.cancel()
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            isFragmentDestroyed = true
            timer?.cancel()
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view model is scoped to this fragment and exists only from here on, so both network
        // calls must run after this line.
        viewModel = ViewModelProvider(this)[ClaimECRViewModel::class.java]
        viewModel.initContext(requireContext())

        // A code is requested every time the view is created, before the user presses anything.
        sendVerificationCode()

        binding.ibanText.setText(iban)
        displayFormattedNumber(mobileNumber)

        if (iban.isNotEmpty()){
            // The iban field keeps the full value for submitClaim; only the shown text is masked.
            // For a 24-character value, indices 6 to 19 become x, leaving the first 6 and last 4
            // visible.
            val dynamicValue = maskRange(iban, 6, 19)
            binding.ibanText.setText(dynamicValue)
        }

        binding.submitButton.setOnClickListener {
            // Submission goes ahead only when every OTP box is filled; otherwise an alert asks for
            // the code.
            if (binding.otpView.isComplete()) {
                AppUtils.hideKeyboard(requireActivity())
                // Call submit API here
                submitClaim()
            } else {
                AppUtils.showAlert(
                    baseFragmentContext,
                    baseFragmentContext.getString(R.string.ecr_enter_otp))
            }
        }

        // Runs right after the first send request, and again when that request succeeds, which
        // restarts the countdown from full.
        startResendCooldown()

        binding.resendOtpButton.setOnClickListener{
            sendVerificationCode()
        }

        /* Total OTP attempts */
        val otpAttempts = 3
        /* OTP Send Counter */
        val otpCount = 3

        binding.stepProgress.progress = 121

        // Shows the two local values, giving "3/3".
        binding.stepCountText.text = "$otpCount/$otpAttempts"
    }

    /**
     * Numbers starting with 0 get indices 3 to 5 masked and commas removed, so "0123456789" shows
     * as "012xxx6789"; other numbers get indices 3 to 4 masked, so "9876543210" shows as
     * "987xx43210".
     */
    private fun displayFormattedNumber(it: String) {
        val rawNumber = it
        var displayNumber = rawNumber
        if (rawNumber.startsWith("0")) {
            displayNumber = maskRange(rawNumber, 3, 5)
            displayNumber = displayNumber.replace(",", "");
        }else {
            displayNumber = maskRange(rawNumber, 3, 4)
        }
        binding.mobileNumberText.text = displayNumber
    }

    private fun startResendCooldown() {
        startCountdown()
        // The OTP container stays enabled while the cooldown is running.
        AppUtils.setViewEnabled(binding.otpContainer, true)
    }

    private fun sendVerificationCode() {
        // Hides the keyboard and checks connectivity before sending; without a network only an
        // alert is shown and the countdown is not restarted.
        AppUtils.hideKeyboard(activity)
        if (AppUtils.isNetworkAvailable(
                baseFragmentContext
            )
        ) {
            val input = JSONObject()
            try {
                // OTP
                input.put(
                    "OTPTypeId",
                    PrefKeys.OtpType.Claim_Submit.value
                )
                input.put(
                    "SourceID",
                    "1"
                )
                input.put(
                    "VersionCode",
                    AppUtils.getAppVersionCode(baseFragmentContext)
                )
                input.put(
                    "Culture",
                    baseAppLocale
                )
                input.put("DACaseID", claimPartyEntity.getDACaseID())
                // The check is a case-insensitive search of the whole text, while getString below
                // looks up the exact key CasepartyID.
                if (!jsonInput.contains(
                        "CasepartyID",
                        true
                    )
                ) {
                    input.put("CasePartyId", claimPartyEntity.getCasepartyID().toString())
                } else {
                    input.put("CasePartyId", JSONObject(jsonInput).getString("CasepartyID"))
                }
                input.put(
                    "NationalID",
                    baseSharedPref!!.getString(PrefKeys.NATIONAL_ID, "")
                )
                input.put("MobileNumber", mobileNumber)
                input.put("MobileUserId", AppUtils.encodeValue("0"))
            } catch (e: JSONException) {
                // A JSONException is printed, and the request still goes out with whichever keys
                // were put before it.
                e.printStackTrace()
            }
            // This local shadows the jsonInput field, so from here on the name refers to the
            // outgoing request.
            val jsonInput = input.toString()
            viewModel.verifyEcr(jsonInput).observe(
                viewLifecycleOwner
            ) { response ->
                when (response.status) {
                    Resource.Status.LOADING -> binding.progressBar.setVisibility(View.VISIBLE)
                    Resource.Status.SUCCESS -> {
                        binding.progressBar.setVisibility(View.GONE)
                        val eCRVerificationResponse: ECRVerificationResponse? = response.data
                        val result: SendVerificationCodeResult? = eCRVerificationResponse?.sendVerificationCodeResult
                        if (result != null) {
                            // An isError of 0 marks success and shows the server message; any
                            // other value shows errorDescription and leaves the countdown running.
                            if (result.isError == 0) {
                                AppUtils.showToast(
                                    requireContext(),
                                    result.message
                                )

                                // Restart the resend cooldown
                                startResendCooldown()

                            } else {
                                AppUtils.showToast(
                                    requireContext(),
                                    result.errorDescription
                                )
                            }
                        } else {
                            AppUtils.showToast(
                                requireContext(),
                                result?.errorDescription
                            )
                        }
                    }

                    Resource.Status.ERROR -> {
                        binding.progressBar.setVisibility(View.GONE)
                        Toast.makeText(requireContext(), response.message, Toast.LENGTH_SHORT)
                            .show()
                    }

                    Resource.Status.UNAUTHORIZED -> {
                        binding.progressBar.setVisibility(View.GONE)
                        // An unauthorized status hides the progress bar and opens the logout
                        // dialog.
                        showAppLogoutDialog()
                    }

                    else -> {}
                }
            }
        } else {
            AppUtils.showAlert(baseFragmentContext, getString(R.string.internet_not_connected))
        }
    }

    /**
     * Unlike sendVerificationCode, this method has no try/catch, so a JSONException from parsing
     * jsonInput propagates to the submit click handler.
     */
    private fun submitClaim() {
        val input = JSONObject()

        // The code is read from otpView and trimmed of surrounding whitespace.
        input.put(
            "VerificationCode",
            binding.otpView.otp.trim().toString())
        input.put(
            "OTPTypeId",
            PrefKeys.OtpType.Claim_Submit.value)
        // Sends the unmasked iban field when AppUtils.hasValue accepts it, and otherwise the
        // IBANNumber key from jsonInput.
        input.put(
            "IBANNumber",
            if (AppUtils.hasValue(iban)) iban
            else JSONObject(jsonInput).getString("IBANNumber"))
        input.put(
            "DACaseID",
            claimPartyEntity.getDACaseID())
        input.put(
            "CRNumber",
            CRNumber)
        input.put(
            "CRBankId",
            CRBankId)
        input.put(
            "ClaimRequestedCrId",
            ClaimRequestedCrId)

        if (!jsonInput.contains("CasepartyID", true)) {
            input.put(
                "CasePartyId",
                claimPartyEntity.getCasepartyID()
            )
        } else {
            input.put(
                "CasePartyId",
                JSONObject(jsonInput).getString("CasepartyID")
            )
        }
        input.put(
            "NationalID",
            baseSharedPref!!.getString(PrefKeys.NATIONAL_ID, "")
        )
        input.put(
            "SourceID",
            "1")
        input.put(
            "VersionCode",
            AppUtils.getAppVersionCode(baseFragmentContext)
        )
        input.put(
            "Culture",
            baseAppLocale)
        input.put("MobileUserId", "0")
        input.put(
            "MobileNumber",
            mobileNumber
        )

        // Shadows the jsonInput field in the same way as in sendVerificationCode.
        val jsonInput = input.toString()
        viewModel.submitEcrClaim(jsonInput).observe(
            viewLifecycleOwner
        ) { response ->
            when (response.status) {
                Resource.Status.LOADING -> binding.progressBar.setVisibility(View.VISIBLE)
                Resource.Status.SUCCESS -> {
                    binding.progressBar.setVisibility(View.GONE)
                    val eCRSubmitClaimResponse: ECRSubmitClaimResponse? = response.data
                    val result: ECRClaimSubmitResult? = eCRSubmitClaimResponse?.claimSubmitResult
                    if (result != null) {
                        // Only on success is ClaimDataHolder reset and the success screen opened.
                        // The bundle keys here must match what that destination reads.
                        if (result.isError == 0) {
                            val args = bundleOf(
                                "casePartyEntity" to claimPartyEntity,
                                "cr_number" to result.cRNumber,
                                "messsage" to result.message,
                                "claim_claim_message" to result.claimMessage)

                            ClaimDataHolder.reset()
                            findNavController().navigate(R.id.nav_ecrClaim_Submit_to_nav_ecrClaim_Success, args)
                        } else {
                            Toast.makeText(requireContext(), result.errorDescription, Toast.LENGTH_SHORT)
                                .show()
                        }
                    } else {
                        // Reached when the response carries no claimSubmitResult.
                        Toast.makeText(requireContext(), result?.errorDescription, Toast.LENGTH_SHORT)
                            .show()
                    }
                }

                Resource.Status.ERROR -> {
                    binding.progressBar.setVisibility(View.GONE)
                    Toast.makeText(requireContext(), response.message, Toast.LENGTH_SHORT)
                        .show()
                }

                Resource.Status.UNAUTHORIZED -> {
                    binding.progressBar.setVisibility(View.GONE)
                    showAppLogoutDialog()
                }

                else -> {}
            }
        }
    }

    /**
     * The range is inclusive and the length is kept: "ABCDEFGH" with 3 and 5 gives "ABCxxxGH".
     * Indices past the end of the input are ignored, so a string shorter than start comes back
     * unchanged.
     */
    private fun maskRange(input: String, start: Int, end: Int): String {
        val masked = StringBuilder(input.length)
        for (i in input.indices) {
            if (i in start..end) {
                masked.append('x')
            } else {
                masked.append(input[i])
            }
        }
        return masked.toString()
    }
}
