/*
 * Runs the returning-user PIN screen. A returning user can sign in with a four-digit PIN checked
 * by the server or with a biometric prompt followed by a server fingerprint check, and both paths
 * lead on to MainActivity. A hidden text input holds the PIN, and a TextWatcher mirrors each
 * character into four display boxes. Focus and delete-key handlers keep all typing inside that
 * hidden input. The fourth character triggers validateMpin, whose server replies use up
 * remainingAttempts; when they run out, resetMpin runs instead. Biometric lockouts raise a counter
 * in SettingViewModel, and an observer on that counter hides the biometric option once it reaches
 * three.
 */
package com.dradario.publicapp.ui.settings

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.lifecycle.ViewModelProvider
import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import com.dradario.publicapp.MainActivity
import com.dradario.publicapp.base.BaseActivity
import com.dradario.publicapp.R
import com.dradario.publicapp.model.ResetMPINModel
import com.dradario.publicapp.model.ValidFingerPrint
import com.dradario.publicapp.model.ValidateMPINModel
import dagger.hilt.android.AndroidEntryPoint
import databinding.MpinBinding
import network.Resource
import org.json.JSONException
import org.json.JSONObject
import utils.AppUtils
import utils.PrefKeys
import validation.CardValidator

@AndroidEntryPoint
class MPINActivity : BaseActivity(), View.OnFocusChangeListener, View.OnKeyListener {

    companion object

    private lateinit var mPinviewModel: SettingViewModel
    /**
     * Holds the "isForCRM" intent extra read by readCrmExtras. Only the value 2, with both
     * reference numbers non-null, sends the user to MainActivity carrying CRM extras, and the flag
     * goes back to 0 after that launch.
     */
    private var crmFlag = 0
    /**
     * This and quoteRefNumber are read from the intent only when crmFlag is 2, so in every other
     * case they stay null.
     */
    private var requestNumber: String? = null
    private var quoteRefNumber: String? = null
    private lateinit var binding: MpinBinding
    private lateinit var cryptographyManager: CryptographyManager

    /**
     * Assigned only in authenticateWithBiometric, so it stays uninitialized until the touch ID
     * button is tapped; the counter observer checks isInitialized before cancelling for that
     * reason.
     */
    lateinit var biometricPrompt: BiometricPrompt
    /**
     * Filled only when the showWelcome preference is true; otherwise it stays empty and is still
     * passed to the biometric prompt.
     */
    private var userName = ""
    /**
     * Counts down on each server rejection of the PIN. With three wrong PINs the user sees "2
     * left" and then "1 left", and the third rejection reaches 0, which calls resetMpin; any later
     * validateMpin call goes straight to resetMpin.
     */
    private var remainingAttempts = 3


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        trackScreen("AuthenticatePinScreen")
        binding = MpinBinding.inflate(layoutInflater)
        setContentView(binding.root)
        mPinviewModel = ViewModelProvider(this).get(SettingViewModel::class.java)
        // Each digit box is passed with this activity as its focus handler, so onFocusChange can
        // move focus to the hidden input.
        InstrumentationCallbacks.setOnFocusChangeListenerCalled(binding.pinDigitOne, this)
        InstrumentationCallbacks.setOnFocusChangeListenerCalled(binding.pinDigitTwo, this)
        InstrumentationCallbacks.setOnFocusChangeListenerCalled(binding.pinDigitThree, this)
        InstrumentationCallbacks.setOnFocusChangeListenerCalled(binding.pinDigitFour, this)
        // The digit boxes get the key listener too, but onKey acts only for the hidden input and
        // returns false for them, so their keys pass through unchanged.
        binding.pinDigitOne.setOnKeyListener(this)
        binding.pinDigitTwo.setOnKeyListener(this)
        binding.pinDigitThree.setOnKeyListener(this)
        binding.pinDigitFour.setOnKeyListener(this)
        binding.textInputMpin.setOnKeyListener(this)

        InstrumentationCallbacks.setOnClickListenerCalled(binding.loginWithAnotherUserButton) {
            onLoginWithAnotherUserClick(it)
        }


