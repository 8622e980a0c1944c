/*
 * Shows an edit form for an existing claim, made only of the sections the server has asked for,
 * and sends the user's changes back as one JSON update. The claim details and party entity come
 * from the fragment arguments and are copied into AddClaimViewModel, which data binding and the
 * show methods read. onViewCreated creates the view model and then runs setupScreen. setupScreen
 * loads the details, hides every optional section, reveals one section per claim field id and
 * attaches the listeners. Validation then works from view visibility, an IBAN verification call
 * may run before submitClaimUpdate, and a success or error dialog ends the screen.
 */
package com.dradario.publicapp.ui.claim

import android.os.Bundle
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.RadioGroup
import android.widget.Toast
import androidx.core.view.isVisible
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import base.BaseFragment
import base.SharedClaimViewModel
import com.google.gson.Gson
import com.dradario.publicapp.R
import com.dradario.publicapp.customviews.IBANNumberController
import com.dradario.publicapp.model.BankEntity
import com.dradario.publicapp.model.ClaimLicenseTypeMaster
import com.dradario.publicapp.model.ClaimsRMIDetailsResult
import com.dradario.publicapp.model.EstimateEntity
import com.dradario.publicapp.model.GetPartyEntity
import databinding.FragmentRmiEditClaimBinding
import va.BankListDialog
import dialogs.ClaimInfoDialog
import dialogs.ErrorDialog
import dialogs.LicenseTypeDialog
import dialogs.TicketSuccessDialog as SuccessDialog
import helpers.CityAddressFormatter
import de.InputValidator
import network.Resource
import org.json.JSONObject
import state.UiState
import utils.AppUtils
import utils.PrefKeys

class RMIEditClaimFragment : BaseFragment() {
    /**
     * Set to true after an IBAN verification fails and its message is shown. onSubmitClick
     * verifies again when this is true and the stored validation message has since been emptied.
     */
    var errorShown: Boolean = false
    /**
     * Becomes true only when showVehicleLeasing runs. submitClaimUpdate then sends the checkbox
     * state instead of the party entity's stored leasing flag.
     */
    private var vehicleLeasingVisible: Boolean = false
    /**
     * Set by initAddressType. When true, submitClaimUpdate takes AddressTypeId from the radio
     * choice and blanks the fields that belong to the other address format.
     */
    private var addressTypeVisible: Boolean = false
    /**
     * Supplies the default receiving city, the culture string and the claim field list used for
     * the verification decision in onSubmitClick.
     */
    val sharedModel: SharedClaimViewModel by navArgs()
    /**
     * Read from the "enableFieldList" argument. Its claimEntityList decides which sections
     * applyClaimFields reveals, so it must be set before that loop runs.
     */
    private var claimDetails: ClaimsRMIDetailsResult? = null
    /**
     * Read from the "getPartyEntity" argument and copied into viewModel.partyEntity. The show
     * methods prefill their fields from that copy.
     */
    private var partyEntity: GetPartyEntity? = null
    private lateinit var binding: FragmentRmiEditClaimBinding
    /**
     * Assigned in onViewCreated. Every load, show and submit method dereferences it, so none of
     * them may run before that assignment.
     */
    lateinit var viewModel: AddClaimViewModel
    //bank dialog
    lateinit var bankListDialog: BankListDialog
    /**
     * For claimant legal status 1, false means the selected party is compared with the owner id
     * and true with the claimant id. verifyIban sets it after one failed attempt, and
     * onSubmitClick clears it whenever the IBAN differs from the stored one.
     */
    var validated: Boolean = false
    /**
     * Kept so that showSuccessDialog can return early while a previous success dialog is still
     * visible.
     */
    private var messageDialog: DialogFragment? = null
    /**
     * Kept so that showErrorDialog does not stack a second error dialog on top of a visible one.
     */
    private var errorDialog: DialogFragment? = null
    /**
     * Built in setupLicenseTypeDialog when the dropdown data arrives. onLicenseTypeClick ignores
     * taps until then.
     */
    lateinit var licenseTypeDialog: LicenseTypeDialog<ClaimLicenseTypeMaster>

