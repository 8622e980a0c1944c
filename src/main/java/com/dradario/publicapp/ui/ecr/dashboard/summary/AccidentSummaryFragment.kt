/*
 * Shows the summary of one accident passed in through navigation arguments. It has two modes: an
 * accident summary with a history timeline, or a shorter summary without one. setupView reads the
 * arguments once the activity is created. In accident-summary mode it builds the history list, and
 * that immediately requests the accident history; a successful response fills the detail fields,
 * the timeline, and the submit button's label, tint and click handler. Submit and timeline taps
 * check a stored alert flag and connectivity before navigating into the claim flow or the details
 * screen. showLoading swaps the progress bar and the content sections around each network request.
 */
package com.dradario.publicapp.ui.ecr.dashboard.summary

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import network.Resource as ApiResource
import com.dradario.publicapp.R
import com.dradario.publicapp.model.AccidentEntity
import com.dradario.publicapp.model.ClaimCaseEntity
import com.dradario.publicapp.model.GetAccidentHistoryResult
import com.dradario.publicapp.model.Timeline
import com.dradario.publicapp.ui.claim.NewClaimViewModel
import com.dradario.publicapp.ui.dashboard.AccidentHistoryAdapter
import com.dradario.publicapp.ui.dashboard.DashboardAnalytics
import com.dradario.publicapp.ui.ecr.dashboard.accidents.model.Entity
import com.dradario.publicapp.ui.ecr.model.DeleteCorporateUnfinishedClaimResult
import common.AccidentSummaryFragmentArgs
import base.BaseFragment
import databinding.AccidentSummaryFragmentBinding as AccidentSummaryBinding
import helpers.CityAddressFormatter
import org.json.JSONException
import org.json.JSONObject
import network.Resource
import utils.AppUtils
import utils.PrefKeys

class AccidentSummaryFragment : BaseFragment() {

    /**
     * Supplies the accident history LiveData; created in onCreateView, so it exists before
     * setupView triggers any request.
     */
    private lateinit var viewModel: AccidentSummaryViewModel
    /**
     * Used here only for the request that deletes an unfinished corporate claim before navigating
     * to details.
     */
    private lateinit var newClaimViewModel: NewClaimViewModel
    /**
     * Created only in setupRecyclerView, which runs only in accident-summary mode; the history
     * response writes into it, so it must exist before loadAccidentHistory runs.
     */
    private lateinit var accidentHistoryAdapter: AccidentHistoryAdapter
    private val argsDelegate: AccidentSummaryFragmentArgs by navArgs()
    private lateinit var binding:AccidentSummaryBinding
    /**
     * Chooses the mode in setupView: true shows the history section and loads it, false hides
     * history and timeline and makes no request.
     */
    private var daSummary: Boolean = false
    /**
     * Set from the navigation arguments in setupView; loadAccidentHistory reads its caseInfoID, so
     * setupView must run first or this lateinit access throws.
     */
    private lateinit var daListItem: Entity

