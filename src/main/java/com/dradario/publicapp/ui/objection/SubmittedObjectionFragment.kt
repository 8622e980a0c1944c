/*
 * Shows the user's submitted objections one page at a time, with a horizontal strip of page
 * numbers and previous/next buttons. Choosing a page sets the 1-based currentPage and either shows
 * that page's cached list or asks the view model for it. Successful responses fill the cache,
 * refresh the list and resize the page strip; a response for a page that is no longer current is
 * dropped. An activity-scoped flag also triggers a confirmation dialog and a reload of the current
 * page.
 */
package com.dradario.publicapp.ui.objection

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.dradario.publicapp.R
import com.dradario.publicapp.model.ObjectionEntity
import objectiondetails.ObjectionDetailsDialog
import decoration.SpaceItemDecoration
import base.BaseFragment
import adapter.PageCountAdapter
import adapter.SubmittedObjectionAdapter
import api.ECRApiStage as Resource
import com.dradario.publicapp.model.GetObjectionsSubmittedResult
import utils.AppUtils
import utils.PrefKeys
import utils.ReportAccidentStateStore
import databinding.SubmittedObjectionFragmentBinding as FragmentSubmittedObjectionBinding
import dialog.DialogUtils

class SubmittedObjectionFragment : BaseFragment() {

    private lateinit var binding: FragmentSubmittedObjectionBinding
    private lateinit var viewModel: SubmittedObjectionViewModel
    private lateinit var submittedObjectionAdapter: SubmittedObjectionAdapter

    private lateinit var pageCountAdapter: PageCountAdapter
    private lateinit var linearLayoutManager: LinearLayoutManager
    private var sharedViewModel: ReportAccidentStateStore? = null
    /**
     * One-based page number; page strip positions are zero-based, so position 0 is page 1.
     */
    private var currentPage: Int = 1
    /**
     * Keyed by page number and filled only by successful, error-free responses, so a page is
     * fetched again only if it is not already here.
     */
    private val cachedEntries: HashMap<Int, List<ObjectionEntity>> = HashMap()

    private fun setupClickListeners() {
        binding.previousButton.setOnClickListener {
            // The page that loads is whatever the adapter reports as selected after this scroll,
            // since showCurrentPage reads selectedPosition rather than firstPosition.
            binding.pageRecyclerView.scrollToPosition(pageCountAdapter.firstPosition)
            showCurrentPage()
        }
        binding.nextButton.setOnClickListener {
            binding.pageRecyclerView.scrollToPosition(pageCountAdapter.lastPosition)
            showCurrentPage()
        }
    }

    /**
     * Converts the selected strip position to a page number; for example, position 2 gives page 3.
     * A cached page is shown without a network call.
     */
    private fun showCurrentPage() {
        currentPage = pageCountAdapter.selectedPosition() + 1
        if (cachedEntries.keys.contains(currentPage)) {
            cachedEntries[currentPage]?.let {
                submittedObjectionAdapter.setItems(it)
            }
        } else {
            requestObjections()
        }
    }

    private fun requestObjections() {
        if (AppUtils.isNetworkConnected(baseFragmentContext)) {
            // Captured before the request so a late response can be compared with the page the
            // user is on by the time it arrives.
            val requestedPage = currentPage
            viewModel.fetchSubmittedObjectionsPage(requestedPage).observe(viewLifecycleOwner, Observer {
                // Stale responses are ignored, but any non-loading one still hides the progress
                // bar so it does not stay on screen.
                if (requestedPage == currentPage) {
                    handleObjectionsState(it)
                } else if (it !is Resource.Loading) {
                    binding.progressBar.visibility = View.GONE
                }
            })
        } else {
            // When offline only a toast is shown and the list keeps its current items.
            AppUtils.showToast(baseFragmentContext, getString(R.string.internet_not_connected))

        }
    }