 /**
  * Asks the server to verify the account, passing the validated flag. A zero isError clears the
  * stored validation message and submits at once. For legal status 1 it makes one more attempt
  * with the flag set to true. Any other outcome stores the error description so a later submit can
  * show it again without another call.
  */
 private fun verifyIban() {
        if (AppUtils.isNetworkAvailable(baseFragmentContext)) {
            viewModel.verifyIban(validated).observe(
                viewLifecycleOwner, Observer { response ->
                    when (response.status) {
                        Resource.Status.LOADING -> {
                            binding.progressBar.visibility = View.VISIBLE
                            // A blocking progress dialog covers the request. Each of the
                            // non-loading branches dismisses it again.
                            showCommonUploadingDialog(getString(R.string.please_wait))
                        }
                        Resource.Status.SUCCESS -> {
                            binding.progressBar.visibility = View.GONE
                            dismissCommonUploadingDialog()
                            try {
                                val verifyAccount = response.data?.verifyAccountInformationResult
                                // A null result skips this success path, reaches the error
                                // handling below and stores an empty message.
                                if (verifyAccount != null && verifyAccount.isError == 0) {
                                    viewModel.setValidationMessage("")
                                    submitClaimUpdate()
                                    return@Observer
                                }
                                when (viewModel.claimantLegalStatusId.value) {
                                    // The retry happens at most once per IBAN: validated stays
                                    // true after it, so a second failure falls through to the
                                    // error path. Only onSubmitClick resets it, when the IBAN has
                                    // changed.
                                    1 -> if (!validated) {
                                        validated = true
                                        verifyIban()
                                        return@Observer
                                    }
                                }
                                // The stored message is what onSubmitClick shows on later taps as
                                // long as the IBAN and party stay the same.
                                viewModel.setValidationMessage(
                                    response.data?.verifyAccountInformationResult?.errorDescription.orEmpty()
                                )
                                // This is set even when the description is null. In that case no
                                // dialog appears, but the next submit verifies again because the
                                // stored message is empty.
                                errorShown = true
                                response.data?.verifyAccountInformationResult?.errorDescription?.let { message ->
                                    showErrorMessage(message)
                                }
                            } catch (ex: Exception) {
                                ex.printStackTrace()
                            }
                        }
                        Resource.Status.ERROR -> {
                            binding.progressBar.visibility = View.GONE
                            dismissCommonUploadingDialog()
                            // Network or server errors only show a toast, and the form stays
                            // editable so the user can tap submit again.
                            Toast.makeText(requireContext(), response.message, Toast.LENGTH_SHORT).show()
                        }
                        Resource.Status.UNAUTHORIZED -> {
                            binding.progressBar.visibility = View.GONE
                            dismissCommonUploadingDialog()
                            // An unauthorized response hands control to the base fragment's logout
                            // dialog instead of retrying.
                            showAppLogoutDialog()
                        }
                    }
                })
        } else {
            // Without connectivity nothing is sent, and the submit flow stops here after a
            // message.
            AppUtils.showMessage(baseFragmentContext, getString(R.string.internet_not_connected))
        }
    }


/**
 * Called from showBankSection each time a bank field id is listed. A successful response builds
 * the bank picker and preselects the party's stored bank.
 */
private fun loadBankList() {
        if (AppUtils.isNetworkAvailable(baseFragmentContext)) {
            viewModel.bankList().observe(viewLifecycleOwner, Observer { response ->
                when (response.status) {
                    Resource.Status.LOADING -> binding.progressBar.visibility = View.VISIBLE
                    Resource.Status.SUCCESS -> {
                        binding.progressBar.visibility = View.GONE
                        try {
                            // The try block keeps a failure while building the dialog from closing
                            // the screen. The bank label then stays empty and validation asks for
                            // a selection.
                            response.data?.let { setupBankDialog(it) }
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        }
                    }
                    Resource.Status.ERROR -> {
                        binding.progressBar.visibility = View.GONE
                        Toast.makeText(requireContext(), response.message, Toast.LENGTH_SHORT).show()
                    }
                    Resource.Status.UNAUTHORIZED -> {
                        binding.progressBar.visibility = View.GONE
                        showAppLogoutDialog()
                    }
                }
            })
        } else {
            AppUtils.showMessage(baseFragmentContext, getString(R.string.internet_not_connected))
        }
    }


/**
 * Copies the valuation and amount fields of the party entity into an EstimateEntity in constructor
 * order. The trailing arguments are fixed defaults, and the first argument is left empty here,
 * while the estimate built from claimAmount in loadClaimDetails puts the customer id in that
 * position.
 */
private fun createEstimate(entity: GetPartyEntity): EstimateEntity =
        EstimateEntity(
            "",
            entity.assessmentType,
            entity.isWorkShopClient,
            entity.valuation1,
            entity.valuation2,
            entity.valuation3,
            entity.afterAccidentValue,
            entity.beforeAccidentValue,
            entity.calculationType,
            entity.calculationMethod,
            entity.acceptType,
            entity.spareParts,
            entity.spareDiscount,
            entity.additionalExpenses,
            entity.totalAmount,
            entity.finalAmount,
            0,
            0,
            "",
            true,
            "",
            1,
            "",
            0.0,
            0.0,
            0.0,
            0
        )


/**
 * Fetches the claim dropdown data for the given culture, but only its license type list is used
 * here, to build the picker dialog. When the list is null the dialog is never created and license
 * type taps stay inert.
 */
private fun loadLicenseTypes(culture: String) {
        if (AppUtils.isNetworkAvailable(baseFragmentContext)) {
            viewModel.claimDropDown(culture).observe(viewLifecycleOwner, Observer { response ->
                when (response.status) {
                    Resource.Status.LOADING -> binding.progressBar.visibility = View.VISIBLE
                    Resource.Status.SUCCESS -> {
                        binding.progressBar.visibility = View.GONE
                        try {
                            response.data?.also { data ->
                                data.licenseTypeMasters?.let { setupLicenseTypeDialog(it) }
                            }
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        }
                    }
                    Resource.Status.ERROR -> {
                        binding.progressBar.visibility = View.GONE
                        Toast.makeText(requireContext(), response.message, Toast.LENGTH_SHORT).show()
                    }
                    Resource.Status.UNAUTHORIZED -> {
                        binding.progressBar.visibility = View.GONE
                        showAppLogoutDialog()
                    }
                }
            })
        } else {
            AppUtils.showMessage(baseFragmentContext, getString(R.string.internet_not_connected))
        }
    }


/**
 * Resets the leasing checkbox, the whole third-party section and the address section to GONE. Each
 * show method can then reveal only what the claim asks for, and validateInputs checks only what
 * ends up visible.
 */
private fun hideSections() {
        binding.cbVehicleLeasing.visibility = View.GONE
        binding.vehicleLeasingInfo.visibility = View.GONE

        //Third party section
        binding.thirdPartySection.root.visibility = View.GONE
        binding.thirdPartySection.thirdPartyNameLayout.visibility = View.GONE
        binding.thirdPartySection.thirdPartyIdLayout.visibility = View.GONE
        binding.thirdPartySection.thirdPartyMobileLayout.visibility = View.GONE
        binding.thirdPartySection.thirdPartyEmailLayout.visibility = View.GONE

        //address section
        binding.addressSection.root.visibility = View.GONE
        binding.addressSection.rgAddressType.visibility = View.GONE
        binding.addressSection.nationalAddressLayout.visibility = View.GONE
        binding.addressSection.buildingNoLayout.visibility = View.GONE
        binding.addressSection.streetLayout.visibility = View.GONE
        binding.addressSection.secondaryNoLayout.visibility = View.GONE
        binding.addressSection.districtLayout.visibility = View.GONE
        binding.addressSection.postalCodeLayout.visibility = View.GONE
        binding.addressSection.cityLayout.visibility = View.GONE
    }


private fun hideVehicleSection() {
        // The local binding shadows the fragment field, so the lines below refer to the
        // third-party section.
        val binding = binding.thirdPartySection

        binding.root.visibility = View.GONE
        binding.thirdPartyNameLayout.visibility = View.GONE
        binding.thirdPartyIdLayout.visibility = View.GONE
        binding.thirdPartyMobileLayout.visibility = View.GONE
        binding.thirdPartyEmailLayout.visibility = View.GONE
    }


/**
 * The order is required. loadClaimDetails fills claimDetails and the view model's party entity,
 * which applyClaimFields and the show methods read. hideSections must come before the show calls
 * so it does not undo them. Listeners come last, so the checkbox and radio states set by show
 * methods do not trigger the change handlers.
 */
private fun setupScreen() {
        loadClaimDetails()
        hideSections()
        applyClaimFields()
        setupListeners()
    }


private fun setupListeners() {
        // Method references route each view event to the on* handlers below.
        binding.btnSubmit.setOnClickListener(::onSubmitClick)
        binding.tvBankName.setOnClickListener(::onBankClick)
        binding.addressSection.rgAddressType.setOnCheckedChangeListener(::onAddressTypeChanged)
        binding.cbVehicleLeasing.setOnCheckedChangeListener(::onVehicleLeasingChanged)
        binding.vehicleLeasingInfo.setOnClickListener(::onInfoClick)
        binding.tvLicenseType.setOnClickListener(::onLicenseTypeClick)
    }

    private fun onLicenseTypeClick( it: View) {
        // A tap before the dropdown data has arrived does nothing, because the dialog does not
        // exist yet.
        if (::licenseTypeDialog.isInitialized) licenseTypeDialog.show()
    }

    private fun onVehicleLeasingChanged(b: CompoundButton, checked: Boolean) {
        // Besides toggling the section, this writes the flag that makes onSubmitClick skip IBAN
        // verification when it is true.
        viewModel.vehicleLeasing.value = checked
        if (checked) showVehicleSection()
        else hideVehicleSection()
    }


    private fun onInfoClick( it: View) {
        // Opens the shared claim info dialog. The false argument is passed through unchanged.
        ClaimInfoDialog.show(requireContext(), false)
    }