    /**
     * Hides the content with showLoading(true) first, then sends a JSON body with a fixed source
     * id, the case info id, the UI language and the app version. The result is observed with
     * viewLifecycleOwner, so updates stop once the view is destroyed.
     */
    private fun loadAccidentHistory() {
        showLoading(true)

        val jsonObject = JSONObject()
        jsonObject.put("SourceID", "1")
        jsonObject.put("CaseinfoId", AppUtils.toSafeString(daListItem.caseInfoID))
        jsonObject.put("Culture", AppUtils.getLanguage(baseContext))
        jsonObject.put("Version", AppUtils.getAppVersion(baseContext))
        val jsonObjectString = jsonObject.toString()

        val response: LiveData<Resource<GetAccidentHistoryResult>> =
            viewModel.getAccidentHistory(jsonObjectString)
        response.observe(viewLifecycleOwner) { it ->
            when (it) {
                is Resource.Loading -> {
                    // Only the progress bar is touched here because showLoading(true) has already
                    // hidden the content sections.
                    binding.progressBar.visibility = View.VISIBLE
                }

                is Resource.Success -> {
                    try {
                        // Restores all content sections, including the history section, before the
                        // timeline's own visibility is decided below.
                        showLoading(false)
                        // The timeline has its own error flag, separate from the overall isError
                        // checked further down. It is shown only when that flag is 0 and the list
                        // is non-empty; any other flag value or an empty list hides it.
                        if (it.data!!.getAccidentHistoryResult.IsErrorAccidentDetailTimelineEntity == 0) {
                            val timelineList =
                                it.data!!.getAccidentHistoryResult.accidentDetailTimelineEntity
                            if (timelineList.isNotEmpty()) {
                                // The adapter receives the case number of the response entity
                                // together with the timeline entries.
                                accidentHistoryAdapter.setData(timelineList,it.data!!.getAccidentHistoryResult.entity.caseNumber)
                                binding.layoutTimeline.visibility = View.VISIBLE
                            } else {
                                binding.layoutTimeline.visibility = View.GONE
                            }
                        } else {
                            binding.layoutTimeline.visibility = View.GONE
                        }

                        val accidents = it.data!!.getAccidentHistoryResult.entity

                        // isError 0 fills the screen; 9999 opens the logout confirmation with the
                        // server's description; any other value only shows that description as a
                        // toast.
                        if (it.data!!.getAccidentHistoryResult.isError == 0) {
                            binding.tvTransferStatus.text = accidents.transferStatus
                            val color: ColorStateList
                            // When the accident is outside the date range, the button is
                            // relabelled as an old case and tinted yellow. The same block repeats
                            // below, and its tint assignment replaces this one.
                            if (!accidents.accidentDetail.isDaterange) {
                                binding.btnSubmit.text = getString(R.string.ecr_old_case)
                                color = requireContext().resources.getColorStateList(R.color.yellow)
                                binding.btnSubmit.backgroundTintList = color
                            }

                            // The submit handler is attached only here, so the button does nothing
                            // until a history response succeeds with isError 0. The lambda's View
                            // parameter shadows the outer resource variable.
                            binding.btnSubmit.setOnClickListener {
                                onSubmitClick(accidents, it)
                            }

                            binding.tvInsuranceCompany.text = accidents.accidentDetail.iCName
                            binding.tvOwnerName.text = accidents.accidentDetail.ownerName
                            binding.tvPolicyType.text = accidents.accidentDetail.policyType
                            binding.tvPolicyNo.text = accidents.accidentDetail.policyNo
                            binding.tvCaseNumber.text = accidents.caseNumber
                            // Appends a percent sign to the numeric value, for example 25 becomes
                            // "25%".
                            binding.tvLiabilityPercentage.text = accidents.accidentDetail.liabilityPercentage.toString() + "%"


                            if (!accidents.accidentDetail.isDaterange) {
                                binding.btnSubmit.text = getString(R.string.ecr_old_case)
                                val colorStateList = ContextCompat.getColor(
                                    requireContext(),
                                    R.color.yellow
                                )

                                binding.btnSubmit.backgroundTintList =
                                    ColorStateList.valueOf(colorStateList)
                            }
                        } else if (it.data!!.getAccidentHistoryResult.isError == 9999) {
                            callLogoutConfirmDialog(it.data!!.getAccidentHistoryResult.errorDescription)
                        } else {
                            AppUtils.showToast(
                                baseFragmentContext,
                                it.data!!.getAccidentHistoryResult.errorDescription
                            )
                        }
                    } catch (e: java.lang.Exception) {
                        // Any exception while applying the response, such as a null data field
                        // hitting one of the !! operators, is only printed. The remaining UI
                        // updates are skipped, while loading was already turned off above.
                        e.printStackTrace()
                    }
                }

                is Resource.Failure -> {

                    // A failed request only restores the content; no message is shown.
                    showLoading(false)
                }

                else -> {

                    showLoading(false)
                }
            }
        }
    }

