/*
 * Shows a paged list of cases. Each page is fetched through InquireAboutViewModel, stored in
 * cachedTickets by page number and pushed into accidentListAdapter, while PageCountAdapter renders
 * the strip of page numbers. Selecting a page in the strip, or pressing previous or next, turns
 * the adapter's 0-based position into currentPage, then reuses the cached page or calls
 * loadCaseList. onViewCreated must create both adapters before the first loadCaseList, because the
 * response observer writes into them.
 */
package com.dradario.publicapp.ui.inquireabout

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import com.dradario.publicapp.R
import com.dradario.publicapp.ui.contactus.model.TicketDetails

import decoration.SpaceItemDecoration

import gd.AccidentListAdapter
import base.BaseFragment
import gd.OnAccidentClickListener

import kotlin.math.ceil

import adapter.PageCountAdapter

import network.Resource

import utils.AppUtils
import utils.PrefKeys

import databinding.FragmentInquiryAboutBinding

class InquiryAboutFragment : BaseFragment() {

    private lateinit var binding: FragmentInquiryAboutBinding
    private lateinit var viewModel: InquireAboutViewModel
    private lateinit var pageCountAdapter: PageCountAdapter
    private lateinit var accidentListAdapter: AccidentListAdapter

    /**
     * The 1-based page number used by the next request. It is set from a page selection, or from
     * the page adapter's 0-based selectedIndex plus one.
     */
    var currentPage: Int = 1

    /**
     * Maps a page number to that page's case list. Entries are only ever added, so within this
     * fragment each page is fetched once and later visits show the stored list.
     */
    private val cachedTickets = hashMapOf<Int, List<TicketDetails>>()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View {
        binding = FragmentInquiryAboutBinding.inflate(inflater, container, false)
        viewModel = ViewModelProvider(this)[InquireAboutViewModel::class.java]
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Falls back to the string resource when no arguments were passed or the key is missing.
        val description = arguments?.getString(PrefKeys.DESCRIPTION_KEY)
            ?: getString(R.string.inquire_about_description)

        binding.descriptionText.text = description

        // Tapping a ticket navigates to the storage destination, passing the tapped TicketDetails
        // as the navigation argument.
        accidentListAdapter = AccidentListAdapter(object : OnAccidentClickListener {
            override fun onTicketClick(ticketDetails: TicketDetails) {
                findNavController().navigate(
                    InquiryAboutFragmentDirections.toAppStorageFragment(
                        ticketDetails
                    )
                )
            }
        })

        pageCountAdapter = PageCountAdapter(
            baseFragmentContext,
            object : PageCountAdapter.OnPageSelectedListener {
                override fun onPageSelected(pos: Int) {
                    // pos is the adapter's 0-based position, so position 0 requests page 1.
                    currentPage = pos + 1

                    if (cachedTickets.containsKey(currentPage)) {
                        // The ?: return only satisfies the nullable map lookup; containsKey has
                        // just confirmed the entry.
                        accidentListAdapter.setItems(cachedTickets[currentPage] ?: return)
                    } else loadCaseList()
                }
            })

        // The first page is requested before the recycler views are configured; the adapters it
        // writes to already exist by this point.
        loadCaseList()
        setupRecyclerViews()
        setupClickListeners()
    }

