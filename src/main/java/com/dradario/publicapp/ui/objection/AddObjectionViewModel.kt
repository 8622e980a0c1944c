/*
 * Backs a multi-page objection form: it holds each form field in LiveData, prefills contact
 * details from stored preferences, checks the entries in a fixed order and builds JSON request
 * bodies that it hands to ProjectRepository. setup must run before any method that reads mContext,
 * because that property is lateinit and is set only there. Category, subcategory, city and branch
 * choices change the stored state and then call publishObjection, which saves a NewObjection
 * snapshot of the current entries. Network results come back as the LiveData the repository
 * returns. reset blanks the form so it can be filled again.
 */
package com.dradario.publicapp.ui.objection

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.ECRApiStage
import oa.ProjectRepository
import oa.PublicappService
import lc.CrmAttachment
import com.dradario.publicapp.R
import com.dradario.publicapp.model.BranchEntity
import com.dradario.publicapp.model.ObjectionBranches
import com.dradario.publicapp.model.UpdateObjectionAppointment
import com.dradario.publicapp.model.ValidateObjectionAccidentNumber
import com.dradario.publicapp.ui.ecr.model.CityEntity
import com.dradario.publicapp.ui.ecr.model.GetObjectionCategoryResult
import com.dradario.publicapp.ui.ecr.model.GetObjectionStatementPDFResult
import com.dradario.publicapp.ui.ecr.model.GetObjectionSubCategoryResult
import com.dradario.publicapp.ui.ecr.model.NewObjection
import com.dradario.publicapp.ui.ecr.model.ObjectionPagerItem
import com.dradario.publicapp.ui.ecr.model.RegisterObjectionTicketResult
import com.dradario.publicapp.ui.ecr.model.RequestType
import helpers.CityAddressFormatter
import de.InputValidator
import kotlinx.coroutines.launch
import datasource.LocalDataSource
import network.Resource
import okhttp3.MultipartBody
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import preferences.PreferenceHelper
import utils.AppUtils
import utils.PrefKeys

