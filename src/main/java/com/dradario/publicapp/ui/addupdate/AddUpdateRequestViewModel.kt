/*
 * Drives a form for adding or updating ticket details. The view binds to the LiveData fields, and
 * the chosen subcategory decides which sections are shown and how many attachment slots the
 * listener is told to offer. Validation walks the fields in a fixed order and publishes a Triple
 * of (error flag, message, request); submitAddTicket turns the same fields into a JSON body for
 * the repository. Calls must come in order: initialize sets mContext, loadAddService or
 * loadUpdateService fills the lateinit service objects, setUpdateMode picks the path, and
 * getValidationResult must run before validateRequest, because it creates the lateinit LiveData
 * that validation writes to.
 */
package com.dradario.publicapp.ui.addupdate

import android.content.Context
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.dradario.publicapp.R
import network.Resource as ECRApiStage
import oa.ProjectRepository
import com.dradario.publicapp.model.AddService
import com.dradario.publicapp.model.UpdateService
import com.dradario.publicapp.ui.addupdate.model.AddUpdateRequest
import com.dradario.publicapp.ui.addupdate.model.AddUpdateTicketResponse
import com.dradario.publicapp.ui.addupdate.model.CaseTypeEntity
import com.dradario.publicapp.ui.addupdate.model.GetCaseTypeResult
import com.dradario.publicapp.ui.addupdate.model.GetIDTypesResult
import com.dradario.publicapp.ui.addupdate.model.IDTypeEntity
import lc.CrmAttachment
import com.dradario.publicapp.ui.contactus.model.GetCasesByNationalIdResult
import com.dradario.publicapp.ui.contactus.model.OptionItem
import com.dradario.publicapp.ui.ecr.model.CityEntity
import com.dradario.publicapp.ui.ecr.model.GetMasterCitiesResult
import com.dradario.publicapp.ui.ecr.model.GetObjectionSubCategoryResult
import com.dradario.publicapp.ui.ecr.model.RequestType
import datasource.LocalDataSource
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject
import preferences.PreferenceHelper
import utils.AppUtils
import utils.PrefKeys

