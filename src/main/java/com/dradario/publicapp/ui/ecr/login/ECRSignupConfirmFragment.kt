/*
 * Runs the terms-and-OTP confirmation step of a signup flow: it lists the terms passed in through
 * navigation arguments, sends an OTP once every mandatory term is checked, then verifies that OTP
 * together with the IDs of the checked terms. After a successful check, steps 2 and 3 navigate to
 * the e-services screen, while step 1 submits a stored IAM consent and either launches IAMActivity
 * or goes straight to IAM verification. The IAM result arrives in onActivityResult under request
 * code 10 and leads through checkIamVerification to loginUser, which saves session values to
 * shared preferences and shows a welcome dialog whose dismissal opens MPIN generation. The step
 * and the terms array sit in the companion object, so they are readable from outside and outlive
 * any one fragment instance; the adapter callback edits the array in place and verifyOtp reads it.
 * Every server call goes through an activity-scoped view model, and its LiveData result is
 * observed on the view lifecycle.
 */
package com.dradario.publicapp.ui.ecr.login

import android.annotation.SuppressLint
import base.BaseFragment
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import com.dradario.publicapp.R
import com.dradario.publicapp.MainActivity
import com.dradario.publicapp.iam.IAMActivity
import com.dradario.publicapp.iam.IAMLoginRequest
import com.dradario.publicapp.service.ApiCallingService
import com.dradario.publicapp.service.UploadImageService
import com.dradario.publicapp.ui.ecr.model.Termandcondition
import com.dradario.publicapp.ui.settings.GenerateMPINActivity
import decoration.SpaceItemDecoration
import java.util.Locale
import java.util.concurrent.TimeUnit
import com.dradario.publicapp.ui.ecr.login.TermsAdapter
import org.json.JSONException
import org.json.JSONObject
import utils.AppUtils
import utils.PrefKeys
import databinding.EcrSignupConfirmBinding
import dialogs.LogoutDialog
import api.ECRApiStage as Resource

class ECRSignupConfirmFragment : BaseFragment() {

    companion object {
        /**
         * Set from the navigation arguments in onViewCreated. After a successful OTP check, 1
         * takes the IAM path and 2 or 3 go to e-services; any other value only shows the server
         * message.
         */
        var currentStep: Int = 1
            private set
        /**
         * Passed as the first argument of IAMActivity.setIamData when the IAM screen is launched.
         */
        private var previousStep: Int = 0
        /**
         * Replaced with args.terms only for steps 1 to 3. For any other step the array set by an
         * earlier instance is kept, because companion state lives as long as the class.
         */
        var termsList: Array<Termandcondition> = emptyArray()
            private set
    }

    private lateinit var binding: EcrSignupConfirmBinding
    private lateinit var viewModel: EcrSignupConfirmViewModel

    private lateinit var ecrTermListAdapter: TermsAdapter

    private val args: SignupArgs by navArgs()

    private var otpTimer: CountDownTimer? = null
    /**
     * Counts minutes, not seconds, and is reloaded from preferences at the start of each
     * countdown.
     */
    private var otpTimeoutMinutes: Int = 1
    /**
     * Read in onTick so that a tick arriving after onDestroy cancels the timer instead of writing
     * to views.
     */
    private var destroyed: Boolean = false