class AddObjectionViewModel(
    private val projectRepository: ProjectRepository,
    private val applicationContext: Context,
    private val localDataSource: LocalDataSource,
    private val pref: PreferenceHelper,
    private val publicappService: PublicappService
) :
    ViewModel() {


    /**
     * Assigned only by setup; prefillUserDetails, validateForm, buildPagerItems and every request
     * builder read it, and reading it before setup throws UninitializedPropertyAccessException.
     */
    lateinit var mContext: Context

    /**
     * Outside code can read this but can change it only through selectCategory or reset.
     */
    var selectedCategory: RequestType? = null
        private set
    private var selectedSubCategory: RequestType? = null
    val appointmentDate = MutableLiveData<String>()


    val errorMessage = MutableLiveData<String?>()
    val ticketSummary = MutableLiveData<String?>()
    val email = MutableLiveData<String?>()
    /**
     * prefillUserDetails sets each of these flags to true when the matching field is still null
     * after prefilling.
     */
    private val customerNameMissing = MutableLiveData<Boolean?>()
    val customerName = MutableLiveData<String?>()
    val nationalId = MutableLiveData<String?>()
    private val nationalIdMissing = MutableLiveData<Boolean?>()
    val mobileNo = MutableLiveData<String?>()
    private val mobileNoMissing = MutableLiveData<Boolean?>()
    val caseNumber = MutableLiveData<String?>()
    val description = MutableLiveData<String?>()


    val statementAttachment = MutableLiveData<CrmAttachment?>()
    val damageLocationAttachment = MutableLiveData<CrmAttachment?>()

    val appointmentRequired = MutableLiveData<Boolean?>()
    val selectedSlot = MutableLiveData<String?>()
    val selectedDate = MutableLiveData<String?>()
    val validationFlag = MutableLiveData<Boolean?>()
    val newObjectionLiveData = MutableLiveData<Boolean>()


    private val multipartAttachments = ArrayList<MultipartBody.Part?>()
    private val attachmentPaths = ArrayList<String?>()
    val attachmentsLive = MutableLiveData<ArrayList<CrmAttachment>>()
    val uploadedAttachmentsLive = MutableLiveData<ArrayList<CrmAttachment>>()
    val cityId = MutableLiveData<Int?>()
    val cityName = MutableLiveData<String?>()
    private val branchId = MutableLiveData<Int?>()
    private val branchName = MutableLiveData<String?>()
    val pagerItems = MutableLiveData<List<ObjectionPagerItem>?>()
    val categoryList = MutableLiveData<List<RequestType?>?>()
    val subCategoryList = MutableLiveData<List<RequestType?>?>()
    private val cityList = MutableLiveData<List<CityEntity?>?>()
    val branchList = MutableLiveData<List<BranchEntity?>?>()
    private val newObjection = MutableLiveData<NewObjection?>()

    /**
     * These getters return the same LiveData instances as the backing fields, so observing either
     * name gives the same updates.
     */
    val pagerItemsLive: MutableLiveData<List<ObjectionPagerItem>?>
        get() = pagerItems
    val categoriesLive: MutableLiveData<List<RequestType?>?>
        get() = categoryList
    val subCategoriesLive: MutableLiveData<List<RequestType?>?>
        get() = subCategoryList
    val branchesLive: MutableLiveData<List<BranchEntity?>?>
        get() = branchList


    /**
     * Null entries are dropped before the insert, so a list such as [a, null, b] stores only a and
     * b.
     */
    private suspend fun uploadAttachments(crmAttachments: ArrayList<CrmAttachment?>) {
        localDataSource.insertCrmAttachments(crmAttachments.filterNotNull())
    }


    /**
     * Email, national id and mobile number come from the ECR preference keys with an empty-string
     * default, and the customer name comes from AppUtils.
     */
    private fun prefillUserDetails() {
        email.value = AppUtils.getPreferences(mContext)
            .getString(PrefKeys.PREF_ECR_Email, "")
        customerName.value = AppUtils.getCustomerName(mContext)

        nationalId.value = AppUtils.getPreferences(mContext)
            .getString(PrefKeys.PREF_ECR_NationId, "")
        mobileNo.value = AppUtils.getPreferences(mContext)
            .getString(PrefKeys.PREF_ECR_MobileNo, "")

        // Each flag is set from the value just assigned, so it shows whether the prefill found
        // nothing for that field.
        customerNameMissing.value = customerName.value == null
        nationalIdMissing.value = nationalId.value == null
        mobileNoMissing.value = mobileNo.value == null
    }

    /**
     * The body has the culture and the stored national id. If put throws JSONException, the
     * exception is printed and the request still goes out with the keys added before the failure.
     */
    fun fetchCategories(): MutableLiveData<ECRApiStage<GetObjectionCategoryResult>> {
        val categories = MutableLiveData<ECRApiStage<GetObjectionCategoryResult>>()
        categories.value = ECRApiStage.Loading()
        val requestObject = JSONObject()
        try {
            requestObject.put("Culture", AppUtils.getCulture(mContext))
            requestObject.put(
                "NationalId",
                pref.getString(PrefKeys.PREF_ECR_NationId)
            )
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val requestBody = requestObject.toString()
        return projectRepository.getObjectionCategories(requestBody)
    }

    /**
     * Sends the statement file path, the damage-location image as a File and the contact fields to
     * the repository. An attachment that is not set becomes an empty path or name.
     */
    fun getStatementPdf(description: String?): MutableLiveData<ECRApiStage<GetObjectionStatementPDFResult>> {
        val categories = MutableLiveData<ECRApiStage<GetObjectionStatementPDFResult?>?>()
        categories.value = ECRApiStage.Loading()
        val statement = statementAttachment.value?.filePath() ?: ""
        val damageLocationImg = damageLocationAttachment.value?.filePath() ?: ""
        val doc = File(damageLocationImg)
        val docName = statementAttachment.value?.fileName() ?: ""
        val customerName1 = customerName.value
        val mobileNo1 = mobileNo.value
        // The national id and the userId further down are both read from the same preference key.
        val nationalId1 = pref.getString(PrefKeys.PREF_ECR_NationId)
        val caseNumber1 = caseNumber.value ?: ""
        // toString on a null city name yields the text "null", not an empty string.
        val cityName1 = cityName.value.toString()
        val emailStr = if (!InputValidator.isNullOrEmpty(email.value)) email.value.toString() else ""
        // The stored description and the argument are joined with one space, so "Rear bumper" and
        // "dented" give "Rear bumper dented". registerObjectionTicket joins the two in the same
        // way.
        val description1 = this.description.value.toString()+" "+description
        val culture = AppUtils.getCulture(mContext)
        val userId = pref.getString(PrefKeys.PREF_ECR_NationId)
        return projectRepository.getObjectionStatementPdf(
            statement,
            doc,
            docName,
            customerName1,
            mobileNo1,
            nationalId1,
            caseNumber1,
            cityName1,
            emailStr,
            description1,
            culture,
            userId
        )
    }

    /**
     * Unlike fetchCategories, this request runs the national id through AppUtils.formatNationalId,
     * sends the category's uuId as CategoryId and sets isObjection to true.
     */
    fun fetchSubCategories(categoryId: RequestType): MutableLiveData<ECRApiStage<GetObjectionSubCategoryResult>> {
        val subCategories =
            MutableLiveData<ECRApiStage<GetObjectionSubCategoryResult>>()
        subCategories.value = ECRApiStage.Loading()
        val requestObject = JSONObject()
        try {
            requestObject.put("Culture", AppUtils.getCulture(mContext))
            requestObject.put("CategoryId", categoryId.uuId)
            requestObject.put("isObjection", true)
            requestObject.put(
                "NationalId",
                AppUtils.formatNationalId(
                    pref.getString(
                        PrefKeys.PREF_ECR_NationId
                    )
                )
            )
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val requestBody = requestObject.toString()
        return projectRepository.getObjectionSubCategories(requestBody)
    }

    /**
     * The insert runs in viewModelScope, so it is cancelled if the ViewModel is cleared before it
     * ends, and the caller gets no result or error back.
     */
    fun insertAttachment(crmAttachments: java.util.ArrayList<CrmAttachment?>) {
        viewModelScope.launch {
            uploadAttachments(crmAttachments)
        }
    }

    /**
     * The checks run in a fixed order and the first one that fails returns false with its message.
     * Only if all of them pass does the method return Pair(true, ""). The date-range check applies
     * whenever an appointment is required, even when isFromNewObjection is false.
     */
    fun validateForm(
        isFromNewObjection: Boolean,
        isInDateRange: Boolean,
        lastPosition: Int
    ): Pair<Boolean, String> {
        if (!isInDateRange && appointmentRequired.value == true) {
            return Pair(
                false,
                mContext.getString(
                    R.string.objection_valid_date
                )
            )
        } else if (isFromNewObjection && selectedCategory?.requestTypeId == null) {
            return Pair(
                false,
                mContext.getString(R.string.objection_sub_request_type)
            )
        } else if (isFromNewObjection && (selectedSubCategory?.requestTypeId == null || selectedSubCategory?.requestTypeId == "")) {
            return Pair(
                false,
                mContext.getString(R.string.reason_for_objection)
            )
        } else if (InputValidator.isNullOrEmpty(email.value)) {
            return Pair(
                false,
                mContext.getString(R.string.add_ticker_enter_email_address)
            )
        } else if (!InputValidator.isNullOrEmpty(email.value) && !AppUtils.isValidEmail(
                email.value
            )
        ) {
            return Pair(
                false,
                mContext.getString(R.string.add_ticker_enter_valid_email_address)
            )
        } else if (customerName.value == null) {
            return Pair(
                false,
                mContext.getString(R.string.new_complain_enter_full_name)
            )
        } else if (cityName.value == null) {
            return Pair(
                false,
                mContext.getString(R.string.select_branch)
            )
        }
        // The date and the slot are required only when the objection is new and an appointment is
        // required. A missing date is reported before a missing slot.
        if (isFromNewObjection && appointmentRequired.value == true) {
            if (selectedDate.value.isNullOrEmpty()) {
                return Pair(
                    false,
                    mContext.getString(R.string.obj_please_select_date)
                )
            }
        }
        if (isFromNewObjection && appointmentRequired.value == true) {
            if (selectedSlot.value.isNullOrEmpty()) {
                return Pair(
                    false,
                    mContext.getString(R.string.obj_please_select_one_slot)
                )
            }
        }
        if (InputValidator.isNullOrEmpty(description.value)) {
            return Pair(
                false,
                mContext.getString(R.string.enter_objection_description)
            )
        }else if (description.value!!.length<140) {
            return Pair(
                false,
                mContext.getString(R.string.description_validation)
            )
        }
        else if (damageLocationAttachment.value == null && lastPosition == 1) {
            return Pair(
                false,
                mContext.getString(R.string.attach_locationofthedamage)
            )
        } else {
            return Pair(true, "")
        }
    }

    /**
     * Builds the ticket body from the current form state and returns the repository's LiveData.
     * With org.json, putting a null value removes the key, so a null email, case number or
     * category code is left out of the body instead of being sent as null.
     */
    fun registerObjectionTicket(description: String?): LiveData<Resource<RegisterObjectionTicketResult>> {
        val requestObject = JSONObject()
        try {
            requestObject.put("CustomerName", customerName.value)
            requestObject.put(
                "MobileNo",
                mobileNo.value
            )
            requestObject.put(
                "GovId",
                pref.getString(PrefKeys.PREF_ECR_NationId)
            )
            requestObject.put("CaseNumber", caseNumber.value)
            // A city or branch that has not been chosen is sent as 0.
            requestObject.put("TicketCity", cityId.value ?: 0)
            requestObject.put("BranchId", branchId.value ?: 0)
            requestObject.put("Email", email.value)
            requestObject.put("ServiceCategoryID", "OB2") //ServiceCategoryId
            requestObject.put("TicketCategory", selectedCategory?.c4CCode)
            requestObject.put("TicketSubCategory", selectedSubCategory?.c4CCode)
            requestObject.put("IsIos", false)
            // The appointment date goes through CityAddressFormatter only when one is set.
            // Otherwise the key is left out.
            requestObject.put(
                "AppointmentDate",
                appointmentDate.value?.let { CityAddressFormatter().formatDate(it) }
            )
            requestObject.put("TicketDescription", this.description.value.toString()+" "+description)
            requestObject.put("TicketDescriptionPlainText", this.description.value.toString()+" "+description)
            requestObject.put("TicketSummary", ticketSummary.value)
            requestObject.put("Addedvia", "5")
            requestObject.put("Culture", AppUtils.getCulture(mContext))
            // NationalId is sent as stored, while IdNo below goes through
            // AppUtils.formatNationalId.
            requestObject.put(
                "NationalId",
                pref.getString(PrefKeys.PREF_ECR_NationId)
            )
            requestObject.put("Reason", selectedSubCategory?.c4CLabelName)
            requestObject.put(
                "IdNo",
                AppUtils.formatNationalId(
                    AppUtils.getPreferences(
                        mContext
                    )
                        .getString(PrefKeys.PREF_ECR_NationId, "")
                )
            )
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val requestBody = requestObject.toString()
        return projectRepository.registerObjectionTicket(requestBody)
    }

    /**
     * Stores the branch and then passes the branch's city to selectCity, which also publishes the
     * snapshot.
     */
    fun selectBranch(branchEntity: BranchEntity) {
        branchId.value = branchEntity.BranchID
        branchName.value = branchEntity.BranchName
        selectCity(branchEntity.CityID, branchEntity.CityName)
    }

    fun selectCategory(requestType: RequestType) {
        selectedCategory = requestType
        publishObjection()
    }

    fun selectCity(_cityId: Int, _cityName: String) {
        cityId.value = _cityId
        cityName.value = _cityName
        publishObjection()
    }

    /**
     * Must be called before any other method that uses mContext. It also prefills the contact
     * fields.
     */
    fun setup(context: Context) {
        mContext = context
        prefillUserDetails()
    }

    /**
     * A blank case number becomes "", a missing city id becomes 0 and a missing category or
     * subcategory id becomes "".
     */
    fun publishObjection() {
        val _caseNumber =
            if (InputValidator.isNullOrEmpty(caseNumber.value)) "" else caseNumber.value.toString()
        val _nationalId = nationalId.value
        val _customerName = customerName.value
        val _mobileNo = mobileNo.value
        val _email = email.value
        val _cityId = cityId.value ?: 0
        val _category = selectedCategory?.requestTypeId ?: ""
        val _subCategory: String = selectedSubCategory?.requestTypeId ?: ""
        val objection = NewObjection(
            _caseNumber,
            _nationalId,
            _customerName,
            _mobileNo,
            _email,
            _cityId,
            _category,
            _subCategory
        )
        newObjection.value = objection
    }

    fun selectSubCategory(requestType: RequestType?) {
        selectedSubCategory = requestType
        publishObjection()
    }

    fun validateAccidentNumber(data:String): LiveData<Resource<ValidateObjectionAccidentNumber>> {
        return projectRepository.validateObjectionAccidentNumber(data)
    }

    fun updateObjectionAppointment(data:String): LiveData<Resource<UpdateObjectionAppointment>> {
        return projectRepository.updateObjectionAppointment(data)
    }

    /**
     * Blanks the fields and the category choices. appointmentRequired, selectedSlot, selectedDate,
     * branchId, branchName and the loaded lists keep their values.
     */
    fun reset() {
        errorMessage.value = null
        ticketSummary.value = null
        selectedCategory = null
        selectedSubCategory = null
        errorMessage.value = null
        ticketSummary.value = null
        email.value = null
        customerName.value = null
        customerNameMissing.value = null
        nationalId.value = null
        nationalIdMissing.value = null
        mobileNo.value = null
        mobileNoMissing.value = null
        caseNumber.value = null
        description.value = null

        statementAttachment.value = null
        damageLocationAttachment.value = null

        appointmentDate.value = null

        attachmentsLive.value = null
        cityName.value = null
        cityId.value = null
        newObjection.value = null
        uploadedAttachmentsLive.value = null
    }

    //reschedule appointment
    fun rescheduleAppointment(data:String): LiveData<Resource<UpdateObjectionAppointment>> {
        // The data string goes to the repository unchanged.
        return projectRepository.rescheduleObjectionAppointment(data)
    }

    /**
     * Prefills the contact fields again, then builds four pages numbered 1 to 4. Page i takes
     * pageTitles[i - 1], so page 1 gets the objection-details title and page 4 the preview title.
     */
    fun buildPagerItems() {
        prefillUserDetails()

        val pageTitles = arrayListOf(
            mContext.getString(R.string.obj_objectiondetails),
            mContext.getString(R.string.obj_locationofthedamage),
            mContext.getString(R.string.obj_uploadphotos_otherdocuments),
            mContext.getString(R.string.obj_preview_confirm)
        )

        pagerItems.value = (1..4).map { i -> ObjectionPagerItem(i, pageTitles[i - 1], i) }
    }

    /**
     * Clears the stored snapshot when the ViewModel is destroyed.
     */
    override fun onCleared() {
        super.onCleared()
        newObjection.value = null
    }

    /**
     * The request has the same keys as fetchCategories, culture and the raw stored national id,
     * and JSONException is handled the same way.
     */
    fun fetchBranches():MutableLiveData<ECRApiStage<ObjectionBranches>> {
        val branches = MutableLiveData<ECRApiStage<ObjectionBranches>>()
        branches.value = ECRApiStage.Loading()
        val requestObject = JSONObject()
        try {
            requestObject.put("Culture", AppUtils.getCulture(mContext))
            requestObject.put(
                "NationalId",
                pref.getString(PrefKeys.PREF_ECR_NationId)
            )
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val requestBody = requestObject.toString()
        return projectRepository.getObjectionBranches(requestBody)
    }
}
