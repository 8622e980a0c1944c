/*
 * Builds the dashboard screen: tap handlers that navigate elsewhere, a horizontal list of service
 * shortcuts, an accident timeline, a list of active items and a paging list of vehicles, all
 * filled from one dashboard request. onViewCreated calls setupViews, which wires every adapter and
 * listener and then calls getDashboardDetailsData. A successful response fills policyList and
 * creates the vehicle pager adapter. loadVehicleDetails then fetches details for the first vehicle
 * and for each later page whose entry is not yet flagged isDataLoaded, writing the result back
 * into policyList. Tapping a vehicle sends an eligibility request and navigates or shows a toast
 * by result code, while claim taps branch on isCorporate, read from preferences in onCreateView.
 */
package com.dradario.publicapp.ui.dashboard

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager
import base.BaseFragment
import com.appdynamics.eumagent.runtime.Instrumentation
import com.dradario.publicapp.MainActivity
import com.dradario.publicapp.R
import com.dradario.publicapp.ui.discount.NCDVehicleListViewModel
import com.dradario.publicapp.model.AccidentDashboardActiveEntity
import com.dradario.publicapp.model.DashboardPolicyEntity
import com.dradario.publicapp.model.Timeline
import com.dradario.publicapp.model.VehiclePolicyList
import com.dradario.publicapp.ui.claim.SubmittedClaimViewModel
import databinding.FragmentDashboardBinding
import helpers.CityAddressFormatter
import ncd.EligibilityResponse
import network.Resource
import org.json.JSONException
import org.json.JSONObject
import pager.VehiclePagerAdapter
import pager.VehiclePagerListener
import network.Resource.Status
import utils.AppUtils
import utils.PrefKeys
import java.util.ArrayList
import java.util.Timer

/**
 * Fragment whose binding and dashboardViewModel are assigned in onCreateView, so onCreateView must
 * run before onViewCreated and any listener here touches them.
 */
class DashboardFragment : BaseFragment() {

    /**
     * Assigned in onCreateView and read by every handler and observer, so using it earlier throws
     * an uninitialized property error.
     */
    private lateinit var binding: FragmentDashboardBinding
    lateinit var dashboardViewModel: DashboardViewModel
    /**
     * Assigned only inside loadSubmittedClaim. ViewModelProvider(this) hands back the same
     * instance for this fragment on each call.
     */
    private lateinit var viewModel: SubmittedClaimViewModel
    /**
     * Reassigned on each loadNcdVehicles call, which again resolves to the one instance scoped to
     * this fragment.
     */
    private lateinit var NCDviewModel: NCDVehicleListViewModel
    lateinit var myActivityAdapter: SubmittedClaimStatusAdapter
    lateinit var accidentTimeLineAdapter: AccidentTimeLineAdapter
    /**
     * Stays null until the first successful dashboard response, so the safe calls on it before
     * then do nothing.
     */
    private var vehiclePagerAdapter: VehiclePagerAdapter? = null