        // The hidden input holds the whole PIN; the four digit boxes mirror it
        binding.textInputMpin.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Fills only the box for the newest character and clears the boxes after it, since
            // earlier boxes were set on earlier calls. Typing "5" then "7" sets box one to "5" at
            // length 1, then box two to "7" at length 2. Lengths above four match no branch and
            // change nothing.
            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                when (charSequence?.length) {
                    0 -> {
                        binding.pinDigitOne.setText("")
                        binding.pinDigitTwo.setText("")
                        binding.pinDigitThree.setText("")
                        binding.pinDigitFour.setText("")
                    }
                    1 -> {
                        binding.pinDigitOne.setText(charSequence[0].toString())
                        binding.pinDigitTwo.setText("")
                        binding.pinDigitThree.setText("")
                        binding.pinDigitFour.setText("")
                    }
                    2 -> {
                        binding.pinDigitTwo.setText(charSequence[1].toString())
                        binding.pinDigitThree.setText("")
                        binding.pinDigitFour.setText("")
                    }
                    3 -> {
                        binding.pinDigitThree.setText(charSequence[2].toString())
                        binding.pinDigitFour.setText("")
                    }
                    // On the fourth character the keyboard is hidden before validation, and
                    // validation runs only if the full text passes isFilled and the network check.
                    4 -> {
                        trackEvent("pinFilled", "AuthenticatePinScreen")
                        binding.pinDigitFour.setText(charSequence[3].toString())
                        hideSoftKeyboard(binding.pinDigitFour)

                        if (!CardValidator.isFilled(binding.textInputMpin.text.toString())) {
                            showToast(getString(R.string.empty_mpin_validation))
                        } else if (!CardValidator.isNetworkAvailable(this@MPINActivity)) {
                            AppUtils.showToast(this@MPINActivity, getString(R.string.internet_not_connected))
                        } else {
                            validateMpin()
                        }
                    }
                }
            }

            override fun afterTextChanged(editable: Editable?) {

            }
        })

        // When showWelcome is missing it counts as true, so the welcome line with the user name
        // appears and the touch ID button gets its click handler; with false, the button gets no
        // handler here.
        val preferences = this.preferences
        if (preferences != null) {
            if (preferences.getBoolean(PrefKeys.showWelcome, true)) {
                userName = AppUtils.getUserName(this)
                binding.welcomeText.text = getString(R.string.welcome_string, userName)

                InstrumentationCallbacks.setOnClickListenerCalled(binding.touchIdButton) { onTouchIdClick(it) }

            }
        }



        // Reacts only when the count equals exactly 3. It cancels any prompt still on screen,
        // hides the biometric views and shows the locked message. The counter rises through
        // biometricFailed, the prompt's lockout callback.
        mPinviewModel.counterState().observe(this) { count: Int? ->
            runOnUiThread {
                if (count != null && count == 3) {
                    if (::biometricPrompt.isInitialized) biometricPrompt.cancelAuthentication()
                    hideBiometricViews()
                    showToast(getString(R.string.biometric_locked))
                }
            }
        }
        // When the device cannot do biometric authentication, the touch ID button and label are
        // hidden from the start.
        val bm = BiometricManager.from(applicationContext)
        if (bm.canAuthenticate() != BiometricManager.BIOMETRIC_SUCCESS) {
            hideBiometricViews()
        }
    }

    private fun authFailedByUser() {
        showToast(getString(R.string.auth_failed_by_user))
    }

    private fun biometricFailed() {
        mPinviewModel.incrementCounter()
    }

    private fun hideBiometricViews() {
        binding.touchIdButton.visibility = View.GONE
        binding.touchIdLabel.visibility = View.GONE
    }

    /**
     * Makes the view focusable in both normal and touch modes before requesting focus, because
     * requestFocus does nothing on a view that cannot take focus. A null argument returns at once.
     */
    fun focusEditText(editText: EditText?) {
        if (editText == null) return
        editText.isFocusable = true
        editText.isFocusableInTouchMode = true
        editText.requestFocus()
    }

    /**
     * Focus on any of the four boxes is handed to the hidden input, with the keyboard shown there,
     * so typed characters always reach the field that drives the mirror.
     */
    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        val id = view?.id
        if (hasFocus && (id == R.id.pin_digit_one || id == R.id.pin_digit_two || id == R.id.pin_digit_three || id == R.id.pin_digit_four)) {
            focusEditText(binding.textInputMpin)
            showSoftKeyboard(binding.textInputMpin)
        }
    }

    /**
     * Handles only a key-down DEL on the hidden input. It clears the box for the current last
     * character, then removes that character, and returns true so the field does not delete a
     * second one. With "123", box three is cleared and the text becomes "12"; that setText fires
     * onTextChanged at length 2, which sets box two again. Empty text still consumes the key.
     */
    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
        if (event != null && event.action == KeyEvent.ACTION_DOWN) {
            if (v?.id == R.id.text_input_mpin) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    when (binding.textInputMpin.text?.length) {
                        4 -> binding.pinDigitFour.setText("")
                        3 -> binding.pinDigitThree.setText("")
                        2 -> binding.pinDigitTwo.setText("")
                        1 -> binding.pinDigitOne.setText("")
                    }
                    if (binding.textInputMpin.length() > 0) {
                        binding.textInputMpin.setText(
                            binding.textInputMpin.text?.subSequence(
                                0,
                                binding.textInputMpin.length() - 1
                            )
                        )
                    }
                    return true
                }
            }
        }
        return false
    }

    /**
     * Clears the stored preferences and then takes the same route onward as a successful sign-in.
     */
    private fun onLoginWithAnotherUserClick(view: View) {
        trackEvent("LoginWithAnotherUserTapped", "AuthenticatePinScreen")
        resetPreferences()
        navigateAfterAuth()
    }

    private fun onTouchIdClick(view: View) {
        trackEvent("TouchIDTapped", "AuthenticatePinScreen")
        authenticateWithBiometric(userName)
    }

    /**
     * Does no encryption here: it checks only that the result's crypto object carries a cipher and
     * then starts the server fingerprint check. Without a cipher nothing happens.
     */
    private fun encryptAndStoreServerToken(authResult: BiometricPrompt.AuthenticationResult) {
        authResult.cryptoObject?.cipher?.let {
            verifyFingerprint()
        }
    }

    /**
     * Any exception while reading extras is printed and swallowed, leaving the fields as they
     * were.
     */
    private fun readCrmExtras() {
        try {
            val extras = intent.extras
            if (extras != null && extras.containsKey("isForCRM")) {
                crmFlag = extras.getInt("isForCRM")
                if (crmFlag == 2) {
                    quoteRefNumber = extras.getString("QuoteRefNumber")
                    requestNumber = extras.getString("RequestNumber")
                }
            }
        } catch (e: Exception) { e.printStackTrace() }
    }

    private fun navigateToMain() {
        try { startActivity(Intent(this, MainActivity::class.java)); finish() } catch (e: Exception) { e.printStackTrace() }
    }

    /**
     * Extras are read again on every call and preferences are reloaded before leaving. The CRM
     * route uses FLAG_ACTIVITY_CLEAR_TOP and passes the two reference numbers along with fixed
     * isStart, isForCRM and isCaseProgress values.
     */
    private fun navigateAfterAuth() {
        try {
            readCrmExtras()
            preferences = AppUtils.getSharedPref(this)
            if (crmFlag == 2 && requestNumber != null && quoteRefNumber != null) {
                val intent = Intent(this, MainActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                intent.putExtra("RequestNumber", requestNumber)
                intent.putExtra("QuoteRefNumber", quoteRefNumber)
                intent.putExtra("isStart", false)
                intent.putExtra("isForCRM", 2)
                intent.putExtra("isCaseProgress", 0)
                startActivity(intent)
                finish()
                crmFlag = 0
            } else navigateToMain()
        } catch (e: Exception) { e.printStackTrace() }
    }

    /**
     * Builds a request with culture, source id 1 and version code but no PIN. An isError of 0
     * clears preferences, shows the mpin_failed alert and moves on. Any other reply shows the
     * server's errorDescription, or null when the result is missing.
     */
    private fun resetMpin() {
        if (AppUtils.isInternetConnected(this)) {
            val jsonObject = JSONObject()
            try {
                jsonObject.put("Culture", AppUtils.getCulture(this))
                jsonObject.put("SourceId", 1)
                jsonObject.put("VersionCode", AppUtils.getVersionCode(this))
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            // The spinner is shown before observing; every status except LOADING hides it again.
            binding.progressBar.visibility = View.VISIBLE
            val request = jsonObject.toString()
            mPinviewModel.resetMpin(request).observe(this) { resource: Resource<ResetMPINModel> ->
                when (resource.status) {
                    Resource.Status.SUCCESS -> {
                        runOnUiThread {
                            binding.progressBar.visibility = View.GONE
                            if (resource.data != null && resource.data.resetMPinResult != null && resource.data.resetMPinResult.isError == 0) {
                                resetPreferences()
                                AppUtils.showAlert(this, getString(R.string.mpin_failed))
                                navigateAfterAuth()
                            } else {
                                AppUtils.showAlert(
                                    this,
                                    if (resource.data != null && resource.data.resetMPinResult != null) resource.data.resetMPinResult.errorDescription else null
                                )
                            }
                        }
                    }
                    Resource.Status.LOADING -> runOnUiThread { binding.progressBar.visibility = View.VISIBLE }
                    Resource.Status.ERROR -> runOnUiThread { binding.progressBar.visibility = View.GONE }
                    // An expired session only shows a toast and resets the token, with no
                    // navigation, unlike the same case in validateMpin.
                    Resource.Status.UNAUTHORIZED -> {
                        runOnUiThread {
                            binding.progressBar.visibility = View.GONE
                            showToast(getString(R.string.your_session_has_been_expired))
                            resetSessionToken()
                        }
                    }
                    else -> {}
                }
            }
        } else {
            AppUtils.showToast(this, getString(R.string.internet_not_connected))
        }
    }

    /**
     * A cipher is fetched for the app name and wrapped in the CryptoObject, so a successful result
     * carries the cipher that encryptAndStoreServerToken checks. The three callbacks route
     * success, lockout and user cancel to the matching handlers.
     */
    private fun authenticateWithBiometric(name: String) {
        val appName = getString(R.string.app_name)
        cryptographyManager = CryptographyManagerFactory.get()
        val cipher = cryptographyManager.getCipher(appName)

        biometricPrompt = BiometricHelper.createPrompt(
            activity = this,
            onSuccess = { authResult -> encryptAndStoreServerToken(authResult) },
            onLockout = { biometricFailed() },
            onUserCancel = { authFailedByUser() }
        )
        val promptInfo = BiometricHelper.createPromptInfo(this, name)
        biometricPrompt.authenticate(promptInfo, BiometricPrompt.CryptoObject(cipher))
    }

    /**
     * Each call observes a fresh LiveData from the view model. Only a SUCCESS whose data has
     * status true moves on; a false status, missing data or ERROR shows the same server-error
     * alert.
     */
    private fun verifyFingerprint() {
        val liveData = mPinviewModel.validFingerPrint()
        liveData.observe(this) { resource: Resource<ValidFingerPrint> ->
            when (resource.status) {
                Resource.Status.LOADING -> runOnUiThread { binding.progressBar.visibility = View.VISIBLE }
                Resource.Status.SUCCESS -> {
                    runOnUiThread {
                        binding.progressBar.visibility = View.GONE
                        if (resource.data != null && resource.data.status) {
                            navigateAfterAuth()
                        } else {
                            AppUtils.showAlert(
                                this,
                                getString(R.string.server_error_in_signup_message)
                            )
                        }
                    }
                }
                Resource.Status.ERROR -> runOnUiThread {
                    AppUtils.showAlert(this, getString(R.string.server_error_in_signup_message))
                    binding.progressBar.visibility = View.GONE
                }
                Resource.Status.UNAUTHORIZED -> {
                    runOnUiThread {
                        binding.progressBar.visibility = View.GONE
                        showToast(getString(R.string.your_session_has_been_expired))
                        resetSessionToken()
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * Once attempts are used up, any further validation attempt goes straight to the reset
     * request.
     */
    fun validateMpin() {
        if (remainingAttempts <= 0) {
            resetMpin()
            return
        }
        if (AppUtils.isInternetConnected(this)) {
            val jsonObject = JSONObject()
            try {
                // The PIN is read here, before the SUCCESS branch clears the input.
                jsonObject.put("Mpin", binding.textInputMpin.text.toString())
                jsonObject.put("Culture", AppUtils.getCulture(this))
                jsonObject.put("SourceId", 1)
                jsonObject.put("VersionCode", AppUtils.getVersionCode(this))
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            binding.progressBar.visibility = View.VISIBLE
            val request = jsonObject.toString()
            mPinviewModel.validateMpin(request).observe(this) { resource: Resource<ValidateMPINModel> ->
                when (resource.status) {
                    Resource.Status.SUCCESS -> {
                        runOnUiThread {
                            binding.progressBar.visibility = View.GONE
                            // Clearing the input on every reply makes the TextWatcher empty all
                            // four boxes, ready for the next try.
                            binding.textInputMpin.setText("")
                            val result = resource.data?.validateMPinResult
                            // A reply with no validateMPinResult counts as a server error and does
                            // not use up an attempt.
                            if (result == null) {
                                AppUtils.showAlert(this, getString(R.string.server_error_in_signup_message))
                            } else if (result.isError == 0) {
                                navigateAfterAuth()
                            } else {
                                // A decrement to 0 calls resetMpin at once; any other value shows
                                // the attempts-left message with the new count.
                                remainingAttempts--
                                if (remainingAttempts == 0) resetMpin() else showToast(
                                    getString(
                                        R.string.attempt_left,
                                        remainingAttempts
                                    )
                                )
                            }
                        }
                    }
                    Resource.Status.LOADING -> runOnUiThread { binding.progressBar.visibility = View.VISIBLE }
                    Resource.Status.ERROR -> runOnUiThread { binding.progressBar.visibility = View.GONE }
                    // An expired session here resets the token and then still navigates onward
                    // through navigateAfterAuth.
                    Resource.Status.UNAUTHORIZED -> {
                        runOnUiThread {
                            binding.progressBar.visibility = View.GONE
                            showToast(getString(R.string.your_session_has_been_expired))
                            resetSessionToken()
                            navigateAfterAuth()
                        }
                    }
                    else -> {}
                }
            }
        } else {
            AppUtils.showToast(this, getString(R.string.internet_not_connected))
        }
    }
}
