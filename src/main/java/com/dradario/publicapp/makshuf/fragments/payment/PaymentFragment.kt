/*
 * Runs a payment page in a WebView and turns its outcome into a move to a result screen.
 * onCreateView reads the URL, order identifiers and payment reference from the navigation
 * arguments. onViewCreated then takes an activity-scoped view model and calls loadURL. The page
 * reports back through the JavaScript bridge named "ok", or the three-minute countdown started on
 * the first finished load runs out. Either path calls observePaymentStatus, which asks the view
 * model for payment details and navigates with the returned tracking number and success flag. A
 * main-frame load failure instead shows a blocking error dialog, and closing it sends the activity
 * back.
 */
package com.dradario.publicapp.makshuf.fragments.payment

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.webkit.JavascriptInterface
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.dradario.publicapp.R
import com.dradario.publicapp.MainActivity
import com.dradario.publicapp.base.BaseFragment2
import com.dradario.publicapp.makshuf.viewModel.MakshufPaymentSuccessViewModel
import logging.AppLog
import tags.AppTags
import network.Resource
import utils.AppUtils
import utils.PrefKeys
import databinding.PaymentFragmentBinding
import dialogs.ErrorDialog
import java.util.Locale
import java.util.concurrent.TimeUnit
import org.json.JSONException

class PaymentFragment : BaseFragment2(), ErrorDialog.ErrorDialogListener {

    /**
     * Resolved on first access of value, which happens in onCreateView.
     */
    private val navArgsLazy: Lazy<PaymentArgs> = navArgs()
    private var paymentUrl: String? = ""
    private lateinit var viewModel: MakshufPaymentSuccessViewModel
    private var currentUrl = ""
    private var amount = ""
    private var orderNumber = ""
    private var orderId = ""
    private lateinit var binding: PaymentFragmentBinding
    private var currency: String = ""
    private var languageCode: String = ""
    private var paymentSuccess: Boolean = false
    private var paymentId: String? = null
    private var paymentReferenceId: String? = null
    /**
     * Kept so the countdown can be cancelled from the bridge callback, the URL override and
     * onDestroy; set to null after cancelling so later cancels do nothing.
     */
    private var timer: CountDownTimer? = null
    /**
     * Set once in startTimer and never reset, so after the countdown is cancelled, later page
     * loads do not start a new one.
     */
    private var timerStarted: Boolean = false
    /**
     * Updated on every tick with the milliseconds still left.
     */
    private var timeRemaining: Long? = null
    private val initialValue: Int = 1
    private var timeUp: Boolean = false

