/*
 * Drives a national-ID and password sign-in screen: input is checked locally, the server says
 * whether a privacy notice must be accepted, and only then is the login sent and its result stored
 * in shared preferences. Control runs from the submit button or the keyboard's done action through
 * onLoginClicked, fetchPrivacyNotice, optionally showPrivacyDialog, sendLoginRequest and
 * handleLoginResponse. handleLoginResponse either saves the session and shows a welcome dialog, or
 * branches on the server's error code. Code 12 starts an identity check that runs through
 * handleLoginStatus, saveLoginResponse and checkIamVerification, which can resend the login.
 * setupViews must run first, as it sets language and preferences for the later steps.
 */
package com.dradario.publicapp.ui.ecr.login

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import base.BaseFragment
import com.google.gson.Gson
import com.dradario.publicapp.R
import com.dradario.publicapp.iam.IAMActivity
import com.dradario.publicapp.iam.IamRequest
import com.dradario.publicapp.iam.IamResult
import com.dradario.publicapp.service.ApiCallingService
import com.dradario.publicapp.service.UploadImageService
import com.dradario.publicapp.ui.ecr.model.ECRLoginResponse
import com.dradario.publicapp.ui.ecr.model.Termandcondition
import com.dradario.publicapp.ui.login.LoginNavGraph
import com.dradario.publicapp.ui.settings.GenerateMPINActivity
import databinding.FragmentEcrLoginBinding
import common.ActionCallback
import dialogs.ForceUpdateDialog
import dialogs.LogoutDialog
import listeners.FragmentInteractionListener
import logging.AppLogger
import network.Resource
import org.json.JSONException
import org.json.JSONObject
import api.ECRApiStage as ApiResult
import sdkcallback.ChangeListener
import sdksetup.ChangeListenerHolder
import session.SessionManager as SessionStore
import utils.AppUtils
import utils.PrefKeys
import de.InputValidator

class ECRLoginFragment : BaseFragment() {
    /**
     * Current UI language, set in setupViews. It becomes the Culture field of requests and, when
     * it equals "ar", selects the Arabic name for the salutation. The callers of
     * checkIamVerification unwrap it with !!, so they rely on setupViews having run.
     */
    private var language : String? = null

    private lateinit var viewModel : EcrloginViewModel
    private lateinit var binding : FragmentEcrLoginBinding

    /**
     * The host activity, captured in onAttach and cleared in onDetach. notifyListener tells it
     * that login finished, and does nothing while this is null.
     */
    private var listener: FragmentInteractionListener? = null
    /**
     * Guard against stacking welcome dialogs. showWelcomeDialog sets it before showing, each
     * caller checks it first, and the dismiss handler clears it only after its navigation step
     * finishes without throwing.
     */
    private var isDialogShown = false

    private val darkThemeUrl = ""

    override fun getLayoutResId(): Int {
        return R.layout.ecrlogin_fragment
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Later methods read binding and viewModel without checks, so they assume onCreateView has
        // already run.
        binding = FragmentEcrLoginBinding.inflate(inflater, container, false)
        // ViewModelProvider(this) scopes the view model to this fragment, while the LiveData
        // observers below are tied to viewLifecycleOwner and go away with the view.
        viewModel = ViewModelProvider(this)[EcrloginViewModel::class.java]
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupViews()

    }

