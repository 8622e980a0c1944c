/*
 * Shows the service page full screen in a WebView dialog and reports the page's result to a
 * ResultCallback instead of navigating. The companion's show method creates the dialog, shows it
 * under its class-name tag and stores the callback. onActivityCreated builds the URL from the
 * SERVICE_URL preference, or from a language-based default, plus the national id, then loadURL
 * sets up the WebView and the "ok" bridge. Bridge calls are accepted only while the current page
 * has the service URL's scheme and host. Each accepted call dismisses the dialog and passes true
 * or false with the id the page supplied.
 */
package com.dradario.publicapp.ui.webviews

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.dradario.publicapp.R
import java.util.Locale
import utils.AppUtils
import utils.PrefKeys
import databinding.FragmentWebviewBinding

class WebviewFragmentsDialog() : DialogFragment() {

    /**
     * result is true from performClick and false from performFailedClick. nationId is the string
     * the page script passes in.
     */
    interface ResultCallback{
        fun onResult(result : Boolean, nationId: String)
    }

    /**
     * Assigned by the companion show. Because it is lateinit, reading it before assignment throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mOnResult : ResultCallback

    private var url = ""
    /**
     * Written by WebViewClient callbacks on the main thread and read by bridge methods on a
     * WebView background thread.
     */
    @Volatile
    private var currentPageUrl: String? = null
    private lateinit var binding: FragmentWebviewBinding

    /**
     * True only when the last started page has a host and matches url's scheme and host. It is
     * false before any page starts.
     */
    private fun isServicePage(): Boolean {
        val page = currentPageUrl ?: return false
        val pageUri = Uri.parse(page)
        val serviceUri = Uri.parse(url)
        return pageUri.host != null && pageUri.scheme == serviceUri.scheme && pageUri.host == serviceUri.host
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val pref = AppUtils.getPreferences(requireContext())
        val lan = pref?.getString(PrefKeys.LANGUAGE, "ar")
        // The national id is appended to the base URL. For example, with SERVICE_URL empty and lan
        // "en", url is the English default followed by the stored id. The pref!! throws if no
        // preferences are returned.
        url = getServiceUrl(pref!!, lan) + pref.getString(PrefKeys.NATIONAL_ID, "")
        Log.e("TAG", "URL"+url)


        loadURL()
    }

    /**
     * A non-empty SERVICE_URL preference wins. Otherwise "ar" selects the Arabic default and any
     * other value, including null, selects the English one.
     */
    private fun getServiceUrl(pref: SharedPreferences, lan: String?): String? {
        return if(pref.getString(PrefKeys.SERVICE_URL, "").isNullOrEmpty()){
            if (lan.equals("ar")) "https://portal.example/ar/Eservice/GetPublicAppInfo?nid=" else "https://portal.example/en/Eservice/GetPublicAppInfo?nid="
        }else{
            pref.getString(PrefKeys.SERVICE_URL, "")
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sets the full-screen style before the dialog is created.
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle)
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentWebviewBinding.inflate(inflater ,container, false)
        return  binding.root

    }

    override fun onStart() {
        super.onStart()
        val dialog: Dialog? = dialog
        if (dialog != null) {
            // Runs on every start and stretches the dialog window to fill the screen in both
            // directions.
            dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    inner class MyJavaScriptInterface(var context : Context) {
        @JavascriptInterface
        fun performClick(_nationalId : String) {
            if (!isServicePage()) return
            // Requests dismissal first, so the callback runs while the dialog is already being
            // removed.
            this@WebviewFragmentsDialog.dismiss()
            // The callback is skipped if show never assigned it.
            if (this@WebviewFragmentsDialog::mOnResult.isInitialized) mOnResult.onResult(true, _nationalId)
        }

        @JavascriptInterface
        fun performFailedClick(_nationalId : String) {
            if (!isServicePage()) return
            try {
                this@WebviewFragmentsDialog.dismiss()
                // This call has no initialization check. An unassigned callback throws here, and
                // the catch prints the exception.
                mOnResult.onResult(false, _nationalId)

            }catch (e : Exception){
                e.printStackTrace()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        Log.e("Main", "Mytimer Webview onPause")
        // Restores the saved language to the resources each time the dialog pauses.
        applyAppLocale()
    }

    private fun getConfigLocale(config: Configuration): Locale {
        // Reads the first locale on API 24 and later, or the legacy field on older versions.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) config.locales[0]!! else config.locale!!
    }

    private fun applyAppLocale() {
        val pref = AppUtils.getPreferences(requireContext())
        val lan = pref?.getString(PrefKeys.LANGUAGE, "ar")
        val newLocale = Locale(lan)
        // Retrieve the current configuration
        val resources: Resources = getResources()
        val configuration: Configuration = resources.getConfiguration()
        // Only changes the default locale and the resources when the configured locale differs
        // from the saved language.
        if (getConfigLocale(configuration) != newLocale) { // Locale are different
            // Set the new default locale
            Locale.setDefault(newLocale)
            val config = Configuration(configuration)
            config.setLocale(newLocale)
            // Apply the new locale to the resources
            resources.updateConfiguration(config, resources.getDisplayMetrics())
        }


    }

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    fun loadURL(){
        try {
            // Loads only when a network is available. Setup exceptions are printed.
            if (AppUtils.isNetworkAvailable(requireContext())) {
                try {
                    binding.progressBar.visibility = View.VISIBLE
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                val webView: WebView = binding.webView
                webView.settings.javaScriptEnabled = true
                webView.settings.setSupportZoom(true)
                webView.settings.builtInZoomControls = true
                webView.settings.displayZoomControls = false
                webView.settings.loadWithOverviewMode = false
                webView.settings.useWideViewPort = true
                webView.settings.allowFileAccess = false
                webView.settings.setSupportMultipleWindows(true)
                webView.settings.javaScriptCanOpenWindowsAutomatically = true
                webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE

                // The page calls window.ok.performClick or performFailedClick to report the
                // result.
                webView.addJavascriptInterface(MyJavaScriptInterface(requireContext()), "ok")
                webView.webViewClient = object : WebViewClient() {
                    override fun onPageFinished(view: WebView?, url: String?) {
                        super.onPageFinished(view, url)

                        try {
                            binding.progressBar.visibility = View.GONE
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                        }
                    }

                    override fun onPageStarted(
                        view: WebView?,
                        url: String?,
                        favicon: Bitmap?
                    ) {
                        super.onPageStarted(view, url, favicon)
                        // Each page start updates the URL that the bridge methods check.
                        currentPageUrl = url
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
                        try {
                            binding.progressBar.visibility = View.GONE
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    // Every link is loaded inside this WebView, and returning true stops the
                    // system from handling it.
                    override fun shouldOverrideUrlLoading(
                        view: WebView?,
                        url: String?
                    ): Boolean {
                        if (view != null) {
                            view.loadUrl(url!!)
                        }
                        return true
                    }
                }
                webView.loadUrl(url)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    internal companion object {
        /**
         * Fully qualified class name, used as the fragment tag.
         */
        private val FRAGMENT_TAG = WebviewFragmentsDialog::class.java.name

        /**
         * DialogFragment.show commits the transaction asynchronously, so mOnResult is assigned
         * before the dialog's lifecycle callbacks and bridge methods can run.
         */
        fun show(fm: FragmentManager, onResult: ResultCallback) {
            with(WebviewFragmentsDialog()) {
                show(fm, getFragmentTag())
                this.mOnResult = onResult
            }
        }

        fun getFragmentTag() = FRAGMENT_TAG
    }

}
