/*
 * Shows objections that still need documents, one page at a time. Pages are fetched from the view
 * model by page number and cached in memory, so going back to a page makes no second fetch.
 * onViewCreated sets the title from the navigation argument, builds the adapters, wires both
 * recycler views and loads page 1. The page strip and the first and last buttons all turn a
 * 0-based strip position into the 1-based currentPage, then reuse the cached page or call
 * fetchSubmittedObjections. Tapping an item's upload action opens the upload screen with that
 * objection.
 */
package com.dradario.publicapp.ui.objection

import adapter.PageCountAdapter
import adapter.SubmittedObjectionAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.BaseFragment
import base.ObjUploadDocumentFragmentArgs
import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import com.dradario.publicapp.R
import com.dradario.publicapp.model.ObjectionEntity
import databinding.ObjUploadDocumentFragmentBinding as ObjUploadDocumentBinding
import decoration.SpaceItemDecoration
import kotlin.math.ceil
import api.ECRApiStage as Resource
import utils.AppUtils
import utils.PrefKeys

/**
 * Serves both the submitted-objection and upload-documents entries with the same paged list; only
 * the title differs, chosen by the isSubmittedObjection argument.
 */
class ObjUploadDocumentFragment : BaseFragment() {
    private lateinit var binding: ObjUploadDocumentBinding
    private lateinit var viewModel: SubmittedObjectionViewModel

    private lateinit var submittedObjectionAdapter: SubmittedObjectionAdapter
    private lateinit var pageCountAdapter: PageCountAdapter

    private lateinit var layoutManager: LinearLayoutManager

    /**
     * The page shown in the list, counted from 1; it starts at 1 so the fetch in onViewCreated
     * loads the first page.
     */
    private var currentPage = 1
    private val args: ObjUploadDocumentFragmentArgs by navArgs()
    /**
     * Cache of fetched pages keyed by 1-based page number; entries are added only on a successful
     * response with isError 0, and this code never removes them.
     */
    private var pagesByNumber: HashMap<Int, List<ObjectionEntity>> = HashMap()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        logScreen("UploadDocumentObjectionScreen")
        binding = ObjUploadDocumentBinding.inflate(inflater, container, false)
        // The view model is scoped to this fragment and must exist before the binding is given it
        // and the root view is returned.
        viewModel = ViewModelProvider(this)[SubmittedObjectionViewModel::class.java]
        viewModel.initContext(requireContext())
        binding.setViewModel(viewModel)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val isSubmittedObj = args.isSubmittedObjection
        if (isSubmittedObj)
            binding.tvTitle.text = getString(R.string.label_submitted_objection)
        else
            binding.tvTitle.text = getString(R.string.label_upload_documents)

