/*
 * Holds the form state for a two-step ECR claim flow and builds the JSON bodies sent through
 * ProjectRepository. Bank, address, vehicle and third-party inputs live in MutableLiveData fields
 * that screens read and write through getX functions. validateStep checks step 0 (IBAN, bank,
 * address, licence type) and step 1 (third party), and returns the first failing message.
 * verifyIban, fetchBankList, fetchDropDowns and fetchRequestClaim build their bodies from those
 * fields and shared preferences; the other repository calls take a body string the caller has
 * already built. initContext must run before any method that reads mContext, and clearAll resets
 * most of the form.
 */
package com.dradario.publicapp.ui.claim.iban

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dradario.publicapp.R
import com.dradario.publicapp.model.BankEntity
import com.dradario.publicapp.model.CasePartyEntity
import com.dradario.publicapp.model.ClaimDropDownEntity
import com.dradario.publicapp.model.ClaimLicenseTypeMaster
import com.dradario.publicapp.ui.ecr.model.ClaimSubmitRequestResult
import com.dradario.publicapp.ui.ecr.model.ECRClaimSubmitResult
import com.dradario.publicapp.ui.ecr.model.ECRRequestClaimResponse
import com.dradario.publicapp.ui.ecr.model.ECRSubmitClaimResponse
import com.dradario.publicapp.ui.ecr.model.ECRVerificationResponse
import com.dradario.publicapp.ui.ecr.model.ProcessUnfinishedECRClaim
import com.dradario.publicapp.ui.ecr.model.ProcessUnfinishedECRClaimResult
import com.dradario.publicapp.ui.ecr.model.VerifyIbanNoValidResponse
import de.InputValidator
import network.Resource
import oa.ProjectRepository
import org.json.JSONException
import org.json.JSONObject
import utils.AppUtils
import utils.PrefKeys

class ClaimECRViewModel(private val projectRepository: ProjectRepository, private val applicationContext: Context) : ViewModel() {

    /**
     * Set only by initContext. It is used for string resources, preferences, culture and version
     * code, so calling validateStep, validateAddress or any body-building method first throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mContext: Context
    ///////////////// bank account fields
    @get:JvmName("ibanData") val iban = MutableLiveData<String>()
    /**
     * Written only by verifyIban, as the IBAN with "SA" ensured at the front. Outside code can
     * read it but not set it, and clearAll leaves it unchanged.
     */
    var fullIban: String = ""
        private set
    /**
     * Stored by verifyIban as ownerId.toString(), so a null argument is kept as the text "null".
     */
    private var ownerId: String = ""
    @get:JvmName("claimantMobileNumberData") val claimantMobileNumber = MutableLiveData<String>()
    @get:JvmName("bankEntityData") val bankEntity = MutableLiveData<BankEntity?>()
    ////////////////// address fields
    @get:JvmName("addressTypeBuildingData") val addressTypeBuilding = MutableLiveData<Boolean>(true)
    /**
     * These fields are reachable from outside only through their getX functions. Which of them
     * validateAddress requires depends on addressTypeBuilding.
     */
    private val shortAddress = MutableLiveData<String>()
    private val buildingNo = MutableLiveData<String>()
    private val street = MutableLiveData<String>()
    private val secondaryNo = MutableLiveData<String>()
    private val district = MutableLiveData<String>()
    private val postalCode = MutableLiveData<String>()
    private val city = MutableLiveData<String>()
    ///////////////// Vehicle Info Fields
    @get:JvmName("licenseTypeData") val licenseType = MutableLiveData<ClaimLicenseTypeMaster?>()
    @get:JvmName("vehicleLeasingData") val vehicleLeasing = MutableLiveData<Boolean?>()

    /**
     * Supplies the case party ID, cRId, DACaseID, VAT percentage and party type to
     * fetchRequestClaim. validateStep also uses its licenseTypeID as a fallback for licenseType.
     */
    @get:JvmName("casePartyEntityData") val casePartyEntity = MutableLiveData<CasePartyEntity?>()
    @get:JvmName("unfinishedClaimData") val unfinishedClaim = MutableLiveData<ProcessUnfinishedECRClaim?>()


    //////////////// Third party information fields
    private val thirdPartyName = MutableLiveData<String>()
    private val thirdPartyEmail = MutableLiveData<String>()
    private val thirdPartyPhone = MutableLiveData<String>()
    private val thirdPartyId = MutableLiveData<String>()