    /**
     * Validates the form, then picks one of three outcomes: submit at once, verify the IBAN first,
     * or repeat the last verification error. Leasing claims and owner ids starting with "7" or
     * "1010" always submit directly. Otherwise both IBANs are compared without an "SA" prefix, so
     * a stored "SA123…" and a typed "123…" count as unchanged. validateInputs has already made the
     * typed number at least 22 characters long before substring is reached.
     */
    private fun onSubmitClick( view: View) {
        if (binding.ibanLayout.isVisible)
            // The controller holds the typed IBAN, which is copied into the view model only when
            // the IBAN section is shown. Otherwise validation checks whatever value the view model
            // already had.
            viewModel.ibanNumber.value = binding.ibanController?.iBANNumber

        if (validateInputs()) {
            if ((viewModel.vehicleLeasing.value == true) ||
                viewModel.ownerId.value?.startsWith("7") == true ||
                viewModel.ownerId.value?.startsWith("1010") == true) {
                submitClaimUpdate()
            } else {
                // The stored IBAN may or may not carry the "SA" prefix, so it is stripped only
                // when present, and an empty one becomes "".
                val claimIban = if (viewModel.claimIban.isNotEmpty()) {
                    if (viewModel.claimIban.trim().substring(0, 2) != "SA")
                        viewModel.claimIban
                    else
                        viewModel.claimIban.removePrefix("SA")
                } else ""
                val ibanNumber = viewModel.ibanNumber.value.toString()
                val ibanNum = if (ibanNumber.trim().substring(0, 2) != "SA")
                    ibanNumber
                else
                    ibanNumber.removePrefix("SA")
                val selectedPartyId = viewModel.selectedPartyId()

                // A changed IBAN restarts the legal-status-1 sequence, so the next verification
                // compares against the owner id again.
                if (claimIban != ibanNum) {
                    validated = false
                }
                // For legal status 1, the owner id is expected before the retry and the claimant
                // id after it. All other statuses always use the owner id.
                val ownerId = when (viewModel.claimantLegalStatusId.value) {
                    1 -> if (!validated) viewModel.ownerId else viewModel.claimantId
                    else -> viewModel.ownerId
                }.value
                // When none of these field ids was requested, the update is sent without verifying
                // the IBAN.
                if (!(viewModel.claimFieldIds.value?.contains(47) == true ||
                            viewModel.claimFieldIds.value?.contains(2) == true ||
                            viewModel.claimFieldIds.value?.contains(72) == true ||
                            viewModel.claimFieldIds.value?.contains(73) == true ||
                            viewModel.claimFieldIds.value?.contains(60) == true)) {
                    submitClaimUpdate()
                } else if (claimIban != ibanNum || selectedPartyId != ownerId || (errorShown && viewModel.validationMessage.isEmpty())) {
                    verifyIban()
                } else if (viewModel.validationMessage.isNotEmpty()) {
                    // An earlier failure whose message is still stored is shown again, and the
                    // server is not called.
                    showErrorMessage(viewModel.validationMessage)
                } else {
                    submitClaimUpdate()
                }
            }
        }
    }


private fun onBankClick( it: View) {
        // Before the bank list arrives the dialog is uninitialised, so the tap is ignored.
        if (this::bankListDialog.isInitialized)
            bankListDialog.show()
    }


private fun onAddressTypeChanged( group: RadioGroup, i: Int) {
        // The chosen radio button switches the visible layout and records addressNational, which
        // submitClaimUpdate maps to AddressTypeId 1 for national and 2 for short.
        when (i) {
            R.id.rd_national_add -> {
                showNationalAddress()
                viewModel.addressNational.value = true
            }
            R.id.rd_short_add -> {
                showShortAddress()
                viewModel.addressNational.value = false
            }
        }
    }


/**
 * Reads both parcelable arguments, shows the server comment when one exists, and seeds the view
 * model. It also starts observing the party entity and saves a non-null claim amount as an
 * estimate in shared preferences. Both arguments may be absent. A null party entity then leaves
 * the observer with nothing to deliver.
 */
private fun loadClaimDetails() {
        claimDetails = arguments?.getParcelable<ClaimsRMIDetailsResult?>("enableFieldList")
        partyEntity = arguments?.getParcelable<GetPartyEntity?>("getPartyEntity")

        if (!TextUtils.isEmpty(claimDetails?.additionalData?.comment)) {
            binding.commentLayout.visibility = View.VISIBLE
            binding.tvComment.text = claimDetails?.additionalData?.comment
            // A scrolling movement method lets a long comment scroll inside its fixed-size text
            // view.
            binding.tvComment.movementMethod = ScrollingMovementMethod()
        } else
            binding.commentLayout.visibility = View.GONE

        viewModel.partyEntity.value = partyEntity
        viewModel.receivingCity.value = sharedModel.defaultCity()
        viewModel.partyType.value = 1
        viewModel.newClaim.value = true

        // The field id list used by onSubmitClick comes from sharedModel, while the sections shown
        // come from the claimDetails argument.
        viewModel.claimFieldIds.value = sharedModel.claimsRmiDetails()?.claimEntityList?.map { entity -> entity.claimFieldId }
        viewModel.claimantLegalStatusId.value = viewModel.partyEntity.value?.claimantLegalStatusID
        // The observer is attached after partyEntity is set, and LiveData hands the current value
        // to a new active observer, so the copy into the view model still happens.
        observePartyDetails()
        viewModel.partyEntity.value?.isCompliedWithNewTPLChanges = false
        // The flag was cleared just above, so the email field is shown whenever a party entity
        // exists. With a null entity the comparison is false and nothing is shown.
        if (viewModel.partyEntity.value?.isCompliedWithNewTPLChanges == false) {
            showThirdPartyEmail()
        }

        // Each non-null amount is written into the same constructor position that createEstimate
        // fills from finalAmount. The estimate is stored as Gson JSON under ESTIMATE_ENTITY. A
        // zero amount never reaches here, because observePartyDetails turns "0.0" into null.
        viewModel.claimAmount.observe(viewLifecycleOwner, Observer {
            try {
                if (it != null) {
                    val customer = baseSharedPref?.getString(PrefKeys.CUSTOMER_ID, "")
                    val estimateEntity = EstimateEntity(
                        customer, 0, true, 0.0, 0.0, 0.0, 0.0, 0.0, "", "", 0, 0.0, 0.0, 0.0, 0.0,
                        it.toDouble(), 0, 0, "", false, "", 0, "", 0.0, 0.0, 0.0, 0
                    )
                    val pref = baseSharedPref?.edit()
                    pref?.putString(PrefKeys.ESTIMATE_ENTITY, Gson().toJson(estimateEntity))
                    pref?.apply()
                }
            } catch (ex: NullPointerException) {
                ex.printStackTrace()
            }
        })
    }


/**
 * Builds the update body. Each address and third-party key takes the typed text when it is
 * non-empty and otherwise falls back to the party entity's stored value. The IBAN is sent with
 * "SA" prepended, because validateInputs only accepts it without that prefix. org.json's put drops
 * a key whose value is null, so stored values that are missing are left out of the body, not sent
 * as null.
 */
private fun submitClaimUpdate() {
        val params = JSONObject()
        params.put("CRBankID", viewModel.partyEntity.value?.cRBankID)
        params.put("CRId", viewModel.crId.value)
        params.put("CRNumber", viewModel.crNumber.value)
        params.put("PaymentMode", 2)
        params.put("IBANNo", "SA" + viewModel.ibanNumber.value.toString())
        // A missing stage id is sent as 0 instead of dropping the key.
        params.put("EStageID", if (viewModel.partyEntity.value?.eStageID == null) 0 else viewModel.partyEntity.value?.eStageID)
        params.put("IsNajmCase", true)
        params.put("IsCompliedWithNewTPLChanges", true)
        params.put("LicenseTypeId", viewModel.licenseTypeId.value)

        // getString returns the given default for a missing key, so the non-null assertion holds
        // whenever preferences lack the customer id.
        val customer = AppUtils.getSharedPrefs(requireContext()).getString(PrefKeys.CUSTOMER_ID, "")!!

        when {
            // Customer ids starting with "1" send "1" as a string, and anything else, including an
            // empty id, sends "2".
            customer.startsWith("1") -> params.put("CitizenTypeId", "1")
            else -> params.put("CitizenTypeId", "2")
        }

        if (InputValidator.isEmpty(binding.addressSection.etBuildingNo.text.toString())) {
            params.put("BuildingNo", viewModel.partyEntity.value?.buildingNo)
        } else {
            params.put("BuildingNo", binding.addressSection.etBuildingNo.text.toString())
        }

        if (InputValidator.isEmpty(binding.addressSection.etStreet.text.toString())) {
            params.put("Street", viewModel.partyEntity.value?.street)
        } else {
            params.put("Street", binding.addressSection.etStreet.text.toString())
        }

        if (InputValidator.isEmpty(binding.addressSection.etSecondaryNo.text.toString())) {
            params.put("SecondaryNo", viewModel.partyEntity.value?.secondaryNo)
        } else {
            params.put("SecondaryNo", binding.addressSection.etSecondaryNo.text.toString())
        }

        if (InputValidator.isEmpty(binding.addressSection.etDistrict.text.toString())) {
            params.put("District", viewModel.partyEntity.value?.district)
        } else {
            params.put("District", binding.addressSection.etDistrict.text.toString())
        }

        if (InputValidator.isEmpty(binding.addressSection.etPostalCode.text.toString())) {
            params.put("PostalCode", viewModel.partyEntity.value?.postalCode)
        } else {
            params.put("PostalCode", binding.addressSection.etPostalCode.text.toString())
        }

        if (InputValidator.isEmpty(binding.addressSection.etCity.text.toString())) {
            params.put("City", viewModel.partyEntity.value?.city)
        } else {
            params.put("City", binding.addressSection.etCity.text.toString())
        }

        if (InputValidator.isEmpty(binding.addressSection.etShortAddress.text.toString())) {
            params.put("ShortAddress", viewModel.partyEntity.value?.shortAddress)
        } else {
            params.put("ShortAddress", binding.addressSection.etShortAddress.text.toString())
        }

        // When the radio group was offered, the chosen type is sent. If it differs from the stored
        // one, or nothing is stored, the other format's fields are blanked. For example, a stored
        // type 1 with short chosen gives 2 ≠ 1, so the six national fields are sent as "". A
        // matching choice keeps both sets.
        if (addressTypeVisible) {
            val addressType = if (viewModel.addressNational.value == true) 1 else 2
            params.put("AddressTypeId", addressType)

            if (viewModel.partyEntity.value == null || viewModel.partyEntity.value?.addressTypeId == null || addressType != viewModel.partyEntity.value?.addressTypeId) {
                if (addressType == 1) params.put("ShortAddress", "")
                else {
                    params.put("City", "")
                    params.put("PostalCode", "")
                    params.put("District", "")
                    params.put("Street", "")
                    params.put("SecondaryNo", "")
                    params.put("BuildingNo", "")
                }
            }
        } else params.put("AddressTypeId", viewModel.partyEntity.value?.addressTypeId)

        if (InputValidator.isEmpty(binding.thirdPartySection.etThirdPartyId.text.toString())) {
            params.put("ThirdPartyID", viewModel.partyEntity.value?.thirdPartyID)
        } else {
            params.put("ThirdPartyID", binding.thirdPartySection.etThirdPartyId.text.toString())
        }

        if (InputValidator.isEmpty(binding.thirdPartySection.etThirdPartyName.text.toString())) {
            params.put("ThirdPartyName", viewModel.partyEntity.value?.thirdPartyName)
        } else {
            params.put("ThirdPartyName", binding.thirdPartySection.etThirdPartyName.text.toString())
        }

        // The third-party address is always sent empty, because this form has no field for it.
        params.put("ThirdPartyAddress", "")

        if (InputValidator.isEmpty(binding.thirdPartySection.etThirdPartyMobile.text.toString())) {
            params.put("ThirdPartyMobileNo", viewModel.partyEntity.value?.thirdPartyMobileNo)
        } else {
            params.put("ThirdPartyMobileNo", binding.thirdPartySection.etThirdPartyMobile.text.toString())
        }

        if (InputValidator.isEmpty(binding.thirdPartySection.etThirdPartyEmail.text.toString())) {
            params.put("ThirdPartyEmailID", viewModel.partyEntity.value?.thirdPartyEmailID)
        } else {
            params.put("ThirdPartyEmailID", binding.thirdPartySection.etThirdPartyEmail.text.toString())
        }

        // This block must come after the third-party keys above. An unchecked box overwrites those
        // four keys with empty strings, whatever was typed or stored.
        if (vehicleLeasingVisible) {
            params.put("IsVehicalLeasing", binding.cbVehicleLeasing.isChecked)

            if (!binding.cbVehicleLeasing.isChecked) {
                params.put("ThirdPartyID", "")
                params.put("ThirdPartyName", "")
                params.put("ThirdPartyMobileNo", "")
                params.put("ThirdPartyEmailID", "")
            }
        } else {
            params.put("IsVehicalLeasing", viewModel.partyEntity.value?.isVehicleLeasing)
        }
        params.put("IsComprehensive", viewModel.partyEntity.value?.isPartyComprehensive)
        params.put("IsDriverThirdParty", "")
        params.put("SourceID", 1)
        params.put("Culture", baseAppLocale)
        // The update uses UiState rather than Resource. A zero isError shows the success dialog. A
        // failed update that has a description shows it in the error dialog. A transport failure
        // logs and shows a generic toast, and ErrorState leads to logout.
        viewModel.submitUpdate(params.toString()).observe(viewLifecycleOwner, Observer { result ->
            when (result) {
                is UiState.Loading -> {
                    binding.progressBar.visibility = View.VISIBLE
                    showCommonUploadingDialog(getString(R.string.please_wait))
                }
                is UiState.Success -> {
                    binding.progressBar.visibility = View.GONE
                    dismissCommonUploadingDialog()
                    if (result.data?.claimUpdateForNajmCaseResult?.isError == 0) {
                        // The success dialog needs crNumber. Without it showSuccessDialog creates
                        // nothing, although the update succeeded.
                        showSuccessDialog(getString(R.string.claim_update_msg))
                    } else {
                        result.data?.claimUpdateForNajmCaseResult?.errorDescription?.let {
                            showErrorDialog(
                                it
                            )
                        }
                    }
                }
                is UiState.Failure -> {
                    binding.progressBar.visibility = View.GONE
                    dismissCommonUploadingDialog()
                    // Only the exception message is logged, under this fixed tag. The user sees
                    // just "Failure".
                    Log.d("UNDER_LOGPRINT", " RMIEditClaimFragment newUpdateClaimApi error : " + result.exception?.message)
                    Toast.makeText(
                        requireContext(), "Failure", Toast.LENGTH_SHORT).show()
                }
                is UiState.ErrorState -> {
                    binding.progressBar.visibility = View.GONE
                    dismissCommonUploadingDialog()
                    showAppLogoutDialog()
                }
                else -> {
                }
            }
        })
    }


/**
 * Copies the party entity into the view model's individual fields every time partyEntity changes.
 * It does so on first delivery too, since the value is already set when the observer attaches.
 * Case fields, images and the estimate are filled only for a positive cRId. Otherwise crId becomes
 * 0, which the liability block below uses to clear images.
 */
private fun observePartyDetails() {
        viewModel.partyEntity.observe(
            viewLifecycleOwner,
            Observer {

                // Comparing the text form means an amount of 0.0 becomes null. For example, 1500.0
                // becomes "1500.0" and is saved as an estimate by the claimAmount observer.
                if (it.claimAmount.toString() == "0.0") viewModel.claimAmount.value = null else viewModel.claimAmount.value = it.claimAmount.toString()

                if ((it.cRId ?: 0) > 0) {
                    // Images load asynchronously, and their result lands in the view model through
                    // setClaimImages.
                    loadClaimImages(it.cRId)
                    viewModel.corporateClaim.value = it.isCorporateClaim
                    viewModel.corporateOwnerId.value = it.corporateOwnerId
                    viewModel.crId.value = it.cRId
                    if (AppUtils.isNotEmpty(it.cRNumber)) {
                        viewModel.crNumber.value = it.cRNumber?.trim()
                    }
                    viewModel.crStageId.value = it.cRStageID
                    viewModel.currentStageId.value = it.cRStageID
                    viewModel.estimate.value = createEstimate(it)
                    viewModel.crRegistrationDate.value = it.cRRegisterationDate
                    viewModel.crDate.value = it.cRDate
                    viewModel.crTypeDetailIds.value = it.cRTypeDetailIDs
                    viewModel.partyAccidentDate.value = it.partyAccidentDate
                    viewModel.driverPhone.value = it.driverPhone
                    viewModel.caseRegistrationTime.value = it.caseRegistrationTime
                } else {
                    viewModel.crId.value = 0
                }

                if (AppUtils.isNotEmpty(it.dACaseNumber)) {
                    viewModel.daCaseNumber.value = it.dACaseNumber?.trim()
                }
                // These are assigned again outside the cRId branch, so they hold the entity's
                // values whether or not a case record exists.
                viewModel.corporateOwnerId.value = it.corporateOwnerId
                viewModel.corporateClaim.value = it.isCorporateClaim
                viewModel.claimFormType.value = it.claimFormType
                if ((it.cityID ?: 0) > 0) {
                    viewModel.cityId.value = it.cityID
                    viewModel.cityEnglishName.value = it.cityEnglishName
                }
                viewModel.caseInfoId.value = it.caseInfoID
                viewModel.casePartyId.value = it.casePartyId
                viewModel.policyNo.value = it.policyNo
                viewModel.ownerEmailId.value = it.ownerEmailId
                viewModel.driverBdType.value = it.driverBDType
                viewModel.driverHijriDob.value = it.driverHijriDOB
                if ((it.insuranceCompanyID ?: 0) > 0)
                    viewModel.insuranceCompanyId.value = it.insuranceCompanyID
                if ((it.insuranceTypeID ?: 0) > 0)
                    viewModel.insuranceTypeId.value = it.insuranceTypeID
                viewModel.insured.value = it.isInsured
                viewModel.zipCode.value = it.zipcode
                viewModel.claimantNotOwner.value = it.claimantNotOwner
                viewModel.registrationType.value = it.registrationType

                if (AppUtils.isNotEmpty(it.claimantID)) {
                    viewModel.claimantId.value = "${it.claimantID}"
                    viewModel.setClaimantIdText("${it.claimantID}")
                }

                viewModel.claimantName.value = it.claimantName

                if (AppUtils.isNotEmpty(it.claimantMobileNumber)) {
                    viewModel.claimantMobile.value = "${it.claimantMobileNumber}"
                }

                viewModel.ownerName.value = it.ownerName

                if (AppUtils.isNotEmpty(it.ownerId)) {
                    viewModel.ownerId.value = "${it.ownerId}"
                }

                viewModel.ownerMobile.value = it.ownerMobileNo
                viewModel.manufactureYearId.value = it.manufactureYearId
                viewModel.notAvailable.value = it.isNotAvailable
                if ((it.vehicleID ?: 0) > 0)
                    viewModel.vehicleId.value = it.vehicleID

                if (AppUtils.isNotEmpty(it.vehicleSequenceNumber)) {
                    // A sequence number that arrived as a decimal text loses its ".0", so
                    // "123456.0" becomes "123456". The entity itself is changed too. When there is
                    // no sequence number, customID is used instead.
                    if (it.vehicleSequenceNumber!!.endsWith(".0")) {
                        it.vehicleSequenceNumber = it.vehicleSequenceNumber!!.removeSuffix(".0")
                    }
                    viewModel.vehicleSequenceNumber.value = it.vehicleSequenceNumber
                } else if (AppUtils.isNotEmpty(it.customID)) {
                    viewModel.vehicleSequenceNumber.value = "${it.customID}"
                }

                viewModel.driverIsOwner.value = it.driverIsOwner
                viewModel.driverId.value = it.driverId
                viewModel.driverName.value = it.driverName
                viewModel.driverDob.value = it.driverDOB
                if (!it.driverGregorianDOB.isNullOrEmpty())
                    // CityAddressFormatter.formatDate is applied only to a non-empty Gregorian
                    // birth date. Empty values leave the previous view model value untouched.
                    viewModel.driverGregorianDob.value = CityAddressFormatter().formatDate(it.driverGregorianDOB)
                viewModel.driverHijriDob.value = it.driverHijriDOB
                if ((it.vehicleTypeId ?: 0) > 0)
                    viewModel.vehicleTypeId.value = it.vehicleTypeId
                if ((it.licenseTypeId ?: 0) > 0)
                    viewModel.licenseTypeId.value = it.licenseTypeId
                if ((it.saudiPlateTypeId ?: 0) > 0)
                    viewModel.saudiPlateTypeId.value = it.saudiPlateTypeId
                viewModel.vehiclePlateNumber.value = it.vehiclePlateNumber
                if ((it.cRTypeID ?: 0) > 0)
                    viewModel.crTypeId.value = it.cRTypeID

                if (AppUtils.isNotEmpty(it.reportNo)) {
                    viewModel.reportNo.value = it.reportNo
                }

                viewModel.caseNumber.value = it.caseNumber
                viewModel.caseRegistrationTime.value = it.caseRegistrationTime

                if (AppUtils.isNotEmpty(it.partyAccidentDate)) {
                    // The same accident date is formatted twice, once by formatDate and once by
                    // formatHijri, into the two view model fields.
                    viewModel.partyAccidentDate.value = it.partyAccidentDate?.let { it1 -> CityAddressFormatter().formatDate(it1) }
                    viewModel.partyAccidentHijri.value = it.partyAccidentDate?.let { it1 -> CityAddressFormatter().formatHijri(it1) }
                }

                // Runs only for a positive liability. When no case record exists (crId 0) it
                // clears the claim images. Whatever the middle assignment stores, the field ends
                // up holding the liability as a string.
                if ((it.requestorLiability ?: 0) > 0) {
                    viewModel.requestorLiability.value = it.requestorLiability.toString()
                    viewModel.requestorLiability.value = sharedModel.culture()

                    if (viewModel.crId.value == 0) {
                        viewModel.setClaimImages(null)
                    }
                    if (AppUtils.isNotEmpty(it.dACaseNumber)) {
                        viewModel.daCaseNumber.value = it.dACaseNumber!!.trim()
                    }
                    viewModel.requestorLiability.value = it.requestorLiability.toString()
                }

                // A missing or non-positive receiving city falls back to sharedModel's default,
                // the same value loadClaimDetails set before observing.
                if ((it.receivingCity ?: 0) > 0) {
                    viewModel.receivingCity.value = it.receivingCity
                } else {
                    viewModel.receivingCity.value = sharedModel.defaultCity()
                }


                if (AppUtils.isNotEmpty(it.iBANNo)) {
                    // The stored IBAN is pushed into the controller so the user edits the existing
                    // number. The change listener attached here does nothing with the validated
                    // flag it receives.
                    binding.ibanController?.iBANNumber  = it.iBANNo
                    binding.ibanController?.setOnIbanNumberChanged(object : IBANNumberController.OnIbanNumberChanged {
                        override fun onChanged(validated: Boolean) {

                        }
                    })
                }
            })
    }


/**
 * Shows all four third-party fields, so validateInputs then requires and checks every one of them.
 */
private fun showVehicleSection() {
        binding.thirdPartySection.root.visibility = View.VISIBLE
        binding.thirdPartySection.thirdPartyNameLayout.visibility = View.VISIBLE
        binding.thirdPartySection.thirdPartyIdLayout.visibility = View.VISIBLE
        binding.thirdPartySection.thirdPartyMobileLayout.visibility = View.VISIBLE
        binding.thirdPartySection.thirdPartyEmailLayout.visibility = View.VISIBLE
    }


private fun showBankSection() {
        // Each call starts a bank list request, and the picker is rebuilt when it returns.
        loadBankList()
        binding.tvBankName.visibility = View.VISIBLE
        binding.bankLayout.visibility = View.VISIBLE

    }


/**
 * Each single-field show method reveals the address container and the national block but hides the
 * radio group, and it never hides other fields. Several field ids therefore add up, and the last
 * address call in the applyClaimFields loop decides whether the radio group stays visible.
 */
private fun showBuildingField() {
        binding.addressSection.root.visibility = View.VISIBLE
        binding.addressSection.rgAddressType.visibility = View.GONE
        binding.addressSection.nationalAddressLayout.visibility = View.VISIBLE
        binding.addressSection.buildingNoLayout.visibility = View.VISIBLE
        // Prefills the view model field that data binding shows in the building number input. The
        // remaining single-field methods prefill their fields the same way.
        viewModel.buildingNo.value = viewModel.partyEntity.value?.buildingNo
    }


private fun showCityField() {
        binding.addressSection.rgAddressType.visibility = View.GONE
        binding.addressSection.root.visibility = View.VISIBLE
        binding.addressSection.nationalAddressLayout.visibility = View.VISIBLE
        binding.addressSection.cityLayout.visibility = View.VISIBLE
        viewModel.city.value = viewModel.partyEntity.value?.city
    }


/**
 * Replaces any fragment tagged "dialog" and returns early while an earlier success dialog is
 * visible. The dialog is non-cancelable, and its dismiss listener pops this screen off the
 * navigation back stack.
 */
private fun showSuccessDialog(msg: String) {
        try {
            val ft: FragmentTransaction = requireActivity().supportFragmentManager.beginTransaction()
            val prev: Fragment? = requireActivity().supportFragmentManager.findFragmentByTag("dialog")
            if (prev != null) {
                ft.remove(prev)
            }
            ft.addToBackStack(null)
            if (messageDialog != null && messageDialog?.isVisible == true) {
                return
            }
            // The factory call runs only when crNumber is non-null. Otherwise messageDialog
            // becomes null and the safe calls below show nothing.
            messageDialog = viewModel.crNumber.value?.let {
                SuccessDialog.SuccessDialogFactory.create(
                    it, msg, object : SuccessDialog.OnDismissListener {
                        override fun onDismiss() {
                            findNavController().popBackStack()
                        }
                    })
            }

            messageDialog?.isCancelable = false
            messageDialog?.show(ft, "dialog")
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }


private fun showDistrictField() {
        binding.addressSection.root.visibility = View.VISIBLE
        binding.addressSection.rgAddressType.visibility = View.GONE
        binding.addressSection.nationalAddressLayout.visibility = View.VISIBLE
        binding.addressSection.districtLayout.visibility = View.VISIBLE
        viewModel.district.value = viewModel.partyEntity.value?.district
    }


/**
 * Shows the license field and, if dropdown data is already in the view model, selects the entry
 * whose id matches the stored licenseTypeId, stopping at the first match. With no match or no data
 * the text stays empty, and validateInputs then insists on a choice.
 */
private fun showLicenseTypeField() {
        binding.tvLicenseType.visibility = View.VISIBLE
        if (viewModel.claimDropDownData.value?.licenseTypeMasters != null) {
            val licenseTypes = viewModel.claimDropDownData.value?.licenseTypeMasters
            // The size is read with a non-null assertion, which the outer null check on
            // licenseTypeMasters guarantees.
            for (i in 0 until licenseTypes?.size!!) {
                if (viewModel.partyEntity.value?.licenseTypeId != null &&
                    licenseTypes[i].licenseTypeId == viewModel.partyEntity.value?.licenseTypeId
                ) {
                    viewModel.licenseTypeId.value = viewModel.partyEntity.value?.licenseTypeId
                    viewModel.licenseTypeName.value = licenseTypes[i].getName(AppUtils.getAppLocale(requireContext()))
                    binding.tvLicenseType.text = licenseTypes[i].getName(AppUtils.getAppLocale(requireContext()))
                    return
                }
            }
        }
    }


/**
 * Uses the same "dialog" tag and visibility guard as the success dialog. Dismissing it triggers
 * the activity's back press, so a failed update also leaves this screen.
 */
private fun showErrorDialog(errorDescription: String) {
        try {
            val ft: FragmentTransaction = requireActivity().supportFragmentManager.beginTransaction()
            val prev: Fragment? = requireActivity().supportFragmentManager.findFragmentByTag("dialog")
            if (prev != null) {
                ft.remove(prev)
            }
            ft.addToBackStack(null)
            if (errorDialog != null && errorDialog?.isVisible == true) {
                return
            }

            errorDialog = ErrorDialog.ErrorDialogFactory.create(
                errorDescription, object : ErrorDialog.OnDismissListener {
                    override fun onDismiss() {
                        requireActivity().onBackPressed()
                    }
                }
            )
            errorDialog?.show(ft, "dialog")
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }


private fun showNationalAddress() {
        // Inside apply, names such as buildingNo and partyEntity resolve to the view model's
        // properties and not to the fragment's partyEntity field. Each national field is refilled
        // from the stored entity every time the user switches to national.
        viewModel.apply {
            try {
                binding.addressSection.nationalAddressLayout.visibility = View.VISIBLE
                binding.addressSection.shortAddressLayout.visibility = View.GONE
                binding.addressSection.buildingNoLayout.visibility = View.VISIBLE
                binding.addressSection.streetLayout.visibility = View.VISIBLE
                binding.addressSection.secondaryNoLayout.visibility = View.VISIBLE
                binding.addressSection.districtLayout.visibility = View.VISIBLE
                binding.addressSection.postalCodeLayout.visibility = View.VISIBLE
                binding.addressSection.cityLayout.visibility = View.VISIBLE
                buildingNo.value = partyEntity.value?.buildingNo
                street.value = partyEntity.value?.street
                secondaryNo.value = partyEntity.value?.secondaryNo
                district.value = partyEntity.value?.district
                postalCode.value = partyEntity.value?.postalCode
                city.value = partyEntity.value?.city
            } catch (ex: NullPointerException) {
                ex.printStackTrace()
            }
        }
    }


/**
 * Shows the IBAN inputs and copies the legal status that verifyIban and onSubmitClick branch on.
 * For a TPL party it also loads the third-party id and leasing flag. For other parties it loads
 * the owner id text that onSubmitClick compares with the selected party.
 */
private fun showIbanSection() {
        binding.ibanLayout.visibility = View.VISIBLE
        binding.ibanTitle.visibility = View.VISIBLE
        viewModel.claimantLegalStatusId.value = viewModel.partyEntity.value?.claimantLegalStatusID
        viewModel.ibanNumber.value?.let {
            // Any IBAN already in the view model is put back into the controller, so the form
            // shows it for editing.
            binding.ibanController.iBANNumber = it
        }
        if (viewModel.partyEntity.value?.isTPL == true) {
            viewModel.setThirdPartyIdText(viewModel.partyEntity.value?.thirdPartyID.toString())
            viewModel.thirdPartyId.value = viewModel.partyEntity.value?.thirdPartyID.toString()
            viewModel.vehicleLeasing.value = viewModel.partyEntity.value?.isVehicleLeasing
        } else {
            viewModel.ownerId.value = viewModel.partyEntity.value?.ownerId.toString()
        }
    }


/**
 * The dialog labels each entry with its localized name. Selecting one stores the id that
 * submitClaimUpdate sends and shows the name, so the license text check in validateInputs passes.
 */
private fun setupLicenseTypeDialog(licenseTypes: List<ClaimLicenseTypeMaster>) {
        licenseTypeDialog = LicenseTypeDialog(getHostContext(), licenseTypes, getString(R.string.activity_vehicle_info_hint_license_type))
        licenseTypeDialog.setOnItemSelected(object : LicenseTypeDialog.Listener<ClaimLicenseTypeMaster> {
            override fun getLabel(item: ClaimLicenseTypeMaster): String {
                return item.getName(AppUtils.getAppLocale(requireContext()))
            }

            override fun onSelected(item: ClaimLicenseTypeMaster) {
                viewModel.licenseTypeId.value = item.licenseTypeId
                 showSelectedLicenseType(item)

            }
        })
    }


/**
 * Offers the national or short address choice and preselects it from the stored type. Only a
 * stored type of 1 selects national; a null entity or any other value selects short. Checking the
 * radio here does not reach onAddressTypeChanged, since setupScreen attaches listeners later, so
 * the matching show method is called directly.
 */
private fun initAddressType() {
        addressTypeVisible = true
        binding.addressSection.root.visibility = View.VISIBLE
        binding.addressSection.rgAddressType.visibility = View.VISIBLE

        if (viewModel.partyEntity.value != null && viewModel.partyEntity.value?.addressTypeId != null &&
            viewModel.partyEntity.value?.addressTypeId == 1
        ) {
            viewModel.addressNational.value = true
            binding.addressSection.rdNationalAdd.isChecked = true
            showNationalAddress()
        } else {
            viewModel.addressNational.value = false
            binding.addressSection.rdShortAdd.isChecked = true
            showShortAddress()
        }
    }


private fun showPostalCode() {
        binding.addressSection.root.visibility = View.VISIBLE
        binding.addressSection.rgAddressType.visibility = View.GONE
        binding.addressSection.nationalAddressLayout.visibility = View.VISIBLE
        binding.addressSection.postalCodeLayout.visibility = View.VISIBLE
        viewModel.postalCode.value = viewModel.partyEntity.value?.postalCode
    }


private fun showSecondaryNo() {
        binding.addressSection.root.visibility = View.VISIBLE
        binding.addressSection.rgAddressType.visibility = View.GONE
        binding.addressSection.nationalAddressLayout.visibility = View.VISIBLE
        binding.addressSection.secondaryNoLayout.visibility = View.VISIBLE
        viewModel.secondaryNo.value = viewModel.partyEntity.value?.secondaryNo
    }


/**
 * Hides the national block and shows the short address field with the radio group. A
 * NullPointerException while doing so is swallowed, leaving the section partly shown.
 */
private fun showShortAddress() {
        try {
            binding.addressSection.root.visibility = View.VISIBLE
            binding.addressSection.rgAddressType.visibility = View.VISIBLE
            binding.addressSection.nationalAddressLayout.visibility = View.GONE
            binding.addressSection.shortAddressLayout.visibility = View.VISIBLE
            viewModel.shortAddress.value = viewModel.partyEntity.value?.shortAddress
        } catch (ignored: NullPointerException) {
        }
    }


private fun showStreet() {
        binding.addressSection.root.visibility = View.VISIBLE
        binding.addressSection.rgAddressType.visibility = View.GONE
        binding.addressSection.nationalAddressLayout.visibility = View.VISIBLE
        binding.addressSection.streetLayout.visibility = View.VISIBLE
        viewModel.street.value = viewModel.partyEntity.value?.street
    }


private fun showThirdPartyEmail() {
        binding.thirdPartySection.root.visibility = View.VISIBLE
        binding.thirdPartySection.thirdPartyNameLayout.visibility = View.GONE
        binding.thirdPartySection.thirdPartyIdLayout.visibility = View.GONE
        binding.thirdPartySection.thirdPartyMobileLayout.visibility = View.GONE
        binding.thirdPartySection.thirdPartyEmailLayout.visibility = View.VISIBLE
        viewModel.thirdPartyEmail.value = viewModel.partyEntity.value?.thirdPartyEmailID
    }


/**
 * Needs a non-null party entity with a non-null leasing flag, or the non-null assertions throw.
 * The checkbox is set before listeners exist, so the section is shown or hidden here explicitly.
 * All four third-party values are copied whatever the checkbox state.
 */
private fun showVehicleLeasing() {
        vehicleLeasingVisible = true
        binding.vehicleLeasingInfo.visibility = View.VISIBLE
        viewModel.vehicleLeasing.value = viewModel.partyEntity.value?.isVehicleLeasing!!
        binding.cbVehicleLeasing.isChecked = viewModel.partyEntity.value?.isVehicleLeasing!!
        binding.cbVehicleLeasing.visibility = View.VISIBLE
        if (viewModel.partyEntity.value?.isVehicleLeasing!!) {
            showVehicleSection()
        } else {
            hideVehicleSection()
        }
        // The third-party values are placed in the view model even when the section stays hidden.
        // submitClaimUpdate then blanks them if the box is still unchecked.
        viewModel.thirdPartyId.value = viewModel.partyEntity.value?.thirdPartyID
        viewModel.setThirdPartyIdText(viewModel.partyEntity.value?.thirdPartyID.toString())
        viewModel.thirdPartyMobile.value = viewModel.partyEntity.value?.thirdPartyMobileNo
        viewModel.thirdPartyName.value = viewModel.partyEntity.value?.thirdPartyName
        viewModel.thirdPartyEmail.value = viewModel.partyEntity.value?.thirdPartyEmailID
    }


/**
 * Shows only the mobile field within the third-party section. validateInputs then requires a
 * 10-character number starting with "05".
 */
private fun showThirdPartyPhone() {
        binding.thirdPartySection.root.visibility = View.VISIBLE
        binding.thirdPartySection.thirdPartyNameLayout.visibility = View.GONE
        binding.thirdPartySection.thirdPartyIdLayout.visibility = View.GONE
        binding.thirdPartySection.thirdPartyMobileLayout.visibility = View.VISIBLE
        viewModel.thirdPartyMobile.value = viewModel.partyEntity.value?.thirdPartyMobileNo
        binding.thirdPartySection.thirdPartyEmailLayout.visibility = View.GONE
    }


/**
 * Shows only the name field within the third-party section, which validateInputs then requires to
 * be non-empty.
 */
private fun showThirdPartyName() {
        binding.thirdPartySection.root.visibility = View.VISIBLE
        binding.thirdPartySection.thirdPartyNameLayout.visibility = View.VISIBLE
        viewModel.thirdPartyName.value = viewModel.partyEntity.value?.thirdPartyName
        binding.thirdPartySection.thirdPartyIdLayout.visibility = View.GONE
        binding.thirdPartySection.thirdPartyMobileLayout.visibility = View.GONE
        binding.thirdPartySection.thirdPartyEmailLayout.visibility = View.GONE
    }


/**
 * Besides showing the id field, this sets vehicleLeasing to true, so onSubmitClick then submits
 * without IBAN verification.
 */
private fun showThirdPartyId() {
        binding.thirdPartySection.root.visibility = View.VISIBLE
        binding.thirdPartySection.thirdPartyNameLayout.visibility = View.GONE
        binding.thirdPartySection.thirdPartyIdLayout.visibility = View.VISIBLE
        viewModel.thirdPartyId.value = viewModel.partyEntity.value?.thirdPartyID
        viewModel.setThirdPartyIdText(viewModel.partyEntity.value?.thirdPartyID.toString())
        viewModel.vehicleLeasing.value = true
        binding.thirdPartySection.thirdPartyMobileLayout.visibility = View.GONE
        binding.thirdPartySection.thirdPartyEmailLayout.visibility = View.GONE
    }


/**
 * Maps each requested claim field id to the section that edits it. The IBAN controller is disabled
 * first and enabled only when id 60 is listed. Ids add up, since no show method undoes another's
 * fields, and a repeated id repeats its call. claimDetails and its entity list must be non-null,
 * or the non-null assertion on size throws.
 */
private fun applyClaimFields() {
        binding.ibanController?.setEnabled(false)
        for (i in 0 until claimDetails?.claimEntityList?.size!!) {
            when (claimDetails?.claimEntityList?.get(i)?.claimFieldId) {
                60 -> {
                    binding.ibanController?.setEnabled(true)
                    showIbanSection()
                }
                58 -> showBankSection()
                61 -> showLicenseTypeField()
                65 -> initAddressType()
                66 -> showBuildingField()
                67 -> showStreet()
                68 -> showSecondaryNo()
                69 -> showDistrictField()
                70 -> showPostalCode()
                71 -> showCityField()
                72 -> showVehicleLeasing()
                73 -> showThirdPartyId()
                74 -> showThirdPartyName()
                75 -> showThirdPartyPhone()
                76 -> showThirdPartyEmail()
                77 -> showShortAddress()
                else -> {
                }
            }
        }
    }


/**
 * Checks the form in a fixed order: bank, IBAN, third party, address type, short address, national
 * fields, then license type. Each check is gated on the visibility set by applyClaimFields. The
 * first failure shows a toast and returns false, so the user sees one problem at a time. Field
 * errors are reset first through the view model.
 */
private fun validateInputs(): Boolean {
        viewModel.resetFieldErrors()
        viewModel.resetSectionErrors()


        if (binding.tvBankName.isVisible) {
            if (viewModel.selectedBank.value == null) {
                Toast.makeText(requireContext(), getHostContext().getString(R.string.label_bank_name), Toast.LENGTH_LONG).show()
                return false
            }
        }

        // The IBAN is required regardless of visibility, so a claim without the IBAN section still
        // fails here when the view model holds none.
        if (InputValidator.isEmpty(viewModel.ibanNumber.value)) {
            Toast.makeText(requireContext(), getHostContext().getString(R.string.new_claim_payment_iban_number_validation), Toast.LENGTH_LONG).show()
            return false
        }

        // The IBAN is entered without its "SA" prefix
        if (viewModel.ibanNumber.value?.startsWith("SA", true) == true ||
            viewModel.ibanNumber.value?.length!! < 22
        ) {
            Toast.makeText(requireContext(), getHostContext().getString(R.string.new_claim_payment_valid_iban_number_validation), Toast.LENGTH_LONG).show()
            return false
        }

        //Third party validation
        if (binding.thirdPartySection.root.isVisible) {
            if (binding.thirdPartySection.thirdPartyNameLayout.isVisible) {
                if (InputValidator.isEmpty(binding.thirdPartySection.etThirdPartyName.text.toString())) {
                    Toast.makeText(requireContext(), getString(R.string.rc_ci_third_party_name), Toast.LENGTH_SHORT).show()
                    return false
                }
            }

            if (binding.thirdPartySection.root.isVisible) {
                if (binding.thirdPartySection.thirdPartyIdLayout.isVisible) {
                    if (InputValidator.isEmpty(binding.thirdPartySection.etThirdPartyId.text.toString())) {
                        Toast.makeText(requireContext(), getString(R.string.third_party_id_number), Toast.LENGTH_SHORT).show()
                        return false
                    }
                }

                if (binding.thirdPartySection.root.isVisible) {
                    if (binding.thirdPartySection.thirdPartyIdLayout.isVisible) {
                        // After the emptiness check, the id text must also pass
                        // AppUtils.isValidId.
                        if (!AppUtils.isValidId(binding.thirdPartySection.etThirdPartyId.text.toString())) {
                            Toast.makeText(requireContext(), getHostContext().getString(R.string.third_party) + "\n" + getHostContext().getString(R.string.validation_valid_id_number), Toast.LENGTH_SHORT).show()
                            return false
                        }
                    }
                }
            }

            if (binding.thirdPartySection.root.isVisible) {
                if (binding.thirdPartySection.thirdPartyMobileLayout.isVisible) {
                    if (InputValidator.isEmpty(binding.thirdPartySection.etThirdPartyMobile.text.toString())) {
                        Toast.makeText(requireContext(), getString(R.string.third_party_phone_number), Toast.LENGTH_SHORT).show()
                        return false
                    }
                }

                if (binding.thirdPartySection.root.isVisible) {
                    if (binding.thirdPartySection.thirdPartyMobileLayout.isVisible) {
                        if (!InputValidator.isEmpty(binding.thirdPartySection.etThirdPartyMobile.text.toString())) {
                            // After trimming, the mobile must be exactly 10 characters and start
                            // with "05". "0512345678" passes, while "512345678" fails on both
                            // counts.
                            if (binding.thirdPartySection.etThirdPartyMobile.text.toString().trim().length != 10 || !binding.thirdPartySection.etThirdPartyMobile.text.toString().trim().startsWith("05")) {
                                getHostContext().getString(R.string.third_party) + "\n" + getHostContext().getString(R.string.mobile_number_validation)
                                Toast.makeText(requireContext(), getString(R.string.third_party_phone_number), Toast.LENGTH_SHORT).show()
                                return false
                            }
                        }
                    }
                }
            }

            if (binding.thirdPartySection.root.isVisible) {
                if (binding.thirdPartySection.thirdPartyEmailLayout.isVisible) {
                    if (InputValidator.isEmpty(binding.thirdPartySection.etThirdPartyEmail.text.toString())) {
                        Toast.makeText(requireContext(), getHostContext().getString(R.string.third_party) + "\n" + getHostContext().getString(R.string.add_ticker_enter_email_address), Toast.LENGTH_SHORT).show()
                        return false
                    }
                }
            }

            if (binding.thirdPartySection.root.isVisible) {
                if (binding.thirdPartySection.thirdPartyEmailLayout.isVisible) {
                    if (!InputValidator.isEmpty(binding.thirdPartySection.etThirdPartyEmail.text.toString())) {
                        // A non-empty email must also pass AppUtils.isValidEmail before the
                        // third-party section is accepted.
                        if (!AppUtils.isValidEmail(binding.thirdPartySection.etThirdPartyEmail.text.toString())) {
                            Toast.makeText(requireContext(), getHostContext().getString(R.string.third_party) + "\n" + getHostContext().getString(R.string.add_ticker_enter_valid_email_address), Toast.LENGTH_SHORT).show()
                            return false
                        }
                    }
                }
            }
        }
        if (binding.addressSection.rgAddressType.isVisible) {
            // When the radio group is shown, a choice must have been recorded. initAddressType
            // always records one, so this fails only if addressNational was cleared elsewhere.
            if (viewModel.addressNational.value == null) {
                Toast.makeText(requireContext(), getString(R.string.select_add_type), Toast.LENGTH_SHORT).show()
                return false
            }
        }

        if (binding.addressSection.shortAddressLayout.isVisible) {
            if (InputValidator.isEmpty(binding.addressSection.etShortAddress.text.toString())) {
                Toast.makeText(requireContext(), getString(R.string.plz_enter_short_address), Toast.LENGTH_SHORT).show()
                return false
            }
        }

        if (binding.addressSection.nationalAddressLayout.isVisible) {
            // Each national field is required only when its own layout is visible, so a claim
            // asking for just the city checks only the city.
            if (binding.addressSection.buildingNoLayout.isVisible) {
                if (InputValidator.isEmpty(binding.addressSection.etBuildingNo.text.toString())) {
                    Toast.makeText(requireContext(), getString(R.string.plz_enter_building_no), Toast.LENGTH_SHORT).show()
                    return false
                }
            }

            if (binding.addressSection.nationalAddressLayout.isVisible) {
                if (binding.addressSection.streetLayout.isVisible) {
                    if (InputValidator.isEmpty(binding.addressSection.etStreet.text.toString())) {
                        Toast.makeText(requireContext(), getString(R.string.plz_enter_street), Toast.LENGTH_SHORT).show()
                        return false
                    }
                }
            }

            if (binding.addressSection.nationalAddressLayout.isVisible) {
                if (binding.addressSection.secondaryNoLayout.isVisible) {
                    if (InputValidator.isEmpty(binding.addressSection.etSecondaryNo.text.toString())) {
                        Toast.makeText(requireContext(), getString(R.string.plz_enter_secondary_no), Toast.LENGTH_SHORT).show()
                        return false
                    }
                }
            }

            if (binding.addressSection.nationalAddressLayout.isVisible) {
                if (binding.addressSection.districtLayout.isVisible) {
                    if (InputValidator.isEmpty(binding.addressSection.etDistrict.text.toString())) {
                        Toast.makeText(requireContext(), getString(R.string.plz_enter_district), Toast.LENGTH_SHORT).show()
                        return false
                    }
                }
            }

            if (binding.addressSection.nationalAddressLayout.isVisible) {
                if (binding.addressSection.postalCodeLayout.isVisible) {
                    if (InputValidator.isEmpty(binding.addressSection.etPostalCode.text.toString())) {
                        Toast.makeText(requireContext(), getString(R.string.plz_enter_postal_code), Toast.LENGTH_SHORT).show()
                        return false
                    }
                }
            }

            if (binding.addressSection.nationalAddressLayout.isVisible) {
                if (binding.addressSection.cityLayout.isVisible) {
                    if (InputValidator.isEmpty(binding.addressSection.etCity.text.toString())) {
                        Toast.makeText(requireContext(), getString(R.string.plz_enter_city), Toast.LENGTH_SHORT).show()
                        return false
                    }
                }
            }

        }

        if (binding.tvLicenseType.isVisible) {
            // The shown name is checked rather than the id, so a stored id that matched no
            // dropdown entry still needs a fresh choice.
            if (InputValidator.isEmpty(binding.tvLicenseType.text.toString())) {
                Toast.makeText(requireContext(), getString(R.string.activity_vehicle_info_hint_license_type), Toast.LENGTH_SHORT).show()
                return false
            }
        }
        return true
    }

    //Shows the selected licence type
    fun showSelectedLicenseType(licenseType: ClaimLicenseTypeMaster) {
        // The name follows the app locale at the moment of selection.
        binding.tvLicenseType.text = licenseType.getName(AppUtils.getAppLocale(requireContext()))
    }


override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding is lateinit and assigned only here, so every method touching views must run
        // after onCreateView.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_rmi_edit_claim, container, false)

        return binding.root
    }


override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view model is scoped to this fragment, so its state lasts across configuration
        // changes and is not shared with other screens.
        viewModel = ViewModelProvider(this).get(AddClaimViewModel::class.java)
        viewModel.initialize(requireContext())
        // Setting the lifecycle owner lets bound LiveData fields update the layout while the view
        // is alive.
        binding.lifecycleOwner = viewLifecycleOwner
        binding.viewModel = viewModel

        // The license request is started before setupScreen, but its result arrives later.
        // setupScreen therefore runs before the picker exists.
        loadLicenseTypes(AppUtils.getAppLocale(requireContext()))
        setupScreen()
    }

