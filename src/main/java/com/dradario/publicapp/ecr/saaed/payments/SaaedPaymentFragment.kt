/*
 * Runs a payment for a service request inside a WebView, driven by a chain of network calls.
 * readArguments stores the request identifiers and calls loadPaymentConfig, which reads
 * credentials, the application id and the expiry time from the stored app config and calls
 * requestAuthToken. A successful token response saves the token and calls submitPayment, and a
 * successful payment request supplies the URL that loadURL opens. When the page first finishes
 * loading, a countdown starts. The page reports its result through a JavaScript bridge, which
 * triggers a payment-details lookup and navigation to the success screen. Countdown expiry and
 * main-page load failure are both reported to MainActivity.submitPaymentRetry, each with its own
 * error code, and the global PrefKeys.isBackAllowed flag decides whether the up button may leave
 * the screen.
 */
package com.dradario.publicapp.ecr.saaed.payments

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.webkit.JavascriptInterface
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.dradario.publicapp.MainActivity
import com.dradario.publicapp.R

import java.util.Locale
import java.util.concurrent.TimeUnit

import logging.AppLog
import logging.AppLogger
import tags.AppTags
import api.ECRApiStage as Resource
import utils.AppUtils
import utils.PrefKeys
import dialogs.ErrorMessageDialog as ErrorDialog
import databinding.SaaedPaymentBinding
import base.BaseFragment

import models.CancelChargesResponse
import models.SaaedAuthResponse
import models.SaaedPaymentDetailsResponse
import models.SaaedPaymentRequestResponse

import org.json.JSONException
import org.json.JSONObject

/**
 * Acts as the ErrorDialog listener, so dismissing the dialog shown by showErrorDialog sends the
 * user back a screen.
 */
class SaaedPaymentFragment : BaseFragment(), ErrorDialog.ErrorDialogListener {

    /**
     * Set by loadPaymentConfig from the stored settings and stay null if the matching key is
     * absent; with Android's JSONObject, putting a null value leaves that key out of the request
     * body.
     */
    private var paymentApiUsername: String? = null
    private var paymentApiPassword: String? = null
    private var saaedApplicationId: String? = null
    /**
     * Copied from the fragment arguments in readArguments and forwarded unchanged to the success
     * screen in navigateToSuccess.
     */
    private var requestNumber: String? = null
    private var referenceNumber: String? = null
    /**
     * Bundle.getInt returns 0 for a missing key, so after readArguments these hold 0 rather than
     * null whenever arguments exist.
     */
    private var serviceRequestId: Int? = null
    private var serviceQuoteId: Int? = null
    /**
     * Taken from the payment-request response together with paymentUrl.
     */
    private var redirectUrl: String? = null
    /**
     * Bundle.getDouble returns 0.0 for a missing key; submitPayment sends it as text, so 150.0
     * goes out as "150.0".
     */
    private var amount: Double? = null


    /**
     * Set to true after each successful step of the chain and to false on any failed or rejected
     * response; onViewCreated resets it for every new view.
     */
    private var isPaymentInProgress: Boolean = false


    /**
     * The countdown object exists only while it runs; onDestroy and shouldOverrideUrlLoading
     * cancel it and set this back to null.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * Stays true after the first start, even when the timer is later cancelled, so startCountdown
     * never starts a second countdown for this fragment instance.
     */
    private var isTimerStarted: Boolean = false
    /**
     * Filled from the CustomerPaymentExpireTimeSec setting in seconds times 1000, so "300" becomes
     * 300000 ms; it stays 0 if the setting is missing.
     */
    private var timeoutMillis: Long = 0
    /**
     * Last value passed to onTick, in milliseconds.
     */
    private var remainingMillis: Long? = null
    private var isExpired = false

