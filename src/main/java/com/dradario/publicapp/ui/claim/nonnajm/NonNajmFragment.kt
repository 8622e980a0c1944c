/*
 * Collects a claim's receiving city, liability percentage, claim type and party type, fetches the
 * insurance companies that fit them, and after the server validates the chosen company, navigates
 * to claim details. Cities and liability options are requested when the view is created and placed
 * into picker dialogs, which open when their fields are tapped. Each picker or radio selection
 * writes a plain field, where -1 or an empty string means unset. updateFormState reloads insurance
 * companies once city, liability and claim type are all set. onProceedClicked checks the fields in
 * a fixed order, then validateAndProceed asks the server and resets everything after navigating.
 */
package com.dradario.publicapp.ui.claim.nonnajm

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import network.Resource as ApiResult
import base.BaseFragment
import com.dradario.publicapp.R
import com.dradario.publicapp.model.InsuranceCompanyEntity
import com.dradario.publicapp.ui.ecr.model.CityEntity
import databinding.FragmentNonNajmBinding
import dialog.CityListDialog
import dialogs.InsuranceCompanyDialog
import dialogs.LiabilityTypeDialog
import helpers.CityAddressFormatter
import api.ECRApiStage as Resource
import utils.AppUtils
import utils.PrefKeys

class NonNajmFragment : BaseFragment() {

    private lateinit var binding: FragmentNonNajmBinding

    private lateinit var viewModel: NonNajmViewModel

    /**
     * insuranceId returns to -1 whenever the claim type changes or the form state is recomputed,
     * so a company picked for an earlier city or claim type is never the one submitted.
     */
    private var insuranceId = -1
    private var cityId = -1
    /**
     * claimType takes 1 or 2 and partyType takes 3 or 9, following the checked radio button; these
     * values go as they are to the view model and the navigation arguments.
     */
    private var claimType = -1
    /**
     * Holds the chosen liability option's text verbatim, and empty means none chosen;
     * showLiabilityDialog tests it with contains("100").
     */
    private var liability = ""
    private var partyType = -1

