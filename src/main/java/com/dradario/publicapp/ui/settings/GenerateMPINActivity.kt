/*
 * Collects a PIN twice, checks both entries and connectivity, then sends the PIN as a JSON request
 * through SettingViewModel.addMpin and reacts to each Resource status it observes. On a success
 * result it sets three quick-login flags in shared preferences and hands off to MainActivity via
 * navigateAfterSave. That step reads the launching intent's extras and forwards CRM request and
 * quote numbers only when they are present.
 */
package com.dradario.publicapp.ui.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.dradario.publicapp.MainActivity
import com.dradario.publicapp.R
import dagger.hilt.android.AndroidEntryPoint
import databinding.GenerateMpinBinding
import org.json.JSONException
import org.json.JSONObject
import network.Resource
import utils.AppUtils
import utils.PrefKeys
import validation.CardValidator

@AndroidEntryPoint
class GenerateMPINActivity : Hilt_GenerateMPINActivity() {
    private lateinit var binding: GenerateMpinBinding
    private lateinit var viewModel: SettingViewModel

    /**
     * Starts the screen with no extras, so navigateAfterSave takes its plain branch and opens
     * MainActivity without CRM data.
     */
    companion object Launcher {
        fun start(context: Context) {
            val intent = Intent(context, GenerateMPINActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        trackScreen("GenerateQuickLoginScreen")
        binding = GenerateMpinBinding.inflate(layoutInflater)
        setContentView(binding.root)
        viewModel = ViewModelProvider(this)[SettingViewModel::class.java]
        binding.mpinInput.setupInput()
        // Posting through the input view defers AppUtils.prepareForm by 50 ms instead of running
        // it inside onCreate.
        binding.mpinInput.postDelayed({ AppUtils.prepareForm(this) }, 50)
        binding.submitButton.setOnClickListener {
            trackEvent("GenerateQuickLoginPinTapped", "GenerateQuickLoginScreen")
            val finalMPIN = binding.mpinInput.otp
            val confirmMPIN = binding.confirmMpinInput.otp
            // Checks run in order and stop at the first failure: first PIN incomplete,
            // confirmation incomplete, mismatch, then no network. Entries are compared after
            // trimming, so "1234" and "1234 " count as equal.
            if (!binding.mpinInput.isComplete()) {
                showToast(getString(R.string.empty_mpin))
            } else if (!binding.confirmMpinInput.isComplete()) {
                showToast(getString(R.string.empty_confirm_mpin))
            } else if (confirmMPIN.trim() != finalMPIN.trim()) {
                showToast(getString(R.string.error_confirm_mpin_validation))
            } else if (!CardValidator.isNetworkConnected(this)) {
                AppUtils.showToast(this, getString(R.string.internet_not_connected))
            } else {
                submitMpin(finalMPIN)
            }
        }
    }

    private fun submitMpin(finalMPIN: String?) {
        // Connectivity is checked again here with AppUtils.isInternetAvailable, separately from
        // the CardValidator check in the click handler.
        if (AppUtils.isInternetAvailable(this)) {
            val rsaReq = JSONObject()
            // If a put throws, the stack trace is printed and the partly filled object is still
            // sent.
            try {
                rsaReq.put("Mpin", finalMPIN)
                rsaReq.put("Culture", AppUtils.getCulture(this))
                rsaReq.put("SourceId", 1)
                rsaReq.put("VersionCode", AppUtils.getVersionCode(this))
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            binding.progressBar.visibility = View.VISIBLE
            // The observer is bound to this activity's lifecycle and handles every status the
            // returned LiveData emits.
            viewModel.addMpin(rsaReq.toString()).observe(this) { response ->
                when (response.status) {
                    Resource.Status.LOADING -> {
                        binding.progressBar.visibility = View.VISIBLE
                    }
                    Resource.Status.SUCCESS -> {
                        binding.progressBar.visibility = View.GONE
                        // An isError of 0 means the PIN was stored. Any other value shows the
                        // server's errorDescription, and the screen stays open.
                        if (response.data?.addMpinResult!!.isError == 0) {
                            // When getSharedPref returns null, the safe calls skip every write,
                            // but navigation still happens.
                            val editor = AppUtils.getSharedPref(this)?.edit()
                            editor?.putBoolean(PrefKeys.MPIN_ENABLED, true)
                            editor?.putBoolean(PrefKeys.QUICK_LOGIN_ENABLED, true)
                            editor?.putBoolean(PrefKeys.MPIN_LOGIN_ENABLED, true)
                            editor?.apply()
                            navigateAfterSave()
                        } else {
                            AppUtils.showErrorMessage(this, response.data.addMpinResult.errorDescription)
                        }
                    }
                    Resource.Status.ERROR -> {
                        binding.progressBar.visibility = View.GONE
                        showToast(getString(R.string.server_error_in_signup_message))
                    }
                    // An expired session hides the progress bar, shows a toast and then calls
                    // resetSessionToken.
                    Resource.Status.UNAUTHORIZED -> {
                        binding.progressBar.visibility = View.GONE
                        showToast(getString(R.string.your_session_has_been_expired))
                        resetSessionToken()
                    }
                    else -> {
                    }
                }
            }
        } else {
            AppUtils.showToast(this, getString(R.string.internet_not_connected))
        }
    }

    private fun navigateAfterSave() {
        // Without extras, or without an "isForCRM" key, the plain MainActivity launch is used.
        // getInt is only read after containsKey, so a missing key stays null instead of becoming
        // 0.
        val extras = intent.extras
        if (extras != null) {
            var isForCRM: Int? = null
            var reqNumber: String? = null
            var quoteNumber: String? = null
            if (extras.containsKey("isForCRM")) {
                isForCRM = extras.getInt("isForCRM")
                if (isForCRM == 2) {
                    quoteNumber = extras.getString("QuoteRefNumber")
                    reqNumber = extras.getString("RequestNumber")
                }
            }
            preferences = AppUtils.getSharedPref(this)
            // CRM data is forwarded only when isForCRM is 2 and both numbers are non-null. For
            // example, isForCRM 2 with a null QuoteRefNumber falls back to the plain launch.
            if (isForCRM == null || isForCRM != 2 || reqNumber == null || quoteNumber == null) {
                val intent = Intent(this, MainActivity::class.java)
                startActivity(intent)
                finish()
            } else {
                val intent = Intent(this, MainActivity::class.java)
                // CLEAR_TOP clears activities above an existing MainActivity before the CRM extras
                // arrive. The flags isStart false and isCaseProgress 0 are set alongside them.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                intent.putExtra("RequestNumber", reqNumber)
                intent.putExtra("QuoteRefNumber", quoteNumber)
                intent.putExtra("isStart", false)
                intent.putExtra("isForCRM", 2)
                intent.putExtra("isCaseProgress", 0)
                startActivity(intent)
                finish()
            }
        } else {
            val intent = Intent(this, MainActivity::class.java)
            startActivity(intent)
            finish()
        }
    }
}
