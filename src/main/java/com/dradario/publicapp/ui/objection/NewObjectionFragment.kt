/*
 * Shows objection cases one page at a time, with a horizontal strip of page numbers for moving
 * between pages. The first page is requested when the view is created. Each successful response is
 * cached in pageResults under the page it asked for, so returning to a loaded page reuses that
 * list and does not call the view model again. Choosing a page from the strip or with the first
 * and last buttons sets currentPage, then either shows the cached list or calls loadObjections.
 * Tapping a case opens the objection form with that case's details.
 */
package com.dradario.publicapp.ui.objection

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import com.dradario.publicapp.R
import com.dradario.publicapp.model.LDCasesEntity
import decoration.SpaceItemDecoration
import kotlin.math.ceil
import base.BaseFragment as AccidentHistoryDirections
import com.dradario.publicapp.ui.objection.ObjectionCaseListAdapter as ObjectionClaimListAdapter
import adapter.PageCountAdapter
import api.ECRApiStage as Resource
import utils.AppUtils
import utils.PrefKeys
import databinding.NewObjectionFragmentBinding as FragmentObjectionBinding

class NewObjectionFragment : AccidentHistoryDirections() {

    private lateinit var viewModel: NewObjectionViewModel
    private lateinit var binding: FragmentObjectionBinding

    private lateinit var claimListAdapter: ObjectionClaimListAdapter
    private lateinit var pageCountAdapter: PageCountAdapter
    private lateinit var layoutManager: LinearLayoutManager

    // Cases already loaded, keyed by page number
    private val pageResults: HashMap<Int, List<LDCasesEntity>> = HashMap()

