/*
 * Shows a list of FAQ entries in an expandable list that keeps at most one group open.
 * onViewCreated creates an empty list, wraps it in an adapter, wires the expand and collapse
 * listeners, then starts the request with the app locale as "Culture". The view model's LiveData
 * is observed against the view lifecycle. A success appends rows to the shared list and notifies
 * the adapter. Failure only hides the progress view, and an error state also opens the logout
 * dialog.
 */
package com.dradario.publicapp.ui.discount

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.lifecycle.ViewModelProvider
import com.dradario.publicapp.R
import com.dradario.publicapp.ui.ecr.model.FAQData
import com.dradario.publicapp.ui.ecr.model.GetFAQ
import reporting.ErrorReportTask
import com.dradario.publicapp.base.BaseFragment2 as BaseScreenFragment
import nc.FaqListAdapter
import network.Resource
import org.json.JSONObject
import utils.AppUtils
import databinding.FragmentFaqBinding

class FaqFragment : BaseScreenFragment() {

    private lateinit var binding: FragmentFaqBinding
    private lateinit var viewModel: FAQViewModel
    /**
     * This is the same ArrayList object the adapter wraps, so rows appended later appear once
     * notifyDataSetChanged runs.
     */
    private var faqList: ArrayList<FAQData>? = null
    private var adapter: FaqListAdapter? = null
    /**
     * Index of the group that is currently expanded, or -1 when none is.
     */
    private var selectedGroup = -1

    private fun fetchFaqs() {
        try {
            if (AppUtils.isNetworkAvailable(activity)) {
                val requestJson = JSONObject()
                requestJson.put("Culture", baseAppLocale)
                binding.progressView.visibility = View.VISIBLE
                // The observer is bound to viewLifecycleOwner, so it is dropped when the view is
                // destroyed, and each call observes a fresh LiveData from loadFaq.
                viewModel.loadFaq(requestJson.toString()).observe(viewLifecycleOwner, { dataResource ->
                    when (dataResource) {
                        is Resource.FaqSuccess -> {
                            // This lambda runs after fetchFaqs has returned, so the surrounding
                            // try/catch does not cover anything thrown here.
                            applyFaqResult(dataResource.data!!.getFAQResult)
                            binding.progressView.visibility = View.GONE
                        }

                        is Resource.Failure -> binding.progressView.visibility = View.GONE
                        is Resource.ErrorState -> {
                            binding.progressView.visibility = View.GONE
                            showAppLogoutDialog()
                        }

                        is Resource.Loading -> {
                            binding.progressView.visibility = View.VISIBLE
                        }
                    }
                })
            } else {
                // Offline, no request is sent and the progress view stays hidden.
                AppUtils.showMessage(getHostContext(), getString(R.string.internet_not_connected))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Only exceptions thrown while building and starting the request reach this report.
            val errorTask = ErrorReportTask(
                activity,
                FaqFragment::class.java.name,
                "Accident caseInquiryByCaseNumber()",
                e
            )
            errorTask.execute()
        }
    }

    private fun setupViews(rootView: View) {
        logScreenName("EService_NCDFAQScreen_Android")
        setScreenMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        // This must run before the adapter is built in onViewCreated, which skips creating the
        // adapter when this list is null.
        faqList = ArrayList<FAQData>()
    }

    /**
     * isError 0 appends the rows. 9999 opens the logout confirmation with the server's
     * description. Any other code shows that description as a message.
     */
    private fun applyFaqResult(response: GetFAQ) {
        if (response.isError == 0) {
            try {
                // Rows are appended, not replaced; each new view starts from the empty list made
                // in setupViews. A null adapter throws here and ends in the invalid-response
                // message.
                faqList!!.addAll(response.data)
                adapter!!.notifyDataSetChanged()
            } catch (e: Exception) {
                AppUtils.showMessage(getHostContext(), getString(R.string.invalid_resposne_error))
            }
        } else if (response.isError == 9999) {
            callLogoutConfirmDialog(response.errorDescription)
        } else {
            AppUtils.showMessage(baseFragmentContext, response.errorDescription)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentFaqBinding.inflate(inflater, container, false)
        // The view model is scoped to this fragment, so it outlives view recreation but not the
        // fragment.
        viewModel = ViewModelProvider(this)[FAQViewModel::class.java]
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupViews(view)
        // The adapter is created only when both baseAppLocale and faqList are non-null; otherwise
        // it stays null.
        adapter = baseAppLocale?.let { faqList?.let { it1 -> FaqListAdapter(it1, it) } }
        binding.faqListView.setAdapter(adapter)
        // Keeps only one group expanded at a time
        binding.faqListView.setOnGroupExpandListener { groupPosition ->
            if (selectedGroup != -1) {
                // With group 2 open, expanding 5 collapses 2 first. The collapse listener sees 2
                // == selectedGroup and sets it to -1, and then selectedGroup becomes 5.
                binding.faqListView.collapseGroup(selectedGroup)
            }
            selectedGroup = groupPosition
        }
        binding.faqListView.setOnGroupCollapseListener { groupPosition ->
            if (selectedGroup == groupPosition) {
                selectedGroup = -1
            }
        }
        // The fetch runs last, so the adapter already wraps faqList when results arrive.
        fetchFaqs()
    }

}