    /**
     * Passes the caller's string to the repository unchanged. It builds no body and does not touch
     * mContext, and the same is true of verifyEcr and submitEcrClaim.
     */
    fun fetchUnfinishedClaim(data: String): LiveData<Resource<ProcessUnfinishedECRClaimResult>> {
        return projectRepository.fetchUnfinishedClaim(data)
    }

    fun verifyEcr(data: String): LiveData<Resource<ECRVerificationResponse>> {
        return projectRepository.verifyEcr(data)
    }

    @get:JvmName("submitRequestResultData") val submitRequestResult = MutableLiveData<ClaimSubmitRequestResult?>()
    /**
     * Private, so outside code reaches it only through getClaimSubmitResult(), which hands out the
     * mutable object.
     */
    private val claimSubmitResult = MutableLiveData<ECRClaimSubmitResult?>()
    private val statusMessage = MutableLiveData<String>()
    @get:JvmName("ownerPhoneData") val ownerPhone = MutableLiveData<String>()
    @get:JvmName("claimDescriptionData") val claimDescription = MutableLiveData<String>()
    @get:JvmName("errorMessageData") val errorMessage = MutableLiveData<String>()
    var culture: String = ""
    // The claim request's numbers and the saved PDF report, which the claim steps keep for the next ones.
    val crNumber = MutableLiveData<String>()
    val crBankId = MutableLiveData<String>()
    val crId = MutableLiveData<String>()
    val pdfFilePath = MutableLiveData<String>()

    fun initContext(context: Context) {
        this.mContext = context
    }

    /**
     * Checks the fields in a fixed order and returns the first missing one with its localized
     * message, or (true, "") if none is missing. In building mode, an empty street fails with
     * plz_enter_street even when later fields are also empty.
     */
    private fun validateAddress(): Pair<Boolean, String> {
        when {
            addressTypeBuilding.value == true && InputValidator.isEmpty(buildingNo.value) -> {
                return Pair(false, mContext.getString(R.string.plz_enter_building_no))
            }

            addressTypeBuilding.value == true &&
                    InputValidator.isEmpty(street.value) -> {
                return Pair(false, mContext.getString(R.string.plz_enter_street))
            }

            addressTypeBuilding.value == true &&
                    InputValidator.isEmpty(secondaryNo.value) -> {
                return Pair(false, mContext.getString(R.string.plz_enter_secondary_no))
            }

            addressTypeBuilding.value == true &&
                    InputValidator.isEmpty(district.value) -> {
                return Pair(false, mContext.getString(R.string.plz_enter_district))
            }

            addressTypeBuilding.value == true && InputValidator.isEmpty(postalCode.value) -> {
                return Pair(false, mContext.getString(R.string.plz_enter_postal_code))
            }

            addressTypeBuilding.value == true && InputValidator.isEmpty(city.value) -> {
                return Pair(false, mContext.getString(R.string.plz_enter_city))
            }

            // When addressTypeBuilding is null, neither this branch nor the building branches
            // match, so the address passes.
            addressTypeBuilding.value == false &&
                    InputValidator.isEmpty(shortAddress.value) -> {
                return Pair(false, mContext.getString(R.string.plz_enter_short_address))
            }
        }
        return Pair(true, "")
    }


