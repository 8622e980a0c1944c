/*
 * Shows a paged list of accidents: it requests page 1 on start, fills the accident list adapter
 * from the reply and tells the page-count adapter how many pages exist. A page change from the
 * next/previous buttons or from the page-count adapter's selection callback sets pageNumber, then
 * either reuses a page held in pageCache or requests it again. Each reply is cached under the page
 * it was requested for, but it is only shown if that page is still current, so a slow reply cannot
 * replace a newer page. Taps on a row's buttons navigate to details, a map location or photos.
 */
package com.dradario.publicapp.ui.ecr.dashboard.accidents

import adapters.AccidentListAdapter
import adapter.PageCountAdapter
import base.BaseFragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import network.Resource
import databinding.EcrAccidentListBinding
import com.dradario.publicapp.R
import com.dradario.publicapp.ui.ecr.dashboard.accidents.model.Entity
import decoration.SpaceItemDecoration
import kotlin.math.ceil
import utils.AppUtils
import utils.PrefKeys

class ECRAccidentListFragment : BaseFragment() {
    private lateinit var viewModel: EcraccidentListViewModel
    private lateinit var binding: EcrAccidentListBinding

    private lateinit var pageCountAdapter: PageCountAdapter
    private lateinit var accidentListAdapter: AccidentListAdapter