    /**
     * Checks run in a fixed order: stored alert flag, then connectivity, then date range. An
     * accident outside the date range, shown with the yellow old-case button, does nothing on tap.
     * For a corporate claim, navigation waits until the unfinished claim is deleted successfully.
     */
    private fun onSubmitClick(accidents: AccidentEntity, it: View) {
        trackEvent("AccidentSubmitClick", "AccidentSummaryScreen")
        // A stored flag replaces the action with a localized alert message
       if(AppUtils.getPreferences(requireContext())?.getBoolean(PrefKeys.SHOW_ALERT,false) == true){
            val preferences = AppUtils.getPreferences(requireContext())
            // Picks the Arabic message when the language is "ar" and the English one otherwise,
            // defaulting to an empty string; a null result shows nothing.
            val message = if(AppUtils.getLanguage(requireContext()) == "ar")
                preferences.getString(PrefKeys.ALERT_MESSAGE_AR,"")
            else
                preferences.getString(PrefKeys.ALERT_MESSAGE_EN,"")
            if (message != null) {
                showAlertMessage(message)
            }
        }else {
       // With no connection, a not-connected notice is shown and neither deletion nor navigation
       // happens.
       if(CityAddressFormatter().isConnected(requireContext())){
            if (accidents.accidentDetail.isDaterange) {
                if (accidents.accidentDetail.IsCorporateClaim) {
                    deleteUnfinishedCorporateClaim(accidents.accidentDetail)
                } else {
                    navigateToDaDetails(accidents.accidentDetail.caseNumber)
                }
            }
        }else{
            CityAddressFormatter().showNotConnected(requireContext())
        }
    }
    }

    /**
     * Reads both navigation arguments before anything else, because loadAccidentHistory, reached
     * through setupRecyclerView, needs daListItem.
     */
    private fun setupView() {
        trackScreen("AccidentSummaryScreen")
        daSummary = argsDelegate.isAccidentSummary
        daListItem = argsDelegate.entity

        if (daSummary) {
            binding.tvTitle.text = getString(R.string.ecr_accident_summary)
            binding.layoutAccidentHistory.visibility = View.VISIBLE
            // Building the list also starts the history request, so the request happens only in
            // accident-summary mode.
            setupRecyclerView()

        } else {
            binding.tvTitle.text = getString(R.string.ecr_da_summary)
            binding.layoutAccidentHistory.visibility = View.GONE
            binding.layoutTimeline.visibility = View.GONE

        }


    }


    /**
     * Passes the stored user id, falling back to an empty string when the preferences or the value
     * are null, along with the case number and a true flag.
     */
    private fun navigateToDaDetails(caseNumber: String) {
        val action = SummaryNav.actionToDaDetails(
            baseSharedPref?.getString(PrefKeys.USER_ID, "") ?: "",
            caseNumber,
            true
        )
        findNavController().navigate(action)
    }