    /**
     * Returns the primary locale of a configuration: on API 24 and later the first entry of the
     * locale list, earlier the single deprecated locale field; the !! throws if that value is
     * null.
     */
    private fun localeOf(config: Configuration): Locale {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            config.locales[0]!!
        } else {
            @Suppress("DEPRECATION")
            config.locale!!
        }
    }

    /**
     * Bridge calls arrive off the main thread, so the view changes, the LiveData observation and
     * the navigation are posted with runOnUiThread.
     */
    private fun dispatchPaymentJson(json: String?) {
        try {
            (activity as MainActivity).runOnUiThread {
                if (AppUtils.isNetworkConnected(requireContext())) {
                    // Gson maps the page's JSON string onto ClickPayload; keys absent from the
                    // JSON leave the matching getters returning null.
                    val clickData = Gson().fromJson(json, ClickPayload::class.java)
                    AppLog.d("performClick $clickData")
                    PrefKeys.isPaymentLoading = false
                    // Stopping the countdown here keeps onFinish from starting a second status
                    // query for the same payment.
                    timer?.cancel()
                    timer = null
                    binding.timerLayout.visibility = View.GONE
                    observePaymentStatus(
                        clickData.getPaymentMethod(),
                        clickData.getPaymentReferenceId()
                    )
                } else {
                    // When offline, only a toast is shown and the countdown is left running, so
                    // the timeout path can still fire later.
                    AppUtils.showToast(
                        requireContext(),
                        getString(R.string.internet_not_connected)
                    )
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    private fun dispatchTimeout() {
        try {
            (activity as MainActivity).runOnUiThread {
                if (AppUtils.isNetworkConnected(requireContext())) {
                    // The timeout path always reports payment method "3" and uses the reference
                    // from the navigation arguments; a null reference becomes the string "null"
                    // through toString.
                    val paymentMethod = 3.toString()
                    val transactionId = paymentReferenceId.toString()
                    PrefKeys.isPaymentLoading = false
                    binding.timerLayout.visibility = View.GONE
                    observePaymentStatus(
                        paymentMethod,
                        transactionId
                    )
                } else {
                    AppUtils.showToast(
                        requireContext(),
                        getString(R.string.internet_not_connected)
                    )
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Combines orderId and orderNumber from the navigation arguments with the given reference and
     * success flag into the generated action to the result screen.
     */
    private fun navigateToResult(paymentReferenceId: String, paymentSuccess: Boolean) {
        val directions = PaymentFragmentDirections.actionToResult(
            orderId,
            orderNumber,
            paymentReferenceId,
            paymentSuccess
        )
        findNavController().navigate(directions)
    }

    /**
     * Only the reference and the success flag reach the navigation, which is posted to the UI
     * thread.
     */
    private fun dispatchResult(
        paymentMethodType: String?,
        paymentReferenceId: String,
        isSuccess: Boolean,
        error: String?
    ) {
        try {
            (activity as MainActivity).runOnUiThread {
                navigateToResult(paymentReferenceId, isSuccess)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The fragment itself is the lifecycle owner, so the observer stays active until the fragment
     * is destroyed, and each call adds another observer. Only a JSONException thrown while setting
     * up the observation is caught here.
     */
    private fun observePaymentStatus(paymentMethodType: String?, paymentReferenceId: String?) {
        try {
            viewModel.getPaymentDetail(requireContext(), paymentReferenceId)
                .observe(this@PaymentFragment) { resource ->
                    when (resource) {
                        is Resource.Loading -> {
                            try {
                                binding.progressBar.visibility = View.VISIBLE
                            } catch (e: java.lang.Exception) {
                                e.printStackTrace()
                            }
                        }

                        is Resource.Success -> {
                            try {
                                binding.progressBar.visibility = View.GONE

                                // paymentSuccess is set only when the server reports success;
                                // navigation happens either way and carries isSuccess to the
                                // result screen.
                                if (resource.data.isSuccess) {
                                    paymentSuccess = true
                                    dispatchResult(
                                        paymentMethodType,
                                        resource.data.orderTrackingNumber,
                                        resource.data.isSuccess,
                                        resource.data.message
                                    )
                                } else {
                                    dispatchResult(
                                        paymentMethodType,
                                        resource.data.orderTrackingNumber,
                                        resource.data.isSuccess,
                                        resource.data.message
                                    )
                                }
                            } catch (e: java.lang.Exception) {
                                e.printStackTrace()
                            }

                        }
                        is Resource.Error -> {
                            paymentSuccess = false
                            try {
                                binding.progressBar.visibility = View.GONE
                            } catch (e: java.lang.Exception) {
                                e.printStackTrace()
                            }
                            // The server message is shown as is and the user stays on this screen
                            // with no navigation.
                            AppUtils.showToast(requireContext(), resource.message)
                        }

                        is Resource.Unauthorized -> {
                            paymentSuccess = false
                            try {
                                binding.progressBar.visibility = View.GONE
                            } catch (e: java.lang.Exception) {
                                e.printStackTrace()
                            }
                            // An unauthorized response is handed to callLogoutConfirmDialog with
                            // its message instead of a toast.
                            callLogoutConfirmDialog(resource.message)
                        }
                        is Resource.Failure -> {
                            paymentSuccess = false
                            try {
                                binding.progressBar.visibility = View.GONE
                            } catch (e: java.lang.Exception) {
                                e.printStackTrace()
                            }
                            AppUtils.showToast(
                                requireContext(),
                                getString(R.string.invalid_resposne_error)
                            )
                        }
                    }
                }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * The dialog cannot be dismissed by touch or back. The only way out is its close callback,
     * onErrorDialogClosed, which performs the back action.
     */
    private fun showErrorDialog(text: String?) {
        try {
            val errorDialog = ErrorDialog(
                requireContext(),
                getString(R.string.message_apologies_for_inconvenience),
                text,
                this
            )
            errorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            errorDialog.setCanceledOnTouchOutside(false)
            errorDialog.setCancelable(false)
            errorDialog.show()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    private fun startTimer() {
        if (timerStarted) return

        // Counts down 3 * 60 * 1000 = 180000 ms and ticks every 1000 ms.
        timer = object : CountDownTimer(3 * 60 * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // For example, 125000 ms gives toMinutes 2 % 60 = 2 and toSeconds 125 % 60 = 5,
                // which fill the string resource's pattern. Locale.US keeps the digit formatting
                // independent of the app language.
                val time = String.format(
                    Locale.US,
                    getString(R.string.saaed_quotation_timer),
                    TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % 60,
                    TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60
                )
                binding.timerText?.text = time
                timeRemaining = millisUntilFinished
            }

            // Relies on requireContext, so it must not run after the fragment is detached;
            // onDestroy cancels the timer for that reason.
            override fun onFinish() {
                timeUp = true
                AppUtils.showToast(requireContext(), "Time Up")
                handleTimerFinish()
            }
        }

        timer?.start()
        timerStarted = true
        binding.timerLayout.visibility = View.VISIBLE
    }

    private fun handleTimerFinish() {
        dispatchTimeout()
    }

    /**
     * Reads the saved language, with "ar" as the default. It updates the default locale and the
     * resource configuration only when they differ: a configuration locale of ar-SA does not equal
     * Locale("ar"), because the country differs, so an update happens.
     */
    private fun applyAppLocale() {
        val prefs = getBaseSharedPref()
        val lang = prefs?.getString(PrefKeys.LANGUAGE, "ar")
        val locale = Locale(lang)
        val cfg = resources.configuration
        if (localeOf(cfg) != locale) {
            Locale.setDefault(locale)
            val localeConfig = Configuration(cfg)
            localeConfig.setLocale(locale)
            resources.updateConfiguration(localeConfig, resources.displayMetrics)
        }
    }

    /**
     * Shows the error dialog first, then reports the reference and the WebView load-failure code
     * to MainActivity.submitPaymentRetry, but only while the activity is not finishing.
     */
    fun onWebLoadFailed()  {
        showErrorDialog(getString(R.string.activity_webpage_error))

        if (!requireActivity().isFinishing) {
            (requireActivity() as MainActivity).submitPaymentRetry(
                paymentReferenceId.toString(),
                PrefKeys.ErrorCode.PaymentWebViewLoadFail.value
            )
        }
    }

    override fun onErrorDialogClosed() {
        try {
            // If the fragment is already detached, activity is null, the !! throws, and the catch
            // only logs it.
            if (!activity?.isFinishing!!) {
                (activity as MainActivity).onBackPressed()
            }
        } catch (exception: Exception) {
            AppLog.e(AppTags.tag, exception.message)
        }
    }

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    fun loadURL() {
        try {
            binding.progressBar.visibility = View.VISIBLE
            if (AppUtils.isNetworkConnected(requireContext())) {
                try {
                    binding.webView.visibility = View.VISIBLE
                    // JavaScript must be on for the page to reach the "ok" bridge.
                    binding.webView.settings.javaScriptEnabled = true
                    binding.webView.getSettings().setSupportZoom(false)
                    binding.webView.getSettings().setBuiltInZoomControls(true)
                    binding.webView.getSettings().setDisplayZoomControls(false)
                    binding.webView.getSettings().setLoadWithOverviewMode(false)
                    binding.webView.getSettings().setUseWideViewPort(true)
                    binding.webView.getSettings().setAllowFileAccess(false)
                    binding.webView.getSettings().setSupportMultipleWindows(true)
                    binding.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true)
                    // LOAD_NO_CACHE makes every load go to the network, so a payment page is never
                    // served from the cache.
                    binding.webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE)
                    // Exposes the @JavascriptInterface methods of MyJavaScriptInterface to page
                    // script as the object "ok".
                    binding.webView.addJavascriptInterface(
                        MyJavaScriptInterface(requireContext()),
                        "ok"
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // The locale is applied before the client is set and again after each finished
                // page.
                applyAppLocale()
                binding.webView?.webViewClient = object : WebViewClient() {
                    override fun onPageFinished(view: WebView?, url: String?) {
                        super.onPageFinished(view, url)
                        // Clears the screen flag set in onViewCreated once the page has loaded.
                        PrefKeys.isPaymentScreen = false
                        try {
                            binding.progressBar.visibility = View.GONE
                            // onPageFinished fires for every load, including redirects; the guard
                            // in startTimer keeps a single countdown.
                            startTimer()
                            applyAppLocale()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                        super.onPageStarted(view, url, favicon)
                        try {
                            binding.progressBar.visibility = View.VISIBLE
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }


                    override fun onReceivedError(
                        view: WebView?,
                        request: WebResourceRequest?,
                        error: WebResourceError?
                    ) {
                        super.onReceivedError(view, request, error)
                        // Failed subresources such as images or scripts are ignored; only a failed
                        // main document ends the session with the error dialog.
                        if (request?.isForMainFrame != true) return
                        PrefKeys.isPaymentScreen = false
                        try {
                            binding.progressBar.visibility = View.GONE
                            PrefKeys.isPaymentLoading = false
                            binding.timerLayout.visibility = View.GONE
                            onWebLoadFailed()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    // Loads every page-initiated navigation into this same WebView and returns
                    // true, so nothing opens outside the app. Any such navigation also stops and
                    // hides the countdown, which then stays off because timerStarted remains true.
                    // A null url makes the !! throw, and the catch absorbs it.
                    override fun shouldOverrideUrlLoading(
                        view: WebView?,
                        url: String?
                    ): Boolean {
                        PrefKeys.isPaymentLoading = false
                        try {
                            timer?.cancel()
                            timer = null

                            binding.timerLayout.visibility = View.GONE
                            view?.loadUrl(url!!)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        return true
                    }
                }
                // A null paymentUrl throws here; the outer catch absorbs it and leaves the
                // progress bar visible.
                binding.webView?.loadUrl(paymentUrl!!)
            } else {
                AppUtils.showToast(
                    requireContext(),
                    getString(R.string.internet_not_connected)
                )
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Both bridge methods pass their JSON to the same handler, so success or failure is settled by
     * the status query, not by which method the page calls.
     */
    inner class MyJavaScriptInterface(var context: Context) {
        @JavascriptInterface()
        fun performClick(json: String?) {
            AppLog.d("performClick $json")
            dispatchPaymentJson(json)

        }

        @JavascriptInterface()
        fun performFailedClick(json: String?) {
            AppLog.d("performFailedClick $json")
            dispatchPaymentJson(json)

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = PaymentFragmentBinding.inflate(inflater, container, false)
        // Falls back to "ar" both when the preference is missing and when it is stored as null.
        languageCode =
            AppUtils.getPrefs(getAppContext()).getString(PrefKeys.LANGUAGE, "ar") ?: "ar"
        // The arguments are read here so they are in place before onViewCreated calls loadURL.
        val args = navArgsLazy.value
        orderId = args.orderId
        amount = args.amount
        orderNumber = args.orderNumber
        paymentReferenceId = args.paymentReferenceId


        paymentUrl = args.paymentUrl
        return binding.root
    }


    override fun onDestroy() {
        super.onDestroy()
        // Cancelling here keeps onFinish from running against a destroyed fragment.
        timer?.cancel()
        timer = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        paymentSuccess = false
        // Marks the payment screen as active until the first page finishes or the main frame
        // fails.
        PrefKeys.isPaymentScreen = true
        trackScreen("MakshufPaymentFragment")
        // Scoped to the activity, so the instance is shared with other fragments of MainActivity.
        // It is assigned before loadURL, which keeps any bridge callback or timeout from reaching
        // an uninitialized view model.
        viewModel =
            ViewModelProvider(requireActivity())[MakshufPaymentSuccessViewModel::class.java]

        loadURL()
    }

    inner class ClickPayload {
        @SerializedName("IsSuccess") private val IsSuccess: String? = null
        @SerializedName("btnId")     private val btnId: String? = null
        @SerializedName("paymentMethod") private val paymentMethod: String? = null
        @SerializedName("transactionId") private val transactionId: String? = null
        @SerializedName("paymentReferenceId") private val paymentReferenceId: String? = null

        fun getPaymentMethod(): String?    = paymentMethod
        fun getPaymentReferenceId(): String?  = paymentReferenceId
    }
}