     /**
      * Request code 10 matches the startActivityForResult call in the IAM branch of verifyOtp.
      * Verification runs only when the IAM screen returns the "open_dashboard" extra. The
      * registration ID falls back to 0 when it was never stored, and baseAppLocale!! throws if the
      * locale is null.
      */
     override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Result of the IAM screen
        if (requestCode == 10) {
            if (data != null && data.hasExtra("open_dashboard")) {
                Log.e("status code ", "10 ECRSignupFragment")
                checkIamVerification(baseAppLocale!!, AppUtils.getSharedPreferences(context).getInt(PrefKeys.ECR_REGISTRATION_ID, 0))
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = EcrSignupConfirmBinding.inflate(inflater, container, false)
        // Scoped to the activity rather than the fragment, so the same view model instance is
        // shared with other fragments of that activity and survives recreation of this fragment.
        viewModel = ViewModelProvider(requireActivity())[EcrSignupConfirmViewModel::class.java]
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // The flag is set as well as the timer cancelled, in case a tick is already queued
            // when the fragment is destroyed.
            otpTimer?.cancel()
            destroyed = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The timer writes to binding views, so it is stopped here as soon as the view goes away,
        // before onDestroy.
        otpTimer?.cancel()
    }

    override fun onPause() {
        super.onPause()
        AppUtils.hideKeyboard(activity)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        val step = args.step
        currentStep = step

        // A step outside 1 to 3 keeps the previous termsList, so the adapter built in setupViews
        // shows stale or empty terms.
        if (currentStep == 1 || currentStep == 2||currentStep==3) {
            termsList = args.terms
        }

        setupViews()
    }

    /**
     * Sets the starting state, in which only the terms list is visible. The accept button appears
     * once the mandatory terms are checked, and the OTP input and verify button appear once an OTP
     * has been sent.
     */
    fun setupViews() {
        recordScreenView("SignupVerificationScreen")
        binding.termsRecyclerView.visibility = View.VISIBLE

        // Arabic gets the whole weight of 1.00 while any other language gets 0.75; the width of 0
        // lets the weight decide the size.
        val weight = if (AppUtils.getLanguage(requireContext()) == "ar") 1.00f else 0.75f
        val params = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, weight)
        binding.weightedLayout.layoutParams = params
        binding.otpLayout.visibility = View.GONE
        binding.acceptTermsButton.visibility = View.GONE
        binding.verifyButton.visibility = View.GONE

        binding.otpView.setOnEditorActionListener { v, actionId, event -> onOtpEditorAction(v, actionId, event) }
        binding.termsRecyclerView.apply {
            layoutManager = LinearLayoutManager(baseFragmentContext)
            addItemDecoration(SpaceItemDecoration(baseFragmentContext.resources.getDimension(R.dimen.margin_10dp).toInt()))
            // The adapter gets the same array instance that verifyOtp later reads. Each change is
            // written back at its position and then decides whether the accept button is shown.
            ecrTermListAdapter = TermsAdapter(termsList, object : TermsAdapter.Listener {
                override fun onTermChanged(termsModel: Termandcondition, pos: Int) {
                    termsList[pos] = termsModel
                    binding.acceptTermsButton.visibility = if (areMandatoryTermsChecked()) View.VISIBLE else View.GONE
                }
            }, true)
            adapter = ecrTermListAdapter
        }
        binding.resendOtpButton.setOnClickListener(this::onResendOtpClick)
        binding.acceptTermsButton.setOnClickListener(this::onTermsClick)
        binding.verifyButton.setOnClickListener(this::onVerifyClick)
        binding.toolbar.languageButton.setOnClickListener(this::onLanguageClick)
        binding.toolbar.backButton.setOnClickListener(this::onBackClick)
        // The click listener is still attached, but an invisible button receives no taps until
        // something makes it visible again.
        binding.toolbar.backButton.visibility = View.INVISIBLE
    }

    // True only when there is at least one term and every mandatory term is checked
    fun areMandatoryTermsChecked(): Boolean {
        // Example: [mandatory unchecked, optional unchecked] gives false, [mandatory checked,
        // optional unchecked] gives true, and an empty array gives false.
        return termsList.isNotEmpty() && termsList.all { !it.isMandatory || it.isChecked }
    }

    private fun onResendOtpClick(view: View?) {
        recordUserEvent("ResendOTPTapped", "SignupVerificationScreen")
        resendOtp()
    }

    /**
     * Accepting the terms sends the first OTP through the same request the resend button uses.
     */
    private fun onTermsClick(view: View?) {
        recordUserEvent("TermsTapped", "SignupVerificationScreen")
        resendOtp()
    }