    private fun setupRecyclerView() {

        // Three callbacks drive navigation from the timeline. New-claim taps check the alert flag
        // before connectivity. Item taps check connectivity first and the alert flag inside each
        // branch.
        accidentHistoryAdapter =
            AccidentHistoryAdapter(object : AccidentHistoryAdapter.Listener {
                override fun onNewClaimClick(claimStage: Timeline) {

                    if(AppUtils.getPreferences(requireContext())?.getBoolean(PrefKeys.SHOW_ALERT,false) == true){
                        val preferences = AppUtils.getPreferences(requireContext())
                        val message = if(AppUtils.getLanguage(requireContext()) == "ar")
                            preferences.getString(PrefKeys.ALERT_MESSAGE_AR,"")
                        else
                            preferences.getString(PrefKeys.ALERT_MESSAGE_EN,"")
                        if (message != null) {
                            showAlertMessage(message)
                        }
                    }else {
            if(CityAddressFormatter().isConnected(requireContext())){
          
                                    // Opens the claim graph for a non-corporate claim that should
                                    // go to the claim parties step. It carries the accident number
                                    // and the stored national id, which defaults to an empty
                                    // string.
                                    val bundle = bundleOf(
                            "isFromCorporate" to false,
                            "redirectToClaimParties" to true,
                            "accidentNumber" to claimStage.AccidentNumber,
                            "nationalId" to AppUtils.getPreferences(requireContext()).getString(PrefKeys.NATIONAL_ID, "")
                        )
                        DashboardAnalytics.actionToClaim()
                        findNavController().navigate(R.id.nav_claim, bundle)
                    }else{
                    CityAddressFormatter().showNotConnected(requireContext())
                    }
                    }
                }

                override fun onDaItemClick(claimStage: String) {
                }

                // ClaimButton decides the target. 1 and 4 open the claim graph redirected to the
                // submitted claim; 2 and 3 use the claim-parties bundle built next. Any other
                // value does nothing.
                override fun onItemClick(claimStage: Timeline) {

                    if(CityAddressFormatter().isConnected(requireContext())){

                    // Built before the ClaimButton check but used only by the 2 and 3 branch; the
                    // other branches declare their own bundle that shadows it.
                    val bundle = bundleOf(
                        "isFromCorporate" to false,
                        "redirectToClaimParties" to true,
                        "accidentNumber" to claimStage.AccidentNumber,
                        "nationalId" to AppUtils.getPreferences(requireContext()).getString(PrefKeys.NATIONAL_ID, "")
                    )
                    if (claimStage.ClaimButton == 1) {

                        if(AppUtils.getPreferences(requireContext())?.getBoolean(PrefKeys.SHOW_ALERT,false) == true){
                            val preferences = AppUtils.getPreferences(requireContext())
                            val message = if(AppUtils.getLanguage(requireContext()) == "ar")
                                preferences.getString(PrefKeys.ALERT_MESSAGE_AR,"")
                            else
                                preferences.getString(PrefKeys.ALERT_MESSAGE_EN,"")
                            if (message != null) {
                                showAlertMessage(message)
                            }
                        }else {
                            // Carries only the submitted-claim redirect, without the accident
                            // number or national id.
                            val bundle =
                                bundleOf(
                                    "redirectToSubmittedClaim" to true
                                )
                            SummaryNav.actionToClaim()
                            findNavController().navigate(R.id.nav_claim, bundle)
                        }
                    } else if (claimStage.ClaimButton == 2 || claimStage.ClaimButton == 3) {
                        if(AppUtils.getPreferences(requireContext())?.getBoolean(PrefKeys.SHOW_ALERT,false) == true){
                            val preferences = AppUtils.getPreferences(requireContext())
                            val message = if(AppUtils.getLanguage(requireContext()) == "ar")
                                preferences.getString(PrefKeys.ALERT_MESSAGE_AR,"")
                            else
                                preferences.getString(PrefKeys.ALERT_MESSAGE_EN,"")
                            if (message != null) {
                                showAlertMessage(message)
                            }
                        }else {
                        SummaryNav.actionToClaim()
                        findNavController().navigate(R.id.nav_claim, bundle)}

                    } else if (claimStage.ClaimButton == 4) {
                        if(AppUtils.getPreferences(requireContext())?.getBoolean(PrefKeys.SHOW_ALERT,false) == true){
                            val preferences = AppUtils.getPreferences(requireContext())
                            val message = if(AppUtils.getLanguage(requireContext()) == "ar")
                                preferences.getString(PrefKeys.ALERT_MESSAGE_AR,"")
                            else
                                preferences.getString(PrefKeys.ALERT_MESSAGE_EN,"")
                            if (message != null) {
                                showAlertMessage(message)
                            }
                        }else {
                            val bundle =
                                bundleOf(
                                    "redirectToSubmittedClaim" to true
                                )
                            SummaryNav.actionToClaim()
                            findNavController().navigate(R.id.nav_claim, bundle)
                        }
                    }

                }else{
                CityAddressFormatter().showNotConnected(requireContext())
            }

                }

            })

        // Nested scrolling is turned off and the size is fixed. The history is loaded after the
        // adapter is attached, so the response fills a list already on screen.
        binding.rvAccidentHistory.apply {
            layoutManager = LinearLayoutManager(baseFragmentContext)
            isNestedScrollingEnabled = false
            setHasFixedSize(true)
            adapter = accidentHistoryAdapter
            loadAccidentHistory()
        }
    }