        setupAdapters()
        setupRecyclerViews()
        fetchSubmittedObjections()
    }

    private fun openUploadScreen(objections: ObjectionEntity) {
        logEvent("ObjectionUploadDocumentTapped", "UploadDocumentObjectionScreen")
        val action = ObjUploadDocumentNavigation.actionToUploadDocument(objections)
        findNavController().navigate(action)
    }

    private fun refreshPageItems() {
        // The strip adapter reports a 0-based position, so position 2 becomes page 3.
        currentPage = pageCountAdapter.getSelectedPosition() + 1
        // A cached page is shown with no network call; any other page is fetched and shown when
        // its response arrives.
        if (pagesByNumber.keys.contains(currentPage)) {
            pagesByNumber[currentPage]?.let { submittedObjectionAdapter.updateList(it) }
        } else {
            fetchSubmittedObjections()
        }
    }

    private fun fetchSubmittedObjections() {
        if (AppUtils.isNetworkConnected(baseFragmentContext)) {
            // Captured before the async call so the response is stored under the page it was asked
            // for, even if the user has moved to another page by then.
            val requestedPage = currentPage
            // Each call adds a new observer tied to the view lifecycle, so these observers are
            // removed when the view is destroyed.
            viewModel.fetchSubmittedObjectionsPageAlternate(requestedPage).observe(viewLifecycleOwner, ResultState@{ state ->
                when (state) {
                    is Resource.Loading -> {
                        binding.progressBar.visibility = View.VISIBLE
                    }
                    is Resource.Failure -> {
                        binding.progressBar.visibility = View.GONE
                    }
                    is Resource.Success -> {
                        binding.progressBar.visibility = View.GONE
                        val getPendingUploadedTicketsResult = state.data.getPendingUploadedTicketsResult
                        // A non-zero isError counts as no data: the list and the first and last
                        // buttons are hidden, and nothing is cached for that page.
                        if (getPendingUploadedTicketsResult.isError != 0) {
                            binding.noDataView.visibility = View.VISIBLE
                            binding.rvObjections.visibility = View.INVISIBLE
                            binding.btnFirst.visibility = View.GONE
                            binding.btnLast.visibility = View.GONE

                        } else {
                            binding.noDataView.visibility = View.GONE
                            binding.rvObjections.visibility = View.VISIBLE
                            binding.btnFirst.visibility = View.VISIBLE
                            binding.btnLast.visibility = View.VISIBLE

                            // map is used only to set isPendingUpload to true on every entity; the
                            // list it returns is thrown away.
                            getPendingUploadedTicketsResult.entity.map { it.isPendingUpload = true }
                            pagesByNumber[requestedPage] = getPendingUploadedTicketsResult.entity
                            // A slower response for a page the user has already left is cached but
                            // not shown.
                            if (requestedPage == currentPage)
                                submittedObjectionAdapter.updateList(getPendingUploadedTicketsResult.entity)
                            // The page count is totalRecords divided by PAGE_SIZE, rounded up in
                            // double arithmetic; 23 records with a page size of 10 gives ceil(2.3)
                            // = 3 pages.
                            pageCountAdapter.setPageCount(
                                    ceil(getPendingUploadedTicketsResult.totalRecords.toDouble() / PrefKeys.PAGE_SIZE)
                                            .toInt(), currentPage)
                        }
                    }
                    is Resource.ErrorState -> {
                        binding.progressBar.visibility = View.GONE
                        // Hands over to the base-class dialog and leaves the list as it was.
                        showAppLogoutDialog()
                    }
                    is Resource.Error -> {
                        binding.progressBar.visibility = View.GONE
                        AppUtils.showMessage(baseFragmentContext, state.message)
                    }
                    is Resource.Unauthorized -> {
                        binding.progressBar.visibility = View.GONE
                        callLogoutConfirmDialog(state.message)
                    }
                    else -> {}
                }
            })
        } else {
            // With no connection nothing is fetched, and the list keeps the items it already
            // shows.
            AppUtils.showMessage(baseFragmentContext, getString(R.string.internet_not_connected))
        }
    }

    private fun setupAdapters() {
        // onItemClick is empty, so only the upload action on an item leads anywhere.
        submittedObjectionAdapter = SubmittedObjectionAdapter(baseFragmentContext, object : SubmittedObjectionAdapter.OnObjectionClickListener {
            override fun onUploadDocumentClick(objections: ObjectionEntity) {
                openUploadScreen(objections)
            }

            override fun onItemClick(objections: ObjectionEntity) {
            }
        })

        pageCountAdapter = PageCountAdapter(baseFragmentContext, object : PageCountAdapter.OnPageSelectedListener {
            override fun onPageSelected(pos: Int) {
                // Same cache-or-fetch logic as refreshPageItems, but it uses the position the
                // strip passes in instead of reading it back from the adapter.
                currentPage = pos + 1;
                if (pagesByNumber.keys.contains(currentPage)) {
                    pagesByNumber[currentPage]?.let { submittedObjectionAdapter.updateList(it) }
                } else
                    fetchSubmittedObjections()
            }
        })
        // Called here because the button handlers use pageCountAdapter, which has to be built
        // first.
        setupClickListeners()
    }

    private fun setupRecyclerViews() {
        binding.rvObjections.layoutManager = LinearLayoutManager(baseFragmentContext)
        binding.rvObjections.addItemDecoration(SpaceItemDecoration(baseFragmentContext.resources.getDimension(R.dimen.margin_5dp).toInt()))
        binding.setAdapter(submittedObjectionAdapter)

        binding.rvPageCount.apply {
            layoutManager = LinearLayoutManager(baseFragmentContext, RecyclerView.HORIZONTAL, false)
            // Inside apply, layoutManager is the RecyclerView's property; this line also stores
            // the horizontal manager in the fragment's field.
            this@ObjUploadDocumentFragment.layoutManager = layoutManager as LinearLayoutManager
            setHasFixedSize(true)
            adapter = pageCountAdapter
        }
    }

    //page navigation click listeners
    private fun setupClickListeners() {
        InstrumentationCallbacks.setOnClickListenerCalled(binding.btnFirst) {
            // The position returned by selectFirstPage is used to scroll the strip;
            // refreshPageItems then reads the adapter's selected position to pick the page.
            binding.rvPageCount.scrollToPosition(pageCountAdapter.selectFirstPage())
            refreshPageItems() //refresh items for respective page
        }

        InstrumentationCallbacks.setOnClickListenerCalled(binding.btnLast) {
            // Works like the first-page button, using the strip's last page.
            binding.rvPageCount.scrollToPosition(pageCountAdapter.selectLastPage())
            refreshPageItems() //refresh items for respective page
        }
    }
}
