/*
 * Shows the user's claim cases in a paged list and sends each case on to its next step: the claim
 * form, a corporate-claim cleanup call or a repair web page. Pages are fetched through
 * NewClaimViewModel as LiveData observed on the view lifecycle, and each successful page is cached
 * in claimsHashMap under its 1-based number, so returning to a page reuses it instead of
 * refetching. The page strip and the previous/next buttons change currentPage. The claim adapter's
 * listener and the vehicle-selection dialog feed claims into submitClaim and handleClaimAction.
 * Each network reply goes to a small inner observer whose onResult switches on Resource.Status to
 * drive progress, errors and navigation.
 */
package com.dradario.publicapp.ui.claim

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import com.dradario.publicapp.R
import com.dradario.publicapp.model.ClaimCaseEntity
import com.dradario.publicapp.model.GetClaimModuleCaseListResult
import com.dradario.publicapp.ui.ecr.model.DeleteCorporateUnfinishedClaimResult
import base.BaseFragment
import decoration.SpaceItemDecoration
import network.Resource
import ma.ClaimCaseListAdapter
import adapter.PageCountAdapter
import org.json.JSONException
import org.json.JSONObject
import utils.AppUtils
import utils.PrefKeys
import databinding.NewClaimFragmentBinding as FragmentNewClaimBinding
import va.VehicleSelectionDialog
import va.VehicleSelectionListener
import ecrdata.CaseDetailsResponse
import ecrdata.VehicleDetailsResponse
import kotlin.math.ceil

class NewClaimFragment : BaseFragment() {

    /**
     * Holds the most recently opened vehicle-selection dialog; each new request replaces it.
     */
    private var vehicleSelectionDialog: VehicleSelectionDialog? = null

    /**
     * Page number as the server and the cache see it, starting at 1, while the page strip reports
     * 0-based positions.
     */
    private var currentPage: Int = 1

    private lateinit var viewModel: NewClaimViewModel
    private lateinit var claimLDListAdapter: ClaimCaseListAdapter
    private lateinit var pageCountAdapter: PageCountAdapter
    private lateinit var layoutManager: LinearLayoutManager