    private fun onVerifyClick(view: View?) {
        recordUserEvent("VerifyOTPTapped", "SignupVerificationScreen")
        AppUtils.hideKeyboard(activity)

        // Verification is sent only once every OTP box is filled; otherwise a toast asks for the
        // code.
        if (binding.otpView.isComplete()) {
            verifyOtp()
        } else {
            AppUtils.showToast(baseFragmentContext, baseFragmentContext.getString(R.string.ecr_enter_otp))
        }
    }

    private fun onLanguageClick(view: View?) {
        recordUserEvent("LanguageChangeTapped", "SignupVerificationScreen")
        val direction = SignupConfirmDirections.actionToLanguage()
        findNavController().navigate(direction)
    }

    private fun onBackClick(view: View?) {
        requireActivity().onBackPressed()
    }

    /**
     * The keyboard's send action goes through a click on the verify button, so it passes the same
     * completeness check. Any other action is left to the default handling by returning false.
     */
    private fun onOtpEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            binding.verifyButton.performClick()
            return true
        }
        return false
    }

    /**
     * Builds the validation request from stored preferences, the checked terms and the typed OTP,
     * sends it through validateSignUp and routes the result by currentStep.
     */
    private fun verifyOtp() {
        if (AppUtils.isNetworkAvailable(baseFragmentContext)) {
            val jVerifyOtpData = JSONObject()
            try {
                // The registration ID is encrypted before sending and is 0 if it was never stored.
                jVerifyOtpData.put("RegistrationId", AppUtils.encryptText(baseSharedPref?.getInt(PrefKeys.ECR_REGISTRATION_ID, 0)))
                val termCodes = mutableListOf<Int>()
                for (terms in termsList) {
                    if (terms.isChecked) {
                        termCodes.add(terms.id)
                    }
                }
                // Example: checked IDs 3, 7 and 12 print as "[3, 7, 12]", and stripping the
                // brackets and spaces leaves "3,7,12". No checked terms give an empty string.
                jVerifyOtpData.put("TermAndConditions", termCodes.toString().replace("]", "").replace("[", "").replace(" ", "").trim())
                jVerifyOtpData.put("VerificationCode", binding.otpView.otp)
                // Here the OTP type is encrypted, whereas resendOtp sends the same type as a plain
                // value.
                jVerifyOtpData.put("OTPTypeId", AppUtils.encryptText(PrefKeys.OtpType.RegistrationTermCondition.getValue()))
                jVerifyOtpData.put("SourceID", "1")
                jVerifyOtpData.put("VersionCode", AppUtils.getVersionCode(baseFragmentContext))
                jVerifyOtpData.put("Culture", baseAppLocale)
                jVerifyOtpData.put("MobileUserId", "0")
                jVerifyOtpData.put("MobileNumber", baseSharedPref?.getString(PrefKeys.MOBILE_NUMBER, ""))
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            binding.progressBar.visibility = View.VISIBLE
            // Each call returns its own LiveData observed on viewLifecycleOwner, so the observer
            // is removed when the view is destroyed.
            viewModel.validateSignUp(baseFragmentContext, jVerifyOtpData.toString()).observe(viewLifecycleOwner) { res ->
                when (res) {
                    is Resource.Loading -> binding.progressBar.visibility = View.VISIBLE
                    is Resource.Success -> {
                        try {
                            binding.progressBar.visibility = View.GONE
                            // Only isError 0 counts as success; any other value shows the server's
                            // errorDescription and leaves the screen as it is.
                            if (res.data.validateRegistrationOTPResult.isError == 0) {
                                AppUtils.showToast(baseFragmentContext, res.data.validateRegistrationOTPResult.message)
                                if (currentStep == 1) {
                                    val sharedPref = AppUtils.getSharedPreferences(context)
                                    val consent = sharedPref?.getString(PrefKeys.IAM_CONSENT, "")
                                    val purpose = sharedPref?.getString(PrefKeys.IAM_PURPOSE, "")
                                    // The IAM request is made only if both consent and purpose
                                    // were saved earlier. Otherwise step 1 ends after the success
                                    // toast.
                                    if (!consent.isNullOrEmpty() && !purpose.isNullOrEmpty()) {
                                        val jIamConsent = IAMLoginRequest(
                                            consent,
                                            purpose,
                                            baseSharedPref?.getString(PrefKeys.NATIONAL_ID, "").toString(),
                                            false
                                        )
                                        viewModel.submitIam(requireContext(), jIamConsent)
                                            .observe(viewLifecycleOwner) { iamRes ->
                                                when (iamRes) {
                                                    is Resource.Loading -> binding.progressBar.visibility =
                                                        View.VISIBLE

                                                    is Resource.Success -> {
                                                        binding.progressBar.visibility = View.GONE
                                                        // Status 1 opens the IAM page at the returned URL.
                                                        // Status 4 goes straight to checkIamVerification and
                                                        // also shows the message. Any other status only
                                                        // shows the message.
                                                        if (iamRes.data.result.status == 1) {
                                                            val intent = Intent(context, IAMActivity::class.java)
                                                            // The IAM data is handed over through this static
                                                            // call before the activity starts, because the
                                                            // intent itself carries no extras.
                                                            IAMActivity.setIamData(
                                                                previousStep,
                                                                iamRes.data.result.payload.url,
                                                                AppUtils.encryptText(baseSharedPref?.getInt(PrefKeys.ECR_REGISTRATION_ID, 0))
                                                            )
                                                            startActivityForResult(intent, 10)
                                                        } else if (iamRes.data.result.status == 4) {
                                                            // The safe call skips verification when the
                                                            // preferences object is null.
                                                            baseSharedPref?.getInt(PrefKeys.ECR_REGISTRATION_ID, 0)?.let {
                                                                checkIamVerification(baseAppLocale!!, it)
                                                            }
                                                            AppUtils.showAlertMessage(requireContext(), iamRes.data.result.message)
                                                        } else {
                                                            AppUtils.showAlertMessage(requireContext(), iamRes.data.result.message)
                                                        }
                                                    }

                                                    is Resource.Failure -> binding.progressBar.visibility =
                                                        View.GONE

                                                    else -> {}
                                                }
                                            }
                                    }
                                } else if (currentStep == 2||currentStep==3) {
                                    // Steps 2 and 3 skip IAM entirely and open e-services with
                                    // every flag false.
                                    val action = EServiceNavDirections.actionToEServices(
                                        false,
                                        false,
                                        false,
                                        isFromEcr = false
                                    )
                                    findNavController().navigate(action)
                                }
                            } else {
                                AppUtils.showToast(baseFragmentContext, res.data.validateRegistrationOTPResult.errorDescription)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    is Resource.Failure -> binding.progressBar.visibility = View.GONE
                    else -> {}
                }
            }

        } else {
            AppUtils.showToast(baseFragmentContext, getString(R.string.internet_not_connected))
        }
    }


    /**
     * Asks the server to send an OTP. On success it switches the screen from accepting terms to
     * entering the OTP; on rejection it goes back to showing the accept button.
     */
    private fun resendOtp() {
        if (AppUtils.isNetworkAvailable(baseFragmentContext)) {
            val jResendOtpData = JSONObject()
            try {
                jResendOtpData.put("OTPTypeId", PrefKeys.OtpType.RegistrationTermCondition.getValue())
                jResendOtpData.put("SourceID", "1")
                jResendOtpData.put("VersionCode", AppUtils.getVersionCode(baseFragmentContext))
                jResendOtpData.put("Culture", baseAppLocale)
                // The stored mobile number is used when AppUtils.isValid accepts it; otherwise the
                // separate user mobile value is sent.
                if (AppUtils.isValid(baseSharedPref?.getString(PrefKeys.MOBILE_NUMBER, ""))) {
                    jResendOtpData.put("MobileNumber", baseSharedPref?.getString(PrefKeys.MOBILE_NUMBER, ""))
                } else {
                    jResendOtpData.put("MobileNumber", baseSharedPref?.getString(PrefKeys.USER_MOBILE, ""))
                }
                jResendOtpData.put("MobileUserId", baseSharedPref?.getString(PrefKeys.MOBILE_USER_ID, ""))
                jResendOtpData.put("NationalID", baseSharedPref?.getString(PrefKeys.NATIONAL_ID, ""))
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            // Clears any partly typed code before the new one is requested.
            binding.otpView.clearOtp()
            binding.progressBar.visibility = View.VISIBLE
            viewModel.verifyEcrOtp(baseFragmentContext, jResendOtpData.toString()).observe(viewLifecycleOwner) { res ->
                when (res) {
                    is Resource.Loading -> binding.progressBar.visibility = View.VISIBLE
                    is Resource.Success -> {
                        try {
                            binding.progressBar.visibility = View.GONE
                            // Both 0 and 3 count as sent, and 3 also shows its errorDescription as
                            // a toast. Either way the OTP input and verify button appear, the
                            // terms are locked and the countdown starts.
                            if (res.data.sendVerificationCodeResult.isError == 0 ||
                                res.data.sendVerificationCodeResult.isError == 3) {
                                if (res.data.sendVerificationCodeResult.isError == 3) {
                                    AppUtils.showToast(baseFragmentContext, res.data.sendVerificationCodeResult.errorDescription)
                                }

                                binding.otpLayout.visibility = View.VISIBLE
                                binding.verifyButton.visibility = View.VISIBLE
                                binding.acceptTermsButton.visibility =View.GONE
                                // Terms are locked only when the adapter has items.
                                if (ecrTermListAdapter.itemCount > 0) {
                                    ecrTermListAdapter.setEditable(false)
                                }
                                resetOtpInput()
                                startOtpCountdown()
                            } else {
                                AppUtils.showToast(baseFragmentContext, res.data.sendVerificationCodeResult.errorDescription)
                                binding.verifyButton.visibility = View.GONE
                                // A rejected request brings the accept button back so the user can
                                // ask for the OTP again.
                                binding.acceptTermsButton.visibility = View.VISIBLE
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    is Resource.Failure -> binding.progressBar.visibility = View.GONE
                    else -> {}
                }
            }

        } else {
            AppUtils.showToast(baseFragmentContext, getString(R.string.internet_not_connected))
        }
    }


    /**
     * The keyboard request is posted to the OTP view with a 50 ms delay instead of being run
     * straight away.
     */
    fun resetOtpInput() {
        binding.otpView.clearOtp()
        binding.otpView.postDelayed({ AppUtils.showKeyboard(activity) }, 50)
    }

    /**
     * Cancelling first keeps a single timer running when an OTP is resent. The minutes default to
     * 3, and the !! throws if baseSharedPref is null. Resend stays disabled until the timer
     * finishes.
     */
    fun startOtpCountdown() {
        otpTimer?.cancel()
        otpTimeoutMinutes = baseSharedPref?.getInt(PrefKeys.OTP_TIMER, 3)!!
        setVerifyButtonEnabled(false)

        // Example: 3 minutes gives 3 × 60 × 1000 = 180000 ms, counted down in 1000 ms ticks.
        otpTimer = object : CountDownTimer((otpTimeoutMinutes * 60 * 1000).toLong(), 1000) {
            override fun onTick(millisUntilFinished: Long) {
                if (destroyed.not()) {
                    // Example: 125000 ms left gives 2 minutes and 125 % 60 = 5 seconds, formatted
                    // into the otp_time_count string with US digits.
                    val time = String.format(
                        Locale.US,
                        baseFragmentContext.getString(R.string.otp_time_count),
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % 60,
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60
                    )
                    binding.otpTimerText.text = time
                    binding.otpExpiresText.text = getString(R.string.otp_expires_in)
                }else{
                    this.cancel()
                }

            }

            // When time runs out, resend is enabled again and both countdown labels are cleared.
            override fun onFinish() {
                setVerifyButtonEnabled(true)
                binding.otpTimerText.text = ""
                binding.otpExpiresText.text = ""
            }
        }.also { it.start() }
    }

    /**
     * Shows a welcome dialog that cannot be cancelled or dismissed by an outside touch. Its
     * dismissal is the only way on to onDialogDismissed.
     */
    @SuppressLint("StringFormatMatches")
    private fun showDialog(titleString: String, newsMsg: String) {
        val logoutDialog = LogoutDialog(contextOf, titleString, newsMsg)
        logoutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        logoutDialog.setCanceledOnTouchOutside(false)
        logoutDialog.setCancelable(false)
        logoutDialog.show()

        logoutDialog.setOnDismissListener { di -> onDialogDismissed(di) }
    }

    /**
     * The cast throws ClassCastException if the host activity is not MainActivity. After the menu
     * update, the MPIN generation screen is opened.
     */
    private fun onDialogDismissed(di: DialogInterface?) {
        (activity as MainActivity).showLogoutMenuItem()
        GenerateMPINActivity.start(requireContext())
    }

    /**
     * Only the resend button is toggled here. startOtpCountdown disables it and the timer's
     * onFinish enables it.
     */
    fun setVerifyButtonEnabled(isEnable: Boolean) {
        binding.resendOtpButton.isEnabled = isEnable
    }

    /**
     * Only the exact string "Male" gets the Mr label; any other value, including an empty one,
     * gets the other label.
     */
    fun getSalutation(gender: String): String {
        return if (gender == "Male") getString(R.string.ecr_mr_label) else getString(R.string.ecr_mrs_label)
    }

    /**
     * Logs in with the stored national ID and password. On success it saves the session values,
     * greets the user and queues the two background services.
     */
    fun loginUser() {
        if (AppUtils.isNetworkAvailable(contextOf)) {
            val jLoginData = JSONObject()
            try {
                jLoginData.put("DANumber","")
                jLoginData.put("NationalID", AppUtils.encryptString(AppUtils.getSharedPreferences(context).getString(PrefKeys.NATIONAL_ID, "")))
                // The password is stored encrypted and decrypted here, while the national ID is
                // encrypted before sending.
                jLoginData.put("Password", AppUtils.getDecryptedString(AppUtils.getSharedPreferences(context).getString(PrefKeys.PASSWORD, "")))
                jLoginData.put("SourceID", "1")
                jLoginData.put("VersionCode", AppUtils.getVersionCode(contextOf))
                jLoginData.put("Culture", baseAppLocale)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            binding.progressBar.visibility = View.VISIBLE
            viewModel.loginEcr(contextOf, jLoginData.toString()).observe(viewLifecycleOwner) { response ->
                when (response) {
                    is Resource.Loading -> binding.progressBar.visibility = View.VISIBLE
                    is Resource.Success -> {
                        binding.progressBar.visibility = View.GONE
                        try {
                            // Each login field is saved only when it is not null, except the
                            // email, which is written even when it is null.
                            if (response.data.eCRLoginResult.isError == 0) {
                                val editor = baseSharedPref?.edit()
                                editor?.putBoolean(PrefKeys.IS_ECR_LOGGED_IN, true)

                                response.data.eCRLoginResult.token?.let {
                                    editor?.putString(PrefKeys.ECR_TOKEN, AppUtils.encryptString(it))
                                }

                                response.data.eCRLoginResult.loginResult?.eCRIdealTime?.let {
                                    editor?.putInt(PrefKeys.ECR_IDLE_TIME, it)
                                }

                                response.data.eCRLoginResult.loginResult?.eCRRegistrationId?.let {
                                    editor?.putInt(PrefKeys.ECR_REGISTRATION_ID, it)
                                }

                                editor?.putString(PrefKeys.EMAIL, response.data.eCRLoginResult.loginResult?.email)

                                response.data.eCRLoginResult.loginResult?.mobileNumber?.let {
                                    editor?.putString(PrefKeys.MOBILE_NUMBER, it)
                                }

                                response.data.eCRLoginResult.loginResult?.oTPTimer?.let {
                                    editor?.putInt(PrefKeys.OTP_TIMER, it)
                                }

                                // The session values are committed before the dialog is shown.
                                editor?.apply()

                                // Without IAM data the welcome text gets an empty name. With IAM
                                // data the greetings and names are saved first and the name
                                // follows the app locale.
                                if (response.data.eCRLoginResult.loginResult?.iamDataModel == null) {
                                    showDialog(contextOf.getString(R.string.ic_ecr_login), contextOf.getString(R.string.ecr_welcome_msg, ""))
                                } else {
                                    val data = response.data.eCRLoginResult.loginResult.iamDataModel
                                    // Each put here is committed by its own apply on the editor
                                    // that was applied above.
                                    editor?.putString(PrefKeys.ARABIC_GREETING, getString(R.string.hello) +", "+ data.arabicName)?.apply()
                                    editor?.putString(PrefKeys.ARABIC_NAME, data.arabicName)?.apply()
                                    editor?.putString(PrefKeys.ENGLISH_GREETING, getString(R.string.hello)+", "+data.englishName)?.apply()
                                    editor?.putString(PrefKeys.ENGLISH_NAME, data.englishName)?.apply()

                                    // Example: with locale "ar" and gender "Male" the name is the
                                    // Mr label followed by the Arabic name; any other locale uses
                                    // the English name.
                                    val userName = if (baseAppLocale == "ar")
                                        getSalutation(data.gender) +" "+ data.arabicName
                                    else
                                        getSalutation(data.gender) +" "+ data.englishName

                                    val msg = getString(R.string.ecr_welcome_msg, userName)
                                    showDialog(contextOf.getString(R.string.ic_ecr_login), msg)
                                }

                                showUserName(AppUtils.getUserName(context))
                                // Both services are queued only after a successful login.
                                UploadImageService.enqueueWork(context, Intent(context, UploadImageService::class.java))
                                ApiCallingService.enqueueWork(contextOf, Intent(contextOf, ApiCallingService::class.java))
                            } else {
                                AppUtils.showToast(contextOf, response.data.eCRLoginResult.errorDescription)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    is Resource.Failure -> binding.progressBar.visibility = View.GONE
                    else -> {}
                }
            }

        } else {
            AppUtils.showToast(contextOf, getString(R.string.internet_not_connected))
        }
    }

    /**
     * Sends the culture and the encrypted registration ID to the verification endpoint. Any
     * Success result leads to loginUser whatever the payload contains, and a Failure only hides
     * the progress bar. It is reached from onActivityResult and from IAM status 4.
     */
    fun checkIamVerification(culture: String,
                             registraionId: Int
    ) {
        if (AppUtils.isNetworkAvailable(contextOf)) {
            val jIamVerificationData = JSONObject()
            try {
                jIamVerificationData.put("Culture", culture)
                jIamVerificationData.put("RegistrationId", AppUtils.encryptText(registraionId))

                binding.progressBar.visibility = View.VISIBLE
                viewModel.verifyIam(contextOf, jIamVerificationData.toString()).observe(viewLifecycleOwner) { res ->
                    when (res) {
                        is Resource.Loading -> binding.progressBar.visibility = View.VISIBLE
                        is Resource.Success -> {
                            binding.progressBar.visibility = View.GONE
                            loginUser()
                        }
                        is Resource.Failure -> binding.progressBar.visibility = View.GONE
                        else -> {}
                    }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        } else {
            AppUtils.showToast(contextOf, getString(R.string.internet_not_connected))
        }
    }

}