    /**
     * Each dialog stays null until its data arrives, so tapping its field before then does nothing
     * because of the safe-call show().
     */
    private var cityTypeDialog: CityListDialog? = null
    private var liabilityTypeDialog: LiabilityTypeDialog? = null
    private var insuranceCompanyDialog: InsuranceCompanyDialog? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        binding = FragmentNonNajmBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onResume() {
        // An unchecked radio group maps to -1 below, which is the unset value that
        // onProceedClicked rejects.
        super.onResume()

        // claimType and partyType are taken again from the radio buttons every time the screen
        // resumes, so they match what is shown as checked.
        claimType = when (binding.rgClaimType.checkedRadioButtonId) {
            R.id.rd_comprehensive -> 1
            R.id.rd_third_party_vehicle -> 2
            else -> -1
        }
        partyType = when (binding.rgPartyType.checkedRadioButtonId) {
            R.id.rd_party_with_vehicle -> 3
            R.id.rd_party_without_vehicle -> 9
            else -> -1
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // ViewModelProvider(this) scopes the view model to this fragment, so it outlives the
        // fragment's view.
        viewModel = ViewModelProvider(this)[NonNajmViewModel::class.java]

        bindClickListeners()
        // Both data loads start here, but each returns early with a message when offline; the city
        // and liability pickers are then never built for this view.
        observeCities()
        observeLiabilityPercentage()
        // Sets the non-Najm flag each time the view is created, and again after a successful
        // navigation.
        getBaseSharedPref()?.edit()
            ?.putBoolean(PrefKeys.NON_NAJM_CASE, true)
            ?.apply()
        Log.e("CLAIMCASE","123656565  " +getBaseSharedPref()?.getBoolean(PrefKeys.NON_NAJM_CASE, false))
    }

    fun bindClickListeners() {

        // Because this runs from onViewCreated, the screen is tracked each time the view is
        // recreated.
        trackScreen("ClaimNonNajmScreen")

        binding.tvCity.setOnClickListener { onCityFieldClicked(it) }
        binding.tvInsuranceCompany.setOnClickListener { onInsuranceFieldClicked(it) }
        binding.tvLiability.setOnClickListener { onOtherInsuranceFieldClicked(it) }

        // RadioGroup also calls this listener when a button is checked from code, as
        // showLiabilityDialog does.
        binding.rgClaimType.setOnCheckedChangeListener { group, checkedId ->
            onClaimTypeChanged(group, checkedId)
        }

        binding.rgPartyType.setOnCheckedChangeListener { group, checkedId ->
            onPartyTypeChanged(group, checkedId)
        }

        binding.btnProceed.setOnClickListener { onProceedClicked(it) }
        binding.btnBack.setOnClickListener { onBackClicked(it) }
    }

    private fun onCityFieldClicked(view: View) {
        cityTypeDialog?.show()
    }

    private fun onInsuranceFieldClicked(view: View) {
        insuranceCompanyDialog?.show()
    }

    private fun onOtherInsuranceFieldClicked(view: View) {
        liabilityTypeDialog?.show()
    }

    /**
     * The company list depends on the claim type, so any earlier company choice is dropped first.
     * An id outside the two known buttons leaves claimType unchanged and skips the form update.
     */
    private fun onClaimTypeChanged(group: RadioGroup?, checkedId: Int) {
        insuranceId = -1

        when (checkedId) {
            R.id.rd_comprehensive -> {
                claimType = 1
                binding.tvInsuranceCompany.text = getString(R.string.label_select_your_insurancecompany)
                updateFormState()
            }
            R.id.rd_third_party_vehicle -> {
                claimType = 2
                binding.tvInsuranceCompany.text = getString(R.string.label_select_other_party_insurancecompany)
                updateFormState()
            }
        }
    }

    private fun onPartyTypeChanged(group: RadioGroup?, checkedId: Int) {
        // Starting from -1 means an id outside the two buttons, such as the one reported when the
        // group is cleared, leaves the party type unset.
        partyType = -1

        when (checkedId) {
            R.id.rd_party_with_vehicle -> partyType = 3
            R.id.rd_party_without_vehicle -> partyType = 9
        }
    }

    private fun onProceedClicked(view: View) {

        trackEvent("ClaimNonNajmProceedTapped", "ClaimNonNajmScreen")

        // The first unmet condition wins, so only one message shows. For example, with neither
        // city nor liability chosen, only the city message appears. Party type is not part of
        // updateFormState but is still required here.
        when {
            cityId == -1 ->
                AppUtils.showMessage(getBaseFragmentContext(), getString(R.string.nonnajm_dialog_receivingcity))

            liability.isEmpty() ->
                AppUtils.showMessage(getBaseFragmentContext(), getString(R.string.label_select_liability))

            partyType == -1 ->
                AppUtils.showMessage(getBaseFragmentContext(), getString(R.string.validation_select_partytype))

            claimType == -1 ->
                AppUtils.showMessage(getBaseFragmentContext(), getString(R.string.label_select_claim_type))

            insuranceId == -1 ->
                AppUtils.showMessage(getBaseFragmentContext(), getString(R.string.label_select_your_insurancecompany))

            else -> validateAndProceed()
        }
    }

    private fun onBackClicked(view: View) {
        findNavController().navigateUp()
    }

    private fun observeCities() {

        if (!AppUtils.isNetworkAvailable(getBaseFragmentContext())) {
            AppUtils.showMessage(getBaseFragmentContext(), getString(R.string.internet_not_connected))
            return
        }

        // The LiveData is bound to viewLifecycleOwner, so updates stop when the view is destroyed
        // and no observer is left pointing at an old binding.
        viewModel.getCities().observe(viewLifecycleOwner) { resource ->
            when (resource.status) {

                ApiResult.Status.LOADING -> binding.progressBar.visibility =
                    View.VISIBLE

                ApiResult.Status.SUCCESS -> {
                    binding.progressBar.visibility = View.GONE

                    // Any exception from formatting or sorting is printed and swallowed, which
                    // leaves the city picker unbuilt.
                    try {
                        resource.data?.let {

                            // Cities are listed alphabetically by their displayed name
                            val data = it.sortedWith { city1, city2 ->

                                val name1 = CityAddressFormatter().format(requireContext(), city1)
                                // A new formatter runs for both cities on every comparison, so
                                // each name is formatted many times during one sort.
                                val name2 = CityAddressFormatter().format(requireContext(), city2)

                                // compareValues compares the formatted strings with their natural,
                                // case-sensitive order and puts nulls first.
                                compareValues(name1, name2)
                            }

                            // Only builds the dialog; it opens when the city field is tapped.
                            showCityDialog(data)
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                ApiResult.Status.ERROR -> {
                    binding.progressBar.visibility = View.GONE

                    Toast.makeText(
                        requireContext(),
                        resource.message,
                        Toast.LENGTH_SHORT
                    ).show()
                }

                ApiResult.Status.UNAUTHORIZED -> {
                    binding.progressBar.visibility = View.GONE
                    showAppLogoutDialog()
                }
            }
        }
    }

    private fun showCityDialog(data: List<CityEntity>) {

        // Each call replaces the previous dialog and attaches a fresh listener, so only the latest
        // city list is offered.
        cityTypeDialog = CityListDialog(
            getFragmentContext(),
            data,
            getString(R.string.nonnajm_dialog_receivingcity)
        )

        cityTypeDialog?.setOnCitySelectedListener(object : CityListDialog.OnCitySelectedListener {
            override fun onCitySelected(requestType: CityEntity) {

                // The text has to be set before updateFormState runs, because that method decides
                // hasCity from this text and not from cityId.
                binding.tvCity.setText(
                    CityAddressFormatter()
                        .format(getFragmentContext(), requestType)
                )

                cityId = requestType.cityID
                updateFormState()
            }
        })
    }

    private fun observeLiabilityPercentage() {

        if (!AppUtils.isNetworkAvailable(getBaseFragmentContext())) {
            AppUtils.showMessage(getBaseFragmentContext(), getString(R.string.internet_not_connected))
            return
        }

        viewModel.getClaimDropDown().observe(viewLifecycleOwner) { resource ->
            when (resource.status) {
                ApiResult.Status.LOADING -> binding.progressBar.visibility = View.VISIBLE

                ApiResult.Status.SUCCESS -> {
                    binding.progressBar.visibility = View.GONE
                    try {
                        resource.data?.let {
                            // Only the liabilityPercentage list of the dropdown response is used
                            // on this screen.
                            showLiabilityDialog(it.liabilityPercentage)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                ApiResult.Status.ERROR -> {
                    binding.progressBar.visibility = View.GONE
                    Toast.makeText(requireContext(), resource.message, Toast.LENGTH_SHORT).show()
                }

                ApiResult.Status.UNAUTHORIZED -> {
                    binding.progressBar.visibility = View.GONE
                    showAppLogoutDialog()
                }
            }
        }
    }

    private fun loadInsuranceCompanies() {

        // Uses claimType and cityId as they are at call time. Every call from updateFormState
        // attaches another observer to what the view model returns.
        viewModel.getInsuranceCompanies(claimType, cityId).observe(viewLifecycleOwner) { resource ->
            when {
                // This response uses a different result wrapper, so its states are matched by type
                // and not by a status field.
                resource is Resource.Loading -> binding.progressBar.visibility =
                    View.VISIBLE

                resource is Resource.Success -> {
                    try {
                        val res =
                            resource.data.InsuranceCompaniesResponseResult

                        // IsError of 0 marks success. If Entity is null, the !! throws, the catch
                        // prints it, and the company fields stay hidden.
                        if (res.IsError == 0) {
                            showInsuranceCompanyDialog(res.Entity!!)

                            // The company field, its group and Proceed only become visible here,
                            // after a successful load.
                            binding.tvInsuranceCompany.visibility = View.VISIBLE
                            binding.insuranceCompanyGroup.visibility = View.VISIBLE
                            binding.btnProceed.visibility = View.VISIBLE
                        } else {
                            AppUtils.showMessage(getBaseFragmentContext(), res.ErrorDescription)
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    // Placed after the try, so the progress bar hides whether the response
                    // succeeded or not.
                    binding.progressBar.visibility = View.GONE
                }

                // A failure only hides the progress bar and shows no message.
                resource is Resource.Failure ->
                    binding.progressBar.visibility = View.GONE

                resource is Resource.ErrorState -> {
                    binding.progressBar.visibility = View.GONE
                    showAppLogoutDialog()
                }
            }
        }
    }

    private fun showInsuranceCompanyDialog(data: List<InsuranceCompanyEntity>) {
        // The title is always the "your insurance company" label, even for a third-party claim.
        insuranceCompanyDialog = InsuranceCompanyDialog(
            getFragmentContext(),
            data,
            getString(R.string.label_select_your_insurancecompany)
        )

        insuranceCompanyDialog?.setOnInsuranceCompanySelectedListener(object :
            InsuranceCompanyDialog.OnInsuranceCompanySelectedListener {
            override fun onInsuranceCompanySelected(requestType: InsuranceCompanyEntity) {
                binding.tvInsuranceCompany.text =
                    CityAddressFormatter().formatInsuranceCompany(getFragmentContext(), requestType)

                // updateFormState is not called here, so picking a company does not reload the
                // list, and the id stays until the next city, liability or claim type change.
                insuranceId = requestType.insuranceID
            }
        })
    }

    private fun showLiabilityDialog(data: List<String>) {
        liabilityTypeDialog = LiabilityTypeDialog(
            getFragmentContext(),
            data,
            getString(R.string.ecr_liability)
        )

        liabilityTypeDialog?.setOnLiabilitySelectedListener(object :
            LiabilityTypeDialog.OnLiabilitySelectedListener {
            override fun onLiabilitySelected(requestType: String) {

                binding.tvLiability.text = requestType
                liability = requestType

                // Full liability forces the comprehensive claim type
                if (liability.contains("100")) {
                    // Checking the comprehensive button fires onClaimTypeChanged, which sets
                    // claimType to 1 and refreshes the form before the updateFormState call below
                    // runs. For example, choosing a "100" option while third party is checked
                    // switches the claim to comprehensive and locks the third-party button.
                    binding.rdThirdPartyVehicle.isChecked = false
                    binding.rdComprehensive.isChecked = true
                    binding.rdThirdPartyVehicle.isEnabled = false
                } else {
                    // Any option without "100" re-enables third party but keeps whichever claim
                    // type is checked.
                    binding.rdThirdPartyVehicle.isEnabled = true
                }

                updateFormState()
            }
        })
    }

    private fun validateAndProceed() {

        if (!AppUtils.isNetworkAvailable(getBaseFragmentContext())) {
            AppUtils.showMessage(getBaseFragmentContext(), getString(R.string.internet_not_connected))
            return
        }

        viewModel.validateInsuranceCompany(insuranceId, cityId, claimType)
            .observe(viewLifecycleOwner) { resource ->
                when (resource.status) {
                    ApiResult.Status.LOADING -> binding.progressBar.visibility = View.VISIBLE

                    ApiResult.Status.SUCCESS -> {
                        binding.progressBar.visibility = View.GONE

                        try {
                            // A null body throws here, and the catch prints it without a message
                            // to the user.
                            val response = resource.data!!
                            // Two checks apply in turn. A non-zero isError shows the server's
                            // description. A valid result with isValid false shows the fixed
                            // non-Najm error text.
                            if (response.validateInsuranceCompanyCRResult.isError == 0) {

                                if (response.validateInsuranceCompanyCRResult.entity.isValid) {

                                    // Carries all five selections, with forClaim and forNonClaim
                                    // both true and no claim number.
                                    val direction =
                                        NonNajmDirections.actionNonNajmToClaimDetails(
                                            forClaim = true,
                                            forNonClaim = true,
                                            claimNumber = null,
                                            insurerId = insuranceId,
                                            claimType = claimType,
                                            liability = liability,
                                            cityId = cityId,
                                            partyType = partyType
                                        )

                                    findNavController().navigate(direction)

                                    // Clears the selections after navigating, so returning to this
                                    // screen starts unset. The city and liability text views keep
                                    // their text, though, and updateFormState reads that text.
                                    insuranceId = -1
                                    cityId = -1
                                    claimType = -1
                                    liability = ""
                                    partyType = -1

                                    // Right after the reset both conditions hold, so the two radio
                                    // pairs are unchecked to match the -1 values that onResume
                                    // reads back.
                                    if (insuranceId == -1) {
                                        binding.rdComprehensive.isChecked = false
                                        binding.rdThirdPartyVehicle.isChecked = false
                                    }

                                    if (partyType == -1) {
                                        binding.rdPartyWithVehicle.isChecked = false
                                        binding.rdPartyWithoutVehicle.isChecked = false
                                    }
                                    getBaseSharedPref()?.edit()
                                        ?.putBoolean(PrefKeys.NON_NAJM_CASE, true)
                                        ?.apply()
                                } else {
                                    showErrorMessage(getString(R.string.nonnajm_error_msg))
                                }

                            } else {
                                showErrorMessage(
                                    response.validateInsuranceCompanyCRResult.errorDescription
                                )
                            }

                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    ApiResult.Status.ERROR -> {
                        binding.progressBar.visibility = View.GONE
                        Toast.makeText(requireContext(), resource.message, Toast.LENGTH_SHORT).show()
                    }

                    ApiResult.Status.UNAUTHORIZED -> {
                        binding.progressBar.visibility = View.GONE
                        showAppLogoutDialog()
                    }
                }
            }
    }

    // The insurance company picker is offered only once city, liability and claim type are chosen
    private fun updateFormState() {

        // Worked case: city and liability chosen, claim type still -1, so hasClaim is false and
        // the else branch hides the company fields.
        val hasCity = binding.tvCity.text.toString().isNotEmpty()
        val hasLiability = binding.tvLiability.text.toString().isNotEmpty()
        val hasClaim = claimType != -1

        if (hasCity && hasLiability && hasClaim) {

            // A new list is about to load, so any earlier company choice is dropped, and the hint
            // text follows the claim type.
            insuranceId = -1

            if (claimType == 1) {
                binding.tvInsuranceCompany.text =
                    getString(R.string.label_select_your_insurancecompany)
            } else {
                binding.tvInsuranceCompany.text =
                    getString(R.string.label_select_other_party_insurancecompany)
            }

            loadInsuranceCompanies()

        } else {
            binding.tvInsuranceCompany.visibility = View.GONE
            binding.insuranceCompanyGroup.visibility = View.GONE
            // INVISIBLE rather than GONE keeps the button's space in the layout while it is
            // hidden.
            binding.btnProceed.visibility = View.INVISIBLE
        }
    }
}