    override fun onResume() {
        super.onResume()
        // The flag defaults to 0 when it is absent or when preferences is null. Only the values 1
        // and 2 open the force-update dialog, and that value is passed on to it. The check runs on
        // each resume, not only on first display.
        val customForceUpdate = preferences?.getInt("CustomForceUpdate", 0) ?: 0
        if(customForceUpdate == 1 || customForceUpdate == 2){
            ForceUpdateDialog.getInstance(childFragmentManager, customForceUpdate, object : ActionCallback {
                // Dismissal needs no action on this screen, so the callback is empty.
                override fun onDismiss() {}
            })
        }
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // After the system restores saved view state, both fields are cleared, so a previously
        // typed ID and password are not put back into the form.
        val tv: TextView? = binding.tvUserName
        if (tv != null && binding.tvPassword != null) {
            tv.setText("")
            binding.tvPassword.setText("")
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        initFrom(context)
        // The host must implement FragmentInteractionListener. Attaching to any other context
        // throws, so the fragment cannot run without a host that receives onLoginCompleted.
        if (context is FragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    override fun onStop() {
        super.onStop()
        // Hides the soft keyboard whenever the screen stops, so it does not stay open over
        // whatever comes next.
        AppUtils.hideKeyboard(activity)
    }
    override fun onDetach() {
        super.onDetach()
        // Dropping the reference stops notifyListener from calling into a detached activity.
        listener = null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 10 matches the startActivityForResult call in handleLoginStatus. The result
        // counts only when it carries the "open_dashboard" extra; any other result is ignored.
        if (requestCode == 10 && data != null && data.hasExtra("open_dashboard")) {
            Log.e("status code ", "10 ECRLoginFragment")

            // Uses the CUSTOMER_USER_ID saved by saveLoginResponse before the external activity
            // was launched; if none was saved, the default 0 becomes "0". The !! on language
            // relies on setupViews having run.
            checkIamVerification(language!!,
                AppUtils.getSharedPreferences(context).getInt(PrefKeys.CUSTOMER_USER_ID, 0).toString()
            )
        }
    }

    fun setupViews() {
        // Records the screen view, then loads the UI language and the preferences that the other
        // methods read.
        trackScreen("LoginScreen")
        language = AppUtils.getCurrentLanguage(appContext)
        preferences = AppUtils.getSharedPreferences(context)

        // The submit button and the done key (through onEditorAction) both end in onLoginClicked,
        // so validation runs the same way for either.
        binding.tvSubmit.setOnClickListener { v -> onLoginClicked(this, binding) }
        binding.tvforgotPassword.setOnClickListener{
            onForgotPasswordClicked()
        }

        binding.tvPassword.setOnEditorActionListener { view, id, event ->
            onEditorAction(binding, view, id, event)
        }
    }

    /**
     * On enter(done) press logic
     */
    private fun onEditorAction(
            binding: FragmentEcrLoginBinding,
            view: TextView?,
            id: Int,
            event: KeyEvent?
    ): Boolean {
        // performClick runs the submit listener, so validation and the network flow are exactly
        // those of a tap.
        if (id == EditorInfo.IME_ACTION_DONE) {
            binding.tvSubmit.performClick() // Click on Submit button
        }
        // Returning false leaves the action unconsumed, so the editor's default handling still
        // runs after the click.
        return false
    }

    /**
     * On Login button click we validate login fields
     * and, if they are valid, check the user's privacy notice before logging in
     */
    private fun onLoginClicked(fragment: ECRLoginFragment, binding: FragmentEcrLoginBinding){
        AppUtils.hideKeyboard(activity)
        trackEvent("LoginButtonTapped", "LoginScreen")
        // Checks run in order, and the first failure shows its message and stops. All of them use
        // the trimmed text, so "   " counts as empty. Example: "12345" trims to five characters
        // and fails the length check before InputValidator is called. A ten-character ID that
        // InputValidator rejects gets the same message as a short one.
        if ((binding.tvUserName.text.toString().trim().length == 0))
            AppUtils.showMessage(
                appContext,
                getString(R.string.ecr_pls_enter_nationId)
            )
        else if (binding.tvUserName.text.toString().trim().length < 10)
            AppUtils.showMessage(
                appContext,
                getString(R.string.ecr_enter_valid_nationId)
            )
        else if (!InputValidator.isValidNationalId(binding.tvUserName.text.toString().trim()))
            AppUtils.showMessage(appContext,getString(R.string.ecr_enter_valid_nationId))
        else if ((binding.tvPassword.text.toString().trim().length == 0))
            AppUtils.showMessage(
                appContext,
                getString(R.string.ecr_pls_enter_password)
            )
        else {
            // Only a non-empty ID of at least ten characters that passes InputValidator, together
            // with a non-empty password, reaches the server. The password has no length rule here.
            fetchPrivacyNotice()
        }
    }

    private fun onForgotPasswordClicked() {
        trackEvent("ForgotPasswordTapped", "LoginScreen")
        val action = LoginNavGraph.getForgotPasswordAction()
        findNavController().navigate(action)
    }

    /**
     * Asks the server whether the user still has to accept the privacy notice
     */
    fun fetchPrivacyNotice() {
        if (AppUtils.isNetworkAvailable(appContext)) {
            // The ID is encrypted the same way as the NationalID field in sendLoginRequest before
            // it leaves the device.
            val nationalId =
                AppUtils.encryptText(binding.tvUserName.text.toString().trim())
            // The observer is bound to viewLifecycleOwner, so it is removed when the view is
            // destroyed and no result reaches a dead view.
            viewModel.getPrivacyNotice(nationalId).observe(
                viewLifecycleOwner,
            ) {
                when (it.status) {
                    Resource.Status.SUCCESS -> {
                        binding.progressBar.visibility = View.GONE
                        val response = it.data
                        // A missing body, or any isError other than 0, is shown as a toast. The
                        // toast uses the server's errorDescription when present and a generic
                        // message otherwise.
                        if(response != null && response.isError == 0 ){

                            // Only an explicit false status shows the privacy dialog. True, a null
                            // status or a missing userPrivacyContentResult all go straight to the
                            // login request.
                            if (response.userPrivacyContentResult?.status == false){
                                showPrivacyDialog()
                            }else{
                                sendLoginRequest(true)
                            }
                        }else{
                            Toast.makeText(requireContext(), response?.errorDescription ?: getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show()
                        }
                    }
                    // Unauthorized only hides the progress bar; no message is shown.
                    Resource.Status.UNAUTHORIZED ->
                        binding.progressBar.visibility = View.GONE
                    Resource.Status.LOADING ->
                        binding.progressBar.visibility = View.VISIBLE
                    Resource.Status.ERROR -> {
                        binding.progressBar.visibility = View.GONE
                        Toast.makeText(requireContext(), it.message ?: getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show()
                    }
                }
            }

        } else {
            AppUtils.showMessage(appContext, getString(R.string.internet_not_connected))
        }
    }

    private fun sendLoginRequest(showDialog: Boolean) {
        if (AppUtils.isNetworkAvailable(appContext)) {
            val mainObject = JSONObject()
            try {
                mainObject.put("DANumber", "")

                // NationalID is encrypted with AppUtils.encryptText, as in fetchPrivacyNotice,
                // whereas Password below is sent as typed, only trimmed.
                mainObject.put(
                    "NationalID",
                    AppUtils.encryptText(binding.tvUserName.text.toString().trim())
                )
                val imeiNo = AppUtils.getImei(requireContext())

                val preferences = AppUtils.getSharedPreferences(requireContext())

                mainObject.put("IMEI", imeiNo)

                // MOBILE_USER_ID is written by handleLoginResponse after a successful login.
                // Before any login has succeeded, the default "0" is sent.
                val mobileUserId =
                    preferences.getString(PrefKeys.MOBILE_USER_ID, "0")

                mainObject.put(
                    "MobileUserId",
                    mobileUserId
                )

                val deviceToken =
                    preferences.getString("fcm_registration_id", "")

                // DeviceTokenId reads the same preference as deviceToken above, which is only used
                // for the log line.
                mainObject.put(
                    "DeviceTokenId",
                    preferences.getString("fcm_registration_id", "")
                )
                mainObject.put("Password", binding.tvPassword.text.toString().trim())
                mainObject.put("SourceID", "1")
                mainObject.put("VersionCode", AppUtils.getVersionCode(appContext))
                mainObject.put("Culture", language)
                // Always sent as "true". The callers are fetchPrivacyNotice when no acceptance is
                // pending, the privacy dialog's confirm, and checkIamVerification.
                mainObject.put("IsPrivacyAllowed", "true")

                Log.d("LoginData", "imei $imeiNo ")
                Log.d("LoginData", "MobileUserID $mobileUserId ")
                Log.d("LoginData", "DeviceToken ID $deviceToken ")
            } catch (e: JSONException) {
                // A JSONException is only printed. The request is still sent with whatever fields
                // were added before the failure.
                e.printStackTrace()
            }
            binding.progressBar.visibility = View.VISIBLE
            // Every emission, from loading to the final result, goes to handleLoginResponse with
            // the same showDialog flag; each caller in this class passes true.
            viewModel.loginEcr(appContext, mainObject.toString()).observe(viewLifecycleOwner){
                handleLoginResponse(it, showDialog)
            }
        }else {
            AppUtils.showMessage(appContext, getString(R.string.internet_not_connected))
        }
    }

    private fun handleLoginResponse(it: ApiResult<ECRLoginResponse>, showDialog: Boolean) {
        when (it) {
            is ApiResult.Loading -> binding.progressBar.visibility = View.VISIBLE
            is ApiResult.Success -> {
                binding.progressBar.visibility = View.GONE
                try {
                    // isError 0 stores the session. Otherwise the branches below test loginStatus
                    // 2 first, then isError 5 and 12, and any other case shows the
                    // errorDescription. An exception anywhere inside is printed, and the rest of
                    // the handling is skipped.
                    if (it.data.eCRLoginResult.isError == 0) {
                        // MOBILE_USER_ID goes through its own editor and is applied at once, ahead
                        // of the batch below. With no loginResult, the stored text is "null", and
                        // sendLoginRequest sends that next time.
                        val editor = AppUtils.getSharedPreferences(requireContext()).edit()
                        editor.putString(
                            PrefKeys.MOBILE_USER_ID,
                            it.data.eCRLoginResult.loginResult?.mobileUserId.toString()
                        )
                            .apply()

                        // Runs only on a successful login. Both callbacks are empty, so the
                        // outcome of this setup does not change the flow that follows.
                        ChangeListenerHolder.initialize(requireContext(), "YOUR_ACCOUNT_ID", "YOUR_APP_ID", object : ChangeListener {
                            override fun onComplete() {
                            }
                            override fun onFailure() {
                            }
                        })

                        // All the following writes share this editor and are applied together
                        // below. If preferences is null, every put is skipped silently.
                        val prefsEditor = preferences?.edit()

                        prefsEditor?.putBoolean(PrefKeys.IS_USER_LOGIN, true)
                        prefsEditor?.putBoolean(PrefKeys.IS_ECR_LOGIN, true)
                        prefsEditor?.putBoolean(PrefKeys.IS_ECR_SESSION_ACTIVE, true)

                        val token = it.data.eCRLoginResult.token
                        if (token != null) {
                            // The session token is stored encrypted. When the server sends none,
                            // any earlier CUSTOMER_SESSION value is left in place.
                            prefsEditor?.putString(PrefKeys.CUSTOMER_SESSION, AppUtils.encryptText(token))
                        }

                        // The registration id is written here under ECR_REGISTRATION_ID and again
                        // below under CUSTOMER_USER_ID, which onActivityResult later reads.
                        it.data.eCRLoginResult.loginResult?.eCRRegistrationId
                            ?.let { registrationId ->
                                prefsEditor?.putInt(
                                    PrefKeys.ECR_REGISTRATION_ID,
                                    registrationId.toInt()
                                )
                            }

                        it.data.eCRLoginResult.loginResult?.eCRIdealTime
                            ?.let { time ->
                                prefsEditor?.putInt(
                                    PrefKeys.ECR_IDEAL_TIME,
                                    time.toInt()
                                )
                            }


                        // The stored ID is the plain trimmed text, not the encrypted form sent to
                        // the server.
                        prefsEditor?.putString(
                            PrefKeys.ECR_USERNAME_FOR_LOGIN,
                            binding.tvUserName.text.toString().trim()
                        )

                        // With no loginResult the email is null, and putString with a null value
                        // on a SharedPreferences editor removes the key instead of storing text.
                        prefsEditor?.putString(
                            PrefKeys.EMAIL_ADDRESS_FOR_LOGIN,
                            it.data.eCRLoginResult.loginResult?.email
                        )


                        it.data.eCRLoginResult.loginResult?.eCRRegistrationId
                            ?.let { userId ->
                                prefsEditor?.putInt(
                                    PrefKeys.CUSTOMER_USER_ID,
                                    userId.toInt()
                                )
                            }

                        it.data.eCRLoginResult.loginResult
                            ?.let { userId ->
                                userId.mobileNumber?.let {
                                    // Drops one leading "0" before storing CUSTOMER_MOBILE, so
                                    // "0501234567" is saved as "501234567", while the session
                                    // holder gets the number unchanged. An empty string makes
                                    // substring throw; the outer catch then skips the batch's
                                    // apply, so none of this batch is saved and the listener is not
                                    // notified.
                                    val dropZeroMobileNumber = if (it.substring(0, 1) == "0") {
                                        it.substring(1, it.length)
                                    } else {
                                        it
                                    }

                                    SessionStore.instance()?.getHolder()?.setPhoneNo(it)
                                    prefsEditor?.putString(PrefKeys.CUSTOMER_MOBILE, dropZeroMobileNumber)
                                }
                            }

                        // OTP_TIMER and IS_MPIN_GENERATED are written only when the server
                        // includes them; otherwise older stored values remain.
                        it.data.eCRLoginResult.loginResult?.oTPTimer
                            ?.let { otpTimer ->
                                prefsEditor?.putInt(
                                    PrefKeys.OTP_TIMER,
                                    otpTimer.toInt()
                                )
                            }

                        it.data.eCRLoginResult.loginResult?.let { mPinGenerated->
                            mPinGenerated.IsMpinGenerated?.let { isMPinGenerated->
                                prefsEditor?.putBoolean(
                                    PrefKeys.IS_MPIN_GENERATED, isMPinGenerated
                                )
                            }
                        }

                        val loginData = it.data.eCRLoginResult.loginResult
                        val gson = Gson()
                        // The whole loginResult is kept as JSON under LOGIN_DATA; Gson turns a
                        // null loginResult into the text "null".
                        val loginDataString = gson.toJson(loginData)

                        Log.e("LOGIN_DATA", loginDataString)
                        Log.e("LOGIN_DATA", loginDataString.toString())
                        prefsEditor?.putString(PrefKeys.LOGIN_DATA, loginDataString)

                        // apply updates the in-memory preferences at once and writes to disk in
                        // the background, so the reads that follow already see these values.
                        prefsEditor?.apply()

                        // Without identity data, the welcome message is formatted with an empty
                        // name and is shown regardless of showDialog, unlike the branch below.
                        // IsMpinGenerated is passed on so the dialog's dismiss can pick the next
                        // screen.
                        if(it.data.eCRLoginResult.loginResult?.iamDataModel == null) {
                            Log.e("welcomeDialog", "isError = 0 iamDataModel == null")
                            if (isDialogShown == false)
                                showWelcomeDialog(appContext.getString(R.string.ic_ecr_login),appContext.getString(R.string.ecr_welcome_msg,""),it.data.eCRLoginResult.loginResult?.IsMpinGenerated)

                        }else {
                            val iamDataModel = it.data.eCRLoginResult.loginResult.iamDataModel
                            // The batch was already applied above, so each of these puts is
                            // applied on its own. Raw names are stored here, whereas
                            // saveLoginResponse stores the name with the salutation.
                            prefsEditor?.putString(PrefKeys.ECR_ARABIC_NAME,iamDataModel.arabicName)?.apply()
                            prefsEditor?.putString(PrefKeys.ARABIC_NAME,iamDataModel.arabicName)?.apply()
                            prefsEditor?.putString(PrefKeys.ENGLISH_NAME,iamDataModel.englishName)?.apply()
                            prefsEditor?.putString(PrefKeys.ECR_ENGLISH_NAME,iamDataModel.englishName)?.apply()

                            // Example: language "ar" with gender "Male" gives the Mr label, a
                            // space and the Arabic name. Any other language uses the English name
                            // even when it is blank, whereas saveLoginResponse falls back to the
                            // Arabic name in that case.
                            val salutation = if (language == "ar") getSalutation(iamDataModel.gender)+" "+iamDataModel.arabicName
                            else getSalutation(iamDataModel.gender)+" "+iamDataModel.englishName

                            if (showDialog){
                                Log.e("welcomeDialog", "isError = 0 else")
                                val message = getString(R.string.ecr_welcome_msg,salutation)
                                if (isDialogShown == false)
                                    showWelcomeDialog(appContext.getString(R.string.ic_ecr_login),message,it.data.eCRLoginResult.loginResult?.IsMpinGenerated)
                            }
                        }

                        // Reached in both identity branches above, after the preferences batch.
                        // The host is told login completed and both services are queued, whether
                        // or not a welcome dialog appeared.
                        notifyListener()
                        UploadImageService.enqueueWork(
                            context,
                            Intent(context, UploadImageService::class.java)
                        )
                        ApiCallingService.enqueueWork(
                            appContext,
                            Intent(appContext, ApiCallingService::class.java)
                        )

                    } else if (it.data.eCRLoginResult.loginResult != null) {
                        // Status 2 with attempts equal to the maximum shows a blocking dialog that
                        // leads to forgot password when dismissed; fewer attempts only show the
                        // message. Example: 3 of 3 opens the dialog, 2 of 3 shows the text.
                        // Because this check comes first, status 2 wins over isError 5 or 12.
                        if (it.data.eCRLoginResult.loginResult.loginStatus?.toInt() == 2) {
                            if (it.data.eCRLoginResult.loginResult.attemptCount ==
                                it.data.eCRLoginResult.loginResult.maxAttemptCountAllow) {
                                showStatusDialog(getString(R.string.ic_ecr_confirm_password_title),
                                    it.data.eCRLoginResult.errorDescription,
                                    2, null
                                )
                            } else {
                                AppUtils.showMessage(appContext, it.data.eCRLoginResult.errorDescription)
                            }
                        }  else if(it.data.eCRLoginResult.isError == 5){
                            // Stores the typed ID, the user id and the mobile number as received.
                            // No leading zero is dropped here, unlike in the success branch.
                            val prefsEditor = preferences?.edit()
                            prefsEditor?.putString(PrefKeys.ECR_USERNAME_FOR_LOGIN, binding.tvUserName.text.toString().trim())

                            it.data.eCRLoginResult.loginResult.eCRRegistrationId?.let { userId ->
                                prefsEditor?.putInt(PrefKeys.CUSTOMER_USER_ID, userId.toInt()) }

                            val result = it.data.eCRLoginResult.loginResult.mobileNumber
                            SessionStore.instance()?.getHolder()?.setPhoneNo(result)
                            prefsEditor?.putString(PrefKeys.CUSTOMER_MOBILE, result)

                            prefsEditor?.apply()

                            // Screen code 6 makes the dialog's dismiss listener open the terms
                            // screen, but only when terms were sent.
                            showStatusDialog(getString(R.string.ic_ecr_signup_title),
                                it.data.eCRLoginResult.errorDescription,
                                6, it.data.eCRLoginResult.loginResult.termandcondition
                            )
                        }  else if (it.data.eCRLoginResult.isError == 12) {
                            // The IAM check shows the progress bar, which only its observer in
                            // handleLoginStatus hides. Otherwise the message is shown.
                            if (it.data.eCRLoginResult.loginResult.isIAMServiceVerified == false) {
                                binding.progressBar.visibility = View.VISIBLE
                                // The !! unwraps need a non-null preferences object; missing keys
                                // fall back to the given defaults. The last argument is the typed
                                // ID in plain text.
                                val iamRequestData = IamRequest(preferences?.getString(
                                    PrefKeys.USER_NAME, "")!!, preferences?.getString(PrefKeys.IAM_IQAMA, "")!!,
                                    binding.tvUserName.text.toString().trim(), false)

                                // The outer login result travels with each IAM emission, so
                                // handleLoginStatus can read its message or save its data.
                                viewModel.loginWithIam(requireContext(), iamRequestData).observe(
                                    viewLifecycleOwner,
                                ) { iamStatus ->
                                    handleLoginStatus(it, iamStatus)
                                }

                            } else {
                                showErrorMessage(it.data.eCRLoginResult.errorDescription)
                            }
                        }
                        else{
                            showErrorMessage(it.data.eCRLoginResult.errorDescription)
                        }
                    } else {
                        // Reached when isError is not 0 and no loginResult came back.
                        showErrorMessage(it.data.eCRLoginResult.errorDescription)
                    }
                } catch (e: Exception) {
                    // Only printed. The progress bar was already hidden at the start of Success,
                    // so the screen returns to idle.
                    e.printStackTrace()
                }
            }
            is ApiResult.Failure -> binding.progressBar.visibility = View.GONE
            else -> {}
        }
    }


    /**
     * handleLoginStatus is called only from inside the Success branch of handleLoginResponse, so
     * userStatus is always a Success and the casts below hold.
     */
    private fun handleLoginStatus(userStatus: ApiResult<ECRLoginResponse>, keyStatus: ApiResult<IamResult>) {
        when (keyStatus) {
            is ApiResult.Loading -> binding.progressBar.visibility = View.VISIBLE
            is ApiResult.Success -> {
                binding.progressBar.visibility = View.GONE

                // A null isError hides the progress bar and does nothing else.
                if (keyStatus.data.result.isError != null) {
                    // Error 1 shows the login message, saves part of the login data without a
                    // verification call, and starts IAMActivity with request code 10, whose result
                    // onActivityResult handles.
                    if (keyStatus.data.result.isError == 1) {
                        val loginStatus = userStatus as ApiResult.Success<ECRLoginResponse>
                        AppUtils.showMessage(
                            appContext,
                            loginStatus.data.eCRLoginResult.errorDescription
                        )
                        // showDialog false skips checkIamVerification inside saveLoginResponse and
                        // lets it show the welcome dialog when identity data exists.
                        saveLoginResponse(loginStatus, false)

                        val intent = Intent(context, IAMActivity::class.java)
                        // IAMActivity.launch receives the request code, the code from the IAM
                        // result and the registration id as text, before the activity is started.
                        IAMActivity.launch(
                            iamRequestCode, keyStatus.data.result.details.code,
                            loginStatus.data.eCRLoginResult.loginResult?.eCRRegistrationId.toString()
                        )
                        startActivityForResult(intent, 10)

                    } else if (keyStatus.data.result.isError == 4) {
                        // Error 4 passes true, so saveLoginResponse also calls
                        // checkIamVerification, which resends the login once the server returns an
                        // empty result; the alert is shown meanwhile.
                        saveLoginResponse(userStatus as ApiResult.Success<ECRLoginResponse>, true)
                        AppUtils.showAlert(requireContext(), keyStatus.data.result.errorDescription)
                    } else {
                        // Any other code only shows the IAM service's alert.
                        AppUtils.showAlert(requireContext(), keyStatus.data.result.errorDescription)
                    }
                }
            }
            is ApiResult.Failure -> binding.progressBar.visibility = View.GONE
            else -> {}
        }
    }

    private fun showStatusDialog( message: String?, errorMessage: String?, fromscreen: Int,
                                  termandconditions: Array<Termandcondition>?) {
        try{
                val dialog = LogoutDialog(
                    context,
                    message,
                    errorMessage

                )
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                // Neither an outside touch nor back closes the dialog, so the dismiss listener
                // below is reached only when the dialog is dismissed from within.
                dialog.setCanceledOnTouchOutside(false)
                dialog.setCancelable(false)
                dialog.show()
            dialog
                    .setOnDismissListener {
                        // Code 2, sent when the attempt limit is reached, goes to forgot password.
                        // Code 6 with terms opens the terms graph with argument 2. Any other code,
                        // or missing terms, only closes the dialog.
                        if (fromscreen == 2) {
                            val action = LoginNavGraph.getForgotPasswordAction()
                            findNavController().navigate(action)
                        } else if (fromscreen == 6 && termandconditions != null) {
                            /**
                             * Go to accept TANDC
                             */
                            val action = LoginNavGraph.buildAction(
                                termandconditions,
                                2)
                            findNavController().navigate(action)

                        }

                    }
        }catch (e : Exception ){
            // A failure to build or show the dialog is printed, and the screen stays as it was.
            e.printStackTrace()
        }
    }



    protected fun notifyListener() {
        // Skipped once onDetach has cleared listener.
        listener?.onLoginCompleted()
    }


    fun showPrivacyDialog() {
        try {
            // Uses the activity's fragment manager and the tag "dialog", removing any fragment
            // already under that tag so only one privacy dialog is shown.
            val ft = requireActivity().supportFragmentManager.beginTransaction()
            val prev: Fragment? = requireActivity().supportFragmentManager.findFragmentByTag("dialog")
            if (prev != null) {
                ft.remove(prev)
            }
            // show(ft, tag) adds the dialog within this same transaction, which also carries the
            // removal and the back-stack entry, and commits it.
            ft.addToBackStack(null)
            val sessionDialog = SessionDialogs.getInstance(object : SessionDialogs.Listener {
                override fun onConfirm() {
                    // Confirming sends the login request with showDialog true.
                    sendLoginRequest(true)
                }
            })
            sessionDialog.isCancelable = false
            sessionDialog.show(ft, "dialog")
        }catch (e: Exception){
            e.printStackTrace()
        }
    }


    /**
     * Only the exact text "Male" gets the Mr label. null, "male" or any other value gets the Mrs
     * label.
     */
    private fun getSalutation(genderId: String?): String =
    if (genderId == "Male") getString(R.string.ecr_mr_label)
        else getString(R.string.ecr_mrs_label)


    /**
     * Called from handleLoginStatus for IAM code 1 (showDialog false) and code 4 (true). The
     * writes are batched and applied once, and the salutation is then applied on its own.
     */
    private fun saveLoginResponse(loginResponse: ApiResult.Success<ECRLoginResponse>, showDialog: Boolean){
        val prefsEditor = preferences?.edit()
        prefsEditor?.putBoolean(PrefKeys.IS_ECR_IAM_LOGIN, true)

        loginResponse.data.eCRLoginResult.loginResult?.eCRIdealTime?.let { time -> prefsEditor?.putInt(PrefKeys.ECR_IDEAL_TIME, time.toInt()) }

        prefsEditor?.putString(PrefKeys.ECR_USERNAME_FOR_LOGIN, binding.tvUserName.text.toString().trim())

        loginResponse.data.eCRLoginResult.loginResult?.eCRRegistrationId?.let { userId -> prefsEditor?.putInt(PrefKeys.CUSTOMER_USER_ID, userId.toInt()) }



        if (showDialog) {
            // The verification request starts before this batch is applied. It takes the
            // registration id straight from the response rather than reading it back from
            // preferences.
            checkIamVerification(language!!,loginResponse.data.eCRLoginResult.loginResult?.eCRRegistrationId.toString())
        }

        // Unlike the success path in handleLoginResponse, the mobile number is stored as received,
        // leading zero included.
        loginResponse.data.eCRLoginResult.loginResult?.mobileNumber?.let { mobileNumber ->  SessionStore.instance()?.getHolder()?.setPhoneNo(mobileNumber)
            prefsEditor?.putString(PrefKeys.CUSTOMER_MOBILE, mobileNumber)
        }

        loginResponse.data.eCRLoginResult.loginResult?.oTPTimer?.let {
            prefsEditor?.putInt(
                PrefKeys.OTP_TIMER, it.toInt()) }


        prefsEditor?.apply()

        if(loginResponse.data.eCRLoginResult.loginResult?.iamDataModel != null) {
            val iamDataModel = loginResponse.data.eCRLoginResult.loginResult.iamDataModel

            // Example with language "en": a blank English name falls back to the Arabic one,
            // giving the label, a space and the Arabic name.
            val salutation = if (language =="ar") getSalutation(iamDataModel.gender)+" "+iamDataModel.arabicName
            else if (iamDataModel.englishName.isNullOrBlank()) getSalutation(iamDataModel.gender)+" "+iamDataModel.arabicName
            else getSalutation(iamDataModel.gender)+" "+iamDataModel.englishName

            // The salutation is stored only under the key for the current language, and it is
            // applied separately because the batch was applied above.
            if (language =="ar"){
                prefsEditor?.putString(PrefKeys.ARABIC_NAME,salutation)?.apply()
            }else{
                prefsEditor?.putString(PrefKeys.ECR_ENGLISH_NAME,salutation)?.apply()
            }


            val message = getString(R.string.ecr_welcome_msg,salutation)
            // When showDialog is true, no welcome dialog is shown here, and the next step is left
            // to the verification started above.
            if (!showDialog) {
                Log.e("welcomeDialog", "isError = 0 showDialog ")
                if (isDialogShown == false)
                    showWelcomeDialog(appContext.getString(R.string.ic_ecr_login),message,loginResponse.data.eCRLoginResult.loginResult?.IsMpinGenerated)
            }
        }
    }

    private fun checkIamVerification(culture: String, registrationId: String) {
        if (AppUtils.isNetworkAvailable(appContext)) {
            val mainObject = JSONObject()
            try {
                mainObject.put("Culture", culture)
                // registrationId must be a decimal integer string such as "1234", which parseInt
                // turns into 1234 before encryptNumber. The culture is sent as given.
                mainObject.put("RegistrationId", AppUtils.encryptNumber(Integer.parseInt(registrationId)))
                binding.progressBar.visibility = View.VISIBLE
                // Only Loading, Error and ResourceEmpty are handled. A Success or any other state
                // falls to the empty else and leaves the progress bar as it is.
                viewModel.verifyIam(appContext, mainObject.toString()).observe(viewLifecycleOwner){
                    when(it){
                        is ApiResult.Loading -> {
                            binding.progressBar.visibility = View.VISIBLE
                        }
                        is ApiResult.Error -> {
                            binding.progressBar.visibility = View.GONE
                        }
                        is ApiResult.ResourceEmpty -> {
                            binding.progressBar.visibility = View.GONE
                            // An empty result leads to a fresh login request with showDialog true,
                            // which goes back through handleLoginResponse.
                            sendLoginRequest(true)

                        }
                        else -> {}
                    }
                }
            }catch (e: JSONException){
                e.printStackTrace()
            }
        }else {
            AppUtils.showMessage(appContext, getString(R.string.internet_not_connected))
        }

    }

    @SuppressLint("StringFormatMatches")
    private fun showWelcomeDialog(message: String?, newmsg: String?, isMpinGenerated: Boolean?) {
        try {
            // Set before the dialog is built, so results arriving while it is open are blocked by
            // the callers' checks, even if showing the dialog then fails.
            isDialogShown = true
            val dialog = LogoutDialog(requireContext(), message, newmsg)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setCanceledOnTouchOutside(false)
            dialog.setCancelable(false)
            dialog.show()

            val bundle = arguments
            // Missing keys read as false when arguments exist. When arguments is null, every flag
            // is null, and the !! unwraps below throw; the catch logs that without navigating.
            val isFromEService = bundle?.getBoolean("isFromEService")
            val isFromSaaedServices = bundle?.getBoolean("isFromSaaedServices")
            val isFromDashbaord = bundle?.getBoolean("isFromDashboard")
            val isFromAccount = bundle?.getBoolean("isFromAccount")
            val isFromMenuMyVehicle = bundle?.getBoolean("isFromMenuMyVehicle")
            val deepLinkingBundle = bundle?.getBundle("eServicesBundle")
            val isFromSelfSurveying = bundle?.getBoolean("isFromSelfSurveying")
            val isFromInquire = bundle?.getBoolean("isFromMyInquire")
            val isFromMakshof = bundle?.getBoolean("isFromMakshof")
            val isFromInsuranceSurplus = bundle?.getBoolean("isFromInsuranceSurPlus")



            /**
             * Load next fragment
             * After login success popBackStact to top of nav_eservice_login_graph
             * on pupUptTo top add true for complete remove graph i.e nav_eservice_login_graph from back stack
             */
            val navOptions =
                NavOptions.Builder().setPopUpTo(R.id.navigation_eservice_login, true)
                    .build()

            dialog.setOnDismissListener {
                try {
                     // Only an explicit false for IsMpinGenerated opens GenerateMPINActivity and
                     // finishes the host activity. null falls through to the origin checks, which
                     // run in this fixed order, and the first true flag wins.
                     if(isMpinGenerated == false){
                         activity?.let {
                             it.startActivity(Intent(it, GenerateMPINActivity::class.java))
                             requireActivity().finish()
                         }
                    } else if (isFromSelfSurveying!!) {
                        val action = ServiceNavGraph.getEServicesMainFragmentActionSS()
                        findNavController().navigate(action,navOptions)
                    } else if (isFromEService!!){
                        val action = ServiceNavGraph.getEServicesMainFragmentAction()
                        findNavController().navigate(action,navOptions)
                    } else if (isFromSaaedServices!!) {
                        val action = ServiceNavGraph.getEserviceLogoutAction()
                        findNavController().navigate(action,navOptions)
                    } else if (isFromAccount!!) {
                        val action = ServiceNavGraph.getAccountAction()
                        findNavController().navigate(action,navOptions)
                    } else if (isFromDashbaord!!) {
                        val action = ServiceNavGraph.getDashboardAction()
                        findNavController().navigate(action,navOptions)
                    } else if (isFromMenuMyVehicle!!) {
                        findNavController().navigate(R.id.action_nav_my_vehicle,null, navOptions)
                    } else if (isFromMakshof!!) {
                        findNavController().navigate(R.id.nav_makshof,null, navOptions)
                    } else if (deepLinkingBundle != null && !deepLinkingBundle.isEmpty) {
                        val isFromReportAccident =
                            deepLinkingBundle.getBoolean("isFromReportAccident")
                        val isFromMyVehicle = deepLinkingBundle.getBoolean("isFromMyVehicle")
                        val isFromMyAccident = deepLinkingBundle.getBoolean("isFromMyAccident")
                        val isFromDA = deepLinkingBundle.getBoolean("isFromDA")
                        val isFromClaims = deepLinkingBundle.getBoolean("isFromClaims")
                        val isFromPrintForm = deepLinkingBundle.getBoolean("isFromPrintForm")
                        val isFromDiscount = deepLinkingBundle.getBoolean("isFromDiscount")
                        val isFromAntiFraud = deepLinkingBundle.getBoolean("isFromAntiFraud")
                        val isFromMakshof = deepLinkingBundle.getBoolean("isFromMakshof")
                        val isFromComplaintObjection =
                            deepLinkingBundle.getBoolean("isFromComplaintObjection")
                        val isFromAddingUpdate =
                            deepLinkingBundle.getBoolean("isFromAddingUpdate")
                        val isFromMyInquire =
                            deepLinkingBundle.getBoolean("isFromMyInquire")
                        val isFromClaimRecord =
                            deepLinkingBundle.getBoolean("isFromClaimRecord")
                        val isFromSelSurplus =
                            deepLinkingBundle.getBoolean("isFromInsuranceSurPlus")

                        if (isFromReportAccident) {
                            findNavController().navigate(
                                R.id.action_nav_main_to_report_accident,
                                null,
                                navOptions
                            )
                        } else if (isFromMyVehicle) {
                            findNavController().navigate(
                                R.id.action_nav_main_to_my_vehicle, null,
                                navOptions
                            )
                        } else if (isFromMyAccident) {
                            findNavController().navigate(
                                R.id.action_nav_main_to_myaccident, null,
                                navOptions
                            )
                        } else if (isFromDA) {
                            findNavController().navigate(
                                R.id.action_nav_main_to_ecrda, null,
                                navOptions
                            )
                        } else if (isFromClaims) {
                            findNavController().navigate(
                                R.id.action_nav_main_to_claim,null,
                                navOptions
                            )
                        } else if (isFromPrintForm) {
                            findNavController().navigate(
                                R.id.action_nav_main_to_print_form,null,
                                navOptions
                            )
                        } else if (isFromDiscount) {
                            findNavController().navigate(
                                R.id.action_nav_main_to_discount_eligibility,null,
                                navOptions
                            )
                        } else if (isFromAntiFraud) {
                            // Guests go to the e-services main screen instead of the anti-fraud
                            // screen. The same guest rule applies to complaints, adding updates
                            // and inquiries below.
                            val isGuest = preferences?.getBoolean(
                                PrefKeys.IS_GUEST, false)


                                if (isGuest!!) {
                                    val action = ServiceNavGraph.getEServicesMainFragmentAction()
                                    findNavController().navigate(action,navOptions)
                                } else {
                                    findNavController().navigate(
                                        R.id.action_nav_main_to_anti_Fraud, null,
                                        navOptions
                                    )
                                }

                        } else if (isFromMakshof) {
                            findNavController().navigate(R.id.nav_makshof,null, navOptions)
                        } else if (isFromComplaintObjection) {
                            val isGuest = preferences?.getBoolean(
                                PrefKeys.IS_GUEST, false)
                            if (isGuest!!) {
                                val action = ServiceNavGraph.getEServicesMainFragmentAction()
                                findNavController().navigate(action,navOptions)
                            } else findNavController().navigate(
                                R.id.action_nav_main_to_complaint_suggestion,null,
                                navOptions
                            )
                        }else if (isFromAddingUpdate) {
                            val isGuest = preferences?.getBoolean(
                                PrefKeys.IS_GUEST, false)
                            if (isGuest!!) {
                                val action = ServiceNavGraph.getEServicesMainFragmentAction()
                                findNavController().navigate(action,navOptions)
                            } else findNavController().navigate(
                                R.id.action_nav_main_to_adding_update,null,
                                navOptions
                            )
                        }else if (isFromMyInquire) {
                            val isGuest = preferences?.getBoolean(
                                PrefKeys.IS_GUEST, false)
                            if (isGuest!!) {
                                val action = ServiceNavGraph.getEServicesMainFragmentAction()
                                findNavController().navigate(action,navOptions)
                            } else findNavController().navigate(
                                R.id.action_inquire_about_request,null,
                                navOptions
                            )
                        }else if (isFromClaimRecord) {
                            findNavController().navigate(
                                R.id.nav_claim_to_submittedclaim,null,
                                navOptions
                            )

                        }else if (isFromSelSurplus) {
                            findNavController().navigate(
                                R.id.nav_insurance_surplus_amount_detail,
                                null,
                                navOptions
                            )
                        }
                    }

                    else {
                        // With no origin flag and no deep link, the user lands on the e-services
                        // main screen.
                        val action = ServiceNavGraph.getEServicesMainFragmentAction()
                        findNavController().navigate(action,navOptions)

                    }

                    // Cleared only after a navigation step that did not throw. An exception above
                    // leaves it set, so later welcome dialogs stay suppressed.
                    isDialogShown =false
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Navigation failures are logged through AppLogger as well as printed.
                    AppLogger.log("ECRLoginFragment Exception onDialogOkCLick : " + e.message)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            AppLogger.log("ECRLoginFragment Exception : ${e.message}")
        }
    }

    companion object {
        /**
         * Shared by all instances of the fragment and passed as the first argument to
         * IAMActivity.launch. Nothing in this class assigns it.
         */
        private var iamRequestCode: Int = 0
    }

}
