package com.dradario.publicapp.iam

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.OnBackPressedCallback
import com.dradario.publicapp.R
import dagger.hilt.android.AndroidEntryPoint
import databinding.IamVerificationWebviewBinding
import utils.PrefKeys

/**
 * The IAM provider's sign-in page in a web view. Callers set the page with launch (a sign-in code,
 * opened on the configured IAM verification URL) or setIamData (a full page URL), then start this
 * screen for a result. When the provider sends the browser back from its own host with a code, the
 * screen finishes with RESULT_OK and the extra "open_dashboard", and the caller asks the server
 * whether the user is now verified. Back out of the first page, an error sent back by the provider
 * or a missing page finishes with RESULT_CANCELED and no extra.
 */
@AndroidEntryPoint
class IAMActivity : Hilt_IAMActivity() {
    private lateinit var binding: IamVerificationWebviewBinding
    private var providerHost: String? = null

    companion object {
        private const val EXTRA_OPEN_DASHBOARD = "open_dashboard"
        private const val PARAM_CODE = "code"

        /** Held here until the screen opens, because callers start it with a bare intent. */
        private var pageUrl: String? = null
        private var signInCode: String? = null

        /**
         * Login path: the page is the configured IAM verification URL with this sign-in code. The
         * request code and registration id are the caller's; it verifies with them on return.
         */
        fun launch(requestCode: Int, code: String?, registrationId: String?) {
            pageUrl = null
            signInCode = code
        }

        /**
         * Sign-up path: the page is the URL the IAM client returned. The step and registration id
         * are the caller's; it verifies with them on return.
         */
        fun setIamData(step: Int, url: String?, registrationId: String?) {
            pageUrl = url
            signInCode = null
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = IamVerificationWebviewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        trackScreen("IAMVerificationScreen")

        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (binding.webView.canGoBack()) binding.webView.goBack() else finish()
            }
        })

        val url = startUrl()
        if (url == null) {
            showToast(getString(R.string.iam_page_unavailable))
            finish()
            return
        }
        providerHost = Uri.parse(url).host

        binding.webView.settings.javaScriptEnabled = true
        binding.webView.settings.domStorageEnabled = true
        binding.webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean =
                onNavigation(request.url)

            @Deprecated("Used below API 24")
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean =
                onNavigation(Uri.parse(url))

            override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
                binding.progressBar.visibility = View.VISIBLE
            }

            override fun onPageFinished(view: WebView, url: String?) {
                binding.progressBar.visibility = View.GONE
            }
        }
        binding.webView.loadUrl(url)
    }

    /** The page to open, or null when the caller gave neither a URL nor a code with a configured URL. */
    private fun startUrl(): String? {
        pageUrl?.takeIf { it.isNotBlank() }?.let { return it }
        val code = signInCode?.takeIf { it.isNotBlank() } ?: return null
        val base = preferences.getString(PrefKeys.KEY_IAM_VERIFICATION_URL, "")
        if (base.isNullOrBlank()) return null
        return Uri.parse(base).buildUpon().appendQueryParameter(PARAM_CODE, code).build().toString()
    }

    /**
     * Pages on the provider's host stay in the web view. Leaving it is the provider sending the user
     * back to the app: with a code the sign-in is done, without one it was refused or abandoned.
     */
    private fun onNavigation(uri: Uri): Boolean {
        if (uri.host == providerHost) return false
        if (uri.isHierarchical && !uri.getQueryParameter(PARAM_CODE).isNullOrBlank()) {
            setResult(RESULT_OK, Intent().putExtra(EXTRA_OPEN_DASHBOARD, true))
        } else {
            setResult(RESULT_CANCELED)
        }
        finish()
        return true
    }

    override fun onDestroy() {
        if (::binding.isInitialized) binding.webView.destroy()
        super.onDestroy()
    }
}
