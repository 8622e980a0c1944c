/*
 * Shows the user's submitted claim history one page at a time, with a horizontal strip of page
 * numbers and previous and next buttons. fetchClaimHistory sends the current pageNumber to
 * SubmittedClaimViewModel, fills the list from the LiveData result and stores each returned page
 * in pageCache. Page taps and the buttons set pageNumber from the strip's selection, then show the
 * cached page or fetch it when it is missing. binding and viewModel are set in onCreateView and
 * the adapters in setupAdapters, and every later step relies on them.
 */
package com.dradario.publicapp.ui.claim

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.addCallback
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.dradario.publicapp.MainActivity
import com.dradario.publicapp.R
import com.dradario.publicapp.model.ClaimHistoryEntity
import com.dradario.publicapp.model.ClaimModuleHistory
import base.BaseFragment
import decoration.SpaceItemDecoration
import network.Resource
import adapter.ClaimHistoryAdapter
import adapter.PageCountAdapter
import org.json.JSONException
import org.json.JSONObject
import utils.AppUtils
import utils.PrefKeys
import databinding.SubmittedClaimFragmentBinding as SubmittedClaimBinding
import kotlin.math.ceil

class SubmittedClaimFragment : BaseFragment() {

    private lateinit var binding: SubmittedClaimBinding
    private lateinit var viewModel: SubmittedClaimViewModel
    private lateinit var layoutManager: LinearLayoutManager
    private lateinit var claimHistoryAdapter: ClaimHistoryAdapter
    private lateinit var pageCountAdapter: PageCountAdapter
    /**
     * The current page counts from 1, while the page strip uses 0-based positions, so each update
     * adds one to the strip's position.
     */
    private var pageNumber: Int = 1

