/*
 * Shows the app's legal text as HTML in a WebView. onViewCreated logs the screen, gets a
 * fragment-scoped LegalViewModel, registers it as a lifecycle observer, gives it the app context
 * and binds it to the layout. It then configures the WebView and observes getLegalContent(); each
 * emitted HTML string is loaded into the WebView. The binding must exist, which onCreateView
 * ensures, before any of these steps touch the WebView.
 */
package com.dradario.publicapp.ui.fragment.applegal

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import androidx.lifecycle.ViewModelProviders
import com.dradario.publicapp.R
import base.BaseFragment
import reporting.ErrorReportTask
import ed.LegalViewModel
import databinding.FragmentLegalBinding

class LegalFragment : BaseFragment() {
    companion object {
        /**
         * Declared as an extension inside the companion so it can still reach the private binding.
         * The base URL makes relative links in the HTML, such as images or stylesheets, resolve
         * against the app's bundled assets; the null last argument means no history URL is
         * recorded.
         */
        private fun LegalFragment.loadLegalHtml(html: String) {
            binding.textViewHtml.apply {
                loadDataWithBaseURL(
                    "file:///android_asset/",
                    html,
                    "text/html",
                    "UTF-8",
                    null
                )
            }

        }
    }

    /**
     * Assigned in onCreateView; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: FragmentLegalBinding

    private fun setupWebView(view: View) {
        // If any setting fails, the stack trace is printed and the error goes to ErrorReportTask
        // under the label "initViews()". The WebView then keeps whatever defaults were not yet
        // changed.
        try {
            binding.textViewHtml.setBackgroundColor(Color.TRANSPARENT)
            binding.textViewHtml.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
            // LOAD_NO_CACHE makes each load of the legal page skip the WebView cache.
            binding.textViewHtml.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        } catch (e: Exception) {
            e.printStackTrace()
            ErrorReportTask(
                context,
                LegalFragment::class.java.name,
                "initViews()",
                e
            ).execute()
        }
    }

    override fun getLayoutId(): Int =
        R.layout.fragment_legal

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The context stored here is the one getAppContext() later hands to the view model in
        // onViewCreated.
        setAppContext(context)
     }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        binding = FragmentLegalBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        logScreenView("LegalAgreementScreen_Android")
        logEvent("LegalAgreementClick", "AppMenu")

        val viewModel = ViewModelProviders.of(this).get(LegalViewModel::class.java)
        // As an observer the view model receives this fragment's lifecycle events.
        lifecycle.addObserver(viewModel)
        viewModel.attachContext(getAppContext())
        binding.apply {
            this.viewModel = viewModel
            // A lifecycle owner lets the layout's binding expressions follow LiveData on the view
            // model.
            lifecycleOwner = this@LegalFragment
            setupWebView(view)
        }
        // Uses the view's lifecycle, so the observation ends when the view is destroyed, and every
        // new HTML string replaces the page.
        viewModel.getLegalContent().observe(viewLifecycleOwner){
            loadLegalHtml(it)
        }
    }
}