    // Accidents already loaded, keyed by page number
    private val pageCache: MutableMap<Int, List<Entity>> = HashMap()
    /**
     * Pages are counted from 1, while the page-count adapter uses positions from 0, so each
     * conversion adds 1.
     */
    private var pageNumber = 1

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = EcrAccidentListBinding.inflate(inflater, container, false)
        viewModel = ViewModelProvider(this)[EcraccidentListViewModel::class.java]
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The binding and view model are already set in onCreateView, so initScreen can use them.
        initScreen()
    }

    private fun onNextPageClick(view: View) {
        binding.rvPages.scrollToPosition(pageCountAdapter.nextPagePosition)
        // showPage takes the page from pageCountAdapter.currentPageIndex, not from the position
        // scrolled to.
        showPage()
    }

    private fun onPreviousPageClick(view: View) {
        binding.rvPages.scrollToPosition(pageCountAdapter.previousPagePosition)
        showPage()
    }

    private fun showPage() {
        // For example, index 2 in the page-count adapter gives page 3.
        pageNumber = pageCountAdapter.currentPageIndex + 1
        // A cached page is shown without a network request, and it is never requested again, so
        // its rows stay as first loaded.
        if (pageCache.keys.contains(pageNumber)) {
            pageCache[pageNumber]?.let { accidentListAdapter.setAccidents(it) }
        } else {
            loadAccidents()
        }
    }

    private fun loadAccidents() {
        // With no network, nothing is requested and only a message is shown; the list and the page
        // count stay unchanged.
        if (AppUtils.isNetworkAvailable(baseFragmentContext)) {
            // The page is captured here so the observer knows which page this reply belongs to,
            // even if pageNumber changes before it arrives.
            val requestedPage = pageNumber
            viewModel.getAccidentList(requestedPage).observe(viewLifecycleOwner) { response ->
                when (response) {
                    is Resource.Loading -> {
                        binding.progressBar.visibility = View.VISIBLE
                    }
                    is Resource.Success -> {
                        binding.progressBar.visibility = View.GONE
                        val result = response.data!!.getAccidentListResult
                        // totalRecords is a string, and a missing value counts as "0".
                        val totalCasesUpdated = result.totalRecords ?: "0"
                        if (result.isError == 0) {
                            binding.btnNext.visibility = View.VISIBLE
                            binding.btnPrevious.visibility = View.VISIBLE
                            binding.noRecordsView.visibility = View.GONE
                            binding.rvAccidents.visibility = View.VISIBLE
                            // The reply is cached even when the user has moved on, so returning to
                            // this page later needs no request.
                            pageCache[requestedPage] = result.entity
                            // Only the page that is still selected updates the list and the page
                            // count.
                            if (requestedPage == pageNumber) {
                                accidentListAdapter.setAccidents(result.entity)
                                // The page count rounds up, so a partial last page still gets a
                                // page: with 45 records and a PAGE_SIZE of 10, this is ceil(4.5) =
                                // 5.
                                pageCountAdapter.setPageCount(
                                    ceil((totalCasesUpdated.toInt() / PrefKeys.PAGE_SIZE.toDouble())).toInt(),
                                    requestedPage
                                )
                            }
                        } else if (totalCasesUpdated == "0") {
                            // An error result with zero total records is treated as an empty list:
                            // the paging buttons and the list are hidden and the no-records view
                            // is shown.
                            binding.btnNext.visibility = View.GONE
                            binding.btnPrevious.visibility = View.GONE
                            binding.noRecordsView.visibility = View.VISIBLE
                            binding.rvAccidents.visibility = View.INVISIBLE
                        } else {
                            // Any other error result shows the server's error description.
                            AppUtils.showMessage(baseFragmentContext, result.errorDescription)
                        }
                    }
                    is Resource.Error -> {
                        binding.progressBar.visibility = View.GONE
                        AppUtils.showMessage(baseFragmentContext, response.message)
                    }
                    is Resource.Unauthorized -> {
                        binding.progressBar.visibility = View.GONE
                        // An unauthorized reply asks the user to confirm logging out, using the
                        // reply's message.
                        callLogoutConfirmDialog(response.message)
                    }
                    is Resource.Failure -> {
                        // A failure only hides the progress bar and shows no message.
                        binding.progressBar.visibility = View.GONE
                    }
                    is Resource.ErrorState -> {
                        binding.progressBar.visibility = View.GONE
                        showAppLogoutDialog()
                    }
                    else -> {}
                }
            }
        } else AppUtils.showMessage(baseFragmentContext, getString(R.string.internet_not_connected))
    }

    private fun initScreen() {
        trackScreen("ECRAccidentListScreen")
        // The first request always uses the initial pageNumber of 1.
        loadAccidents()
        // The description comes from the fragment arguments if present, otherwise from the default
        // string.
        binding.tvDescription.text = arguments?.getString(PrefKeys.KEY_DESCRIPTION) ?: getString(R.string.my_accidents_description)
        setupAdapters()
        setupRecyclerViews()
    }

    private fun setupAdapters() {
        accidentListAdapter =
            AccidentListAdapter(object : AccidentListAdapter.Listener {
                override fun onDetailsClick(accident: Entity?) {
                    logEvent("DetailsClick", "ECRAccidentListScreen")
                    accident?.let {
                        findNavController().navigate (
                            AccidentListDirections.toDetails(
                                true,
                                it
                            )
                        )
                    }
                }

                override fun onLocationClick(accident: Entity?) {
                    logEvent("LocationClick", "ECRAccidentListScreen")
                    accident?.let {
                        // Both coordinates must be present; they are converted to Float for the
                        // navigation arguments.
                        if (it.accidentLatitude != null && it.accidentLongitude != null) {
                            findNavController().navigate (
                                AccidentListDirections.toLocation(
                                    it.accidentLatitude.toFloat(),
                                    it.accidentLongitude.toFloat()
                                )
                            )
                        } else {
                            // A missing coordinate still opens the location screen, with (0, 0).
                            findNavController().navigate (
                                AccidentListDirections.toLocation(
                                    0.0f,
                                    0.0f
                                )
                            )
                        }
                    }
                }

                override fun onPhotosClick(accident: Entity?) {
                    logEvent("PhotosClick", "ECRAccidentListScreen")
                    accident?.let  {
                        // The photos screen opens only when the accident has a case number.
                        it.caseNumber?.let { caseNumber ->
                            findNavController().navigate (
                                AccidentListDirections.toPhotos(caseNumber,1)
                            )
                        }
                    }
                }
            })

        pageCountAdapter = PageCountAdapter(requireContext(), object : PageCountAdapter.OnPageSelectedListener {
            override fun onPageSelected(pos: Int) {
                // This follows the same cache-or-load rule as showPage, but takes the page from
                // the position the callback passes.
                pageNumber = (pos + 1)
                if (pageCache.keys.contains(pageNumber)) {
                    pageCache[pageNumber]?.let { accidentListAdapter.setAccidents(it) }
                } else {
                    loadAccidents()
                }
            }
        })

        // The buttons call showPage, which uses pageCountAdapter, so listeners are attached only
        // after both adapters exist.
        setupClickListeners()
    }

    private fun setupRecyclerViews() {
        binding.rvAccidents.layoutManager = LinearLayoutManager(requireContext())
        // Adds the 5dp margin dimension as spacing between accident rows.
        binding.rvAccidents.addItemDecoration(
            SpaceItemDecoration(
                requireContext().resources.getDimension(R.dimen.margin_5dp).toInt()
            )
        )
        binding.rvAccidents.adapter = accidentListAdapter

        binding.rvPages.layoutManager =
            LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        // The page strip's size does not depend on its content, which lets RecyclerView skip a
        // relayout when the items change.
        binding.rvPages.setHasFixedSize(true)
        binding.rvPages.adapter = pageCountAdapter
    }

    private fun setupClickListeners() {
        binding.btnNext.setOnClickListener { onNextPageClick(it) }
        binding.btnPrevious.setOnClickListener { onPreviousPageClick(it) }
    }
}