    /**
     * Runs after onCreateView, so the binding, the view models and viewLifecycleOwner are ready
     * when setupView starts observing data.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupView()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        binding = AccidentSummaryBinding.inflate(inflater, container, false)
        // Both view models are scoped to this fragment, so they survive configuration changes only
        // as long as the fragment does.
        viewModel =
            ViewModelProvider(this)[AccidentSummaryViewModel::class.java]
            newClaimViewModel =
            ViewModelProvider(this)[NewClaimViewModel::class.java]

        return binding.root
    }

    /**
     * Sends the logged-in national id, the case number and the UI language, with nulls turned into
     * empty strings. The request is made only when the internet is connected; otherwise a toast
     * appears and nothing is sent. A JSONException while building the body is printed and the
     * request is skipped.
     */
    fun deleteUnfinishedCorporateClaim(claimCaseEntity: ClaimCaseEntity) {
        val jsonObject = JSONObject()
        try {
            jsonObject.put(
                "LoggedInNationalId",
                AppUtils.nullToEmpty(baseSharedPref?.getString(PrefKeys.NATIONAL_ID, ""))
            )
            jsonObject.put(
                "CaseNumber",
                AppUtils.nullToEmpty(claimCaseEntity.caseNumber)
            )
            jsonObject.put(
                "Culture", AppUtils.getLanguage(
                    baseContext
                )
            )
            if (AppUtils.isInternetConnected(baseFragmentContext)) {
                val response: LiveData<ApiResource<DeleteCorporateUnfinishedClaimResult>> =
                    newClaimViewModel.deleteUnfinishedCorporateClaim(jsonObject)
                response.observe(viewLifecycleOwner) { it ->
                    when (it.status) {
                        ApiResource.Status.LOADING -> {
                            showLoading(true)
                        }

                        ApiResource.Status.ERROR -> {
                            showLoading(false)
                            Toast.makeText(requireContext(), it.message, Toast.LENGTH_SHORT).show()
                        }

                        ApiResource.Status.SUCCESS -> {
                            showLoading(false)
                            // Only isError 0 continues to the details screen with the same case
                            // number. Otherwise the server's error description is shown when
                            // present, and nothing appears when data or the description is null.
                            if (it.data?.deleteCorporateUnfinishedClaim?.isError == 0) {
                                navigateToDaDetails(caseNumber = claimCaseEntity.caseNumber)
                            } else {
                                it.data?.deleteCorporateUnfinishedClaim?.errorDescription?.let { it1 ->
                                    showErrorMessage(
                                        it1
                                    )
                                }

                            }
                        }

                        ApiResource.Status.UNAUTHORIZED -> {
                            showLoading(false)
                            showAppLogoutDialog()
                        }

                        else -> {}
                    }
                }
            } else {
                val message = getString(R.string.internet_not_connected)
                AppUtils.showToast(baseFragmentContext, message)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * true hides the details, history, info and submit sections and shows the progress bar; false
     * shows all four and hides the bar. The timeline's visibility is left alone and is set
     * separately from the history response.
     */
    fun showLoading(isLoading: Boolean) {
        if (isLoading) {
            binding.layoutDetails.visibility = View.GONE
            binding.layoutAccidentHistory.visibility = View.GONE
            binding.btnSubmit.visibility = View.GONE
            binding.layoutInfo.visibility = View.GONE
            binding.progressBar.visibility = View.VISIBLE
        } else {
            binding.layoutDetails.visibility = View.VISIBLE
            binding.layoutInfo.visibility = View.VISIBLE
            binding.btnSubmit.visibility = View.VISIBLE
            binding.layoutAccidentHistory.visibility = View.VISIBLE
            binding.progressBar.visibility = View.GONE
        }
    }

}
