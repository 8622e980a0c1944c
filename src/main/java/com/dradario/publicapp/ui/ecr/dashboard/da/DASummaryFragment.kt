/*
 * Shows the damage-assessment summary for the case number passed in navigation arguments. On view
 * creation it builds a JSON request and observes EcrDAViewModel.getCaseDetails, with setLoading
 * swapping a shimmer placeholder and the content views while the request runs, then fills the text
 * fields on success. Clicking continue either shows a stored notice, or, when isDaterange is true,
 * opens case details directly or first deletes an unfinished corporate claim through
 * NewClaimViewModel. The binding must be inflated before loadCaseDetails runs, because every
 * observer callback writes to it.
 */
package com.dradario.publicapp.ui.ecr.dashboard.da

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.dradario.publicapp.R
import com.dradario.publicapp.model.GetDACaseDetailsEntity
import com.dradario.publicapp.ui.claim.NewClaimViewModel
import base.BaseFragment
import common.DASummaryArgs
import databinding.DamageAssessmentSummaryFragmentBinding as OCRActivityComponent
import helpers.CityAddressFormatter
import network.Resource.Status
import org.json.JSONException
import org.json.JSONObject
import utils.AppUtils
import utils.PrefKeys

class DASummaryFragment : BaseFragment() {

    private lateinit var binding: OCRActivityComponent
    private lateinit var newClaimViewModel: NewClaimViewModel
    private lateinit var ecrDaViewModel: EcrDAViewModel
    /**
     * Supplies caseNumber, read lazily from the fragment arguments on first access.
     */
    private val args: DASummaryArgs by navArgs()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        binding = OCRActivityComponent.inflate(inflater, container, false)
        // ViewModelProvider(this) scopes both view models to this fragment, so they are kept
        // across configuration changes but not shared with the activity.
        ecrDaViewModel = ViewModelProvider(this).get(EcrDAViewModel::class.java)
        newClaimViewModel = ViewModelProvider(this).get(NewClaimViewModel::class.java)

