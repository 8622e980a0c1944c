/*
 * Lists the parties of one case so the user can pick a party to claim against, after first
 * choosing a receiving city. When the view is created, a city already held in the view model is
 * re-applied, and the city list is loaded into a dialog sorted by its localized name. Choosing a
 * city stores it in ClaimPartiesViewModel and fetches the case parties into the adapter. Tapping a
 * party either shows a toast, opens an ECR screen, or runs a chain of requests: an optional
 * clearClaim, then validateInsuranceCompany, then openPartyDetails, which navigates to corporate
 * details. Every step in that chain reads the selected city id from the view model, where -1 means
 * no city.
 */
package com.dradario.publicapp.ui.claim.claimparties

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import com.dradario.publicapp.R
import com.dradario.publicapp.model.CasePartyEntity
import com.dradario.publicapp.model.GetPartyEntity
import com.dradario.publicapp.ui.claim.nonnajm.NonNajmViewModel
import com.dradario.publicapp.ui.ecr.model.CityEntity
import helpers.CityAddressFormatter
import decoration.SpaceItemDecoration
import com.dradario.publicapp.base.BaseFragment2
import core.ClaimPartiesFragmentArgs
import network.Resource
import adapters.ClaimPartiesAdapter
import org.json.JSONException
import org.json.JSONObject
import utils.AppUtils
import utils.PrefKeys
import databinding.ClaimPartiesFragmentBinding as ClaimPartiesBinding
import dialog.CityListDialog

class ClaimPartiesFragment : BaseFragment2() {

    private lateinit var binding: ClaimPartiesBinding
    private lateinit var viewModel: ClaimPartiesViewModel
    private lateinit var nonNajmViewModel: NonNajmViewModel
    /**
     * Navigation arguments supplying the case id, the corporate flag and the claimant id; copied
     * into the two fields below in onCreateView.
     */
    private val sharedModel: ClaimPartiesFragmentArgs by navArgs()
    private var corporateClaim: Boolean = false
    private var claimantId = ""
    private lateinit var adapter: ClaimPartiesAdapter
    /**
     * Stays null until the city list loads successfully, so tapping the selector before then does
     * nothing because of the safe call.
     */
    private var cityTypeDialog: CityListDialog? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ClaimPartiesBinding.inflate(inflater, container, false)

        // Resets CLAIM_FLOW_FLAG to false each time the view is created; the next lines only read
        // the value back and log it.
        getBaseSharedPref()?.edit()?.putBoolean(PrefKeys.CLAIM_FLOW_FLAG, false)?.apply()
        val mysahredprefs = getBaseSharedPref()
        val isMySahredPrefTrue = mysahredprefs?.getBoolean(PrefKeys.CLAIM_FLOW_FLAG, false)
        Log.e("NAJMMMCASEE", "123656565  $isMySahredPrefTrue")
        // Both view models are scoped to this fragment, so the selected city outlives view
        // recreation, such as a return from the back stack.
        viewModel = ViewModelProvider(this)[ClaimPartiesViewModel::class.java]
        nonNajmViewModel = ViewModelProvider(this)[NonNajmViewModel::class.java]
        corporateClaim = sharedModel.isCorporateClaim
        claimantId = sharedModel.claimantId
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setScreenName("ClaimPartiesScreen")

        binding.citySelector.setOnClickListener {
            cityTypeDialog?.showDialog()
        }

        // Re-applies a city kept in the view model, which also refetches the parties. It runs
        // before initAdapter, but LiveData delivers to an observer only once the lifecycle is
        // started, so the adapter is set by the time any result arrives.
        if (viewModel.getSelectedCityId().value != -1) {
            viewModel.getSelectedCity().value?.let { cityEntity ->
                onCitySelected(cityEntity)
            }
        }