    /**
     * Replaced as a whole by each dashboard response and may become null. loadVehicleDetails swaps
     * single entries in place, matching them by VehicleId.
     */
    private var policyList: ArrayList<DashboardPolicyEntity>? = arrayListOf()
    private val handler: Handler = Handler()
    /**
     * Only ever cancelled, in onPause through cancelRefreshTimer. The safe call makes that a no-op
     * while it is null.
     */
    private var refreshTimer: Timer? = null
    /**
     * Read once per view creation, defaulting to false when the preference is absent. When true,
     * claim taps show showCorporateAlert instead of opening the claim flow.
     */
    var isCorporate: Boolean = false
        private set

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentDashboardBinding.inflate(inflater, container, false)
        dashboardViewModel = ViewModelProvider(this)[DashboardViewModel::class.java]
        // A missing preference counts as a non-corporate user.
        isCorporate = AppUtils.getPrefs(requireContext()).getBoolean(PrefKeys.IS_CORPORATE, false)
        return binding.root
    }

    override fun onPause() {
        super.onPause()
        // Stops the timer whenever the fragment leaves the foreground.
        cancelRefreshTimer()
    }

    override fun onResume() {
        super.onResume()
        (requireActivity() as MainActivity).setBottomNavVisible(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        trackScreen("DashboardScreen")
        setupViews()
    }

    private fun setupViews() {
        // Takes a screenshot through the instrumentation library each time the views are set up.
        Instrumentation.takeScreenshot()
        // My Services
        binding.myServices.setOnClickListener {
            trackEvent("DashboardMyServicesTapped", "DashboardScreen")
            val bundle = bundleOf("isFromMyServices" to true)
            // Stores category value 2 before navigating, next to the isFromMyServices flag. My
            // Inquiries stores 3 under the same key.
            AppUtils.getPrefs(requireContext())
                .edit()
                .putInt("pref_category_value", 2)
                .apply()
            findNavController().navigate(R.id.nav_to_eservices, bundle)
        }
        // Show Vehicle Info
        binding.vehicleInfo.setOnClickListener {
            trackEvent("DashboardShowVehicleTapped", "DashboardScreen")
            val action = DashboardDirections.actionDashboardToShowVehicleList()
            findNavController().navigate(action)
        }
        // My Inquiries
        binding.myInquiries.setOnClickListener {
            trackEvent("DashboardMyInquiriesTapped", "DashboardScreen")
            val bundle = bundleOf("isFromMyInquiries" to true)
            findNavController().navigate(R.id.nav_to_eservices, bundle)
            // Unlike My Services, this writes category value 3 after the navigate call has been
            // issued. apply updates the in-memory preferences at once and writes to disk later.
            AppUtils.getPrefs(requireContext())
                .edit()
                .putInt("pref_category_value", 3)
                .apply()
        }
        // Opens vehicle registration without sending a tracking event.
        binding.caseExtra.setOnClickListener {
            val action = DashboardDirections.actionNavHomeToVehicleRegistrationFragment()
            findNavController().navigate(action)
        }
        // Language
        binding.menu.language.setOnClickListener {
            trackEvent("DashboardChangeLanguageTapped", "DashboardScreen")
            val action = DashboardDirections.actionNavHomeToNavLanguage()
            findNavController().navigate(action)
        }
        // Menu
        binding.menu.back.setOnClickListener {
            (requireActivity() as MainActivity).toggleDrawer()
        }

        // The tapped position goes to openWebLink, which maps 0 to 3 by position. The order of
        // buildServiceItems must therefore match that mapping.
        val serviceAdapter = ServiceAdapter(object : ServiceAdapter.Listener {
            override fun onServiceClick(pos: Int) {
                trackEvent("DashboardApplicationTapped", "DashboardScreen")
                openWebLink(pos)
            }
        })
        // Both the services row and the activity list scroll horizontally.
        binding.services.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        binding.services.adapter = serviceAdapter
        serviceAdapter.setItems(buildServiceItems())

        accidentTimeLineAdapter = AccidentTimeLineAdapter(object : AccidentTimeLineAdapter.Listener {

            override fun onClaimButtonClick(claimStage: Timeline) {
                // If canProceed returns false, the user only sees showPrompt and no claim
                // navigation happens.
                var isNationalArrabBusiness = CityAddressFormatter().canProceed(requireContext())
                if (isNationalArrabBusiness) {
                    // This bundle, with the accident number and the stored national id, is used
                    // only for ClaimButton 2, 3 and 5. Codes 1 and 4 pass just
                    // redirectToSubmittedClaim.
                    val bundle = bundleOf(
                        "isFromCorporate" to false,
                        "redirectToClaimParties" to true,
                        "accidentNumber" to claimStage.AccidentNumber,
                        "nationalId" to AppUtils.getPrefs(requireContext()).getString(PrefKeys.NATIONAL_ID, "")
                    )
                    // For example, ClaimButton 4 for a non-corporate user opens nav_claim with
                    // redirectToSubmittedClaim true, and a corporate user gets the alert for any
                    // code from 1 to 5. Any other code does nothing.
                    if (claimStage.ClaimButton == 1) {
                        if (isCorporate) {
                            showCorporateAlert()
                        } else {
                            val bundle = bundleOf(
                                "redirectToSubmittedClaim" to true
                            )
                            DashboardDirections.actionGlobalNavClaim()
                            findNavController().navigate(R.id.nav_claim, bundle)
                        }
                    } else if (claimStage.ClaimButton == 2 || claimStage.ClaimButton == 3 || claimStage.ClaimButton == 5) {
                        if (isCorporate) {
                            showCorporateAlert()
                        } else {
                            DashboardDirections.actionGlobalNavClaim()
                            findNavController().navigate(R.id.nav_claim, bundle)
                        }
                    } else if (claimStage.ClaimButton == 4) {
                        if (isCorporate) {
                            showCorporateAlert()
                        } else {
                            val bundle = bundleOf(
                                "redirectToSubmittedClaim" to true
                            )
                            DashboardDirections.actionGlobalNavClaim()
                            findNavController().navigate(R.id.nav_claim, bundle)
                        }
                    }
                } else {
                    CityAddressFormatter().showPrompt(requireContext())
                }
            }

            // Passes the case number under the key caseNumber and navigates by destination id.
            override fun onCaseSummaryClick(caseNumber: String) {
                val bundle = bundleOf(
                    "caseNumber" to caseNumber
                )
                DashboardDirections.actionGlobalNavToDaSummary("")
                findNavController().navigate(R.id.nav_to_DA_summary, bundle)
            }

            // Here the corporate check comes before the canProceed gate, so corporate users get
            // the alert and never see the prompt.
            override fun onClaimPartiesClick(claimStage: Timeline) {
                if (isCorporate) {
                    showCorporateAlert()
                } else {
                    var isNationalArrabBusiness = CityAddressFormatter().canProceed(requireContext())
                    if (isNationalArrabBusiness) {
                        val bundle = bundleOf(
                            "isFromCorporate" to false,
                            "redirectToClaimParties" to true,
                            "accidentNumber" to claimStage.AccidentNumber,
                            "nationalId" to AppUtils.getPrefs(requireContext()).getString(PrefKeys.NATIONAL_ID, "")
                        )
                        DashboardDirections.actionGlobalNavClaim()
                        findNavController().navigate(R.id.nav_claim, bundle)
                    } else {
                        CityAddressFormatter().showPrompt(requireContext())
                    }
                }
            }
        })
        binding.timeline.adapter = accidentTimeLineAdapter

        // A HeaderId of 2 fetches the claim timeline first. Any other header opens ticket detail
        // with ComplaintNumber as TicketNumber and TicketId as active_id.
        myActivityAdapter = SubmittedClaimStatusAdapter(object : SubmittedClaimStatusAdapter.Listener {
            override fun onMoreClick(pos: AccidentDashboardActiveEntity) {
                trackEvent("DashboardActivityMoreTapped", "DashboardScreen")
                if (pos.HeaderId == 2) {
                    loadSubmittedClaim(pos.ComplaintNumber)
                } else {
                    val bundle = bundleOf(
                        "TicketNumber" to pos.ComplaintNumber,
                        "active_id" to pos.TicketId
                    )
                    DashboardDirections.actionGlobalNavigationTicketDetail()
                    findNavController().navigate(R.id.navigation_ticket_detail, bundle)
                }
            }

        })
        binding.activityList.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        binding.activityList.adapter = myActivityAdapter

        // Only onPageSelected does work. The first vehicle is requested directly in
        // getDashboardDetailsData rather than through this listener.
        binding.vehiclePager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // The position indexes policyList, which is the same list handed to the pager
                // adapter.
                val vehicle = policyList?.get(position)
                // Pages already flagged isDataLoaded are not fetched again, and a vehicle without
                // a VehicleId is skipped.
                if (vehicle != null && !vehicle.isDataLoaded) {
                    vehicle.VehicleId?.let { loadVehicleDetails(it) }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })

        // Called last so that the timeline and activity adapters exist before the success handler
        // fills them.
        getDashboardDetailsData()
    }

    // Corporate users get the configured message in their language instead of the claim flow
    private fun showCorporateAlert() {
        // The Arabic message is chosen only when the culture is exactly "ar", otherwise the
        // English one. An absent preference gives the "" default, which is still passed to
        // showAlertMessage.
        val prefs = AppUtils.getPrefs(requireContext())
        val message = if (AppUtils.getCulture(requireContext()) == "ar") {
            prefs.getString(PrefKeys.CORPORATE_MESSAGE_AR, "")
        } else {
            prefs.getString(PrefKeys.CORPORATE_MESSAGE_EN, "")
        }
        if (message != null) {
            showAlertMessage(message)
        }
    }

    /**
     * A JSONException is only logged. The request still goes out with whichever fields were put
     * before the failure.
     */
    private fun loadSubmittedClaim(claimNumber: String?) {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("NationalId", AppUtils.encode(AppUtils.getPrefs(getFragmentContext()).getString(PrefKeys.NATIONAL_ID, "")))
            jsonObject.put("Culture", AppUtils.getCulture(getFragmentContext()))
            jsonObject.put("ClaimNumber", claimNumber)
            jsonObject.put("VersionCode", AppUtils.getVersionCode(getFragmentContext()))
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        viewModel = ViewModelProvider(this)[SubmittedClaimViewModel::class.java]
        // Observes with viewLifecycleOwner, so updates stop once the view is destroyed.
        viewModel.getClaimTimeline(jsonObject.toString()).observe(viewLifecycleOwner) { resource ->
            when (resource.status) {
                Status.SUCCESS -> {
                    binding.loader.visibility = View.GONE
                    // Success needs data, a ClaimsTimeLineResult and IsError equal to 0. Only then
                    // does it navigate, passing the claim number under the key LIST with
                    // redirectToClaimTimeline set.
                    if (resource.data != null && resource?.data?.ClaimsTimeLineResult != null && resource?.data?.ClaimsTimeLineResult?.IsError == 0) {
                        val timeLineData = resource.data?.ClaimsTimeLineResult?.Entity
                        Log.d("SubmittedClaimFragment", "API call success")
                        val bundle = bundleOf(
                            "LIST" to claimNumber,
                            "redirectToClaimTimeline" to true
                        )
                        findNavController().navigate(R.id.navigation_claim_submitted, bundle)
                    } else {
                        // Shows the server's ErrorDescription, which may be null when the result
                        // is missing.
                        Toast.makeText(requireContext(), resource.data?.ClaimsTimeLineResult?.ErrorDescription, Toast.LENGTH_SHORT).show()
                    }
                }
                Status.LOADING -> binding.loader.visibility = View.VISIBLE
                Status.ERROR -> {
                    binding.loader.visibility = View.GONE
                    Toast.makeText(requireContext(), resource.message, Toast.LENGTH_SHORT).show()
                }
                Status.UNAUTHORIZED -> {
                    binding.loader.visibility = View.GONE
                    // An unauthorized response hides the loader and shows the logout dialog.
                    showAppLogoutDialog()
                }
                else -> {}
            }
        }
    }

    /**
     * The request carries the encoded national id and the culture. Unlike loadSubmittedClaim, JSON
     * errors here are not caught.
     */
    private fun getDashboardDetailsData() {
        val jsonObject = JSONObject()
        jsonObject.put("NationalId", AppUtils.encode(AppUtils.getPrefs(getFragmentContext()).getString(PrefKeys.NATIONAL_ID, "")))
        jsonObject.put("Culture", AppUtils.getCulture(requireContext()))

        dashboardViewModel.loadDashboardDetails(jsonObject.toString()).observe(viewLifecycleOwner) { resource ->
            when (resource.status) {
                // The loading state hides the content and shows the loader through showLoading.
                Status.LOADING -> showLoading(true)
                Status.SUCCESS -> {
                    showLoading(false)
                    policyList = resource.data?.dashboardResult?.dashboardPolicyEntity
                    // Only null hides the vehicle views. An empty list still shows the pager, with
                    // no pages and no detail request, because firstOrNull returns null.
                    if (policyList == null) {
                        binding.vehiclePager.visibility = View.GONE
                        binding.vehicleInfo.visibility = View.GONE
                    } else {
                        binding.vehiclePager.visibility = View.VISIBLE
                        binding.vehicleInfo.visibility = View.VISIBLE

                        // A new adapter is built on every successful response. Tapping a vehicle
                        // card starts the eligibility flow in loadNcdVehicles.
                        vehiclePagerAdapter = VehiclePagerAdapter(requireContext(), policyList,
                            object : VehiclePagerListener {
                                override fun onVehicleClick(data: DashboardPolicyEntity) {
                                    loadNcdVehicles(data)
                                }
                            })
                        binding.vehiclePager.adapter = vehiclePagerAdapter

                        val firstVehicle = policyList?.firstOrNull()
                        // Fetches details for the first vehicle right away, since the page
                        // listener only reacts to later page changes.
                        firstVehicle?.VehicleId?.let { loadVehicleDetails(it) }
                    }

                    val timelineEntity = resource.data?.dashboardResult?.accidentDashboardTimeLineEntity
                    val caseNumber = timelineEntity?.accidentDashboard?.caseNumber
                    // A null case number hides the five case views, but the text and liability
                    // assignments below still run.
                    if (caseNumber == null) {
                        binding.caseLayout.visibility = View.GONE
                        binding.caseNumber.visibility = View.GONE
                        binding.caseDetails.visibility = View.GONE
                        binding.caseStatus.visibility = View.GONE
                        binding.caseExtra.visibility = View.GONE
                    }
                    binding.caseNumber.text = timelineEntity?.accidentDashboard?.caseNumber.toString()
                    // The timeline reaches the adapter only when both the timeline and its case
                    // number are non-null.
                    timelineEntity?.timeline?.let { timeline ->
                        timelineEntity.accidentDashboard.caseNumber?.let { accidentTimeLineAdapter.setData(timeline, it) }
                    }
                    // Appends a percent sign to the value, so a liability of 25 shows as "25%".
                    binding.liability.text = "${timelineEntity?.accidentDashboard?.liabilityPercentage}%"

                    val activeEntity = resource.data?.dashboardResult?.accidentDashboardActiveEntity
                    // This runs after the policy branch above. An empty or missing activity list
                    // hides only the activity section.
                    if (activeEntity.isNullOrEmpty()) {
                        binding.activitySection.visibility = View.GONE
                    } else {
                        // Passes the same list that was checked above, read again from the
                        // response.
                        myActivityAdapter.setItems(resource.data?.dashboardResult?.accidentDashboardActiveEntity)
                    }
                }
                Status.ERROR -> {
                    showLoading(false)
                    // On error or unauthorized, the vehicle views are hidden and the case and
                    // activity sections are left unchanged.
                    binding.vehiclePager.visibility = View.GONE
                    binding.vehicleInfo.visibility = View.GONE
                    Toast.makeText(requireContext(), resource.message, Toast.LENGTH_SHORT).show()
                }
                Status.UNAUTHORIZED -> {
                    showLoading(false)
                    binding.vehiclePager.visibility = View.GONE
                    binding.vehicleInfo.visibility = View.GONE
                    showAppLogoutDialog()
                }
                else -> {}
            }
        }
    }

    /**
     * With no network it shows a toast and sends no request.
     */
    private fun loadNcdVehicles(vehicles: DashboardPolicyEntity) {
        if (AppUtils.isNetworkConnected(requireContext())) {
            NCDviewModel =
                ViewModelProvider(this)[NCDVehicleListViewModel::class.java]

            val jsonRequest = buildNcdRequestJson(vehicles)

            NCDviewModel.fetchEligibility(jsonRequest)
                .observe(this) { resource ->
                    if (resource is Resource.Loading) {
                        binding.loader.visibility = View.VISIBLE
                    } else if (resource is Resource.Success) {
                        binding.loader.visibility = View.GONE
                        try {
                            val ncdeligibility = resource.data?.response
                            // The !! throws when the response is null, and the catch below turns
                            // that into the host_not_connected toast. Status 0 continues, 9999
                            // asks for logout, and any other status shows the server message.
                            if (ncdeligibility!!.status == 0) {
                                handleNcdEligibility(ncdeligibility, vehicles)
                            } else if (ncdeligibility.status == 9999) {
                                callLogoutConfirmDialog(requireActivity().getString(R.string.ecr_session_logout_time_msg))
                            } else {
                                AppUtils.showToast(
                                    requireContext(),
                                    ncdeligibility.message
                                )
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            Toast.makeText(
                                requireContext(),
                                getString(R.string.host_not_connected),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    } else if (resource is Resource.Failure) {
                        // A failure only hides the loader and shows no message.
                        binding.loader.visibility = View.GONE
                    } else if (resource is Resource.ErrorState) {
                        binding.loader.visibility = View.GONE
                        // An error state is treated as an expired session and shows the logout
                        // confirmation.
                        callLogoutConfirmDialog(requireActivity().getString(R.string.ecr_session_logout_time_msg))
                    }
                }
        } else {
            AppUtils.showToast(
                requireContext(),
                getString(R.string.internet_not_connected)
            )
        }
    }

    /**
     * Only the first item is examined, and an empty items list does nothing at all.
     */
    private fun handleNcdEligibility(ncdeligibility: EligibilityResponse, vehicles: DashboardPolicyEntity) {
        if (ncdeligibility.items.isNotEmpty()) {
            val eligibility = ncdeligibility.items
            val open = eligibility[0].detail
            val closed = eligibility[0].title
            val errorCode = eligibility[0].code

            // Code 0 branches on the detail's status string: "1" navigates to the vehicle list and
            // "2" shows a message for its error code. Any other status does nothing.
            if (errorCode == 0) {
                if (open.status == "1" || open.status == "1") {
                    var lists = arrayOf<VehiclePolicyList>()
                    // The title language follows the LANGUAGE preference, defaulting to "en",
                    // rather than AppUtils.getCulture.
                    val titleText = if (AppUtils.getPrefs(requireContext())
                            .getString(PrefKeys.LANGUAGE, "en") == "ar")
                        closed.titleAr
                    else
                        closed.titleEn

                    val claimId = closed.typeId
                    // Only typeId 11 passes the policy list, and only when it is non-empty. Every
                    // other type passes an empty array.
                    if (claimId == 11) {
                        val info = open.policies
                        if (info.vehiclePolicyList.isNotEmpty()) {
                            lists = info.vehiclePolicyList
                        }
                    }

                    // Arguments are the title, type id, policies, holder national id and unique
                    // id, search mode "1" for a sequence number or "2" otherwise, and false.
                    val action = DashboardDirections.actionDashboardToNcdVehicleList(
                        titleText,
                        claimId,
                        lists,
                        vehicles.NationalId.toString(),
                        vehicles.UniqueId.toString(),
                        if (vehicles.IsSeqNumber) "1" else "2",
                        false
                    )
                    findNavController().navigate(action)
                } else if (open.status == "2" || open.status == "2") {
                    val errorNo = open.errorCode
                    // Codes match ignoring case, so "e104" shows E104. E109 maps to the generic
                    // something_went_wrong text. Unlisted codes such as E110 fall to the server's
                    // errorMessage.
                    when {
                        errorNo.equals("E101", true) -> AppUtils.showToast(
                            getFragmentContext(),
                            getString(R.string.E101)
                        )
                        errorNo.equals("E102", true) -> AppUtils.showToast(
                            getFragmentContext(),
                            getString(R.string.E102)
                        )
                        errorNo.equals("E103", true) -> AppUtils.showToast(
                            getFragmentContext(),
                            getString(R.string.E103)
                        )
                        errorNo.equals("E104", true) -> AppUtils.showToast(
                            getFragmentContext(),
                            getString(R.string.E104)
                        )
                        errorNo.equals("E105", true) -> AppUtils.showToast(
                            getFragmentContext(),
                            getString(R.string.E105)
                        )
                        errorNo.equals("E106", true) -> AppUtils.showToast(
                            getFragmentContext(),
                            getString(R.string.E106)
                        )
                        errorNo.equals("E107", true) -> AppUtils.showToast(
                            getFragmentContext(),
                            getString(R.string.E107)
                        )
                        errorNo.equals("E108", true) -> AppUtils.showToast(
                            getFragmentContext(),
                            getString(R.string.E108)
                        )
                        errorNo.equals("E109", true) -> AppUtils.showToast(
                            getFragmentContext(),
                            getString(R.string.something_went_wrong)
                        )
                        errorNo.equals("E111", true) -> AppUtils.showToast(
                            getFragmentContext(),
                            getString(R.string.E111)
                        )
                        errorNo.equals("E112", true) -> AppUtils.showToast(
                            getFragmentContext(),
                            getString(R.string.E112)
                        )
                        errorNo.equals("E113", true) -> AppUtils.showToast(
                            getFragmentContext(),
                            getString(R.string.E113)
                        )
                        else -> AppUtils.showToast(
                            getFragmentContext(),
                            open.errorMessage
                        )
                    }
                }
            } else if (errorCode == 1) {
                // Codes 1, 2 and 3 show fixed messages and 9999 asks for logout. Any other code
                // does nothing.
                AppUtils.showToast(requireContext(), getString(R.string.invalid_resposne_error))
            } else if (errorCode == 2) {
                AppUtils.showToast(requireContext(), getString(R.string.ncd_policy_holder_not_valid))
            } else if (errorCode == 3) {
                AppUtils.showToast(requireContext(), getString(R.string.ncd_request_limit_exceed))
            } else if (errorCode == 9999) {
                callLogoutConfirmDialog(requireActivity().getString(R.string.ecr_session_logout_time_msg))
            }
        }
    }

    /**
     * Builds the eligibility request from preferences and the tapped vehicle. The user's national
     * id, the holder id and the vehicle's UniqueId are encoded with AppUtils.encode.
     */
    private fun buildNcdRequestJson(vehicles: DashboardPolicyEntity): String {
        val mobileNo = AppUtils.getPrefs(requireContext()).getString(PrefKeys.MOBILE_NUMBER, "")
        val imei = AppUtils.getImei(requireContext())

        val req = JSONObject()
        req.put("NationalId", AppUtils.encode(AppUtils.getPrefs(getFragmentContext()).getString(PrefKeys.NATIONAL_ID, "")))
        // Kotlin string templates render null as "null", so a missing mobile number or IMEI is
        // sent as that text.
        req.put("MobileNo", "$mobileNo")
        req.put("IMEI", "$imei")
        req.put("PolicyHolderId", AppUtils.encode(vehicles.NationalId.toString()))
        // SearchByStatus "1" means search by sequence number and "2" by custom id, the same
        // mapping passed as a navigation argument after eligibility.
        if(vehicles.IsSeqNumber) {
            trackEvent("NCDSearchBySequenceNo","NCDVehicleListScreen")
            req.put("SearchByStatus", "1")
        } else {
            trackEvent("NCDSearchByCustomId","NCDVehicleListScreen")
            req.put("SearchByStatus", "2")
        }
        req.put("VehicleId", AppUtils.encode(vehicles.UniqueId))
        // Every request from this screen uses the fixed RequestSource value "7".
        req.put("RequestSource", "7")
        req.put("Culture", AppUtils.getCulture(requireContext()))
        return req.toString()
    }

    /**
     * Items are added in a fixed order: 0 taqdeer, 1 insurance companies, 2 manafeth, and 3 saaed
     * only when SHOW_SAAED is true. openWebLink relies on these positions.
     */
    private fun buildServiceItems(): ArrayList<ServiceAdapter.Item> {
        val serviceList = ArrayList<ServiceAdapter.Item>()
        var title = getString(R.string.taqdeer)
        serviceList.add(ServiceAdapter.Item(title, R.drawable.ic_taqdeer_logo))

        title = getString(R.string.insurance_companies)
        serviceList.add(ServiceAdapter.Item(title, R.drawable.ic_insurance_company))

        title = getString(R.string.manafeth)
        serviceList.add(ServiceAdapter.Item(title, R.drawable.ic_manafeth))
        val sharedPrefs = AppUtils.getPrefs(requireContext())
        if (sharedPrefs != null && sharedPrefs.getBoolean(PrefKeys.SHOW_SAAED, false)) {
            title = getString(R.string.title_saaed)
            serviceList.add(ServiceAdapter.Item(title, R.drawable.ic_saaed_white))
        }
        return serviceList
    }

    private fun openWebLink(position: Int) {
        // Position 3 navigates inside the app and never opens a browser. That item exists only
        // when the SHOW_SAAED flag was set.
        if (position == 3) {
            findNavController().navigate(R.id.action_nav_to_navigation_saaedService)
        } else {
            val url: String = when (position) {
                // An absent preference gives the "" default. Positions outside 0 to 2 also give an
                // empty URL.
                0 -> AppUtils.getPrefs(requireContext()).getString(PrefKeys.TAQDEER_URL, "")!!
                1 -> AppUtils.getPrefs(requireContext()).getString(PrefKeys.INSURANCE_COMPANIES_URL, "")!!
                2 -> AppUtils.getPrefs(requireContext()).getString(PrefKeys.MANAFETH_URL, "")!!
                else -> ""
            }
            try {
                val webPage = Uri.parse(url)
                val uri: Uri = if (!(url.startsWith("http://") || url.startsWith("https://"))) {
                    Uri.parse("http://$url")
                } else {
                    webPage
                }
                // Builds a main-activity intent whose selector targets the browser category, with
                // the URI attached. If no browser exists, the ActivityNotFoundException branch
                // shows a toast.
                val launchBrowser = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_BROWSER)
                launchBrowser.data = uri
                startActivity(launchBrowser)
            } catch (ex: ActivityNotFoundException) {
                Toast.makeText(context, " You don't have any browser to open web page", Toast.LENGTH_LONG).show()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    /**
     * Puts the pager adapter into its loading state. Every outcome below, including exceptions,
     * calls stopLoading.
     */
    fun loadVehicleDetails(vehicleData: String) {
        vehiclePagerAdapter?.startLoading()
        val json = JSONObject().apply {
            put("NationalId", AppUtils.encode(AppUtils.getPrefs(requireContext()).getString(PrefKeys.NATIONAL_ID, "")))
            put("VehicleId", vehicleData)
            // Culture comes from the LANGUAGE preference here, while the other requests use
            // AppUtils.getCulture.
            put("Culture", AppUtils.getPrefs(requireContext()).getString(PrefKeys.LANGUAGE, "en"))
            put("SourceId", 1)
            put("VersionCode", AppUtils.getVersionCode(requireContext()))
        }

        dashboardViewModel.loadDiscountDetails(json.toString()).observe(viewLifecycleOwner) { resource ->
            if (resource is Resource.Data) {
                try {
                    val discountDetails = resource.data?.GetDashboardDetailsResult
                    // A null result makes the !! throw, and the catch stops loading and logs the
                    // exception. IsError 0 counts as success.
                    if (discountDetails!!.IsError == 0) {
                        vehiclePagerAdapter?.stopLoading()
                        val updatedVehicle = discountDetails.DashboardVehiclePolicyEntity
                        updatedVehicle!!.isDataLoaded = true

                        // The loaded entity is stored at the position of the vehicle that was
                        // requested. It is flagged isDataLoaded first so the page listener does
                        // not fetch it again.
                        val index = policyList?.indexOfFirst { it.VehicleId == vehicleData } ?: -1
                        if (index >= 0) policyList?.set(index, updatedVehicle)
                        // The adapter gets the updated entity and is then fully redrawn.
                        vehiclePagerAdapter?.updateItem(discountDetails.DashboardVehiclePolicyEntity)
                        vehiclePagerAdapter?.notifyDataSetChanged()

                    } else {
                        vehiclePagerAdapter?.stopLoading()
                        // A non-zero IsError shows the server's ErrorDescription.
                        AppUtils.showToast(getFragmentContext(), discountDetails.ErrorDescription)
                    }
                } catch (ex: Exception) {
                    vehiclePagerAdapter?.stopLoading()
                    ex.printStackTrace()
                }
            } else if (resource is Resource.ErrorState) {
                vehiclePagerAdapter?.stopLoading()
            } else if (resource is Resource.Failure) {
                vehiclePagerAdapter?.stopLoading()
            }
        }
    }

    /**
     * Content and loader are always shown opposite to each other.
     */
    fun showLoading(isLoading: Boolean) {
        if (isLoading) {
            binding.content.visibility = View.GONE
            binding.loader.visibility = View.VISIBLE
        } else {
            binding.content.visibility = View.VISIBLE
            binding.loader.visibility = View.GONE
        }
    }

    fun cancelRefreshTimer() {
        // Safe when no timer was ever created.
        refreshTimer?.cancel()
    }

}
