/*
 * Shows a paged list of cases in two recycler views: a vertical list of cases and a horizontal
 * strip of page numbers. setupViews builds both adapters, attaches them and loads the current page
 * through EcrDAViewModel. Each successful page, minus entries whose isDAPending is true, is cached
 * in caseListByPage under its 1-based page number. Choosing a page from the strip or the
 * first/last controls shows the cached list if there is one and fetches it otherwise. An observer
 * applies a result only if its page is still the current page, and tapping a case navigates with
 * that case's number.
 */
package com.dradario.publicapp.ui.ecr.dashboard.da

import adapter.DaListAdapter
import adapter.PageCountAdapter
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import network.Resource
import base.BaseFragment
import databinding.FragmentEcrDaBinding
import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import com.dradario.publicapp.R
import com.dradario.publicapp.ui.ecr.model.CaseList
import com.dradario.publicapp.ui.ecr.model.GetCaseListForECRResponse
import decoration.SpaceItemDecoration
import kotlin.math.ceil
import utils.AppUtils
import utils.PrefKeys

class ECRDAFragment : BaseFragment() {

    private lateinit var binding: FragmentEcrDaBinding
    private lateinit var viewModel: EcrDAViewModel

    private lateinit var daListAdapter: DaListAdapter
    private lateinit var pageCountAdapter: PageCountAdapter
    private lateinit var linearLayoutManager: LinearLayoutManager