        loadCities()
        initAdapter()
        setupRecyclerView()
    }

    private fun initAdapter() {
        adapter = ClaimPartiesAdapter(baseFragmentContext, object : ClaimPartiesAdapter.OnMoreClickListener {
            override fun onMoreClicked(party: CasePartyEntity) {
                actionLog("ClaimPartiesMoreClicked", "ClaimPartiesScreen")
                // The toast shows when the claim cannot proceed or when the party is neither
                // unfinished nor pending. For example, proceed=true, unfinished=false,
                // pending=true falls through to the next branch, while proceed=true with both
                // flags false shows the toast.
                if (!party.isClaimProceed || (!party.isUnfinished && !party.isPendingClaim))
                    AppUtils.showToast(
                        baseFragmentContext,
                        getString(R.string.claim_already_submitted_data)
                    )
                else if (party.isPendingClaim || party.isUnfinished || party.isClaimProceed) {
                    // Parties with actionFor 2 need a chosen city, meaning a stored id greater
                    // than 0. An unfinished party goes straight to insurance validation. Any other
                    // party first has its unfinished claim deleted when isClearClaim is set, and
                    // clearClaim then continues to validation.
                    if (party.actionFor == 2) {

                        if (viewModel.getSelectedCityId().value!! > 0) {
                            if (!party.isUnfinished){
                                if (party.isClearClaim){
                                    clearClaim(party)
                                    return
                                }
                                validateInsuranceCompany(party)
                                return
                            }
                                validateInsuranceCompany(party)
                        }
                        else
                            AppUtils.showToast(
                                baseFragmentContext,
                                getString(R.string.print_form_select_city)
                            )

                    } else {
                        ClaimPartiesFragmentDirections.clearSelection()

                        // A party whose claim request is already made (its CRId) opens that request (ClaimECRFragment).
                        findNavController().navigate(if (party.cRId > 0) R.id.nav_ecrClaim else R.id.nav_ecrNewClaimOne, bundleOf(
                            "casePartyEntity" to party,
                            "amount" to party.assessmentCost.toString()
                            )
                        )
                    }
                }
            }

        })
    }

    private fun setupRecyclerView() {
        // Vertical list with a fixed margin_5dp gap between rows.
        binding.recyclerView.layoutManager = LinearLayoutManager(baseFragmentContext)
        binding.recyclerView.addItemDecoration(
            SpaceItemDecoration(
                baseFragmentContext.resources.getDimension(R.dimen.margin_5dp).toInt()
            )
        )
        binding.recyclerView.adapter = adapter
    }

    /**
     * Returns the Arabic name only when the app locale is exactly "ar"; any other locale gets the
     * English name. The result is also the sort key for the city dialog.
     */
    private fun getLocalizedCityName(cityEntity: CityEntity): String {
        return if (AppUtils.getAppLocale(requireContext()) == "ar") {
            cityEntity.cityArabicName
        } else {
            cityEntity.cityEnglishName
        }
    }

    /**
     * Without a connection this only shows a toast, so no dialog is built and the city selector
     * stays inert.
     */
    private fun loadCities() {
        if (AppUtils.isInternetConnected(baseFragmentContext)) {
            viewModel.getCities().observe(viewLifecycleOwner) { resource ->
                when (resource.status) {
                    Resource.Status.LOADING -> {
                        binding.progressBar.visibility = View.VISIBLE
                    }

                    Resource.Status.SUCCESS -> {
                        binding.progressBar.visibility = View.GONE
                        try {
                            if (resource.data != null) {
                                // String.compareTo orders by UTF-16 code units and is
                                // case-sensitive. For example, "Abha" sorts before "Riyadh", and a
                                // lowercase "riyadh" would sort after "Taif".
                                val sortedData = resource.data.sortedWith { item1, item2 ->
                                    val name1 = getLocalizedCityName(item1)
                                    val name2 = getLocalizedCityName(item2)
                                    name1.compareTo(name2)
                                }

                                showCityDialog(sortedData)
                            }
                        } catch (e: Exception) {
                            // A failure while sorting or building the dialog is only printed,
                            // leaving cityTypeDialog as it was.
                            e.printStackTrace()
                        }
                    }

                    // The ERROR and UNAUTHORIZED branches here match the other requests in this
                    // class: hide the spinner, then either toast the message or show the logout
                    // dialog.
                    Resource.Status.ERROR -> {
                        binding.progressBar.visibility = View.GONE
                        Toast.makeText(requireContext(), resource.message, Toast.LENGTH_SHORT).show()
                    }

                    Resource.Status.UNAUTHORIZED -> {
                        binding.progressBar.visibility = View.GONE
                        showAppLogoutDialog()
                    }

                    else -> {}
                }
            }
        } else {
            AppUtils.showToast(
                baseFragmentContext,
                getString(R.string.internet_not_connected)
            )
        }
    }


    private fun showCityDialog(data: List<CityEntity>) {
        // Each successful load replaces the dialog reference with a new one whose listener feeds
        // the chosen city into onCitySelected.
        cityTypeDialog = CityListDialog(
            requireBaseContext(),
            data,
            getString(R.string.nonnajm_dialog_receivingcity)
        ).apply {
            setListener { type ->
                onCitySelected(type)
            }
        }
    }

    /**
     * The id must be stored before fetchCaseParties runs, because the fetch reads it back from the
     * view model.
     */
    private fun onCitySelected(type: CityEntity) {
        viewModel.getSelectedCity().value = type
        binding.citySelector.text = CityAddressFormatter().format(requireBaseContext(), type)
        viewModel.getSelectedCityId().value = type.cityID
        fetchCaseParties()

    }

    private fun fetchCaseParties() {
        // A missing "vehiclePlateNo" argument becomes the text "null" through toString().
        // requireArguments throws if the fragment has no arguments bundle at all.
        val vehiclePlateNo : String = requireArguments().getString("vehiclePlateNo").toString()
        if (AppUtils.isInternetConnected(baseFragmentContext)) {
            viewModel.getCasePartyDetails(
                sharedModel.caseId,
                AppUtils.getAppLocale(requireContext()),
                claimantId,
                corporateClaim,
                viewModel.getSelectedCityId().value!!.let { if (it != -1) it else null },
                vehiclePlateNo
            ).observe(viewLifecycleOwner) {
                // An isError of 0 fills the list. An isError of 1 shows the no-claim message, and
                // any other value shows the server's description. Both error cases navigate back
                // when the message is dismissed.
                when (it.status) {
                    Resource.Status.LOADING -> {
                        binding.progressBar.isVisible = true
                    }

                    Resource.Status.SUCCESS -> {
                        binding.progressBar.isGone = true
                        try {
                            it.data?.getCasePartyDetailsResult?.let { result ->
                                if (result.isError == 0) {
                                    adapter.setParties(result.entity)
                                } else if (result.isError == 1) {
                                    showErrorMessage(getString(R.string.no_claim_found)) { findNavController().navigateUp() }
                                } else
                                    showErrorMessage(result.errorDescription) { findNavController().navigateUp() }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    Resource.Status.ERROR -> {
                        binding.progressBar.isGone = true
                        Toast.makeText(requireContext(), it.message, Toast.LENGTH_SHORT).show()
                    }

                    Resource.Status.UNAUTHORIZED -> {
                        binding.progressBar.isGone = true
                        showAppLogoutDialog()
                    }

                    else -> {}
                }
            }
        } else
            AppUtils.showToast(
                baseFragmentContext,
                getString(R.string.internet_not_connected)
            )
    }

    /**
     * Checks that the party's insurance company and insurance type are accepted for the chosen
     * city. Only a result with isError 0 and a valid entity moves on to openPartyDetails.
     */
    private fun validateInsuranceCompany(party: CasePartyEntity) {
        if (AppUtils.isInternetConnected(baseFragmentContext)) {
            nonNajmViewModel.validateInsuranceCompany(
                party.insuranceCompanyID,
                viewModel.getSelectedCityId().value!!.toInt(),
                party.insuranceTypeID
            ).observe(viewLifecycleOwner) {
                when (it.status) {
                    Resource.Status.LOADING -> {
                        binding.progressBar.isVisible = true
                    }

                    Resource.Status.SUCCESS -> {
                        binding.progressBar.isGone = true
                        try {
                            // Null data throws here and is caught below, so the spinner is hidden
                            // and nothing else happens.
                            val data = it.data!!
                            if (data.validateInsuranceCompanyCRResult.isError == 0 && data.validateInsuranceCompanyCRResult.entity.isValid)
                                openPartyDetails(party)
                            else
                                AppUtils.showErrorToast(
                                    requireContext(),
                                    getString(R.string.nonnajm_error_msg)
                                )
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    Resource.Status.ERROR -> {
                        binding.progressBar.isGone = true
                        Toast.makeText(requireContext(), it.message, Toast.LENGTH_SHORT).show()
                    }

                    Resource.Status.UNAUTHORIZED -> {
                        binding.progressBar.isGone = true
                        showAppLogoutDialog()
                    }

                    else -> {}
                }
            }
        } else
            AppUtils.showToast(
                baseFragmentContext,
                getString(R.string.internet_not_connected)
            )
    }

    private fun clearClaim(party: CasePartyEntity) {
        if (AppUtils.isInternetConnected(baseFragmentContext)) {
            // The request carries the formatted national id from shared preferences, the app
            // locale and the party's case number. A JSONException while adding a field is only
            // printed, and the request is still sent with whatever fields were added.
            val params = JSONObject()
            try {
                params.put("NationalId", AppUtils.formatNationalId(AppUtils.getSharedPref(requireBaseContext()).getString(PrefKeys.NATIONAL_ID, "")))
                params.put("Culture",AppUtils.getAppLocale(requireBaseContext()))
                params.put("CaseNumber",party.caseNumber)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            viewModel.clearClaim(params).observe(viewLifecycleOwner) {
                when (it.status) {
                    Resource.Status.LOADING -> {
                        binding.progressBar.isVisible = true
                    }

                    Resource.Status.SUCCESS -> {
                        binding.progressBar.isGone = true
                        try {
                            // A successful delete continues with insurance validation, so the full
                            // chain is clear, then validate, then open the party details.
                            if (it?.data?.claimModuleDeleteUnfinishedClaimResult?.isError == 0)
                                validateInsuranceCompany(party)
                            else
                                showErrorMessage(it.data!!.claimModuleDeleteUnfinishedClaimResult.errorDescription)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    Resource.Status.ERROR -> {
                        binding.progressBar.isGone = true
                        Toast.makeText(requireContext(), it.message, Toast.LENGTH_SHORT).show()
                    }

                    Resource.Status.UNAUTHORIZED -> {
                        binding.progressBar.isGone = true
                        showAppLogoutDialog()
                    }

                    else -> {}
                }
            }
        } else
            AppUtils.showToast(
                baseFragmentContext,
                getString(R.string.internet_not_connected)
            )
    }

    /**
     * Fetches full party details using the claimant's case party id, the city id and the selected
     * party id. It then copies identifiers from the list row onto the result before navigating.
     */
    private fun openPartyDetails(party: CasePartyEntity) {
        if (AppUtils.isInternetConnected(baseFragmentContext)) {
            viewModel.getPartyDetails(
                party.claimantCasepartyID,
                viewModel.getSelectedCityId().value!!.toInt()!!,
                party.selectedCasePartyId
            ).observe(viewLifecycleOwner) {
                when (it.status) {
                    Resource.Status.LOADING -> {
                        binding.progressBar.isVisible = true
                    }

                    Resource.Status.SUCCESS -> {
                        binding.progressBar.isGone = true
                        try {
                            if (it.data!!.getPartyDetailsResult?.isError == 0) {
                                // Every force-unwrap here throws into the catch below when the
                                // result or its entity is null, so no navigation happens in that
                                // case.
                                val casePartyEntity : GetPartyEntity = it.data!!.getPartyDetailsResult!!.entity!!

                                casePartyEntity.cRId = party.cRId

                                casePartyEntity.isCorporateClaim = corporateClaim

                                val nationalId = AppUtils.getSharedPref(requireBaseContext())
                                    .getString(PrefKeys.NATIONAL_ID, "")
                                // A corporate claim uses the stored national id when
                                // AppUtils.isValid accepts it and an empty string otherwise. A
                                // non-corporate claim uses the claimant id from the navigation
                                // arguments.
                                casePartyEntity.claimantID =
                                    if (corporateClaim) if (AppUtils.isValid(nationalId)) nationalId!! else "" else sharedModel.claimantId
                                // corporateOwnerId is set only when a national id is stored;
                                // otherwise it keeps the value from the response.
                                if (nationalId != null)
                                    casePartyEntity.corporateOwnerId =
                                        if (AppUtils.isValid(nationalId)) nationalId else ""
                                casePartyEntity.selectedCasePartyId = party.selectedCasePartyId
                                casePartyEntity.claimantCasepartyID = party.claimantCasepartyID
                                casePartyEntity.liabilityPercentage = party.liabilityPercentage
                                // The selected party becomes the receiver and the claimant's own
                                // party becomes the requester of the claim.
                                casePartyEntity.receiverCasePartyId = party.selectedCasePartyId
                                casePartyEntity.requesterCasePartyId = party.claimantCasepartyID
                                casePartyEntity.najmCase = true
                                casePartyEntity.partyTypeID = party.partyTypeID
                                casePartyEntity.isDriverInfoRequired = party.isDriverInfoRequired

                                // Passes the enriched entity and the selected city id to the
                                // corporate details screen.
                                val action =
                                    ClaimPartiesFragmentDirections.toCorporateDetails(
                                        false,
                                        true,
                                        casePartyEntity = casePartyEntity,
                                        cityId = viewModel.getSelectedCityId().value!!
                                    )
                                findNavController().navigate(action)
                            } else
                                showErrorMessage(it.data?.getPartyDetailsResult?.errorDescription)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    Resource.Status.ERROR -> {
                        binding.progressBar.isGone = true
                        Toast.makeText(requireContext(), it.message, Toast.LENGTH_SHORT).show()
                    }

                    Resource.Status.UNAUTHORIZED -> {
                        binding.progressBar.isGone = true
                        showAppLogoutDialog()
                    }

                    else -> {}
                }
            }
        } else
            AppUtils.showToast(
                baseFragmentContext,
                getString(R.string.internet_not_connected)
            )
    }


}