class AddUpdateRequestViewModel(
    private val appRepository: ProjectRepository,
    private val applicationContext: Context,
    private val pref: PreferenceHelper,
    private val localDataSource: LocalDataSource
) : ViewModel() {

    /**
     * Set only by initialize; every string lookup, culture lookup and preference read goes through
     * it, so any of those before initialize throws because the lateinit is not set.
     */
    lateinit var mContext: Context
    /**
     * Chooses the validate, setup and new-number path. Only setUpdateMode changes it, and changing
     * it does not rerun the screen setup by itself.
     */
    private var isUpdateMode = false
    /**
     * Filled by whichever of loadAddService or loadUpdateService ran last; submitAddTicket
     * dereferences it with !!.
     */
    private var c4cCategory: String? = null
    /**
     * Parsed from a preference JSON in loadAddService; the add-mode setup, validation and
     * new-number lookup all read it, so they need that load first.
     */
    lateinit var addService: AddService
    /**
     * Parsed from a preference JSON in loadUpdateService; the update-mode setup and validation and
     * isNotCaseOrMobileUpdate read it.
     */
    lateinit var updateService: UpdateService
    /**
     * Nullable, and every notification uses a safe call, so a setup that runs before setCallback
     * reaches no listener.
     */
    private var callback: AttachmentCountListener? = null
    /**
     * Zero marks "no city chosen", and both validators reject it.
     */
    val cityId = MutableLiveData(0)
    val cityName = MutableLiveData<String>()
    val cities = MutableLiveData<List<CityEntity>?>()
    val mobileNumber = MutableLiveData<String>()
    /**
     * Zero marks "no identity type chosen", and both validators reject it.
     */
    val identityTypeId = MutableLiveData(0)
    private val idTypes = MutableLiveData<List<IDTypeEntity>?>()
    val customerName = MutableLiveData<String>()
    /**
     * Private; loadUserInfo fills it from shared preferences, and the fetch methods send it
     * formatted.
     */
    private val nationalId = MutableLiveData<String>()
    val email = MutableLiveData<String>()
    val message = MutableLiveData<String>()
    /**
     * Set from the loaded service's category id and sent by fetchObjectionSubCategory.
     */
    private val categoryId = MutableLiveData<String>()
    val caseType = MutableLiveData<String>()
    /**
     * Starts as an empty string, so the update request's caseTypeId.value!! gets "" when no case
     * type was picked for a non-case-type subcategory.
     */
    val caseTypeId = MutableLiveData<String>("")
    val caseTypeCode = MutableLiveData<String>()
    val caseTypes = MutableLiveData<List<CaseTypeEntity>?>()
    val newMobileNumber = MutableLiveData<String>()
    /**
     * Starts empty; both validators require at least 50 characters here.
     */
    val description = MutableLiveData<String>("")
    val attachments = MutableLiveData<List<CrmAttachment>?>()
    /**
     * Holds the code passed to selectSubCategory; every branch in setup, validation and submission
     * compares it with the loaded service's subcategory codes.
     */
    val subCategory = MutableLiveData<String>()
    val headerText = MutableLiveData<String>()
    val requestTypes = MutableLiveData<List<RequestType>?>()
    val showAttachmentButton = MutableLiveData<Boolean>()
    val showCaseSection = MutableLiveData<Boolean>()
    val showDescriptionSection = MutableLiveData<Boolean>()
    val showUploadSection = MutableLiveData<Boolean>()
    /**
     * Each setup first resets this to false, and only the fallback branch sets it to true. The
     * validators test it for non-null, not for true, so any completed setup makes them demand an
     * attachment for subcategories that are not exempt.
     */
    private val documentUploadRequired = MutableLiveData<Boolean>()
    /**
     * Zero means no accident type; the validators pair it with caseNumber under one error message.
     */
    val accidentType = MutableLiveData<Int>(0)
    val caseNumber = MutableLiveData<String>()
    val options = MutableLiveData<List<OptionItem>?>()
    /**
     * First item is the error flag, second the message ("" on success), third the built request,
     * which is non-null only on success.
     */
    private lateinit var tripleValidationCheck: MutableLiveData<Triple<Boolean, String, AddUpdateRequest?>>

    /**
     * Gives the typed new number only when the add subcategory is "adding mobile number",
     * otherwise ""; it can still be null if that field was never set.
     */
    private fun getAddNewMobileNumber(): String? {
        return if (subCategory.value == addService.addSubCategory.addingMobileNumber) newMobileNumber.value else ""
    }

    /**
     * Update-mode twin of getAddNewMobileNumber, keyed on the update-mobile-number subcategory.
     */
    private fun getUpdateNewMobileNumber(): String? {
        return if (subCategory.value == updateService.updateSubCategory.updateMobileNumber) newMobileNumber.value else ""
    }

    /**
     * Suspends while the local data source stores the list; insertAttachment is its only caller
     * and runs it in viewModelScope.
     */
    private suspend fun saveAttachments(crmAttachments: ArrayList<CrmAttachment>) {
        localDataSource.insertCrmAttachments(crmAttachments)
    }

    /**
     * Non-empty only in update mode with the case-type subcategory. The isUpdateMode test comes
     * first, so in add mode updateService is never read and may stay uninitialized.
     */
    private val caseTypeCodeValue: String?
        get() = if (isUpdateMode && subCategory.value == updateService.updateSubCategory.updateCaseType) caseTypeCode.value else ""

    /**
     * The setup methods always call setNoOfAttachment first and notifyDataChanged second, so the
     * listener learns the slot count (0, 1 or 10) before it is asked to redraw.
     */
    interface AttachmentCountListener {
        fun setNoOfAttachment(noOfAttachment: Int)
        fun notifyDataChanged()
    }

    /**
     * True for every update subcategory except case type and mobile number; validateUpdateRequest
     * uses it to exempt those two from the attachment rule.
     */
    private fun isNotCaseOrMobileUpdate(): Boolean {
        return subCategory.value != updateService.updateSubCategory.updateCaseType &&
                subCategory.value != updateService.updateSubCategory.updateMobileNumber
    }

    /**
     * Stops at the first failed check and posts Triple(true, message, null); the message shown is
     * therefore always that of the earliest failing field. Needs addService loaded and
     * tripleValidationCheck created.
     */
    private fun validateAddRequest() {
        if (subCategory.value.isNullOrEmpty()) {
            tripleValidationCheck.value = Triple(true, mContext.getString(R.string.err_ticket_subcat), null)
            return
        }
        if (identityTypeId.value == 0) {
            tripleValidationCheck.value = Triple(true, mContext.getString(R.string.err_id_type), null)
            return
        }
        if (nationalId.value.isNullOrEmpty()) {
            tripleValidationCheck.value = Triple(true, mContext.getString(R.string.err_id_number), null)
            return
        }
        if (email.value.isNullOrEmpty()) {
            tripleValidationCheck.value = Triple(true, mContext.getString(R.string.blank_email_alert), null)
            return
        }
        if (!AppUtils.isValidEmail(email.value)) {
            tripleValidationCheck.value = Triple(true, mContext.getString(R.string.invalid_email_alert), null)
            return
        }
        if (customerName.value.isNullOrEmpty()) {
            tripleValidationCheck.value = Triple(true, mContext.getString(R.string.empty_name), null)
            return
        }
        // One message covers a missing case number and an unset accident type alike.
        if (caseNumber.value.isNullOrEmpty() || accidentType.value == 0) {
            tripleValidationCheck.value =
                Triple(true, mContext.getString(R.string.err_accident_number), null)
            return
        }
        if (cityId.value == 0) {
            tripleValidationCheck.value = Triple(true, mContext.getString(R.string.err_city), null)
            return
        }
        if (mobileNumber.value.isNullOrEmpty()) {
            tripleValidationCheck.value = Triple(true, mContext.getString(R.string.empty_mobile), null)
            return
        }
        // Example: "0512345678" passes; "512345678" fails on length, and "0612345678" fails on the
        // prefix.
        if (!isValidMobileNumber(mobileNumber.value)) {
            tripleValidationCheck.value =
                Triple(true, mContext.getString(R.string.err_valid_mobile_number), null)
            return
        }

        // The next three checks apply only to the "adding mobile number" subcategory: the new
        // number must be present, must be valid, and must differ from the current one.
        if (subCategory.value == addService.addSubCategory.addingMobileNumber && newMobileNumber.value.isNullOrEmpty()) {
            tripleValidationCheck.value =
                Triple(true, mContext.getString(R.string.err_new_mobile_number), null)
            return
        }
        if (subCategory.value == addService.addSubCategory.addingMobileNumber && !isValidMobileNumber(
                newMobileNumber.value
            )
        ) {
            tripleValidationCheck.value =
                Triple(true, mContext.getString(R.string.err_valid_new_mobile_number), null)
            return
        }
        // Plain string equality, so "0512345678" against "0512345678" is rejected, but a copy with
        // extra spaces counts as different.
        if (subCategory.value == addService.addSubCategory.addingMobileNumber && mobileNumber.value.equals(
                newMobileNumber.value
            )
        ) {
            tripleValidationCheck.value =
                Triple(true, mContext.getString(R.string.err_same_mobile_number), null)
            return
        }
        if (description.value.isNullOrEmpty()) {
            tripleValidationCheck.value = Triple(true, mContext.getString(R.string.err_reason), null)
            return
        }
        // Counts characters: a 49-character reason is rejected, and one of 50 passes.
        if (description.value!!.length < 50) {
            tripleValidationCheck.value =
                Triple(true, mContext.getString(R.string.err_valid_reason), null)
            return
        }
        // The check runs once setup has set documentUploadRequired. If no setup has run,
        // the flag is null and no attachment is demanded. The fallback subcategory sets it to
        // true, which also demands an attachment.
        if (subCategory.value != addService.addSubCategory.addingMobileNumber && documentUploadRequired.value != null && (attachments.value == null || attachments.value!!.isEmpty())) {
            tripleValidationCheck.value =
                Triple(true, mContext.getString(R.string.attach_document), null)
            return
        }
        // The mobile number is sent without its first character
        val addUpdateRequest = AddUpdateRequest(
            identityTypeId.value!!,
            nationalId.value!!,
            customerName.value!!,
            mobileNumber.value!!.removeRange(0, 1),
            email.value!!,
            addService.addCategoryId,
            subCategory.value!!,
            caseNumber.value!!,
            description.value!!,
            cityId.value!!,
            newMobileNumber.value ?: "",
            ""
        )
        // Success carries the add category id and an empty final argument, where the update path
        // passes caseTypeId. With the leading-character drop, "0512345678" travels as "512345678".
        tripleValidationCheck.value = Triple(false, "", addUpdateRequest)
    }

    /**
     * Resets the upload flag, then picks one branch by subcategory. Named document subcategories
     * show the upload section with their own header and one slot, and accident photos get ten.
     * Adding a mobile number shows the attachment button instead and offers no slots. Any other
     * value, null included, gets the generic header and sets the upload flag.
     */
    private fun setupAddScreen() {
        documentUploadRequired.value = false
        if (subCategory.value == addService.addSubCategory.addingVehInfo) {
            headerText.value = mContext.getString(R.string.str_veh_reg_card)
            showAttachmentButton.value = false
            showDescriptionSection.value = false
            showUploadSection.value = true
            callback?.setNoOfAttachment(1)
            callback?.notifyDataChanged()
        } else if (subCategory.value == addService.addSubCategory.addingDriverLicense) {
            headerText.value = mContext.getString(R.string.str_driver_lic_id)
            showAttachmentButton.value = false
            showDescriptionSection.value = false
            showUploadSection.value = true
            callback?.setNoOfAttachment(1)
            callback?.notifyDataChanged()
        } else if (subCategory.value == addService.addSubCategory.addingOwnerID) {
            headerText.value = mContext.getString(R.string.str_owner_id)
            showAttachmentButton.value = false
            showDescriptionSection.value = false
            showUploadSection.value = true
            callback?.setNoOfAttachment(1)
            callback?.notifyDataChanged()
        } else if (subCategory.value == addService.addSubCategory.addingInsurance) {
            headerText.value = mContext.getString(R.string.str_insurance_policy)
            showAttachmentButton.value = false
            showDescriptionSection.value = false
            showUploadSection.value = true
            callback?.setNoOfAttachment(1)
            callback?.notifyDataChanged()
        } else if (subCategory.value == addService.addSubCategory.addingMobileNumber) {
            // This branch leaves headerText untouched, so the previous subcategory's header stays
            // in the LiveData.
            showAttachmentButton.value = true
            showDescriptionSection.value = false
            showUploadSection.value = false
            callback?.setNoOfAttachment(0)
            callback?.notifyDataChanged()
        } else if (subCategory.value == addService.addSubCategory.addingAccidentPhotos) {
            headerText.value = mContext.getString(R.string.str_accident_photos)
            showAttachmentButton.value = false
            showDescriptionSection.value = false
            showUploadSection.value = true
            // The only branch in either setup that offers more than one upload slot.
            callback?.setNoOfAttachment(10)
            callback?.notifyDataChanged()
        } else if (subCategory.value == addService.addSubCategory.addingStatement) {
            headerText.value = mContext.getString(R.string.str_accident_statement)
            showAttachmentButton.value = false
            showDescriptionSection.value = false
            showUploadSection.value = true
            callback?.setNoOfAttachment(1)
            callback?.notifyDataChanged()
        } else if (subCategory.value == addService.addSubCategory.addingLetter) {
            headerText.value = mContext.getString(R.string.str_adding_letter)
            showAttachmentButton.value = false
            showDescriptionSection.value = false
            showUploadSection.value = true
            callback?.setNoOfAttachment(1)
            callback?.notifyDataChanged()
        } else if (subCategory.value == addService.addSubCategory.settleAmongParties) {
            headerText.value = mContext.getString(R.string.str_settlement)
            showAttachmentButton.value = false
            showDescriptionSection.value = false
            showUploadSection.value = true
            callback?.setNoOfAttachment(1)
            callback?.notifyDataChanged()
        } else if (subCategory.value == addService.addSubCategory.commercialRegister) {
            headerText.value = mContext.getString(R.string.str_commercial_reg)
            showAttachmentButton.value = false
            showDescriptionSection.value = false
            showUploadSection.value = true
            callback?.setNoOfAttachment(1)
            callback?.notifyDataChanged()
        } else {
            // Fallback for unknown codes: the only add branch that sets documentUploadRequired to
            // true.
            headerText.value = mContext.getString(R.string.adding_update_upload_document)
            showAttachmentButton.value = false
            showDescriptionSection.value = false
            showUploadSection.value = true
            documentUploadRequired.value = true
            callback?.setNoOfAttachment(1)
            callback?.notifyDataChanged()
        }
    }

    /**
     * Same order as validateAddRequest, with two differences: the subcategory check uses
     * isNullOrBlank, so a code of only spaces is rejected, and a case-type check comes second. The
     * new-number checks key on the update-mobile-number subcategory.
     */
    private fun validateUpdateRequest() {
        if (subCategory.value.isNullOrBlank()) {
            tripleValidationCheck.value = Triple(true, mContext.getString(R.string.err_ticket_subcat), null)
            return
        }
        // A case type is required only for the case-type subcategory; for others caseTypeId may
        // stay "".
        if (subCategory.value == updateService.updateSubCategory.updateCaseType && caseTypeId.value.isNullOrEmpty()) {
            tripleValidationCheck.value = Triple(true, mContext.getString(R.string.err_case_type), null)
            return
        }
        if (identityTypeId.value == 0) {
            tripleValidationCheck.value = Triple(true, mContext.getString(R.string.err_id_type), null)
            return
        }
        if (nationalId.value.isNullOrEmpty()) {
            tripleValidationCheck.value = Triple(true, mContext.getString(R.string.err_id_number), null)
            return
        }
        if (email.value.isNullOrEmpty()) {
            tripleValidationCheck.value = Triple(true, mContext.getString(R.string.blank_email_alert), null)
            return
        }
        if (!AppUtils.isValidEmail(email.value)) {
            tripleValidationCheck.value = Triple(true, mContext.getString(R.string.invalid_email_alert), null)
            return
        }
        if (customerName.value.isNullOrEmpty()) {
            tripleValidationCheck.value = Triple(true, mContext.getString(R.string.empty_name), null)
            return
        }
        if (caseNumber.value.isNullOrEmpty() || accidentType.value == 0) {
            tripleValidationCheck.value =
                Triple(true, mContext.getString(R.string.err_accident_number), null)
            return
        }
        if (cityId.value == 0) {
            tripleValidationCheck.value = Triple(true, mContext.getString(R.string.err_city), null)
            return
        }
        if (mobileNumber.value.isNullOrEmpty()) {
            tripleValidationCheck.value = Triple(true, mContext.getString(R.string.empty_mobile), null)
            return
        }
        if (!isValidMobileNumber(mobileNumber.value)) {
            tripleValidationCheck.value =
                Triple(true, mContext.getString(R.string.err_valid_mobile_number), null)
            return
        }
        if (subCategory.value == updateService.updateSubCategory.updateMobileNumber && newMobileNumber.value.isNullOrEmpty()) {
            tripleValidationCheck.value =
                Triple(true, mContext.getString(R.string.err_new_mobile_number), null)
            return
        }
        if (subCategory.value == updateService.updateSubCategory.updateMobileNumber && !isValidMobileNumber(
                newMobileNumber.value
            )
        ) {
            tripleValidationCheck.value =
                Triple(true, mContext.getString(R.string.err_valid_new_mobile_number), null)
            return
        }
        if (subCategory.value == updateService.updateSubCategory.updateMobileNumber && mobileNumber.value.equals(
                newMobileNumber.value
            )
        ) {
            tripleValidationCheck.value =
                Triple(true, mContext.getString(R.string.err_same_mobile_number), null)
            return
        }
        if (description.value.isNullOrEmpty()) {
            tripleValidationCheck.value = Triple(true, mContext.getString(R.string.err_reason), null)
            return
        }
        if (description.value!!.length < 50) {
            tripleValidationCheck.value =
                Triple(true, mContext.getString(R.string.err_valid_reason), null)
            return
        }
        // Unlike the add path, which exempts only the mobile subcategory, this exempts both
        // case-type and mobile-number updates from needing an attachment.
        if (isNotCaseOrMobileUpdate() && documentUploadRequired.value != null && (attachments.value == null || attachments.value!!.isEmpty())) {
            tripleValidationCheck.value =
                Triple(true, mContext.getString(R.string.attach_document), null)
            return
        }
        val addUpdateRequest = AddUpdateRequest(
            identityTypeId.value!!,
            nationalId.value!!,
            customerName.value!!,
            mobileNumber.value!!.removeRange(0, 1),
            email.value!!,
            updateService.updateCategoryId,
            subCategory.value!!,
            caseNumber.value!!,
            description.value!!,
            cityId.value!!,
            newMobileNumber.value ?: "",
            caseTypeId.value!!
        )
        // Success carries the update category id and caseTypeId, which is "" unless a case type
        // was set.
        tripleValidationCheck.value = Triple(false, "", addUpdateRequest)
    }

    /**
     * Mirrors setupAddScreen for update codes. Several vehicle-related subcategories share the
     * registration-card header, and the license subcategories share the license header. Case type
     * and mobile number offer no upload slots, and unknown codes fall back to the generic header
     * with the upload flag set.
     */
    private fun setupUpdateScreen() {
        documentUploadRequired.value = false
        if (subCategory.value == updateService.updateSubCategory.updateCaseType) {
            showAttachmentButton.value = false
            // The only branch in either setup that shows the description section; headerText is
            // left as it was.
            showDescriptionSection.value = true
            showUploadSection.value = false
            callback?.setNoOfAttachment(0)
            callback?.notifyDataChanged()
        } else if (subCategory.value == updateService.updateSubCategory.updatePlateNum) {
            headerText.value = mContext.getString(R.string.str_veh_reg_card)
            showAttachmentButton.value = false
            showDescriptionSection.value = false
            showUploadSection.value = true
            callback?.setNoOfAttachment(1)
            callback?.notifyDataChanged()
        } else if (subCategory.value == updateService.updateSubCategory.updatePlateNumberRunawayParty) {
            headerText.value = mContext.getString(R.string.attach_label_runaway_party_info_letter)
            showAttachmentButton.value = false
            showDescriptionSection.value = false
            showUploadSection.value = true
            callback?.setNoOfAttachment(1)
            callback?.notifyDataChanged()
        } else if (subCategory.value == updateService.updateSubCategory.updateMobileNumber) {
            // Like the add-mode mobile branch, this hides uploads, shows the attachment button and
            // keeps the old header.
            showAttachmentButton.value = true
            showDescriptionSection.value = false
            showUploadSection.value = false
            callback?.setNoOfAttachment(0)
            callback?.notifyDataChanged()
        } else if (subCategory.value == updateService.updateSubCategory.updateVehicleInfo) {
            headerText.value = mContext.getString(R.string.str_veh_reg_card)
            showAttachmentButton.value = false
            showDescriptionSection.value = false
            showUploadSection.value = true
            callback?.setNoOfAttachment(1)
            callback?.notifyDataChanged()
        } else if (subCategory.value == updateService.updateSubCategory.updateDriverLicense) {
            headerText.value = mContext.getString(R.string.str_driver_lic_id)
            showAttachmentButton.value = false
            showDescriptionSection.value = false
            showUploadSection.value = true
            callback?.setNoOfAttachment(1)
            callback?.notifyDataChanged()
        } else if (subCategory.value == updateService.updateSubCategory.updateVehicleModel) {
            headerText.value = mContext.getString(R.string.str_veh_reg_card)
            showAttachmentButton.value = false
            showDescriptionSection.value = false
            showUploadSection.value = true
            callback?.setNoOfAttachment(1)
            callback?.notifyDataChanged()
        } else if (subCategory.value == updateService.updateSubCategory.updateCarType) {
            headerText.value = mContext.getString(R.string.str_veh_reg_card)
            showAttachmentButton.value = false
            showDescriptionSection.value = false
            showUploadSection.value = true
            callback?.setNoOfAttachment(1)
            callback?.notifyDataChanged()
        } else if (subCategory.value == updateService.updateSubCategory.updateManuYear) {
            headerText.value = mContext.getString(R.string.str_veh_reg_card)
            showAttachmentButton.value = false
            showDescriptionSection.value = false
            showUploadSection.value = true
            callback?.setNoOfAttachment(1)
            callback?.notifyDataChanged()
        } else if (subCategory.value == updateService.updateSubCategory.updateColor) {
            headerText.value = mContext.getString(R.string.str_veh_reg_card)
            showAttachmentButton.value = false
            showDescriptionSection.value = false
            showUploadSection.value = true
            callback?.setNoOfAttachment(1)
            callback?.notifyDataChanged()
        } else if (subCategory.value == updateService.updateSubCategory.updateExpiryDateDriverLicenseId) {
            headerText.value = mContext.getString(R.string.str_driver_lic_id)
            showAttachmentButton.value = false
            showDescriptionSection.value = false
            showUploadSection.value = true
            callback?.setNoOfAttachment(1)
            callback?.notifyDataChanged()
        } else if (subCategory.value == updateService.updateSubCategory.updateDriverLicenseType) {
            headerText.value = mContext.getString(R.string.str_driver_lic_id)
            showAttachmentButton.value = false
            showDescriptionSection.value = false
            showUploadSection.value = true
            callback?.setNoOfAttachment(1)
            callback?.notifyDataChanged()
        } else if (subCategory.value == updateService.updateSubCategory.updateInsuranceInfo) {
            headerText.value = mContext.getString(R.string.str_insurance_policy)
            showAttachmentButton.value = false
            showDescriptionSection.value = false
            showUploadSection.value = true
            callback?.setNoOfAttachment(1)
            callback?.notifyDataChanged()
        } else {
            // Fallback for unknown update codes; it sets documentUploadRequired to true, like its
            // add counterpart.
            headerText.value = mContext.getString(R.string.adding_update_upload_document)
            showAttachmentButton.value = false
            showDescriptionSection.value = false
            showUploadSection.value = true
            documentUploadRequired.value = true
            callback?.setNoOfAttachment(1)
            callback?.notifyDataChanged()
        }
    }

    /**
     * Creates the LiveData on the first call and returns that same instance afterwards, so
     * observers attached before validation receive every result.
     */
    fun getValidationResult(): MutableLiveData<Triple<Boolean, String, AddUpdateRequest?>> {
        if (!::tripleValidationCheck.isInitialized) {
            tripleValidationCheck = MutableLiveData()
        }
        return tripleValidationCheck
    }

    /**
     * Holds a single listener; a later call replaces the earlier one.
     */
    fun setCallback(addingUpdateCallback: AttachmentCountListener) {
        callback = addingUpdateCallback
    }

    /**
     * Starts the insert and returns at once; no result or failure is reported back, and the
     * coroutine is cancelled if the ViewModel is cleared first.
     */
    fun insertAttachment(crmAttachments: ArrayList<CrmAttachment>) {
        viewModelScope.launch { saveAttachments(crmAttachments) }
    }

    /**
     * Trims, then requires exactly 10 characters beginning with "05"; only length and prefix are
     * checked. Example: " 0512345678 " passes after trimming, and null returns false.
     */
    fun isValidMobileNumber(mobileNo: String?): Boolean {
        if (mobileNo == null)
            return false
        if (mobileNo.trim().length == 10 && mobileNo.trim().substring(
                0,
                2
            ) == "05"
        )
            return true
        return false
    }

    /**
     * Dispatches on isUpdateMode, so setUpdateMode must come before the matching service load is
     * relied on here.
     */
    fun validateRequest() {
        if (isUpdateMode) {
            validateUpdateRequest()
        } else validateAddRequest()
    }

    /**
     * Reads through AppUtils' shared preferences, not the injected PreferenceHelper. A stored
     * "512345678" becomes "0512345678", which fits the "05" rule, while a missing or empty value
     * becomes "".
     */
    fun loadUserInfo() {
        customerName.value = AppUtils.getUserName(mContext)
        nationalId.value = AppUtils.getSharedPreferences(
            mContext
        ).getString(PrefKeys.NATIONAL_ID, "")
        val number = AppUtils.getSharedPreferences(
            mContext
        ).getString(PrefKeys.MOBILE_NUMBER, "")
        if (number != null && number != "") {
            if (!number.startsWith("0", 0, true)) {
                mobileNumber.value = "0$number"
            } else mobileNumber.value = number
        } else {
            mobileNumber.value = ""
        }
        email.value = AppUtils.getSharedPreferences(
            mContext
        ).getString(PrefKeys.EMAIL, "")
    }

    /**
     * Parses the stored JSON with Gson into addService, then copies its category id and C4C
     * category into the shared fields. Calling loadUpdateService afterwards overwrites both.
     */
    fun loadAddService() {
        val addServiceJson = pref.getString("pref_adding_eservice")
        Log.e("AddUpdateVM", "AddServiceJson=> $addServiceJson")
        addService = Gson().fromJson(addServiceJson, AddService::class.java)
        categoryId.setValue(addService.addCategoryId)
        c4cCategory = addService.addCategoryC4C
    }

    /**
     * Reruns the setup for the current mode, so it needs the matching service loaded and mContext
     * set.
     */
    fun refreshScreen() {
        if (isUpdateMode) {
            setupUpdateScreen()
        } else setupAddScreen()
    }

    /**
     * Update counterpart of loadAddService; the last of the two loads decides categoryId and
     * c4cCategory.
     */
    fun loadUpdateService() {
        val updateServiceJson = pref.getString("pref_update_eservice")
        Log.e("AddUpdateVM", "UpdateServiceJson=> $updateServiceJson")
        updateService = Gson().fromJson(updateServiceJson, UpdateService::class.java)
        categoryId.setValue(updateService.updateCategoryId)
        c4cCategory = updateService.updateCategoryC4C
    }

    /**
     * Must come before any other call that uses mContext; it also fills name, national id, mobile
     * and email from preferences.
     */
    fun initialize(context: Context) {
        mContext = context
        loadUserInfo()
    }

    /**
     * Body holds the culture and two true flags; the LiveData handed back is the repository's,
     * which the caller observes for the result.
     */
    fun fetchIdTypes(): MutableLiveData<ECRApiStage<GetIDTypesResult>> {
        val idTypesResult = MutableLiveData<ECRApiStage<GetIDTypesResult>>()
        idTypesResult.value = ECRApiStage.Loading()
        val jsonObject = JSONObject()
        try {
            jsonObject.put("Culture", AppUtils.getCulture(mContext))
            jsonObject.put("IsICEnable", true)
            jsonObject.put("IsWebsiteEnable", true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return appRepository.getIdTypes(jsonObject.toString())
    }

    /**
     * Sends the loaded category id and the formatted national id. JSONObject.put with a null value
     * removes the key, so an unset categoryId leaves "CategoryId" out of the body.
     */
    fun fetchObjectionSubCategory(): MutableLiveData<ECRApiStage<GetObjectionSubCategoryResult>> {
        val objectionSubCategory = MutableLiveData<ECRApiStage<GetObjectionSubCategoryResult>>()
        objectionSubCategory.value = ECRApiStage.Loading()
        val jsonObject = JSONObject()
        try {
            jsonObject.put("Culture", AppUtils.getCulture(mContext))
            jsonObject.put("CategoryId", categoryId.value)
            jsonObject.put("isObjection", false)
            jsonObject.put("NationalId", AppUtils.formatNationalId(nationalId.value))
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return appRepository.getObjectionSubCategory(jsonObject.toString())
    }

    /**
     * Needs nationalId from loadUserInfo; the result feeds the case-type picker used by the update
     * path.
     */
    fun fetchCaseTypes(): MutableLiveData<ECRApiStage<GetCaseTypeResult>> {
        val caseTypes = MutableLiveData<ECRApiStage<GetCaseTypeResult>>()
        caseTypes.value = ECRApiStage.Loading()
        val jsonObject = JSONObject()
        try {
            jsonObject.put("Culture", AppUtils.getCulture(mContext))
            jsonObject.put("NationalId", AppUtils.formatNationalId(nationalId.value))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return appRepository.getCaseTypes(jsonObject.toString())
    }

    /**
     * Sends SourceID as the literal string "1", whereas submitAddTicket uses PrefKeys.SOURCE_ID.
     */
    fun fetchCasesByNationalId(): MutableLiveData<ECRApiStage<GetCasesByNationalIdResult>> {
        val casesByNationalId = MutableLiveData<ECRApiStage<GetCasesByNationalIdResult>>()
        casesByNationalId.value = ECRApiStage.Loading()
        val jsonObject = JSONObject()
        try {
            jsonObject.put("NationalId", AppUtils.formatNationalId(nationalId.value))
            jsonObject.put("SourceID", "1")
            jsonObject.put("VersionCode", AppUtils.getVersionCode(mContext))
            jsonObject.put("Culture", AppUtils.getCulture(mContext))
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return appRepository.getCasesByNationalId(jsonObject.toString())
    }

    /**
     * Body carries only the culture; the returned LiveData delivers the city list.
     */
    fun fetchMasterCities(): MutableLiveData<ECRApiStage<GetMasterCitiesResult>> {
        val getMasterCities = MutableLiveData<ECRApiStage<GetMasterCitiesResult>>()
        getMasterCities.value = ECRApiStage.Loading()
        val jsonObject = JSONObject()
        try {
            jsonObject.put("Culture", AppUtils.getCulture(mContext))
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return appRepository.getMasterCities(jsonObject.toString())
    }

    /**
     * Returns the same LiveData as the public caseTypes field, so both paths share one list.
     */
    fun getCaseTypeList(): MutableLiveData<List<CaseTypeEntity>?> {
        return caseTypes
    }

    fun getCityEntities(): MutableLiveData<List<CityEntity>?> {
        return cities
    }

    fun getOptionList(): MutableLiveData<List<OptionItem>?> {
        return options
    }

    fun getRequestTypeList(): MutableLiveData<List<RequestType>?> {
        return requestTypes
    }

    /**
     * Set this before refreshScreen or validateRequest; changing it later leaves the screen
     * configured for the old mode until a refresh.
     */
    fun setUpdateMode(updateMode: Boolean) {
        isUpdateMode = updateMode
    }

    fun isUpdateMode(): Boolean {
        return isUpdateMode
    }

    /**
     * Stores the code and reruns setup at once, so sections, header and slot count follow each
     * pick.
     */
    fun selectSubCategory(c4cCode: String) {
        subCategory.value = c4cCode
        refreshScreen()
    }

    /**
     * Builds the body straight from the current fields without validating them, and sends the
     * mobile number with its leading character, unlike AddUpdateRequest. If c4cCategory is null,
     * the !! throws inside the try, the exception is printed, and every key after "Email" is
     * missing from the body that is sent.
     */
    fun submitAddTicket(): MutableLiveData<ECRApiStage<AddUpdateTicketResponse>> {
        val addUpdateTicketResponse = MutableLiveData<ECRApiStage<AddUpdateTicketResponse>>()
        addUpdateTicketResponse.value = ECRApiStage.Loading()
        val jsonObject = JSONObject()
        try {
            jsonObject.put("IdentityTypeId", identityTypeId.value)
            jsonObject.put("GovtId", nationalId.value)
            jsonObject.put("CustomerName", customerName.value)
            jsonObject.put("MobileNo", mobileNumber.value)
            jsonObject.put("Email", email.value ?: "")
            jsonObject.put("TicketCategory", c4cCategory!!)
            jsonObject.put("TicketSubCategory", subCategory.value)
            jsonObject.put("TicketDescription", description.value)
            jsonObject.put("CaseNumber", caseNumber.value)
            jsonObject.put("Addedvia", 5)
            jsonObject.put("TicketDescriptionPlainText", description.value)
            // Mode-dependent: for example, in add mode with a subcategory other than "adding
            // mobile number" this is "" even if newMobileNumber holds text.
            jsonObject.put(
                "NewMobileNo",
                if (isUpdateMode) getUpdateNewMobileNumber() else getAddNewMobileNumber()
            )
            // "" except for the update-mode case-type subcategory, where it carries caseTypeCode.
            jsonObject.put("CaseType", caseTypeCodeValue)
            jsonObject.put("TicketCity", cityId.value)
            jsonObject.put("IsIos", false)
            jsonObject.put("SourceID", PrefKeys.SOURCE_ID)
            jsonObject.put("Culture", AppUtils.getCulture(mContext))
            jsonObject.put("NationalId", nationalId.value)
            jsonObject.put("VersionCode", AppUtils.getVersionCode(mContext))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return appRepository.addTicket(jsonObject.toString())
    }
}