    private fun loadCaseList() {
        // With no connection, only a toast is shown and nothing is fetched or cached.
        if (AppUtils.isNetworkConnected(baseFragmentContext)) {
            // Captured so the response is cached under the page that was asked for, even if
            // currentPage changes before the response arrives.
            val requestedPage = currentPage
            viewModel.fetchCaseList(requestedPage).observe(viewLifecycleOwner, Observer {
                when (it) {
                    is Resource.Loading -> binding.progressBar.visibility = View.VISIBLE

                    is Resource.Success -> {
                        binding.progressBar.visibility = View.GONE
                        val result = it.data!!.getAllTicketResult

                        // isError 0 means the page loaded. Any other value is split by
                        // totalRecords into either the empty-state view or an error toast.
                        if (result.isError == 0) {
                            binding.previousButton.visibility = View.VISIBLE
                            binding.nextButton.visibility = View.VISIBLE
                            binding.noDataText.visibility = View.GONE
                            binding.casesRecyclerView.visibility = View.VISIBLE

                            cachedTickets[requestedPage] = result.caseList
                            accidentListAdapter.setItems(result.caseList)
                            // total page number = total records number / max number of records per page, rounded up
                            val totalPages: Int =
                                ceil(result.totalRecords.toDouble() / PrefKeys.PAGE_SIZE).toInt()
                            // Example: 25 records with a page size of 10 gives ceil(2.5) = 3
                            // pages. currentPage is passed so the strip can mark the page being
                            // shown.
                            pageCountAdapter.setPages(totalPages, currentPage)
                        } else {
                            // Zero records hides the paging buttons and the list and shows the
                            // no-data text instead.
                            if (result.totalRecords == 0) {
                                binding.previousButton.visibility = View.GONE
                                binding.nextButton.visibility = View.GONE
                                binding.noDataText.visibility = View.VISIBLE
                                binding.casesRecyclerView.visibility = View.INVISIBLE
                            } else {
                                AppUtils.showToast(baseFragmentContext, result.errorDescription)
                            }
                        }
                    }

                    is Resource.Error -> {
                        binding.progressBar.visibility = View.GONE
                        AppUtils.showToast(baseFragmentContext, it.message)
                    }

                    is Resource.Unauthorized -> {
                        binding.progressBar.visibility = View.GONE
                        // Unauthorized responses go to callLogoutConfirmDialog with the server's
                        // message.
                        callLogoutConfirmDialog(it.message)
                    }

                    is Resource.Failure -> {
                        // Failure only clears the spinner; no message is shown.
                        binding.progressBar.visibility = View.GONE
                    }

                    is Resource.ErrorState -> {
                        binding.progressBar.visibility = View.GONE
                        showAppLogoutDialog()
                    }

                    else -> Unit
                }
            })
        } else {
            AppUtils.showToast(baseFragmentContext, getString(R.string.internet_not_connected))
        }
    }

    private fun setupRecyclerViews() {
        // Cases scroll vertically, with margin_5dp of spacing added between items.
        binding.casesRecyclerView.run {
            layoutManager = LinearLayoutManager(baseFragmentContext)
            addItemDecoration(
                SpaceItemDecoration(
                    baseFragmentContext.resources.getDimension(R.dimen.margin_5dp).toInt()
                )
            )
            adapter = accidentListAdapter
        }

        binding.pagesRecyclerView.run {
            layoutManager = LinearLayoutManager(
                baseFragmentContext, LinearLayoutManager.HORIZONTAL, false
            )
            // Fixed size lets RecyclerView skip resizing the strip itself when the page list
            // changes.
            setHasFixedSize(true)
            adapter = pageCountAdapter
        }
    }

    private fun setupClickListeners() {
        InstrumentationCallbacks.setOnClickListenerCalled(binding.previousButton) { onPreviousClick() }
        InstrumentationCallbacks.setOnClickListenerCalled(binding.nextButton) { onNextClick() }
    }

    private fun onPreviousClick() {
        // previousPage returns the new selected position, which is scrolled into view before the
        // list is refreshed for it.
        binding.pagesRecyclerView.scrollToPosition(pageCountAdapter.previousPage())
        refreshPage()
    }

    private fun onNextClick() {
        binding.pagesRecyclerView.scrollToPosition(pageCountAdapter.nextPage())
        refreshPage()
    }

    /**
     * Shared by previous and next. It reads the page adapter's new selection, then shows the
     * cached list or fetches the page.
     */
    private fun refreshPage() {
        // increment the current page because selected index start from 0 up to total number of pages
        currentPage = pageCountAdapter.selectedIndex() + 1

        if (cachedTickets.containsKey(currentPage)) {
            accidentListAdapter.setItems(cachedTickets[currentPage] ?: return)
        } else {
            loadCaseList()
        }
    }
}