    /**
     * Builds the verification body and records fullIban and ownerId as side effects. Nothing is
     * validated here, so callers are expected to run validateStep(0) first.
     */
    fun verifyIban(ownerId: String?): LiveData<Resource<VerifyIbanNoValidResponse>> {
        val jsonBody = JSONObject()

        try {
            // The input must trim to at least two characters; substring(0, 2) throws
            // StringIndexOutOfBoundsException otherwise, and the catch below does not cover that.
            // The prefix test is case-sensitive. For example, "1234567890123456789012" becomes
            // "SA1234567890123456789012", while a value already beginning "SA" is kept untrimmed.
            fullIban = if (iban.value.toString().trim()
                    .substring(0, 2) == "SA"
            ) {
                iban.value.toString()
            } else {
                "SA" + iban.value.toString()
            }
            this.ownerId = ownerId.toString()
            // Uses the same rule as fullIban, so the body and the stored fullIban carry the same
            // text.
            jsonBody.put(
                "IbanNumber", if (iban.value.toString().trim()
                        .substring(0, 2) == "SA"
                ) {
                    iban.value
                } else {
                    "SA" + iban.value.toString()
                }
            )
            jsonBody.put("Culture", AppUtils.getCulture(mContext))
            // Sends the raw parameter rather than the stored text. A null value removes the key
            // from a JSONObject, so a null ownerId leaves Ownerid out of the body instead of
            // sending "null".
            jsonBody.put("Ownerid", ownerId)
            jsonBody.put("sourceid", "4")
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val jsonBodyString = jsonBody.toString()

        return projectRepository.verifyIban(jsonBodyString)

    }

    /**
     * Must run on the main thread, since setting a LiveData value requires it. fullIban, ownerId,
     * claimSubmitResult, culture and the crNumber, crBankId, crId and pdfFilePath fields are left
     * unchanged.
     */
    fun clearAll() {
        iban.value = null
        claimantMobileNumber.value = null
        bankEntity.value = null
        // Set to false, not back to the true a new instance starts with, so the form afterwards
        // requires shortAddress.
        addressTypeBuilding.value = false
        shortAddress.value = null
        buildingNo.value = null
        street.value = null
        secondaryNo.value = null
        district.value = null
        postalCode.value = null
        city.value = null
        licenseType.value = null
        vehicleLeasing.value = null
        casePartyEntity.value = null
        unfinishedClaim.value = null
        thirdPartyName.value = null
        thirdPartyEmail.value = null
        thirdPartyPhone.value = null
        thirdPartyId.value = null
        submitRequestResult.value = null
        statusMessage.value = null
        ownerPhone.value = null
        claimDescription.value = null
        errorMessage.value = null
    }

    /**
     * The body carries the stored national ID, the version code and the device culture; the
     * repository returns the LiveData the caller observes.
     */
    fun fetchBankList(): LiveData<Resource<List<BankEntity>>> {

        val jsonBody = JSONObject()

        try {
            // Read in plain text, defaulting to "" when no national ID is stored. fetchDropDowns
            // sends the same value encrypted instead.
            jsonBody.put(
                "NationalId",
                AppUtils.getPreferences(mContext).getString(PrefKeys.nationalId, "")
            )
            jsonBody.put("SourceID", "1")
            jsonBody.put("VersionCode", AppUtils.getVersionCode(mContext))
            jsonBody.put("Culture", AppUtils.getCulture(mContext))
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val jsonBodyString = jsonBody.toString()

        return projectRepository.fetchBankList(jsonBodyString)

    }

    fun submitEcrClaim(data: String): LiveData<Resource<ECRSubmitClaimResponse>> {
        return projectRepository.submitEcrClaim(data)
    }

    /**
     * Unlike the other builders, this one takes culture as a parameter instead of calling
     * AppUtils.getCulture, and it sends NationalId, CaseTypeId and CrTypeId encrypted through
     * AppUtils.
     */
    fun fetchDropDowns(culture: String): LiveData<Resource<ClaimDropDownEntity>> {

        val jsonBody = JSONObject()
        try {
            jsonBody.put(
                "NationalId",
                AppUtils.encrypt(
                    AppUtils.getPreferences(mContext).getString(
                        PrefKeys.nationalId,
                        ""
                    )
                )
            )
            jsonBody.put("CaseTypeId", AppUtils.encryptInt(2))
            jsonBody.put("CrTypeId", AppUtils.encrypt("0"))
            jsonBody.put("SourceID", "1")
            jsonBody.put("VersionCode", AppUtils.getVersionCode(mContext))
            jsonBody.put("Culture", culture)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val jsonBodyString = jsonBody.toString()
        return projectRepository.fetchDropDowns(jsonBodyString)

    }

    /**
     * Gathers every form field into one request. This method has no JSONException handler, so a
     * failing put propagates to the caller.
     */
    fun fetchRequestClaim(): LiveData<Resource<ECRRequestClaimResponse>> {

        val jsonBody = JSONObject()

        // Each put with a null value removes the key, so while casePartyEntity is unset these IDs
        // are omitted from the body.
        jsonBody.put("CasepartyID", casePartyEntity.value?.casepartyID)
        jsonBody.put("cRId", casePartyEntity.value?.crId)
        jsonBody.put("DACaseID", casePartyEntity.value?.daCaseID)

        // Has the same two-character precondition and "SA" rule as verifyIban. This method sends
        // the prefixed value but does not update fullIban.
        jsonBody.put(
            "IBANNumber",
            if (iban.value.toString().trim().substring(0, 2) == "SA") {
                iban.value
            } else {
                "SA" + iban.value.toString()
            }
        )
        jsonBody.put("OTPTypeId", 3)
        jsonBody.put(
            "MobileNumber",
            AppUtils.getPreferences(mContext).getString(PrefKeys.mobileNumber, "")
        )
        jsonBody.put(
            "MobileUserId",
            AppUtils.getPreferences(mContext).getString(PrefKeys.mobileUserId, "")
        )
        jsonBody.put(
            "NationalId",
            AppUtils.getPreferences(mContext).getString(PrefKeys.nationalId, "")
        )
        jsonBody.put("SourceID", "1")
        jsonBody.put("VersionCode", AppUtils.getVersionCode(mContext))
        jsonBody.put("Culture", AppUtils.getCulture(mContext))
        // All address fields are sent whatever the address type; unset ones drop out as null puts.
        jsonBody.put("BuildingNo", buildingNo.value)
        jsonBody.put("Street", street.value)
        jsonBody.put("SecondaryNo", secondaryNo.value)
        jsonBody.put("District", district.value)
        jsonBody.put("PostalCode", postalCode.value)
        jsonBody.put("City", city.value)
        jsonBody.put("ShortAddress", shortAddress.value)
        // Any value other than true, null included, gives AddressTypeId 2.
        jsonBody.put("AddressTypeId", if (addressTypeBuilding.value == true) 1 else 2)
        jsonBody.put("ClaimantMobileNumber", claimantMobileNumber.value)
        jsonBody.put("ThirdPartyName", thirdPartyName.value)
        jsonBody.put("ThirdPartyID", thirdPartyId.value)
        jsonBody.put("ThirdPartyMobileNo", thirdPartyPhone.value)
        jsonBody.put("ThirdPartyEmailID", thirdPartyEmail.value)
        // Sent as the string "true" or "false"; a null leasing choice counts as "false".
        jsonBody.put("IsVehicalLeasing", if (vehicleLeasing.value == true) "true" else "false")
        jsonBody.put("BankId", bankEntity.value?.cRBankID)
        jsonBody.put("LicenseTypeId", licenseType.value?.licenseTypeId)
        jsonBody.put("VatPercentage", casePartyEntity.value?.vatPercentage)
        // Falls back to party type 3 when there is no case party or its partyTypeID is null.
        jsonBody.put("PartyTypeID", casePartyEntity.value?.partyTypeID ?: 3)
        // The elvis operator binds tighter than ==, so this reads (partyTypeID ?: 3) == 3. A
        // missing partyTypeID or a value of 3 gives true; a partyTypeID of 1 gives false.
        jsonBody.put("IsDriverInfoRequired", casePartyEntity.value?.partyTypeID ?: 3 == 3)

        val jsonBodyString = jsonBody.toString()
        return projectRepository.fetchRequestClaim(jsonBodyString)

    }

    /**
     * Returns (valid, message) for the step at position, stopping at the first failing check.
     */
    fun validateStep(position: Int): Pair<Boolean, String> {
        when (position) {

            0 -> {
                // Called before the checks below, so it always runs and needs mContext even when
                // the IBAN check fails first.
                val addressPair = validateAddress()
                when {
                    InputValidator.isEmpty(iban.value) -> {
                        return Pair(
                            false,
                            mContext.getString(R.string.new_claim_payment_iban_number_validation)
                        )
                    }

                    // The !! is reached only when the value is non-null. A 21-character entry
                    // fails here, while a 22-character entry passes and becomes 24 characters once
                    // "SA" is prefixed.
                    iban.value != null && iban.value?.length!! < 22 -> {
                        return Pair(
                            false,
                            mContext.getString(R.string.new_claim_payment_valid_iban_number_validation)
                        )
                    }

                    // Rejects input already starting with "SA" in any letter case, so the field is
                    // expected to hold only the part after the prefix.
                    iban.value != null && iban.value?.startsWith("SA", true) == true -> {
                        return Pair(
                            false,
                            mContext.getString(R.string.new_claim_payment_valid_iban_number_validation)
                        )
                    }

                    bankEntity.value == null -> {
                        return Pair(false, mContext.getString(R.string.label_bank_name))
                    }

                    !addressPair.first -> {
                        return addressPair
                    }
                    // Fails only when neither a chosen licence type nor one carried by the case
                    // party exists.
                    licenseType.value == null && casePartyEntity.value?.licenseTypeID == null -> {
                        return Pair(
                            false,
                            mContext.getString(R.string.activity_vehicle_info_hint_license_type)
                        )
                    }
                }
            }

            1 -> {
                when {

                    InputValidator.isEmpty(thirdPartyName.value) -> {
                        return Pair(false, mContext.getString(R.string.please_enter_the_name))
                    }

                    InputValidator.isEmpty(thirdPartyId.value) -> {
                        return Pair(false, mContext.getString(R.string.ecr_pls_enter_nationId))
                    }

                    // Reached only when the ID is non-empty. Its format is judged by
                    // AppUtils.isValidNationalId.
                    !AppUtils.isValidNationalId(thirdPartyId.value) -> {
                        return Pair(
                            false,
                            mContext.getString(R.string.validation_valid_id_number)
                        )
                    }

                    InputValidator.isEmpty(thirdPartyPhone.value) -> {
                        return Pair(
                            false,
                            mContext.getString(R.string.third_party_phone_number)
                        )
                    }

                    else -> {

                        // the phone must be 10 digits long and start with "05"
                        if ((InputValidator.isEmpty(thirdPartyPhone.value) ||
                                    thirdPartyPhone.value?.trim()?.length!! == 10) &&
                            thirdPartyPhone.value.toString().trim()
                                .substring(0, 2) == "05"
                        ) {

                            // Reached only for a trimmed phone of 10 characters beginning with
                            // "05". The && stops before substring when the length is not 10. So
                            // "0512345678" continues here, while "0612345678" and "051234567" get
                            // mobile_number_validation below. The email is then both required and
                            // format-checked.
                            if (InputValidator.isEmpty(thirdPartyEmail.value)) {

                                return Pair(
                                    false,
                                    mContext.getString(R.string.add_ticker_enter_email_address)
                                )

                            } else if (!InputValidator.isEmpty(thirdPartyEmail.value) && !AppUtils.isValidEmail(
                                    thirdPartyEmail.value
                                )
                            ) {
                                return Pair(
                                    false,
                                    mContext.getString(R.string.add_ticker_enter_valid_email_address)
                                )

                            } else {
                                return Pair(true, "")
                            }


                        } else {
                            return Pair(
                                false,
                                mContext.getString(R.string.mobile_number_validation)
                            )

                        }


                    }
                }
            }
        }
        // Any position other than 0 or 1 is treated as valid, as is a step 0 where no check
        // failed.
        return (Pair(true, ""))

    }

    /**
     * Each getter returns the MutableLiveData itself, so callers can both observe and write it.
     * For the private fields, these getters are the only outside access.
     */
    fun getIban(): MutableLiveData<String> {
        return iban
    }

    fun getClaimantMobileNumber(): MutableLiveData<String> {
        return claimantMobileNumber
    }

    fun getBankEntity(): MutableLiveData<BankEntity?> {
        return bankEntity
    }

    fun getAddressTypeBuilding(): MutableLiveData<Boolean> {
        return addressTypeBuilding
    }

    fun getShortAddress(): MutableLiveData<String> {
        return shortAddress
    }

    fun getBuildingNo(): MutableLiveData<String> {
        return buildingNo
    }

    fun getStreet(): MutableLiveData<String> {
        return street
    }

    fun getSecondaryNo(): MutableLiveData<String> {
        return secondaryNo
    }

    fun getDistrict(): MutableLiveData<String> {
        return district
    }

    fun getPostalCode(): MutableLiveData<String> {
        return postalCode
    }

    fun getCity(): MutableLiveData<String> {
        return city
    }

    fun getLicenseType(): MutableLiveData<ClaimLicenseTypeMaster?> {
        return licenseType
    }

    fun getVehicleLeasing(): MutableLiveData<Boolean?> {
        return vehicleLeasing
    }

    fun getCasePartyEntity(): MutableLiveData<CasePartyEntity?> {
        return casePartyEntity
    }

    fun getUnfinishedClaim(): MutableLiveData<ProcessUnfinishedECRClaim?> {
        return unfinishedClaim
    }

    fun getThirdPartyName(): MutableLiveData<String> {
        return thirdPartyName
    }

    fun getThirdPartyEmail(): MutableLiveData<String> {
        return thirdPartyEmail
    }

    fun getThirdPartyPhone(): MutableLiveData<String> {
        return thirdPartyPhone
    }

    fun getThirdPartyId(): MutableLiveData<String> {
        return thirdPartyId
    }

    fun getSubmitRequestResult(): MutableLiveData<ClaimSubmitRequestResult?> {
        return submitRequestResult
    }

    fun getClaimSubmitResult(): MutableLiveData<ECRClaimSubmitResult?> {
        return claimSubmitResult
    }

    fun getOwnerPhone(): MutableLiveData<String> {
        return ownerPhone
    }

    fun getClaimDescription(): MutableLiveData<String> {
        return claimDescription
    }

    fun getErrorMessage(): MutableLiveData<String> {
        return errorMessage
    }

    fun getStatusMessage(): MutableLiveData<String> {
        return statusMessage
    }

}