    private lateinit var viewModel: SaaedPaymentSuccessViewModel
    private lateinit var binding: SaaedPaymentBinding
    /**
     * Empty until observeSubmitPayment gets a successful response with a valid URL; loadURL loads
     * whatever value it holds.
     */
    private var paymentUrl: String = ""
    private var isNavigationAllowed: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this the fragment would not receive the toolbar home item in
        // onOptionsItemSelected.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = SaaedPaymentBinding.inflate(inflater, container, false)
        // The ViewModel is scoped to this fragment, so every request in the chain goes through the
        // same instance.
        viewModel = ViewModelProvider(this)[SaaedPaymentSuccessViewModel::class.java]
        return binding.root
    }

    /**
     * Cancelling here stops onTick from writing to the binding, and stops onFinish from reporting
     * an expiry, after the fragment is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (countDownTimer != null) {
            countDownTimer?.cancel()
            countDownTimer = null
        }
    }

    /**
     * Runs when the non-cancelable error dialog is dismissed. If there is no activity, the !!
     * throws, and the catch block logs the exception instead of crashing.
     */
    override fun onErrorDialogDismissed() {
        try {
            if (!getActivity()?.isFinishing()!!) {
                (getActivity() as MainActivity).onBackPressed()
            }
        } catch (e: Exception) {
            AppLog.error(AppTags.getTag(), e.message)
        }
    }

    /**
     * Handles the home item only while PrefKeys.isBackAllowed is true. Page navigation, a
     * main-frame load error and a bridge result all set it to false, so from then on the item
     * returns false and the event passes on to other handlers.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        AppLogger.log("onBackPressedSaaedPaymentFragment")
        if (item.itemId == android.R.id.home && PrefKeys.isBackAllowed) {
            (requireActivity() as MainActivity).onBackPressed()
            return true
        }
        return false
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        // Every new view resets the progress flag and re-enables back before readArguments starts
        // the whole network chain again.
        super.onViewCreated(view, savedInstanceState)
        isPaymentInProgress = false
        trackScreen("SaaedPaymentFragment")
        PrefKeys.isBackAllowed = true
        readArguments()

        // The language check only writes a log line; the locale actually used is applied later by
        // applyLocale.
        if (AppUtils.getLanguage(getActivity()).equals("ar")) {
            Log.d("LOCALE", "AR")
        } else {
            Log.d("LOCALE", "EN")
        }
    }

    /**
     * Reads the request identifiers and writes the request number to the preferences under
     * pref_request_number before any request is made. It then calls loadPaymentConfig, so this is
     * the only entry point into the auth, submit and load sequence.
     */
    private fun readArguments() {
        arguments?.apply {
            serviceRequestId = getInt("serviceRequestId")
            requestNumber = getString("requestNumber")
            referenceNumber = getString("referenceNumber")
            serviceQuoteId = getInt("serviceQuoteId")
            amount = getDouble("amount")
        }

        AppUtils.getPreferences(requireContext()).edit()
            .putString("pref_request_number", requestNumber).apply()

        loadPaymentConfig()
    }


    /**
     * The dialog cannot be cancelled by touching outside it or by pressing back, so only its own
     * dismissal reaches onErrorDialogDismissed. A failure while building or showing it is only
     * printed.
     */
    private fun showErrorDialog(error: String) {
        try {
            val dialog = ErrorDialog(
                requireContext(),
                getString(R.string.message_apologies_for_inconvenience),
                error,
                this@SaaedPaymentFragment
            )
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setCanceledOnTouchOutside(false)
            dialog.setCancelable(false)
            dialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Called only from observeSubmitPayment after paymentUrl is set. It configures the WebView,
     * installs the bridge and the client, and then loads the URL; without a network it shows a
     * message and loads nothing.
     */
    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    fun loadURL() {
        try {
            if (AppUtils.isNetworkAvailable(requireContext())) {
                try {
                    binding.progressBar.visibility = View.VISIBLE
                    // JavaScript must be enabled for the page to call the bridge registered below.
                    binding.webView.settings.javaScriptEnabled = true
                    binding.webView.settings.setSupportZoom(true)
                    binding.webView.settings.builtInZoomControls =
                        true //Show zoom buttons or not.
                    binding.webView.settings.displayZoomControls =
                        false //Do not show default zoom buttons (Screen + -)
                    binding.webView.settings.loadWithOverviewMode = false
                    binding.webView.settings.useWideViewPort = true
                    binding.webView.settings.allowFileAccess = true //allow file access
                    binding.webView.settings.setSupportMultipleWindows(true);
                    binding.webView.settings.javaScriptCanOpenWindowsAutomatically = true;
                    binding.webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE

                    // Page scripts reach performClick and performFailedClick through the name
                    // given here; this is how the payment result gets back into the app.
                    binding.webView.addJavascriptInterface(
                        MyJavaScriptInterface(requireContext()),
                        "ok"
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Applied before the load and again in onPageFinished, so that this fragment's
                // resources keep the language stored under PrefKeys.LANGUAGE.
                applyLocale()
                binding.webView?.webViewClient = object : WebViewClient() {
                    // Runs after every page load, but startCountdown only takes effect the first
                    // time, so the countdown measures time from the first finished page.
                    override fun onPageFinished(view: WebView?, url: String?) {
                        super.onPageFinished(view, url)
                        try {
                            binding.progressBar.visibility = View.GONE
                            startCountdown()

                            applyLocale()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    override fun onPageStarted(
                        view: WebView?,
                        url: String?,
                        favicon: Bitmap?
                    ) {
                        super.onPageStarted(view, url, favicon)
                        try {
                            binding.progressBar.visibility = View.VISIBLE
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }

                    // Errors in subresources and subframes are ignored; only a main-frame failure
                    // hides the timer, disables back and reports the failure. The countdown is not
                    // cancelled on this path.
                    override fun onReceivedError(
                        view: WebView?,
                        request: WebResourceRequest?,
                        error: WebResourceError?
                    ) {
                        super.onReceivedError(view, request, error)
                        if (request?.isForMainFrame != true) return
                        try {
                            binding.progressBar.visibility = View.GONE
                            PrefKeys.isBackAllowed = false
                            binding.layoutTimer.visibility = View.GONE
                            onWebPageLoadFailed()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    // Every navigation that the page starts itself ends the countdown for good,
                    // because isTimerStarted stays true and onPageFinished cannot restart it. Only
                    // http and https URLs are loaded into the same WebView; returning true drops
                    // every other scheme. A null URL throws at !!, which the catch block prints.
                    override fun shouldOverrideUrlLoading(
                        view: WebView?,
                        url: String?
                    ): Boolean {
                        PrefKeys.isBackAllowed = false
                        try {
                            if (countDownTimer != null) {
                                countDownTimer?.cancel()
                                countDownTimer = null
                            }
                            binding.layoutTimer.visibility = View.GONE
                            if (url!!.startsWith("http://", true) || url.startsWith("https://", true)) view?.loadUrl(url)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        return true
                    }
                }
                binding.webView?.loadUrl(paymentUrl)
            } else
                AppUtils.showMessage(requireContext(), getString(R.string.internet_not_connected))

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Parses the stored app config and copies the payment settings into fields; if a key appears
     * more than once, the last value wins. If the config is missing or cannot be parsed, or the
     * expiry value is not an integer, the exception is printed, later settings are not read and
     * requestAuthToken is never called.
     */
    private fun loadPaymentConfig() {
        try {
            val authResp: CancelChargesResponse = Gson().fromJson(
                getBaseSharedPref()?.getString(PrefKeys.APP_CONFIG, ""),
                CancelChargesResponse::class.java
            )
            for (i in authResp.data.settings) {
                if (i.key == "SaaedApplicationId")
                    saaedApplicationId = i.value
                if (i.key == "PaymentAppAPIURL")
                    // This value goes into a global in PrefKeys rather than into a field of this
                    // fragment.
                    PrefKeys.paymentApiUrl = i.value
                if (i.key == "PaymentApiUsername")
                    paymentApiUsername = i.value
                if (i.key == "PaymentApiPassword")
                    paymentApiPassword = i.value
                if (i.key == "CustomerPaymentExpireTimeSec")
                    timeoutMillis = i.value.toInt() * 1000L
            }
            requestAuthToken()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Ticks once per second from timeoutMillis down to zero and shows the timer layout. Android's
     * CountDownTimer calls onFinish right away for a duration of 0, so a config without the expiry
     * setting reports an expiry as soon as the first page finishes loading.
     */
    private fun startCountdown() {
        if (isTimerStarted)
            return
        countDownTimer = object :
            CountDownTimer(timeoutMillis, 1000) {

            override fun onTick(millisUntilFinished: Long) {
                // Both parts are taken modulo 60, so 125000 ms shows 2 minutes 5 seconds, and
                // 3725000 ms (62 min 5 s) also shows 2 minutes 5 seconds.
                val minutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % 60;
                val seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60;
                val formattedTime =
                    String.format(Locale.US, getString(R.string.saaed_quotation_timer), minutes, seconds)
                binding.tvTimer?.text = formattedTime

                remainingMillis = millisUntilFinished

            }

            override fun onFinish() {

                onPaymentExpired()

            }


        }

        (countDownTimer as CountDownTimer).start()
        isTimerStarted = true
        binding.layoutTimer.visibility = View.VISIBLE


    }


    /**
     * Reports the expiry to MainActivity with the request number. If requestNumber is null,
     * Kotlin's toString turns it into the text "null". requireActivity throws when the fragment is
     * detached, and the catch block prints that exception.
     */
    private fun onPaymentExpired() {
        isExpired = true
        try {
            if (!requireActivity().isFinishing) {
                (requireActivity() as MainActivity).submitPaymentRetry(
                    requestNumber.toString(),
                    PrefKeys.ErrorCode.CustomerPaymentExpire.value
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Sends the configured username and password; a successful response leads to submitPayment
     * through observeAuthToken.
     */
    private fun requestAuthToken() {

        if (AppUtils.isNetworkAvailable(requireContext())) {
            val requestData = JSONObject()
            try {
                requestData.put("username", paymentApiUsername)
                requestData.put("password", paymentApiPassword)
                observeAuthToken(requestData.toString())

            } catch (e: JSONException) {
                e.printStackTrace()
            }
        } else
            AppUtils.showMessage(requireContext(), getString(R.string.internet_not_connected))
    }


    /**
     * Builds the payment-request body from the argument and config fields. The key names,
     * including "ammount", are sent exactly as written here, and applicationType is always "M".
     */
    private fun submitPayment() {

        if (AppUtils.isNetworkAvailable(requireContext())) {
            val requestData = JSONObject()
            try {
                requestData.put("trackId", referenceNumber)
                requestData.put("applicationID", saaedApplicationId)
                requestData.put("ammount", amount.toString())
                requestData.put("applicationType", "M")
                observeSubmitPayment(requestData.toString())
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        } else
            AppUtils.showMessage(requireContext(), getString(R.string.internet_not_connected))
    }


    /**
     * Each call starts a new observation tied to the view lifecycle, so its results stop arriving
     * once the view is destroyed. Any unsuccessful outcome ends the chain here with a message or
     * the logout dialog.
     */
    private fun observeAuthToken(requestData: String) {

        try {
            val observer = Observer<Resource<SaaedAuthResponse>> { d ->
                when (d) {
                    is Resource.Loading -> {
                        try {
                            binding.progressBar.visibility = View.VISIBLE
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    is Resource.AuthSuccess -> {

                        // The token is written to the base shared preferences before submitPayment
                        // starts the next request.
                        if (d.data.isSuccess) {
                            isPaymentInProgress = true
                            getBaseSharedPref()?.edit()
                                ?.putString("pref_saaed_bearer_token", d.data.token)
                                ?.apply()
                            submitPayment()

                        } else {
                            isPaymentInProgress = false
                            try {
                                binding.progressBar.visibility = View.GONE
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            AppUtils.showMessage(requireContext(), d.data.message)
                        }


                    }
                    is Resource.Error -> {
                        isPaymentInProgress = false
                        binding.progressBar.visibility = View.GONE
                        AppUtils.showMessage(requireContext(), d.message)
                    }
                    is Resource.Unauthorized -> {
                        isPaymentInProgress = false
                        try {
                            binding.progressBar.visibility = View.GONE
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        // A rejected session goes to the base fragment's logout confirmation
                        // instead of a plain message.
                        callLogoutConfirmDialog(d.msg)

                    }
                    is Resource.Failure -> {
                        isPaymentInProgress = false
                        try {
                            binding.progressBar.visibility = View.GONE
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        AppUtils.showMessage(requireContext(), requireContext().getString(R.string.invalid_resposne_error))
                    }
                    else -> {}

                }
            }
            viewModel.getAuthToken(
                requireContext(),
                requestData
            ).observe(viewLifecycleOwner, observer)


        } catch (e: JSONException) {
            e.printStackTrace()
        }


    }

    /**
     * Moves on to loadURL only when the response reports success and AppUtils.isValidString
     * accepts paymentUrl; otherwise it hides the progress bar and shows the server message. On the
     * success path the progress bar stays visible, and loadURL manages it from then on.
     */
    private fun observeSubmitPayment(requestData: String) {
        try {
            val observer = Observer<Resource<SaaedPaymentRequestResponse>> { d ->
                when (d) {
                    is Resource.Loading -> {
                        binding.progressBar.visibility = View.VISIBLE

                    }

                    is Resource.PaymentRequestSuccess -> {
                        if (d.data.isSuccess && AppUtils.isValidString(d.data.paymentUrl)) {
                            isPaymentInProgress = true
                            paymentUrl = d.data.paymentUrl
                            redirectUrl = d.data.redirectUrl
                            loadURL()
                        } else {
                            isPaymentInProgress = false
                            try {
                                binding.progressBar.visibility = View.GONE
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            AppUtils.showMessage(requireContext(), d.data.message)
                        }


                    }

                    is Resource.Error -> {
                        isPaymentInProgress = false
                        try {
                            binding.progressBar.visibility = View.GONE
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        AppUtils.showMessage(requireContext(), d.message)

                    }
                    is Resource.Unauthorized -> {
                        isPaymentInProgress = false
                        try {
                            binding.progressBar.visibility = View.GONE
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        callLogoutConfirmDialog(d.msg)
                    }
                    is Resource.Failure -> {
                        isPaymentInProgress = false
                        try {
                            binding.progressBar.visibility = View.GONE
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        AppUtils.showMessage(requireContext(), requireContext().getString(R.string.invalid_resposne_error))
                    }
                    else -> {}

                }
            }
            viewModel.createPaymentRequest(
                requireContext(),
                requestData
            ).observe(viewLifecycleOwner, observer)


        } catch (e: JSONException) {
            e.printStackTrace()
        }


    }

    /**
     * Looks up the payment details by the reference id that came from the page. Unlike the other
     * observers this one uses the fragment as lifecycle owner, so its updates keep arriving until
     * the fragment itself is destroyed, not just its view.
     */
    private fun observePaymentStatus(paymentMethod: String, paymentReferenceId: String) {
        try {
            val observer = Observer<Resource<SaaedPaymentDetailsResponse>> { d ->
                when (d) {
                    is Resource.Loading -> {
                        try {
                            binding.progressBar.visibility = View.VISIBLE
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    is Resource.Success -> {
                        try {
                            binding.progressBar.visibility = View.GONE
                            // Both branches make the same call, so navigation happens whether the
                            // payment succeeded or not. The success screen receives the isSuccess
                            // flag and the reference id from the details response, while
                            // paymentMethod comes from the page.
                            if (d.data.isSuccess) {
                                isPaymentInProgress = true
                                postPaymentResult(
                                    paymentMethod,
                                    d.data.paymentReferenceId,
                                    d.data.isSuccess,
                                    d.data.message
                                )

                            } else
                                postPaymentResult(
                                    paymentMethod,
                                    d.data.paymentReferenceId,
                                    d.data.isSuccess,
                                    d.data.message
                                )
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    is Resource.Unauthorized -> {
                        isPaymentInProgress = false
                        try {
                            binding.progressBar.visibility = View.GONE
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        callLogoutConfirmDialog(d.msg)

                    }
                    is Resource.Error -> {
                        isPaymentInProgress = false
                        try {
                            binding.progressBar.visibility = View.GONE
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        AppUtils.showMessage(requireContext(), d.message)
                    }
                    is Resource.Failure -> {
                        isPaymentInProgress = false
                        try {
                            binding.progressBar.visibility = View.GONE
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        AppUtils.showMessage(requireContext(), requireContext().getString(R.string.invalid_resposne_error))
                    }
                    else -> {}
                }
            }
            viewModel.getPaymentDetails(
                requireContext(),
                paymentReferenceId
            ).observe(this, observer)


        } catch (e: JSONException) {
            e.printStackTrace()
        }


    }


    inner class MyJavaScriptInterface(var context: Context) {

        @JavascriptInterface
        fun performClick(paymentResult: String) {
            AppLog.debug("performClick $paymentResult")
            handlePaymentJson(paymentResult)

        }

        @JavascriptInterface
        fun performFailedClick(paymentResult: String) {
            AppLog.debug("performFailedClick $paymentResult")
            handlePaymentJson(paymentResult)

        }
    }

    /**
     * The try block only covers the cast and the posting; the posted block runs later on the UI
     * thread, outside it. Without a network it shows a message, and the result from the page is
     * not kept for a retry.
     */
    private fun handlePaymentJson(paymentResult: String) {
        try {
            (activity as MainActivity).runOnUiThread {
                if (AppUtils.isNetworkAvailable(requireContext())) {
                    val paymentObj = Gson().fromJson(paymentResult, PaymentResult::class.java)
                    AppLog.debug("performClick $paymentObj")
                    // Back is disabled and the timer hidden before the details lookup starts, so
                    // the user cannot leave while the result is being checked.
                    PrefKeys.isBackAllowed = false
                    binding.layoutTimer.visibility = View.GONE
                    observePaymentStatus(paymentObj.paymentMethod, paymentObj.paymentReferenceId)
                } else {
                    AppUtils.showMessage(requireContext(), getString(R.string.internet_not_connected))
                }

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Called from the details observer, which already runs on the UI thread; runOnUiThread then
     * runs navigateToSuccess immediately.
     */
    private fun postPaymentResult(
        paymentMethod: String,
        paymentReferenceId: String,
        isSuccess: Boolean,
        message: String
    ) {
        try {
            (activity as MainActivity).runOnUiThread {
                this.navigateToSuccess(paymentMethod, paymentReferenceId, isSuccess, message)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }


    }

    /**
     * Shows the error dialog, whose dismissal backs out of the screen, and also reports the
     * failure to MainActivity with the WebView-load error code and the request number.
     */
    fun onWebPageLoadFailed() {
        val errorMessage = getString(R.string.activity_webpage_error)
        showErrorDialog(errorMessage)
        if (!requireActivity().isFinishing) {
            (requireActivity() as MainActivity).submitPaymentRetry(
                requestNumber.toString(),
                PrefKeys.ErrorCode.PaymentWebViewLoadFail.value
            )
        }
    }


    /**
     * Gson maps the page's JSON keys onto these fields through their SerializedName names.
     * handlePaymentJson reads only paymentMethod and paymentReferenceId.
     */
    inner class PaymentResult {
        @SerializedName("IsSuccess")
        private val isSuccess: String? = null

        @SerializedName("btnId")
        private val btnId: String? = null

        @SerializedName("paymentMethod")
        val paymentMethod: String = ""

        @SerializedName("transactionId")
        private val transactionId: String? = null

        @SerializedName("paymentReferenceId")
        val paymentReferenceId: String = ""
    }

    /**
     * Uses the stored language, with "ar" as the default. It returns early when the current
     * configuration already has that locale; otherwise it sets the JVM default locale and updates
     * this fragment's resources configuration.
     */
    private fun applyLocale() {
        val language = getBaseSharedPref()?.getString(PrefKeys.LANGUAGE, "ar")
        val locale = Locale(language)
        val resources = resources
        val configuration = resources.configuration

        val currentLocale = getLocaleFromConfig(configuration)
        if (currentLocale == locale) {
            // Locale is already set, no need to update
            return
        }

        Locale.setDefault(locale)
        val newConfiguration = Configuration(configuration)
        newConfiguration.setLocale(locale)
        resources.updateConfiguration(newConfiguration, resources.displayMetrics)
    }

    private fun getLocaleFromConfig(configuration: Configuration): Locale {
        // From API 24 the configuration holds a list of locales, and the first entry is the
        // primary one; older versions keep a single locale field.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.locales[0]
        } else {
            configuration.locale
        }
    }


    /**
     * Packs the identifiers read in readArguments together with the outcome from the details
     * response into the arguments for the payment-success destination. Because this runs whether
     * the payment succeeded or failed, that screen must rely on isSuccess and message to tell the
     * two apart.
     */
    private fun navigateToSuccess(
        paymentMethod: String,
        paymentReferenceId: String,
        isSuccess: Boolean,
        message: String
    ) {
        val bundle = bundleOf(
            "serviceRequestId" to serviceRequestId,
            "requestNumber" to requestNumber,
            "serviceQuoteId" to serviceQuoteId,
            "referenceNumber" to referenceNumber,
            "paymentMethod" to paymentMethod,
            "isSuccess" to isSuccess,
            "message" to message,
            "amount" to amount,
            "paymentReferenceId" to paymentReferenceId
        )
        findNavController().navigate(R.id.action_nav_saaed_payment_to_payment_success, bundle)
    }


}
