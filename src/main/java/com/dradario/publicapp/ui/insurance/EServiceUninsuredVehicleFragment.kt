/*
 * Shows the vehicle policies passed in through navigation arguments as a paged, selectable list
 * and forwards the selected vehicles to the next screen. onViewCreated copies the arguments into
 * fields and allVehicles, then setupViews builds the page strip, the first page and both recycler
 * views. Selecting a page either reuses the list cached in pageVehicleMap or re-chunks allVehicles
 * and builds a fresh VehicleListAdapter. On submit, only the cached pages are scanned for selected
 * items, and their ids and policy numbers go to a navigation action with the customer, reference
 * and token values.
 */
package com.dradario.publicapp.ui.insurance

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dradario.publicapp.R
import databinding.FragmentUninsuredVehicleBinding
import com.dradario.publicapp.model.VehiclePolicyList
import decoration.SpaceItemDecoration
import base.BaseFragment
import base.EServiceArgs
import adapter.PageCountAdapter
import org.json.JSONException
import utils.AppUtils
import utils.PrefKeys
import vehicles.VehicleListAdapter
import vehicles.VehicleSelectionListener

class EServiceUninsuredVehicleFragment() : BaseFragment(), View.OnClickListener {
    private lateinit var viewModel: InsuranceListViewModel
    private lateinit var pageCountAdapter: PageCountAdapter

    private lateinit var binding: FragmentUninsuredVehicleBinding
    private var linearLayoutManager: LinearLayoutManager? = null

    /**
     * 1-based page number; page index 0 in the page strip maps to 1 here, and pages is indexed
     * with currentPage - 1.
     */
    private var currentPage = 1
    /**
     * Caches each page's item list by page number once it has been shown; onClick reads selections
     * only from pages present here.
     */
    private val pageVehicleMap: HashMap<Int, List<VehiclePolicyList>> = HashMap()
    private val selectedPageVehicleMap: HashMap<Int, List<VehiclePolicyList>> = HashMap()
    /**
     * Flat copy of the argument list, used as the source every time the list is re-chunked into
     * pages.
     */
    private val allVehicles: ArrayList<VehiclePolicyList> = ArrayList()

    private val fragmentArgs : EServiceArgs by navArgs()

    private var pages: List<List<VehiclePolicyList>> = emptyList()
    private lateinit var vehicleListAdapter: VehicleListAdapter

