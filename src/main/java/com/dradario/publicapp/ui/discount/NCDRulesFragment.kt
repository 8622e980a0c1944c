/*
 * Loads NCD rules into a RecyclerView. onViewCreated sets up a vertical list with dividers and an
 * empty backing list, then fetchRules sends the locale and observes the view model's LiveData.
 * Unlike the FAQ screen, the adapter is built and attached only after a successful response. An
 * isError of 9999 leads to the logout confirmation, and other nonzero codes show the server's
 * description.
 */
package com.dradario.publicapp.ui.discount

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.dradario.publicapp.R
import com.dradario.publicapp.ui.ecr.model.GetAllNCDRulesListResult
import com.dradario.publicapp.ui.ecr.model.NCDRuleData
import reporting.ErrorReportTask
import ma.NcdRulesAdapter
import com.dradario.publicapp.base.BaseFragment2 as BaseListFragment
import network.Resource
import org.json.JSONObject
import utils.AppUtils
import databinding.FragmentNcdRuleBinding

class NCDRulesFragment : BaseListFragment() {
    private lateinit var binding: FragmentNcdRuleBinding
    private lateinit var viewModel: NCDRuleViewModel
    /**
     * Null until setupRecyclerView creates it, which must happen before any response is applied.
     */
    private var ruleList: ArrayList<NCDRuleData>? = null
    /**
     * Stays null until the first successful response, so the list shows nothing before then.
     */
    private var adapter: NcdRulesAdapter? = null

    private fun fetchRules() {
        try {
            if (AppUtils.isNetworkAvailable(activity)) {
                val requestJson = JSONObject()
                requestJson.put("Culture", baseAppLocale)
                binding.progressView.visibility = View.VISIBLE
                // The observer is bound to the view lifecycle and watches the LiveData returned by
                // this call.
                viewModel.getRules(requestJson.toString()).observe(viewLifecycleOwner, { dataResource ->
                    when (dataResource) {
                        is Resource.NcdRulesSuccess -> {
                            // The outer wrapper is passed in, and applyRulesResult unwraps the
                            // inner getAllNCDRulesListResult.
                            applyRulesResult(dataResource.data!!)
                            binding.progressView.visibility = View.GONE
                        }

                        is Resource.Failure -> binding.progressView.visibility = View.GONE
                        is Resource.ErrorState -> {
                            binding.progressView.visibility = View.GONE
                            // An error state hides the progress view and then hands off to the
                            // logout dialog.
                            showAppLogoutDialog()
                        }

                        is Resource.Loading -> {
                            binding.progressView.visibility = View.VISIBLE
                        }
                    }
                })
            } else {
                // Offline, no request is made and no error report is sent.
                AppUtils.showMessage(getHostContext(), getString(R.string.internet_not_connected))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            val errorTask = ErrorReportTask(
                activity,
                NCDRulesFragment::class.java.name,
                "Accident caseInquiryByCaseNumber()",
                e
            )
            errorTask.execute()
        }
    }

    private fun setupRecyclerView(rootView: View) {
        logScreenName("NCDRulesListScreen")
        ruleList = ArrayList<NCDRuleData>()

        // LinearLayoutManager defaults to vertical, which matches the VERTICAL divider added next.
        binding.rulesRecyclerView.setLayoutManager(LinearLayoutManager(baseFragmentContext))

        binding.rulesRecyclerView.addItemDecoration(DividerItemDecoration(activity, DividerItemDecoration.VERTICAL))
    }

    private fun applyRulesResult(inquiry: GetAllNCDRulesListResult) {
        // The inner result carries isError, data and errorDescription.
        val response = inquiry.getAllNCDRulesListResult
        if (response.isError == 0) {
            try {
                // If ruleList is null this throws, and the catch shows the invalid-response
                // message.
                ruleList!!.addAll(response.data)
                // Each success builds a new adapter over the whole list. A null baseAppLocale
                // gives a null adapter and leaves the RecyclerView empty.
                adapter = baseAppLocale?.let { NcdRulesAdapter(ruleList!!, it) }
                binding.rulesRecyclerView.setAdapter(adapter)
            } catch (e: Exception) {
                AppUtils.showMessage(getHostContext(), getString(R.string.invalid_resposne_error))
            }
        } else if (response.isError == 9999) {
            callLogoutConfirmDialog(response.errorDescription)
        } else {
            AppUtils.showMessage(getHostContext(), response.errorDescription)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentNcdRuleBinding.inflate(inflater, container, false)
        // .get() is equivalent to the indexing form used in FaqFragment and is likewise scoped to
        // this fragment.
        viewModel = ViewModelProvider(this).get(NCDRuleViewModel::class.java)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The layout manager and list are set up before fetchRules, so a response always finds
        // them ready.
        setupRecyclerView(view)
        fetchRules()
    }

}