    // Claim history pages already loaded, keyed by page number
    private var pageCache = HashMap<Int, List<ClaimHistoryEntity>>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        (requireActivity() as MainActivity).setStatusBarColor(R.color.color_sub_screen_title, true)
        binding = SubmittedClaimBinding.inflate(inflater, container, false)
        viewModel = ViewModelProvider(this).get(SubmittedClaimViewModel::class.java)
        return binding.root
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar up arrow opens the e-service details screen, and false is returned for
            // every item.
            android.R.id.home -> {

                (requireActivity() as MainActivity).openEServiceDetails()
            }
        }
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        trackScreen("ClaimHistoryScreen")
        // Fetching before the adapters exist works because LiveData delivers to the observer only
        // once the view lifecycle is started, which is after this method returns and setupAdapters
        // has run.
        fetchClaimHistory()
        setupAdapters()
        setupRecyclerViews()
        // Back presses lead to the same screen as the up arrow; the callback is bound to the view
        // lifecycle and is registered with enabled set to false.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            false
        ) {
            (requireActivity() as MainActivity).openEServiceDetails()
        }
    }

    private fun fetchClaimHistory() {
        // Without a connection nothing is requested and only a message is shown, so the list keeps
        // what it showed before.
        if (AppUtils.isInternetConnectionAvailable(baseFragmentContext)) {

            // The page is captured here because pageNumber can change while the call is in flight;
            // the response is then cached under the page that was actually requested.
            val requestedPage = pageNumber
            val request = JSONObject()

            try {
                request.put(
                    "NationalId", AppUtils.getDecryptedString(
                        AppUtils.getSharedPreferenceInstance(fragmentContext)
                            .getString(PrefKeys.PREF_ECR_NationId, "")
                    )
                )
                request.put("Culture", AppUtils.getCultureInString(fragmentContext))
                request.put("pageNumber", requestedPage)
                request.put("CaseNumber", "")
                request.put("pageSize", 3)

            } catch (e: JSONException) {
                e.printStackTrace()
            }

            val body = request.toString()
            val observer = Observer<Resource<ClaimModuleHistory>> {
                when (it.status) {
                    Resource.Status.SUCCESS -> {
                        binding.progressBar.visibility = View.GONE

                        // The result is checked in order: zero total records shows the empty view
                        // and hides paging, an isError of 0 shows the page, and anything else,
                        // including a missing result, toasts its errorDescription.
                        val result = it.data?.getClamModuleClaimHistoryResult
                        //There are no historical cases to display
                        if (result != null && result.totalRecords == 0) {
                            binding.noRecordsView.visibility = View.VISIBLE
                            binding.claimHistoryList.visibility = View.INVISIBLE
                            binding.previousButton.visibility = View.GONE
                            binding.nextButton.visibility = View.GONE
                        } else if (result != null && result.isError == 0) {
                            try {
                                binding.noRecordsView.visibility = View.GONE
                                binding.claimHistoryList.visibility = View.VISIBLE
                                binding.previousButton.visibility = View.VISIBLE
                                binding.nextButton.visibility = View.VISIBLE
                                val res =
                                    it.data!!.getClamModuleClaimHistoryResult
                                // Every successful page is cached even if the user has moved on,
                                // so going back to it needs no new request, but it is shown only
                                // while it is still the selected page.
                                pageCache.put(requestedPage, res!!.entity)
                                if (requestedPage == pageNumber) {
                                    claimHistoryAdapter.setValues(res!!.entity)
                                }
                                // The page count is total records divided by PAGE_SIZE, rounded
                                // up: for example, 7 records with a PAGE_SIZE of 5 give ceil(1.4)
                                // = 2 pages.
                                pageCountAdapter.notifyAdapter(
                                    ceil(res!!.totalRecords.toDouble() / PrefKeys.PAGE_SIZE).toInt(),
                                    pageNumber
                                )
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }


                        } else {
                            Toast.makeText(
                                requireContext(),
                                result?.errorDescription,
                                Toast.LENGTH_SHORT
                            )
                                .show()
                        }

                        Log.d("SubmittedClaimFragment", "GetClaimHistoryAPICall")
                    }

                    Resource.Status.ERROR -> {
                        binding.progressBar.visibility = View.GONE
                        Toast.makeText(requireContext(), it.message, Toast.LENGTH_SHORT).show()

                    }

                    Resource.Status.LOADING -> {
                        binding.progressBar.visibility = View.VISIBLE

                    }
                    // An unauthorized response ends in the app's logout dialog rather than a
                    // toast.
                    Resource.Status.UNAUTHORIZED -> {
                        binding.progressBar.visibility = View.GONE
                        showAppLogoutDialog()
                    }
                    else -> {}
                }
            }
            // Observed with the view lifecycle owner, so updates stop once the view is destroyed.
            viewModel.getClaimModuleHistory(body).observe(viewLifecycleOwner, observer)


        } else {
            AppUtils.showMessage(baseFragmentContext, getString(
                                        R.string.internet_not_connected))
        }
    }

    private fun setupAdapters() {
        claimHistoryAdapter =
            ClaimHistoryAdapter(baseFragmentContext, object : ClaimHistoryAdapter.OnClaimClickListener {
                // Tapping a claim clears ClaimDataHolder before opening the detail screen, which
                // gets the claim request number under the LIST key.
                override fun onClaimClicked(ldCase: ClaimHistoryEntity) {
                    sendAnalyticsEvent(
                        "ClaimHistoryMoreClicked",
                        "ClaimHistoryScreen"
                    )
                    ClaimDataHolder.reset()
                    val bundle = bundleOf("LIST" to ldCase.claimRequestNumber)
                    findNavController().navigate(
                        R.id.navigation_submittedclaimdetailfragment,
                        bundle
                    )
                }

            })
        pageCountAdapter =
            PageCountAdapter(baseFragmentContext, object : PageCountAdapter.OnPageSelectedListener {
                // Tapping the third page (pos 2) selects page 3, which is served from pageCache
                // when present and fetched otherwise.
                override fun onPageSelected(pos: Int) {
                    pageNumber = pos + 1
                    if (pageCache.keys.contains(pageNumber)) {
                        val res = pageCache.get(pageNumber)
                        if (res != null) {
                            claimHistoryAdapter.setValues(res)
                        }
                    } else {
                        fetchClaimHistory()
                    }
                }

            })
        // The button listeners call pageCountAdapter, so they are attached only after both
        // adapters exist.
        setupClickListeners()
    }

    private fun setupRecyclerViews() {
        binding.claimHistoryList.apply {
            layoutManager = LinearLayoutManager(baseFragmentContext)
            addItemDecoration(SpaceItemDecoration(baseFragmentContext.resources.getDimension(
                                        R.dimen.margin_5dp).toInt()))
            adapter = claimHistoryAdapter
        }
        binding.pageCountList.apply {
            layoutManager = LinearLayoutManager(baseFragmentContext, LinearLayoutManager.HORIZONTAL, false)
            // Inside apply, layoutManager means the RecyclerView's property, so the fragment field
            // is reached through this@SubmittedClaimFragment to keep a reference to the horizontal
            // manager.
            this@SubmittedClaimFragment.layoutManager = layoutManager as LinearLayoutManager
            setHasFixedSize(true)
            adapter = pageCountAdapter
        }
    }

    private fun setupClickListeners() {
        binding.previousButton.apply {
            setOnClickListener {
                // The adapter moves its selection and returns the new position, which is scrolled
                // into view before the matching page is shown.
                binding.pageCountList.scrollToPosition(pageCountAdapter.selectPreviousPage())
                showCachedPage()
            }
        }
        binding.nextButton.apply {
            setOnClickListener {
                binding.pageCountList.scrollToPosition(pageCountAdapter.selectNextPage())
                showCachedPage()
            }
        }
    }

    private fun showCachedPage() {
        // The selection is read after the adapter has moved it, so pageNumber follows the strip
        // and not the other way round.
        pageNumber = pageCountAdapter.getSelectedPosition() + 1

        if (pageCache.keys.contains(pageNumber)) {
            val res = pageCache.get(pageNumber)
            if (res != null) {
                claimHistoryAdapter.setValues(res)
            }

        } else {
            fetchClaimHistory()
        }
    }
}