    /**
     * Page numbers start at 1, while page-strip positions start at 0, so position 0 maps to page
     * 1.
     */
    private var currentPage = 1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentObjectionBinding.inflate(inflater, container, false)
        viewModel = ViewModelProvider(this).get(NewObjectionViewModel::class.java)
        return binding.root
    }


    /**
     * loadObjections runs before setupAdapters, yet its observer uses claimListAdapter. This works
     * because LiveData delivers values only once viewLifecycleOwner is started, which happens
     * after onViewCreated returns. setupAdapters must run before setupRecyclerViews, which reads
     * both lateinit adapters.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        trackScreen("NewObjectionScreen")
        loadObjections()
        setupAdapters()
        setupRecyclerViews()
    }

    /**
     * Reads the strip adapter's selectedIndex rather than a passed position, so it shows whichever
     * page that adapter reports as selected. A page missing from pageResults starts a fetch.
     */
    private fun showCurrentPage() {
        currentPage = pageCountAdapter.selectedIndex + 1
        if (pageResults.keys.contains(currentPage)) {
            pageResults[currentPage]?.let { claimListAdapter.updateItems(it) }
        } else {
            loadObjections()
        }
    }

    /**
     * When offline, no request is made and only a toast appears; currentPage keeps the value the
     * caller already set.
     */
    private fun loadObjections() {
        if (AppUtils.isNetworkConnected(getBaseFragmentContext())) {
            // The page is captured before the request so a late response is cached under the page
            // it asked for.
            val requestedPage = currentPage
            viewModel.fetchObjectionCases(requestedPage).observe(viewLifecycleOwner, Observer {
                when (it) {
                    is Resource.Loading -> {
                        binding.progressBar.visibility = View.VISIBLE
                    }
                    is Resource.Success -> {
                        binding.progressBar.visibility = View.GONE
                        it.data.getObjectionLDCasesResult.let { ldCase ->
                            if (ldCase.totalRecords == 0) {
                                // A zero total takes this branch before isError is checked.
                                // Nothing is cached here, so selecting the same page again fetches
                                // it again.
                                binding.emptyStateView.visibility = View.VISIBLE
                                binding.claimsRecyclerView.visibility = View.INVISIBLE
                                binding.firstPageButton.visibility = View.GONE
                                binding.lastPageButton.visibility = View.GONE
                            } else {
                                // A non-zero error flag only shows errorDescription. The page is
                                // not cached, and the list keeps its previous items.
                                if (ldCase.isError == 0) {
                                    binding.emptyStateView.visibility = View.GONE
                                    binding.claimsRecyclerView.visibility = View.VISIBLE
                                    binding.firstPageButton.visibility = View.VISIBLE
                                    binding.lastPageButton.visibility = View.VISIBLE
                                    pageResults[requestedPage] = ldCase.entity
                                    // The list and strip change only if the user is still on the
                                    // page that was requested. For example, if the user moved from
                                    // page 3 to page 4 before page 3 arrived, page 3 is stored but
                                    // not shown.
                                    if (requestedPage == currentPage) {
                                        claimListAdapter.updateItems(ldCase.entity)
                                        // The page count is rounded up: if PAGE_SIZE were 10, 23
                                        // records would give ceil(2.3) = 3 pages. The count is
                                        // passed together with requestedPage.
                                        pageCountAdapter.updatePages(
                                            ceil(ldCase.totalRecords / PrefKeys.PAGE_SIZE.toDouble()).toInt(),
                                            requestedPage
                                        )
                                    }
                                } else {
                                    AppUtils.showToast(getBaseFragmentContext(), ldCase.errorDescription)
                                }
                            }
                        }
                    }
                    is Resource.Error -> {
                        binding.progressBar.visibility = View.GONE
                        AppUtils.showToast(getBaseFragmentContext(), it.message)
                    }
                    is Resource.Unauthorized -> {
                        // An Unauthorized response opens a logout confirmation with the server's
                        // message. ErrorState below opens the app logout dialog without a message,
                        // and Failure only hides the spinner.
                        binding.progressBar.visibility = View.GONE
                        callLogoutConfirmDialog(it.message)
                    }
                    is Resource.Failure -> {
                        binding.progressBar.visibility = View.GONE
                    }
                    is Resource.ErrorState -> {
                        binding.progressBar.visibility = View.GONE
                        showAppLogoutDialog()
                    }
                    else -> {}
                }
            })
        } else {
            AppUtils.showToast(getBaseFragmentContext(), getString(R.string.internet_not_connected))
        }
    }

    private fun setupRecyclerViews() {
        binding.claimsRecyclerView.apply {
            // Inside apply, layoutManager refers to the RecyclerView's own property, not the
            // fragment field.
            layoutManager = androidx.recyclerview.widget.LinearLayoutManager(getBaseFragmentContext())
            addItemDecoration(SpaceItemDecoration(getBaseFragmentContext().resources.getDimension(R.dimen.margin_5dp).toInt()))
            adapter = claimListAdapter
        }
        binding.pageRecyclerView.apply {
            layoutManager = androidx.recyclerview.widget.LinearLayoutManager(
                getBaseFragmentContext(),
                RecyclerView.HORIZONTAL,
                false
            )
            // The this@NewObjectionFragment qualifier stores the horizontal manager in the
            // fragment field; the cast is of the manager assigned just above.
            this@NewObjectionFragment.layoutManager = (layoutManager as LinearLayoutManager)
            setHasFixedSize(true)
            adapter = pageCountAdapter
        }
    }

    /**
     * Builds both adapters and then wires the first and last buttons. It must run after
     * onCreateView, because setupClickListeners uses binding, and before setupRecyclerViews.
     */
    fun setupAdapters() {
        claimListAdapter = ObjectionClaimListAdapter(
            getBaseFragmentContext(),
            object : ObjectionClaimListAdapter.OnItemClickListener {
                override fun onItemClick(claim: LDCasesEntity) {
                    trackEvent(
                        "SlotViewTapped",
                        "NewObjectionScreen"
                    )
                    // The form receives the case number, the date-range flag, isNajmCase as
                    // isKsaCase and description as policyType. cityID is passed as an empty string
                    // and the last argument as null.
                    val action = NewObjectionFragmentDirections.showObjectionFormFragment(
                        isObjection = true,
                        isinDateRange = claim.isinDateRange,
                        refno = claim.caseNumber,
                        isKsaCase = claim.isNajmCase,
                        cityID = "",
                        policyType = claim.description,
                        null
                    )
                    this@NewObjectionFragment.findNavController().navigate(action)
                }
            }
        )
        pageCountAdapter = PageCountAdapter(
            getBaseFragmentContext(),
            object : PageCountAdapter.OnPageSelectedListener {
                // Uses the same cache-or-fetch lookup as showCurrentPage, but takes the tapped
                // position instead of the adapter's selectedIndex.
                override fun onPageSelected(pos: Int) {
                    currentPage = pos + 1
                    if (pageResults.keys.contains(currentPage)) {
                        pageResults[currentPage]?.let { claimListAdapter.updateItems(it) }
                    } else {
                        loadObjections()
                    }
                }
            }
        )
        setupClickListeners()
    }

    private fun setupClickListeners() {
        InstrumentationCallbacks.setOnClickListenerCalled(binding.firstPageButton) {
            // Scrolls the strip to the adapter's first position, then shows or loads whichever
            // page the adapter reports as selected.
            binding.pageRecyclerView.scrollToPosition(pageCountAdapter.firstPosition)
            showCurrentPage()
        }
        InstrumentationCallbacks.setOnClickListenerCalled(binding.lastPageButton) {
            binding.pageRecyclerView.scrollToPosition(pageCountAdapter.lastPosition)
            showCurrentPage()
        }
    }
}