    private fun handleObjectionsState(state: Resource<GetObjectionsSubmittedResult>) {
        when (state) {
            is Resource.Loading -> {
                binding.progressBar.visibility = View.VISIBLE
            }
            is Resource.Success -> {
                binding.progressBar.visibility = View.GONE
                state.data.getObjectionsSubmittedResult.apply {
                    // Zero marks a usable result; any other value switches to the empty view and
                    // hides paging.
                    if (this.isError == 0) {
                        binding.emptyView.visibility = View.GONE
                        binding.objectionsRecyclerView.visibility = View.VISIBLE
                        binding.previousButton.visibility = View.VISIBLE

                        binding.nextButton.visibility = View.VISIBLE
                        // Equal to the requested page here because stale responses never reach
                        // this method. The page count is ceil(totalRecords / PAGE_SIZE) in
                        // floating point, so 23 records with a page size of 10 give 3 pages, where
                        // integer division would give 2.
                        cachedEntries[currentPage] = entity
                        // Refresh Objections Data
                        submittedObjectionAdapter.setItems(entity)
                        // Refresh Pages Data
                        pageCountAdapter.updatePages(
                            Math.ceil(totalRecords.toDouble() / PrefKeys.PAGE_SIZE).toInt(), currentPage
                        )
                    } else {
                        binding.emptyView.visibility = View.VISIBLE
                        // INVISIBLE keeps the list's layout space, while the GONE buttons give
                        // theirs up.
                        binding.objectionsRecyclerView.visibility = View.INVISIBLE
                        binding.previousButton.visibility = View.GONE

                        binding.nextButton.visibility = View.GONE
                    }
                }
            }
            is Resource.Error -> {
                binding.progressBar.visibility = View.GONE
                // Error shows its message; Failure below only hides the progress bar.
                AppUtils.showToast(baseFragmentContext, state.message)
            }
            is Resource.Unauthorized -> {
                binding.progressBar.visibility = View.GONE
                // Unauthorized asks through the base class whether to log out, passing the server
                // message, while ErrorState shows the logout dialog without one.
                callLogoutConfirmDialog(state.message)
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

    }

    private fun setupAdapters() {
        submittedObjectionAdapter =
            SubmittedObjectionAdapter(baseFragmentContext, object : SubmittedObjectionAdapter.OnObjectionClickListener {
                override fun onTimelineClick(objections: ObjectionEntity) {
                    // bundleOf accepts only bundle-storable values, so ObjectionEntity must be
                    // Parcelable or Serializable, or this throws.
                    val bundle = bundleOf("objections" to objections)
                    val action = SubmittedObjectionFragmentDirections.actionDirections()
                    findNavController().navigate(R.id.nav_objection_timeline, bundle)
                }

                override fun onDetailsClick(objections: ObjectionEntity) {
                    val dialogFragment = ObjectionDetailsDialog()
                    dialogFragment.arguments = bundleOf("objections" to objections)
                    // Shown on the activity's fragment manager, tagged with the dialog's simple
                    // class name.
                    dialogFragment.show(
                        requireActivity().supportFragmentManager, ObjectionDetailsDialog::class.java.simpleName
                    )
                }
            })

        pageCountAdapter = PageCountAdapter(baseFragmentContext, object : PageCountAdapter.OnPageSelectedListener {
            // Same cache-or-fetch rule as showCurrentPage, but driven by the position the strip
            // reports.
            override fun onPageSelected(pos: Int) {
                currentPage = pos + 1
                if (cachedEntries.keys.contains(currentPage)) {
                    cachedEntries[currentPage]?.let {
                        submittedObjectionAdapter.setItems(it)
                    }
                } else {
                    requestObjections()
                }
            }
        })
        // The button listeners use pageCountAdapter, so they are wired only after it exists.
        setupClickListeners()
    }

    private fun setupRecyclerViews() {
        binding.objectionsRecyclerView.apply {
            layoutManager = LinearLayoutManager(baseFragmentContext)
            addItemDecoration(SpaceItemDecoration(baseFragmentContext.getResources().getDimension(R.dimen.margin_5dp).toInt()))
        }
        binding.adapter = submittedObjectionAdapter
        // Page Recycler
        binding.pageRecyclerView.apply {
            this.layoutManager =
                LinearLayoutManager(baseFragmentContext, LinearLayoutManager.HORIZONTAL, false)
            // The cast cannot fail because the manager was assigned on the line above.
            linearLayoutManager = layoutManager as LinearLayoutManager
            setHasFixedSize(true)
            adapter = pageCountAdapter
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        trackScreen("SubmittedObjectionScreen")
        binding = FragmentSubmittedObjectionBinding.inflate(inflater, container, false)
        // Scoped to this fragment, and initContext runs before anything fetches through it.
        viewModel = ViewModelProvider(this).get(SubmittedObjectionViewModel::class.java)
        viewModel.initContext(requireContext())
        binding.viewModel = viewModel
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The order matters: both adapters must exist before the recycler views take them and
        // before a response calls setItems or updatePages, or the lateinit fields throw.
        setupAdapters()
        setupRecyclerViews()
        requestObjections()

        sharedViewModel = ViewModelProvider(requireActivity()).get(ReportAccidentStateStore::class.java)
        // LiveData hands its last value to each new observer, so the flag is reset to false after
        // handling; otherwise a recreated view would show the dialog and reload again.
        sharedViewModel!!.bookedDateState.observe(viewLifecycleOwner, Observer { isCreated ->
            if (isCreated) {
                DialogUtils.show(parentFragmentManager, getString(R.string.objection_booked_for_date), true)
                requestObjections()
                sharedViewModel!!.bookedDateState.value = false
            }
        })
    }
}