    private lateinit var binding: FragmentNewClaimBinding
    /**
     * Cache of fetched pages keyed by 1-based page number, filled only by successful list
     * responses. A page present here is shown without a new request. Nothing shown removes
     * entries.
     */
    private val claimsHashMap: HashMap<Int, List<ClaimCaseEntity>> = HashMap()


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentNewClaimBinding.inflate(inflater, container, false)
        // The view model is scoped to this fragment, so it lives as long as the fragment instance
        // rather than its view.
        viewModel = ViewModelProvider(this).get(NewClaimViewModel::class.java)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        trackScreenView("ClaimListingScreen")
        setupClickListeners()
        // Loading starts before the adapters exist. LiveData delivers to an observer only once the
        // view lifecycle is started, which comes after onViewCreated returns, so the adapters are
        // set by the first result.
        loadClaimPage()
        setupAdapters()
        setupRecyclerViews()
    }

    private fun setupClickListeners() {
        binding.run {

            // Click handlers are registered through the instrumentation callback helper rather
            // than directly on the view.
            InstrumentationCallbacks.setOnClickListenerCalled(notOwnerButton) {
                logEvent("ClaimintIsNotOwnerTapped", "ClaimListingScreen")
                ClaimNavDirections.toNotOwnerInfo()
                    .let { findNavController().navigate(it) }
            }

            InstrumentationCallbacks.setOnClickListenerCalled(nonNajmButton) {
                logEvent("NonNajmCasesTapped", "ClaimListingScreen")
                ClaimNavDirections.toNonNajmCases()
                    .let { findNavController().navigate(it) }
            }
        }
    }

    private fun loadClaimPage() {
        if (AppUtils.isNetworkAvailable(baseFragmentContext)) {
            // Each call builds a new ClaimCaseListObserver, so every wrapper is a distinct
            // observer that remembers the page requested at this moment. Observing on
            // viewLifecycleOwner removes it when the view is destroyed.
            viewModel.getClaimModuleCaseList(currentPage)
                .observe(viewLifecycleOwner, LiveDataObserverWrapper(ClaimCaseListObserver()::onResult))
        } else {
            // With no network, nothing is requested and the current list stays as it was.
            AppUtils.showToast(baseFragmentContext, getString(R.string.internet_not_connected))
        }
    }

    private fun setupAdapters() {
        claimLDListAdapter = ClaimCaseListAdapter(baseFragmentContext, object : ClaimCaseListAdapter.ClaimActionListener {
            override fun onSubmitClicked(claimCaseEntity: ClaimCaseEntity) {
                logEvent("ClaimListingSubmitClaimTapped", "ClaimListingScreen")
                submitClaim(claimCaseEntity)
            }

            override fun onActionClicked(claimCaseEntity: ClaimCaseEntity) {
                handleClaimAction(claimCaseEntity)
            }

            // parentPosition is the claim's row in the list; the dialog later uses it to read and
            // update that same row.
            override fun onVehicleSelectionRequested(parentPosition: Int, multipleVehicleClaims: ClaimCaseEntity) {
                showVehicleSelectionDialog(parentPosition, multipleVehicleClaims)
            }
        })

        pageCountAdapter = PageCountAdapter(baseFragmentContext, object : PageCountAdapter.OnPageSelectedListener {
            override fun onPageSelected(pos: Int) {
                // The strip's position is 0-based, so position 2 selects page 3. That page is
                // shown from the cache if present, otherwise fetched.
                currentPage = pos + 1
                val entity = claimsHashMap[currentPage]
                if (claimsHashMap.keys.contains(currentPage)) {
                    entity?.run { claimLDListAdapter.setClaims(this) }
                } else {
                    loadClaimPage()
                }
            }
        })

        setupPagingButtons()
    }

    private fun setupRecyclerViews() {
        binding.claimsList.run {
            // Inside run, layoutManager resolves to the RecyclerView's own property, so this sets
            // the claims list's manager, not the fragment field.
            layoutManager = LinearLayoutManager(baseFragmentContext)
            addItemDecoration(
                SpaceItemDecoration(baseFragmentContext.resources.getDimension(R.dimen.margin_5dp).toInt())
            )
            adapter = claimLDListAdapter
        }

        binding.pagesList.run {
            layoutManager = LinearLayoutManager(baseFragmentContext, LinearLayoutManager.HORIZONTAL, false)
            // Copies the horizontal manager of the page strip into the fragment's layoutManager
            // field.
            this@NewClaimFragment.layoutManager = layoutManager as LinearLayoutManager
            // Fixed size lets the RecyclerView skip relayout of the strip when its adapter content
            // changes.
            setHasFixedSize(true)
            adapter = pageCountAdapter
        }
    }

    private fun setupPagingButtons() {
        binding.run {
            InstrumentationCallbacks.setOnClickListenerCalled(previousPageButton) {
                // The adapter moves its own current index and returns the new position.
                // showCurrentPage then reads that index back to pick the page.
                pagesList.scrollToPosition(pageCountAdapter.getPreviousPageIndex())
                showCurrentPage()
            }

            InstrumentationCallbacks.setOnClickListenerCalled(nextPageButton) {
                pagesList.scrollToPosition(pageCountAdapter.getNextPageIndex())
                showCurrentPage()
            }
        }
    }

    private fun showVehicleSelectionDialog(position: Int, claim: ClaimCaseEntity) {
        vehicleSelectionDialog = VehicleSelectionDialog.newInstance(position, claim, object : VehicleSelectionListener {
            // The dialog passes back the claim with the new vehicle selection, which replaces the
            // row at position.
            override fun onVehicleSelected(claims: ClaimCaseEntity) {
                claimLDListAdapter.updateClaim(position, claims)
            }

            override fun onSubmitSelected() {
                // Submit and action re-read the claim from the adapter, so they see any selection
                // made earlier in this dialog.
                submitClaim(claimLDListAdapter.getClaimAt(position))
            }

            override fun onActionSelected() {
                handleClaimAction(claimLDListAdapter.getClaimAt(position))
            }
        })

        vehicleSelectionDialog!!.show(childFragmentManager, "TAG")
    }

    private fun showCurrentPage() {
        // Same page lookup as onPageSelected: a 0-based index of 0 becomes page 1, served from the
        // cache or fetched.
        currentPage = pageCountAdapter.getCurrentPageIndex() + 1

        if (claimsHashMap.keys.contains(currentPage)) {
            val entity = claimsHashMap[currentPage]

            entity?.run { claimLDListAdapter.setClaims(this) }

        } else loadClaimPage()
    }

    private fun routeClaimByType(claimCaseEntity: ClaimCaseEntity) {
        run {
            // Claims outside the accepted date range stop here with an error. Corporate claims in
            // range first clear their unfinished claim and open the form only after that call
            // succeeds, while others open the form at once.
            if (claimCaseEntity.isInDateRange) {
                if(claimCaseEntity.IsCorporateClaim)
                deleteUnfinishedCorporateClaim(claimCaseEntity)
                else openClaimForm(claimCaseEntity)
            } else {
                showErrorMessage(getString(R.string.old_accident_error_msg))
            }
        }
    }

    /**
     * Needs a non-null multipleVehicleClaims list. A single-vehicle claim yields an empty plate.
     * With several vehicles it returns the plate of the first selected one, or an empty string if
     * none is selected.
     */
    private fun getSelectedPlateNumber(entity: ClaimCaseEntity): String {
        var plateNumber = ""
        if (entity.multipleVehicleClaims!!.size == 1) return plateNumber
        for (i in 0 until entity.multipleVehicleClaims.size) {
            if (entity.multipleVehicleClaims[i].isSelected) {
                plateNumber = entity.multipleVehicleClaims[i].vehiclePlateNo .toString()
                break
            }
        }
        return plateNumber
    }

    private fun deleteUnfinishedCorporateClaim(entity: ClaimCaseEntity) {
        run {
            // The request carries the national ID from preferences (empty when absent), the case
            // number and the culture code.
            val jsonObject = JSONObject()

            try {
                val baseSharedPref = baseSharedPref
                jsonObject.run {
                    put("LoggedInNationalId", AppUtils.nullToEmpty( baseSharedPref?.getString(PrefKeys.NATIONAL_ID, "")))


                    put("CaseNumber", AppUtils.nullToEmpty(entity.caseNumber))
                    put("Culture", AppUtils.getCulture(getFragmentContext()))
                }

                if (AppUtils.isNetworkAvailable(baseFragmentContext)) {
                    // DeleteUnfinishedClaimObserver keeps the claim so that, on success, it can
                    // open the form for that same case.
                    viewModel.deleteUnfinishedCorporateClaim(jsonObject)
                        .observe(viewLifecycleOwner, LiveDataObserverWrapper(DeleteUnfinishedClaimObserver(entity)::onResult)
                        )
                } else AppUtils.showToast(baseFragmentContext, getString(R.string.internet_not_connected))
            } catch (e1: JSONException) {
                // Only the JSON building can raise this, and then no request is sent.
                e1.printStackTrace()
            }
        }
    }

    private fun openClaimForm(claimCaseEntity: ClaimCaseEntity) {
        // A missing preference gives an empty string here, and a missing preferences object gives
        // the text of null, because toString is applied to the nullable result.
        val s = baseSharedPref?.getString(PrefKeys.NATIONAL_ID, "").toString()
        val plateNumber = getSelectedPlateNumber(claimCaseEntity)
        if (plateNumber != null) {

            // The case type flag is always true on this path; the whole entity travels along with
            // its individual fields.
            ClaimNavDirections.toClaimForm(
                nationalId = s,
                caseNumber = claimCaseEntity.caseNumber,
                plateNumber = plateNumber,
                isCaseTypeNajm = true,
                isInDateRange = claimCaseEntity.isInDateRange,
                entity = claimCaseEntity
            ).let { findNavController().navigate(it) }
        } else {
            AppUtils.showAlert(requireContext(), getString(R.string.can_not_proceed_without_platenumber))
        }
    }

    /**
     * Entry point for the Submit button and the dialog's submit; the claim's multipleVehicleClaims
     * must be non-null.
     */
    fun submitClaim(claimCaseEntity: ClaimCaseEntity) {

        if (claimCaseEntity.multipleVehicleClaims!!.size > 1) {

            // forEach is inline, so the return inside it leaves submitClaim itself. Routing
            // therefore happens once, at the first selected vehicle, and the alert below is
            // reached only when none is selected.
            claimCaseEntity.multipleVehicleClaims.indices.forEach {
                if (claimCaseEntity.multipleVehicleClaims[it].isSelected) {
                    routeClaimByType(claimCaseEntity)
                    return
                }
            }

            AppUtils.showAlert(requireContext(), getString(R.string.pl_select_plate_number_to_proceed))
            return
        }
        // Claims with zero or one vehicle need no selection and are routed directly.
        routeClaimByType(claimCaseEntity)
    }

    fun handleClaimAction(claimCaseEntity: ClaimCaseEntity) {
        // The URL is read before any request, so the direct-open path uses the value the claim had
        // when tapped.
        val repairUrl = claimCaseEntity.NRNRepairURL

        // The apply-service request is sent on every action, whatever the rejection state. Its
        // reply is handled separately by SubmitCaseObserver.
        submitApplyService(claimCaseEntity)
        // Only an explicit true takes the status-check path, which opens the URL only if the check
        // succeeds; false or null opens the URL immediately.
        if (claimCaseEntity.isNRNCaseRejected == true) fetchRepairUrl(claimCaseEntity)
        else openRepairUrl(repairUrl)
    }

    fun submitApplyService(entity: ClaimCaseEntity?) {
        val jsonObject = JSONObject().apply {
            put("NRNCaseInfoId", entity?.NRNCaseInfoId)
            put("SourceId", "1")
            put("TypeId", PrefKeys.ClaimType.ApplyService.value)
            // Both preference reads need getSharedPreferences to return non-null, or the non-null
            // assertion throws.
            put("OwnerDriverId", AppUtils.getSharedPreferences(requireContext())!!.getString(PrefKeys.NATIONAL_ID, ""))
            put("CustomerLogInId", AppUtils.getSharedPreferences(requireContext())!!.getInt(PrefKeys.CUSTOMER_LOGIN_ID, 0))
            put("Culture", AppUtils.getCulture(requireContext()))

        }

        // The reply's details object runs openCase on success.
        viewModel.getClaimCaseDetails(jsonObject.toString()).observe(
            viewLifecycleOwner, LiveDataObserverWrapper(SubmitCaseObserver()::onResult)
        )
    }

    fun fetchRepairUrl(entity: ClaimCaseEntity) {
        val jsonObject = JSONObject().apply {
            put("NRNCaseInfoId", entity.NRNCaseInfoId)
            put("Culture", AppUtils.getCulture(requireContext()))
        }

        // RepairStatusObserver keeps the claim so its repair URL can be opened once the status
        // check passes.
        viewModel.getClaimStatus(jsonObject.toString()).observe(
            viewLifecycleOwner, LiveDataObserverWrapper(RepairStatusObserver(entity)::onResult)
        )
    }

    fun openRepairUrl(repairServiceUrl: String?) {
        try {
            // A null or empty URL does nothing, with no message.
            if (repairServiceUrl != null && repairServiceUrl.isNotEmpty()) {
                //Check if it is valid url with "http/https"
                var uri = Uri.parse(repairServiceUrl)
                // A value without an http or https scheme gets an http prefix, so host/path
                // becomes a web URI the browser can load.
                if (!repairServiceUrl.startsWith("http://") &&
                    !repairServiceUrl.startsWith("https://")
                ) uri = Uri.parse("http://$repairServiceUrl")

                val browse = Intent(Intent.ACTION_VIEW, uri)
                // The selector restricts resolution to apps in the browser category instead of any
                // app that accepts the URI.
                browse.selector = Intent.makeMainSelectorActivity(
                    Intent.ACTION_MAIN, Intent.CATEGORY_APP_BROWSER)
                startActivity(browse)
            }
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(context, " You don't have any browser to open web page", Toast.LENGTH_LONG).show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // ============== API RESPONSE OBSERVERS ================= //

    private inner class DeleteUnfinishedClaimObserver(private val entity: ClaimCaseEntity) {

        /**
         * LOADING shows the progress bar and every other status hides it. UNAUTHORIZED leads to
         * the logout dialog.
         */
        fun onResult(resource: Resource<DeleteCorporateUnfinishedClaimResult?>) {
            when (resource.status) {

                Resource.Status.LOADING -> {
                    binding.progressBar.visibility = View.VISIBLE
                }
                Resource.Status.SUCCESS -> {
                    binding.progressBar.visibility = View.GONE
                    try {
                        // A reply without the result object only hides the progress bar. isError
                        // of 0 opens the form; any other value shows the server's description if
                        // it has one.
                        if (resource.data?.deleteCorporateUnfinishedClaim != null) {
                            val unfinishedClaimResult = resource.data?.deleteCorporateUnfinishedClaim
                            if (unfinishedClaimResult!!.isError == 0) openClaimForm(entity)
                            else resource.data?.deleteCorporateUnfinishedClaim.let {
                                it?.errorDescription?.let { errorMessage ->
                                    showErrorMessage(errorMessage) }
                            }
                        }
                    } catch (e2: Exception) {
                        e2.printStackTrace()
                    }
                }
                Resource.Status.ERROR -> {
                    binding.progressBar.visibility = View.GONE
                    Toast.makeText(requireContext(), resource.message, Toast.LENGTH_SHORT).show()
                }
                Resource.Status.UNAUTHORIZED -> {
                    binding.progressBar.visibility = View.GONE
                    showAppLogoutDialog()
                }
                else -> {
                }
            }
        }
    }

    private inner class ClaimCaseListObserver {

        /**
         * Captured when the observer is created, that is, when loadClaimPage runs, so a reply is
         * filed under the page it was requested for even if the user has moved on since.
         */
        private val requestedPage = currentPage

        fun onResult(resource: Resource<GetClaimModuleCaseListResult?>) {
            when (resource.status) {
                Resource.Status.LOADING -> {
                    binding.progressBar.visibility = View.VISIBLE
                }
                Resource.Status.SUCCESS -> {
                    binding.progressBar.visibility = View.GONE
                    try {
                        val results = resource.data?.getClaimModuleCaseListResult
                        if (results != null) when {
                            // Zero records is tested before isError, so an empty result always
                            // shows the empty state and hides the paging buttons.
                            results.totalRecords == 0 -> {
                                binding.emptyState.visibility = View.VISIBLE
                                binding.claimsList.visibility = View.INVISIBLE
                                binding.previousPageButton.visibility = View.GONE
                                binding.nextPageButton.visibility = View.GONE
                            }
                            results.isError == 0 -> {
                                binding.emptyState.visibility = View.GONE
                                binding.claimsList.visibility = View.VISIBLE
                                binding.previousPageButton.visibility = View.VISIBLE
                                binding.nextPageButton.visibility = View.VISIBLE

                                // The result is stored under the page that was current when the
                                // request was made.
                                claimsHashMap[requestedPage] = results.entity // add the page into hashmap

                                // The list is redrawn only if the user is still on the requested
                                // page; otherwise the page is just cached for later.
                                if (requestedPage == currentPage) claimLDListAdapter.setClaims(results.entity)

                                // Page count rounds up, so with a page size of 10, 23 records give
                                // ceil(2.3) = 3 pages.
                                val totalPages = ceil(results.totalRecords.toDouble() / PrefKeys.PAGE_SIZE).toInt()
                                pageCountAdapter.setPages(totalPages, currentPage)
                            }
                            else -> {
                                AppUtils.showToast(baseFragmentContext, results.errorDescription)
                            }
                        }
                    } catch (e1: Exception) {
                        e1.printStackTrace()
                    }
                }
                Resource.Status.ERROR -> {
                    binding.progressBar.visibility = View.GONE
                    Toast.makeText(requireContext(), resource.message, Toast.LENGTH_SHORT).show()
                }
                Resource.Status.UNAUTHORIZED -> {
                    binding.progressBar.visibility = View.GONE
                    showAppLogoutDialog()
                }
                else -> {
                }
            }
        }

    }

    private inner class SubmitCaseObserver {

        /**
         * Uses a blocking please-wait dialog instead of the progress bar. UNAUTHORIZED only closes
         * the dialog, with no logout prompt.
         */
        fun onResult(resource: Resource<CaseDetailsResponse?>) {
            when (resource.status) {
                Resource.Status.LOADING -> {
                    val message = getString(R.string.please_wait)
                    showCommonUploadingDialog(message)
                }
                Resource.Status.SUCCESS -> {
                    dismissCommonUploadingDialog()
                    resource.data?.details?.openCase()
                }
                Resource.Status.ERROR -> {
                    dismissCommonUploadingDialog()
                    Toast.makeText(requireContext(), resource.message, Toast.LENGTH_SHORT).show()
                }
                Resource.Status.UNAUTHORIZED -> {
                    dismissCommonUploadingDialog()

                }
                else -> {}
            }
        }
    }

    private inner class RepairStatusObserver(private val claim : ClaimCaseEntity) {

        fun onResult(resource: Resource<VehicleDetailsResponse?>) {
            when (resource.status) {
                Resource.Status.LOADING -> {
                    val message = getString(R.string.please_wait)
                    showCommonUploadingDialog(message)
                }
                Resource.Status.SUCCESS -> {
                    dismissCommonUploadingDialog()
                    val data = resource.data?.details
                    // The URL opens only when the status details report errorCode 0. Missing
                    // details or any other code just close the dialog.
                    if (data?.errorCode == 0 ) openRepairUrl(claim.NRNRepairURL)

                }
                Resource.Status.ERROR -> {
                    dismissCommonUploadingDialog()
                    Toast.makeText(requireContext(), resource.message, Toast.LENGTH_SHORT).show()
                }
                Resource.Status.UNAUTHORIZED -> {
                    dismissCommonUploadingDialog()

                }
                else -> {}
            }
        }
    }
}