    /**
     * Called from observePartyDetails for a positive case id. Only a result with a zero isError
     * stores images in the view model, and other results leave them unchanged.
     */
    fun loadClaimImages(cRId: Int?) {
        if (AppUtils.isNetworkAvailable(baseFragmentContext)) {
            viewModel.claimImages(cRId)
                .observe(viewLifecycleOwner, Observer { response ->
                    when (response.status) {
                        Resource.Status.LOADING -> {
                            binding.progressBar.visibility = View.VISIBLE
                        }
                        Resource.Status.SUCCESS -> {
                            binding.progressBar.visibility = View.GONE
                            try {
                                val result = response.data?.getClaimImagesResult
                                if (result != null && result.isError == 0) {
                                    viewModel.setClaimImages(result.entity)
                                }
                            } catch (ex: Exception) {
                                ex.printStackTrace()
                            }
                        }
                        Resource.Status.ERROR -> {
                            binding.progressBar.visibility = View.GONE
                            Toast.makeText(requireContext(), response.message, Toast.LENGTH_SHORT).show()
                        }
                        Resource.Status.UNAUTHORIZED -> {
                            binding.progressBar.visibility = View.GONE
                            showAppLogoutDialog()
                        }
                    }
                })
        } else {
            AppUtils.showMessage(baseFragmentContext, getString(R.string.internet_not_connected))
        }
    }

/**
 * Builds the bank picker. A selection updates the label, selectedBank and the entity's cRBankID,
 * which submitClaimUpdate sends as CRBankID. A positive stored bank id is preselected with single,
 * which throws when no bank or more than one bank matches. The throw is caught, the bank stays
 * unselected, and validateInputs then asks for a choice.
 */
fun setupBankDialog(requestTypes: List<BankEntity>) {
        bankListDialog = BankListDialog(getHostContext(), requestTypes, getString(R.string.label_bank_name))
        bankListDialog.setOnItemSelected(object : BankListDialog.Listener {
            override fun onSelected(requestType: BankEntity) {
                binding.tvBankName.text = CityAddressFormatter().formatBank(getHostContext(), requestType)
                viewModel.selectedBank.value = requestType
                viewModel.partyEntity.value?.cRBankID = requestType.cRBankID
            }

        })
        if ((viewModel.partyEntity.value?.cRBankID ?: 0) > 0) {
            try {
                val bankEntity = requestTypes.single { it -> it.cRBankID == viewModel.partyEntity.value?.cRBankID }
                binding.tvBankName.text = CityAddressFormatter().formatBank(getHostContext(), bankEntity)
                viewModel.selectedBank.value = bankEntity
                viewModel.partyEntity.value?.cRBankID = bankEntity.cRBankID
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

    }
}