        loadCaseDetails()
        return binding.root
    }

    private fun loadCaseDetails() {
        // If a put throws JSONException, the later keys are skipped and the partial object is
        // still sent below.
        var obj = JSONObject()
        val caseNumber = args.caseNumber
        try {
            obj.put("SourceID", "1")
            obj.put("Version", AppUtils.getAppVersion(localeContext))
            obj.put("Culture", AppUtils.getLanguage(localeContext))
            obj.put("CaseNumber", AppUtils.encode(caseNumber))
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // Observing with viewLifecycleOwner stops updates once the view is destroyed; each SUCCESS
        // emission reruns the whole block, including setting a new click listener.
        ecrDaViewModel.getCaseDetails(obj.toString())
            .observe(viewLifecycleOwner, {
                when (it.status()) {
                    Status.LOADING -> {
                        setLoading(true)
                    }
                    Status.SUCCESS -> {
                        setLoading(false)
                        binding.cvCaseDetailsShimmer.visibility = View.GONE
                        val result = it.data()?.getDaCaseDetailsResult
                        // IsError 0 marks success; a null result or any other value falls to the
                        // error message, whose description may itself be null.
                        if (result != null && result.IsError == 0) {
                            val entity = result.entity
                            binding.txtCorporationNameValue.text = entity.iCName
                            binding.txtPlateNoValue.text = entity.plateNo
                            binding.txtPolicyTypeValue.text = entity.policyType
                            binding.txtPolicyNoValue.text = entity.policyNo
                            binding.txtOurCaseNoValue.text = entity.caseNumber
                            // A liabilityPercentage of 50, for example, is shown as "50%".
                            binding.txtOtherPartyLiabilityValue.text = entity.liabilityPercentage.toString() + "%"
                            binding.txtCaseNoToDADoneValue.text = entity.dACaseNumber
                            binding.txtAssesCostValue.text = entity.assessmentCost.toString()
                            // With isDaterange false the button is relabelled and tinted yellow,
                            // and clicking it only tracks the event or shows the notice, because
                            // the branch below needs isDaterange.
                            if (!entity.isDaterange) {
                                binding.btnContinue.text = getString(R.string.ecr_old_case)
                                binding.btnContinue.backgroundTintList = requireContext().resources.getColorStateList(R.color.yellow)
                            }

                            binding.btnContinue.apply {
                                setOnClickListener {
                                    trackEvent("DASummaryClick", "DASummaryScreen")
                                    // While the notice flag is set, show the localized notice instead of continuing
                                    if (AppUtils.getPreferences(requireContext())?.getBoolean(PrefKeys.NOTICE_ENABLED, false) == true) {
                                        // The language "ar" selects the Arabic message; any other
                                        // language uses the English one.
                                        val message = if (AppUtils.getLanguage(requireContext()).equals("ar")) {
                                            AppUtils.getPreferences(requireContext()).getString(PrefKeys.NOTICE_MESSAGE_AR, "")
                                        } else {
                                            AppUtils.getPreferences(requireContext()).getString(PrefKeys.NOTICE_MESSAGE_EN, "")
                                        }
                                        message?.let { message -> showAlertMessage(message) }
                                    } else {

                                        // Corporate claims go through deleteCorporateClaim, which
                                        // opens case details only after the deletion succeeds.
                                        if (entity.isDaterange) {
                                            if (entity.IsCorporateClaim) {
                                                deleteCorporateClaim(entity)
                                            } else {
                                                openCaseDetails(entity.caseNumber)
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            AppUtils.showErrorMessage(requireContext(), result?.errorDescription)
                        }
                    }
                    // Here ERROR and UNAUTHORIZED only restore the views, unlike
                    // deleteCorporateClaim, which shows a toast or the logout dialog.
                    Status.ERROR -> {
                        setLoading(false)
                    }
                    Status.UNAUTHORIZED -> {
                        setLoading(false)
                    }
                    else -> {
                    }
                }
            })
    }

    /**
     * Builds the delete request from the encoded stored national ID, the case number and the
     * culture, and sends it only when the network is available; on success it opens case details,
     * otherwise it shows the server's error description if there is one.
     */
    private fun deleteCorporateClaim(entity: GetDACaseDetailsEntity) {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("LoggedInNationalId", AppUtils.encode(baseSharedPref?.getString(PrefKeys.NATIONAL_ID, "")))
            jsonObject.put("CaseNumber", AppUtils.encode(entity.caseNumber))
            jsonObject.put("Culture", AppUtils.getLanguage(localeContext))
            // This check sits inside the try, so a JSONException from any put above skips the
            // request entirely.
            if (AppUtils.isNetworkAvailable(baseFragmentContext)) {
                newClaimViewModel.deleteUnfinishedCorporateClaim(jsonObject).observe(viewLifecycleOwner, Observer {
                    when (it.status()) {
                        Status.LOADING -> {
                            setLoading(true)
                        }
                        Status.SUCCESS -> {
                            setLoading(false)
                            try {
                                // Both a non-null result and isError 0 are needed; a null result
                                // with no error description is dropped without any message.
                                if (it.data()
                                        ?.deleteCorporateUnfinishedClaim != null && it.data()
                                        ?.deleteCorporateUnfinishedClaim?.isError == 0
                                ) {
                                    openCaseDetails(entity.caseNumber)
                                } else if (it.data()?.deleteCorporateUnfinishedClaim?.errorDescription != null) {
                                    it.data()?.deleteCorporateUnfinishedClaim?.errorDescription?.let { msg ->
                                        showErrorMessage(msg)
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        Status.ERROR -> {
                            setLoading(false)
                            Toast.makeText(requireContext(), it.message(), Toast.LENGTH_SHORT).show()
                        }
                        Status.UNAUTHORIZED -> {
                            setLoading(false)
                            // An unauthorized response asks the user to log out rather than
                            // showing an error.
                            showAppLogoutDialog()
                        }
                        else -> {
                        }
                    }
                })
            } else {
                AppUtils.showMessage(baseFragmentContext, getString(R.string.internet_not_connected))
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Navigates only when CityAddressFormatter reports availability, passing the stored account
     * ID, or an empty string when baseSharedPref or the preference is null.
     */
    private fun openCaseDetails(caseNumber: String) {
        if (CityAddressFormatter().isAvailable(requireContext())) {
            val action = CorporateNavDirection.actionOpenCaseDetails(baseSharedPref?.getString(PrefKeys.ACCOUNT_ID, "") ?: "", caseNumber, true)
            findNavController().navigate(action)
        } else {
            CityAddressFormatter().showUnavailable(requireContext())
        }
    }

    /**
     * Showing and hiding are exact mirrors: while loading, the shimmer is the only visible part,
     * so the continue button cannot be clicked until a response arrives.
     */
    private fun setLoading(isLoading: Boolean) {
        if (isLoading) {
            binding.cvCaseDetailsShimmer.visibility = View.VISIBLE
            binding.linearClaimForm.visibility = View.GONE
            binding.cvCaseLog.visibility = View.GONE
            binding.cvDrivingLicence.visibility = View.GONE
            binding.btnContinue.visibility = View.GONE
        } else {
            binding.cvCaseDetailsShimmer.visibility = View.GONE
            binding.linearClaimForm.visibility = View.VISIBLE
            binding.cvCaseLog.visibility = View.VISIBLE
            binding.cvDrivingLicence.visibility = View.VISIBLE
            binding.btnContinue.visibility = View.VISIBLE
        }
    }
}