    private var referenceId: String? = null
    private var tokenValue: String? = null
    private var customerId: String? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentUninsuredVehicleBinding.inflate(inflater, container, false)
        viewModel = ViewModelProvider(this).get(InsuranceListViewModel::class.java)
        return binding.getRoot()
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the submit button state each time the screen comes back to the foreground.
        updateSubmitButton()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list = fragmentArgs.getVehiclePolicies()
        try {
            this.referenceId = fragmentArgs.referenceId
            this.tokenValue = fragmentArgs.tokenValue
            this.customerId = fragmentArgs.customerId
            try {
                allVehicles.clear()
                // Each element is added on its own, so allVehicles ends up as a flat copy in the
                // argument order.
                for (vehicleList in list) {
                    allVehicles.addAll(listOf(vehicleList))
                }
            }catch (e: JSONException){
                e.printStackTrace()
            }
            setupViews(view)
        } catch (e: Exception) {
            e.printStackTrace()
            AppUtils.showToast(
                getCurrentContext(),
                getString(R.string.invalid_resposne_error)
            )
        }
    }

    private fun setupViews(view: View) {
        trackScreen("EServiceUninsuredVehicleScreen")
        binding.submitButton.setOnClickListener(this)
        // Pagination must run first because it creates pageCountAdapter and vehicleListAdapter,
        // which setupRecyclerViews then attaches.
        setupPagination()
        setupRecyclerViews()
    }

    private fun setupPagination() {
        pageCountAdapter =
            PageCountAdapter(baseFragmentContext, object : PageCountAdapter.OnPageSelectedListener {
                override fun onPageSelected(pos: Int) {
                    // Example: tapping the third page chip gives pos 2, so currentPage becomes 3.
                    currentPage = pos + 1
                    // Reuse an already built page, otherwise rebuild the list for the selected page
                    if (pageVehicleMap.keys.contains(currentPage)) {
                        pageVehicleMap[currentPage]?.let { vehicleListAdapter.setItems(it) }
                    } else {
                        showVehicleList(allVehicles)
                    }
                }
            })
        showVehicleList(allVehicles)
        setupNavigationButtons()
    }

    private fun showVehicleList(vehicleList: ArrayList<VehiclePolicyList>) {
        // A new adapter is created on every call, so the recycler view is pointed at it again just
        // below.
        vehicleListAdapter = VehicleListAdapter(object : VehicleSelectionListener {
            override fun onChanged() {
                updateSubmitButton()
            }
        })

        binding.vehicleRecyclerView.adapter = vehicleListAdapter

        // Example: if pageSize were 10, 25 vehicles give pages of 10, 10 and 5 items, and page 3
        // is pages[2].
        pages = vehicleList.chunked(PrefKeys.pageSize)

        // Caching the shown page lets later visits and onClick see the same item objects together
        // with their selected flags.
        pageVehicleMap.put(currentPage, pages[currentPage-1])
        selectedPageVehicleMap.put(currentPage, pages[currentPage-1])

        vehicleListAdapter.setItems(pages[currentPage - 1])
        // Tells the page strip how many pages exist and which one to highlight.
        pageCountAdapter.update(pages.size, currentPage)
    }

    private fun updateSubmitButton() {
        // Enables submit whenever the shown page has any items, whether or not one is selected; an
        // empty selection is handled in onClick.
        if (vehicleListAdapter.getItems().size > 0) {
            binding.submitButton.alpha = 1f
            binding.submitButton.isClickable = true
        } else {
            binding.submitButton.alpha = 0.6f
            binding.submitButton.isClickable = false
        }
    }

    override fun onClick(v: View) {
        if (v == binding.submitButton) {
            trackEvent("AddTicketFromInsuranceList", "EService_InsuranceListScreen_Android")

            val vehicleIds: MutableList<String> = ArrayList()
            val policyNo: MutableList<String> = ArrayList()
            // Visits only pages cached in pageVehicleMap, so pages that were never opened
            // contribute nothing.
            for (i in pageVehicleMap.keys) {
                // mapNotNull drops missing ids and missing policy numbers separately, so the two
                // lists can differ in length.
                val itemIds = pageVehicleMap[i]!!.filter { it.selected }.mapNotNull { it.getUninsuredVehicleId() }.toTypedArray()
                vehicleIds.addAll(itemIds)
                val policyId = pageVehicleMap[i]!!.filter { it.selected }.mapNotNull { it.getPOLICYNUMBER() }.toTypedArray()
                policyNo.addAll(policyId)
            }
            Log.e("TAG", " ID $vehicleIds")
            if (vehicleIds.isNotEmpty()) {
                // Passes the chosen policy numbers and vehicle ids with the stored customer,
                // reference and token values; each !! throws if its value is null.
                val action = EServiceUninsuredVehicleFragmentDirections.createNavDirection(
                    policyNo.toTypedArray(),PrefKeys.productType!!,
                    fragmentArgs.isAppUser(),
                    vehicleIds.toTypedArray(),
                    customerId!!,
                    referenceId!!,
                    tokenValue!!,
                    "",
                    ""
                )
                findNavController().navigate(action)
            } else {
                AppUtils.showToast(baseFragmentContext, getString(R.string.select_vehicle_for_complain_inquiry))
            }
        }
    }

    fun setupRecyclerViews() {
        binding.vehicleRecyclerView.apply {
            layoutManager = LinearLayoutManager(baseFragmentContext)
            val margin = baseFragmentContext.resources.getDimension(R.dimen.margin_5dp).toInt()
            addItemDecoration(SpaceItemDecoration(margin))
            adapter = vehicleListAdapter
        }

        binding.pageRecyclerView.apply {
            layoutManager = LinearLayoutManager(baseFragmentContext, RecyclerView.HORIZONTAL, false)
            // Kept so the previous and next buttons can ask which page chips are currently
            // visible.
            linearLayoutManager = layoutManager as LinearLayoutManager
            setHasFixedSize(true)
            adapter = pageCountAdapter
        }
    }

    fun setupNavigationButtons() {
        binding.previousButton.setOnClickListener {
            linearLayoutManager?.let {
                // Scrolls the page strip to the chip before the first visible one; this moves only
                // the strip and does not change currentPage.
                binding.pageRecyclerView.layoutManager?.scrollToPosition(it.findFirstVisibleItemPosition() - 1)
            }
        }
        binding.nextButton.setOnClickListener{
            linearLayoutManager?.let {
                // Scrolls to the chip after the last visible one, likewise without changing
                // currentPage.
                binding.pageRecyclerView.layoutManager?.scrollToPosition(it.findLastVisibleItemPosition() + 1)
            }
        }
    }
}