    /**
     * Cache of already fetched pages keyed by 1-based page number, holding only cases whose
     * isDAPending is false; a page found here is shown again without another network call.
     */
    private val caseListByPage = HashMap<Int, List<CaseList>>()
    /**
     * 1-based page that the next load requests and that arriving results must match; strip
     * positions are 0-based, so position 0 is page 1.
     */
    private var currentPage = 1

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = FragmentEcrDaBinding.inflate(inflater, container, false)
        viewModel = ViewModelProvider(this).get(EcrDAViewModel::class.java)
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupViews()
    }

    private fun setupViews() {
        logScreenView("ECRDAListScreen")
        // Falls back to the default description string when no arguments were passed or they hold
        // no description.
        binding.txtAccidentDescription.text =
            arguments?.getString(PrefKeys.KEY_DESCRIPTION) ?: getString(R.string.damage_assessment_description)

        // Both adapters are lateinit and must exist before they are attached to the recycler views
        // below.
        setupAdapters()
        binding.caseRecyclerView.layoutManager = LinearLayoutManager(baseFragmentContext)
        binding.caseRecyclerView.addItemDecoration(
            SpaceItemDecoration(
                baseFragmentContext.resources.getDimension(
                    R.dimen.margin_5dp
                ).toInt()
            )
        )
        binding.caseRecyclerView.adapter = daListAdapter

        binding.pagesRecyclerView.layoutManager =
            LinearLayoutManager(baseFragmentContext, RecyclerView.HORIZONTAL, false)
                .also { linearLayoutManager = it }
        binding.pagesRecyclerView.setHasFixedSize(true)
        binding.pagesRecyclerView.adapter = pageCountAdapter

        // On a fresh fragment currentPage is 1, so the first request asks for page 1.
        loadCaseList()
    }

    private fun setupAdapters() {
        daListAdapter = DaListAdapter(object : DaListAdapter.CaseClickListener {
            @SuppressLint("RestrictedApi")
            override fun onCaseClicked(daList: CaseList?) {
                logEvent("ECRDAListItemClick", "ECRDAListScreen")
                // A null case only logs the event and does not navigate.
                daList?.let {
                    try {
                        // Passes false and the case number to the generated action; navigate
                        // throws IllegalArgumentException when the action can't be resolved from
                        // the current destination, and that is printed and ignored.
                        val navDirections = ECRDAFragmentDirections.actionECRToDA(
                            false, it.caseNumber
                        )
                        this@ECRDAFragment.findNavController().navigate(navDirections)
                    } catch (e: IllegalArgumentException) {
                        e.printStackTrace()
                    }
                }
            }
        }, requireContext())

        pageCountAdapter =
            PageCountAdapter(baseFragmentContext, object : PageCountAdapter.OnPageSelectedListener {
                override fun onPageSelected(pos: Int) {
                    // Maps the strip position to a page number, for example position 2 to page 3,
                    // then serves it from the cache or fetches it.
                    currentPage = pos + 1
                    if (caseListByPage.keys.contains(currentPage)) {
                        caseListByPage[currentPage]?.let { daListAdapter.submitList(it) }
                    } else {
                        loadCaseList()
                    }
                }
            })

        setupClickListeners()
    }

    private fun setupClickListeners() {
        InstrumentationCallbacks.setOnClickListenerCalled(binding.firstPageTV) { onFirstPageClicked(it) }
        InstrumentationCallbacks.setOnClickListenerCalled(binding.lastPageTV) { onLastPageClicked(it) }
    }

    private fun onFirstPageClicked(view: View) {
        // selectFirstPage returns the position it selected, and the strip scrolls there before
        // showCurrentPage reads the selection back.
        binding.pagesRecyclerView.scrollToPosition(pageCountAdapter.selectFirstPage())
        showCurrentPage()
    }

    private fun onLastPageClicked(view: View) {
        binding.pagesRecyclerView.scrollToPosition(pageCountAdapter.selectLastPage())
        showCurrentPage()
    }

    private fun showCurrentPage() {
        // Reads the adapter's 0-based selection and converts it to the 1-based page used as the
        // cache key and request number.
        currentPage = pageCountAdapter.getSelectedPosition() + 1
        if (caseListByPage.keys.contains(currentPage)) {
            caseListByPage[currentPage]?.let { daListAdapter.submitList(it) }
        } else {
            loadCaseList()
        }
    }

    private fun loadCaseList() {
        if (AppUtils.isNetworkAvailable(baseFragmentContext)) {
            // Captures the requested page so the observer can tell whether the user moved to
            // another page before the result arrived.
            val page = currentPage
            viewModel.getCaseList(page).observe(viewLifecycleOwner) { state ->
                if (page == currentPage) {
                    handleCaseListState(state)
                } else if (state !is Resource.Loading) {
                    binding.loadingProgressBar.visibility = View.GONE
                }
            }
        } else {
            // With no network the request is skipped and only a message is shown, so nothing is
            // cached for this page.
            AppUtils.showMessage(baseFragmentContext, getString(R.string.internet_not_connected))
        }
    }

    private fun handleCaseListState(state: Resource<GetCaseListForECRResponse>) {
        when (state) {
            is Resource.Loading -> {
                binding.loadingProgressBar.visibility = View.VISIBLE
            }

            is Resource.Success -> {
                binding.loadingProgressBar.visibility = View.GONE
                // Both data and its result are asserted non-null, so a Success without them throws
                // NullPointerException.
                val result = state.data!!.getCaseListForDAResult!!
                // A nonzero error flag or an empty list shows the empty-state text and hides the
                // list and first/last controls; the page strip keeps its previous state.
                if (result.isError != 0 || result.daCaseList.isEmpty()) {
                    binding.noRecordFoundTV.visibility = View.VISIBLE
                    binding.caseRecyclerView.visibility = View.INVISIBLE
                    binding.firstPageTV.visibility = View.GONE
                    binding.lastPageTV.visibility = View.GONE
                } else if (result.isError == 0 && result.daCaseList.isNotEmpty()) {
                    binding.noRecordFoundTV.visibility = View.GONE
                    binding.caseRecyclerView.visibility = View.VISIBLE
                    binding.firstPageTV.visibility = View.VISIBLE
                    binding.lastPageTV.visibility = View.VISIBLE
                    // Pending cases are dropped, so a page can show fewer rows than PAGE_SIZE even
                    // though the page count comes from totalRecords.
                    caseListByPage[currentPage] = result.daCaseList.filter { !(it.isDAPending) }

                    val filteredList = result.daCaseList.filter { !(it.isDAPending) }
                    daListAdapter.submitList(filteredList)

                    // Rounds up so a partial last page counts: with 23 records and a page size of
                    // 10, 2.3 becomes 3 pages.
                    val totalPages = ceil(result.totalRecords.toDouble() / PrefKeys.PAGE_SIZE.toDouble()).toInt()
                    pageCountAdapter.setPages(totalPages, currentPage)
                }
            }

            is Resource.Error -> {
                binding.loadingProgressBar.visibility = View.GONE
                AppUtils.showMessage(baseFragmentContext, state.message)
            }

            is Resource.Unauthorized -> {
                binding.loadingProgressBar.visibility = View.GONE
                // The server's message is passed to the logout confirmation dialog from
                // BaseFragment.
                callLogoutConfirmDialog(state.message)
            }

            is Resource.Failure -> {
                // Failure only hides the spinner and shows no message.
                binding.loadingProgressBar.visibility = View.GONE
            }

            is Resource.ErrorState -> {
                binding.loadingProgressBar.visibility = View.GONE
                showAppLogoutDialog()
            }
            else -> {}
        }
    }
}
