/*
 * Shows the web page named by the "webUrl" argument in a WebView with a loader. onCreateView
 * inflates the binding. onActivityCreated reads the URL, tracks the screen and calls loadWebPage,
 * which configures the WebView, installs a client that toggles the progress bar, and starts the
 * load. The stored app language is applied to the fragment's resources before loading and again
 * after each page finishes. tel: and whatsapp: links are passed to other apps through ACTION_VIEW
 * intents.
 */
package com.dradario.publicapp

import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import com.dradario.publicapp.base.BaseFragment2
import databinding.FragmentWebviewBinding
import logging.AppLogger
import utils.AppUtils
import utils.PrefKeys
import java.util.Locale

class CustomWebviewFragments : BaseFragment2() {

    private lateinit var binding: FragmentWebviewBinding
    /**
     * Empty until onActivityCreated sets it from the arguments.
     */
    private var url: String = "";

    companion object

    @Suppress("DEPRECATION")
    private fun getConfigLocale(config: Configuration): Locale {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            config.locales.get(0)
        } else {
            config.locale
        }
    }

    private fun applyStoredLocale() {
        val pref = getBaseSharedPref()
        // With no stored language the default is "ar".
        val langCode = pref?.getString(PrefKeys.LANGUAGE, "ar")
        val locale = Locale(langCode)
        val resources = resources
        val configuration = resources.configuration
        val current = getConfigLocale(configuration)
        // Locale equality compares language, country and variant. For example, a stored "en"
        // against a current "en_US" counts as different, and the configuration is updated.
        if (current != locale) {
            // setDefault also changes the process-wide default locale, which affects formatting
            // outside this fragment.
            Locale.setDefault(locale)
            val config = Configuration(configuration)
            config.setLocale(locale)
            resources.updateConfiguration(config, resources.displayMetrics)
        }
    }

    /**
     * Returns the binding when a load was started, and Unit when there is no network or a step
     * throws. The caller in onActivityCreated ignores the result.
     */
    fun loadWebPage(): Any {
        return try {
            // Without a network nothing is configured or loaded, so the WebView stays blank and no
            // loader shows.
            if (AppUtils.isNetworkAvailable(getHostContext())) {
                //Show progress (Loader)
                try {
                    binding.progressBar.visibility = View.VISIBLE
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                val webSettings: WebSettings = binding.webView.settings
                webSettings.javaScriptEnabled = true

                webSettings.setSupportZoom(true)
                webSettings.builtInZoomControls = true
                webSettings.displayZoomControls = false
                webSettings.loadWithOverviewMode = false
                webSettings.useWideViewPort = true
                webSettings.allowFileAccess = true
                webSettings.setSupportMultipleWindows(true)
                webSettings.setJavaScriptCanOpenWindowsAutomatically(true)

                // LOAD_NO_CACHE sends every load to the network instead of serving it from the
                // cache.
                binding.webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
                applyStoredLocale()

                binding.webView.webViewClient = object : WebViewClient() {
                    override fun onPageFinished(view: WebView?, url: String?) {
                        // Reports the finished page to the AppDynamics runtime before the default
                        // handling.
                        InstrumentationCallbacks.onPageFinishedCalled(this, view, url)
                        super.onPageFinished(view, url)
                        try {
                            // The locale is applied again here, so each finished navigation ends
                            // with the stored language in place.
                            applyStoredLocale()

                            binding.progressBar.visibility = View.GONE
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
                        //show progress (Loader)
                        try {
                            binding.progressBar.visibility = View.VISIBLE
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    // This overload is called for failed subresources as well as the main page, so
                    // any failing resource also hides the loader.
                    override fun onReceivedError(
                            view: WebView?,
                            request: WebResourceRequest?,
                            error: WebResourceError?
                    ) {
                        super.onReceivedError(view, request, error)
                        //hide progress (Loader) on failure
                        try {
                            binding.progressBar.visibility = View.GONE
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }

                    // Always returns true, so the WebView never follows a link on its own.
                    // http and https links are reloaded through loadUrl; other schemes and a
                    // null URL do nothing.
                    override fun shouldOverrideUrlLoading(
                            view: WebView?,
                            urlis: String?
                    ): Boolean {

                        AppLogger.log(urlis)
                        // tel: and whatsapp: links are handed to other apps, http and https links stay in the WebView
                        if (urlis != null) {
                            if (urlis.startsWith("tel:") || urlis.startsWith("whatsapp:")) {
                                try {
                                    val intent = Intent(Intent.ACTION_VIEW)
                                    intent.data = Uri.parse(urlis)
                                    startActivity(intent)
                                } catch (e: Exception) {
                                    AppLogger.logError("shouldOverrideUrlLoading: No App installed")
                                }
                            } else {
                                if (view != null && (urlis.startsWith("http://", true) || urlis.startsWith("https://", true))) {
                                    // Reported before each loadUrl, so the agent sees in-page
                                    // navigations as well as the first load.
                                    InstrumentationCallbacks.loadUrlCalled(view)
                                    view.loadUrl(urlis)
                                }
                            }
                        }

                        return true
                    }
                }

                InstrumentationCallbacks.loadUrlCalled(binding.webView)
                binding.webView.loadUrl(url)
                binding
            } else {
                Unit
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Unit
        }

    }

    /**
     * This runs after onCreateView, so binding is already set when loadWebPage uses it.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        url = arguments?.getString("webUrl").toString()
        trackScreen("ECRAbsherWebviewScreen")
        loadWebPage()
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager attaches the returned root itself.
        binding =  FragmentWebviewBinding.inflate(inflater, container, false)
        return binding.root
    }

}
