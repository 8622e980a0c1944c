/*
 * Holds the anti-fraud ticket form as LiveData fields bound to the screen, plus helpers that call
 * the project and CRM repositories. Init seeds the national id and owner name from shared
 * preferences and builds the plate-type list from a string-array resource. updateSubmitEnabled and
 * submitTicket apply nearly the same required-field rules, comparing identityType with type
 * strings stored in preferences. submitTicket stops at the first failing rule and posts a message
 * to errorMessage; if every rule passes, it emits a TicketSubmission on submitResult. The network
 * helpers build JSON request bodies and return the repository's LiveData unchanged.
 */
package com.dradario.publicapp.ui.antifraud

import android.content.Context

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.dradario.publicapp.R
import oa.ProjectRepository as CrmApiRepository
import network.Resource as ECRApiStage
import oa.ProjectRepository
import com.dradario.publicapp.model.PlateTypeModel
import lc.CrmAttachment
import com.dradario.publicapp.ui.contactus.model.GetCasesByNationalIdResult
import com.dradario.publicapp.ui.contactus.model.RegisterAntiFraud
import com.dradario.publicapp.ui.ecr.model.RequestType

import helpers.TextHelper

import de.InputValidator

import kotlinx.coroutines.launch

import org.json.JSONException
import org.json.JSONObject

import utils.AppUtils
import utils.PrefKeys

import datasource.LocalDataSource

import preferences.PreferenceHelper

class AntiFraudViewModel(
    private val projectRepository: ProjectRepository,
    private val crmApiRepository: CrmApiRepository,
    private val pref: PreferenceHelper,
    private val localDataSource: LocalDataSource,
    private val mContext: Context
) : ViewModel() {

    var plateNumber: MutableLiveData<String>

    /**
     * Stays null until loadPlateTypes fills it with 1-based PlateTypeModel entries.
     */
    private var plateTypes: ArrayList<PlateTypeModel>? = null

    /**
     * Created lazily by the errorMessage getter; submitTicket writes through a safe call, so a
     * message reaches observers only if errorMessage was read first.
     */
    private var _errorMessage: MutableLiveData<String>? = null

    /**
     * Form inputs; identityType holds a type string that is compared against preference values
     * under the IDENTITY_TYPE_* and CASE_TYPE_* keys.
     */
    var identityNumber: MutableLiveData<String>
    var identityType: MutableLiveData<String>
    var plateCity: MutableLiveData<String>
    var caseNumber: MutableLiveData<String>
    var nationalId: MutableLiveData<String>
    var ownerName: MutableLiveData<String>

    /**
     * Starts as "AF" and becomes the submission's serviceCatId, the same literal sent as
     * ServiceCatId when fetching sub-categories.
     */
    private var serviceId: MutableLiveData<String>

    /**
     * Both location ids are required when identityType matches IDENTITY_TYPE_1 or IDENTITY_TYPE_2.
     */
    var locationId : MutableLiveData<String>
    var claimLocationId : MutableLiveData<String>
    var plateTypesLiveData: MutableLiveData<ArrayList<PlateTypeModel>>
    private var requestTypesLiveData: MutableLiveData<List<RequestType>>
    private var _submitResult: MutableLiveData<TicketSubmission>? = null
    var submitEnabled: MutableLiveData<Boolean>
    private var lastSubmittedText: MutableLiveData<String>
    private var lastErrorText: MutableLiveData<String>
    private var draftText: MutableLiveData<String>
    private var draftNote: MutableLiveData<String>
    private var draftTitle: MutableLiveData<String>

    var attachmentsLiveData: MutableLiveData<List<AttachmentItem>>

    init {

        plateNumber = MutableLiveData()
        identityNumber = MutableLiveData()
        identityType = MutableLiveData()
        plateCity = MutableLiveData()
        caseNumber = MutableLiveData()
        nationalId = MutableLiveData()
        ownerName = MutableLiveData()
        locationId = MutableLiveData()
        claimLocationId = MutableLiveData()
        serviceId = MutableLiveData("AF")
        lastSubmittedText = MutableLiveData()
        lastErrorText = MutableLiveData()
        draftText = MutableLiveData()
        draftNote = MutableLiveData()
        draftTitle = MutableLiveData()
        plateNumber = MutableLiveData()
        nationalId = MutableLiveData()

        // Runs after plateNumber and nationalId are assigned for the last time above, so the
        // values loaded from preferences stay on the LiveData that observers see.
        loadSavedPreferences()

        plateTypesLiveData = MutableLiveData()

        // The list has to be built before it is copied into plateTypesLiveData on the next line; a
        // later call to loadPlateTypes rebuilds the list but does not update the LiveData.
        loadPlateTypes()
        plateTypesLiveData?.value = plateTypes
        submitEnabled = MutableLiveData()
        requestTypesLiveData = MutableLiveData()
        attachmentsLiveData = MutableLiveData()
    }

    private fun loadSavedPreferences() {
        // Load NationId and OwnerName from SharedPreferences
        nationalId.value = AppUtils.getPreferences(mContext).getString(PrefKeys.PREF_ECR_NationId, "")
        // Missing keys give an empty string, not null.
        ownerName.value = AppUtils.getPreferences(mContext).getString(PrefKeys.OWNER_NAME, "")
    }

    private suspend fun saveAttachments(crmAttachments: ArrayList<CrmAttachment>) {
        localDataSource.insertCrmAttachments(crmAttachments)
    }

    /**
     * Fire-and-forget write on viewModelScope, so it is cancelled if the ViewModel is cleared
     * before the insert finishes.
     */
    fun insertAttachment(crmAttachments: ArrayList<CrmAttachment>) {
        viewModelScope.launch {
            saveAttachments(crmAttachments)
        }
    }

    val errorMessage: MutableLiveData<String> get() = _errorMessage ?: MutableLiveData<String>().also { _errorMessage = it }

    /**
     * Ids are the array index plus one, so a three-entry resource gives ids 1, 2 and 3. Each call
     * replaces the previous list.
     */
    fun loadPlateTypes() {
        val plateCategories =
            mContext.resources.getStringArray(R.array.complaint_plate_type)
        plateTypes = ArrayList()
        for (i in plateCategories.indices) {
            val requestTypeModel =
                PlateTypeModel(i + 1, plateCategories[i].toString())
            plateTypes!!.add(requestTypeModel)
        }
    }

    /**
     * Created on first read, like errorMessage; submitTicket emits to it only if this getter has
     * run.
     */
    val submitResult: MutableLiveData<TicketSubmission>
        get() {
            if (_submitResult == null) {
                _submitResult = MutableLiveData()
            }
            return _submitResult!!
        }

    fun getAttachments(): MutableLiveData<List<AttachmentItem>> {
        return attachmentsLiveData
    }

    /**
     * Passes the raw request string to the repository and hands the repository's LiveData to the
     * caller.
     */
    fun registerAntiFraud(requestData: String): MutableLiveData<ECRApiStage<RegisterAntiFraud>> {
        val result: MutableLiveData<ECRApiStage<RegisterAntiFraud>> = MutableLiveData()
        result.value = ECRApiStage.Loading()

        return projectRepository.registerAntiFraud(requestData)
    }

    /**
     * True only when all of these hold: identityType is set; IDENTITY_TYPE_1 requires nationalId;
     * CASE_TYPE_1 or CASE_TYPE_2 requires caseNumber; identityNumber is always required;
     * IDENTITY_TYPE_1 or IDENTITY_TYPE_2 requires both locationId and claimLocationId. For
     * example, with type IDENTITY_TYPE_2, identityNumber "123", locationId set and claimLocationId
     * null, the result is false. Unlike submitTicket, this also checks identityNumber.
     */
    fun updateSubmitEnabled() {
        val valid = identityType.value != null && (identityType.value != AppUtils.getPreferences(mContext).getString(
            PrefKeys.IDENTITY_TYPE_1, "") || !TextHelper.isNullOrEmpty(nationalId.value)) &&
                (!(identityType.value == AppUtils.getPreferences(mContext)!!.getString(PrefKeys.CASE_TYPE_1,"") ||
                        identityType.value == AppUtils.getPreferences(mContext)!!.getString(PrefKeys.CASE_TYPE_2,"")) ||
                        !TextHelper.isNullOrEmpty(caseNumber.value)) && !identityNumber.value.isNullOrEmpty() &&
                                (!(identityType.value == AppUtils.getPreferences(mContext)!!.getString(PrefKeys.IDENTITY_TYPE_1,"") ||
                                        identityType.value == AppUtils.getPreferences(mContext)!!.getString(PrefKeys.IDENTITY_TYPE_2,"")) ||
                                        !TextHelper.isNullOrEmpty(locationId.value)) &&
                        (!(identityType.value == AppUtils.getPreferences(mContext)!!.getString(PrefKeys.IDENTITY_TYPE_1,"") ||
                                identityType.value == AppUtils.getPreferences(mContext)!!.getString(PrefKeys.IDENTITY_TYPE_2,"")) ||
                                !TextHelper.isNullOrEmpty(claimLocationId.value))

        // postValue lets this be called from any thread; the value is applied on the main thread
        // later.
        submitEnabled.postValue(valid)
    }

    /**
     * Sends Culture and the fixed "AF" service category. If put throws, the trace is printed and
     * the request still goes out with whatever keys were already added.
     */
    fun getTicketSubCategories(): MutableLiveData<ECRApiStage<SAPAllTicketSubCategoryResponse>> {
        val getCaseLiveData = MutableLiveData<ECRApiStage<SAPAllTicketSubCategoryResponse>>()
        getCaseLiveData.value = ECRApiStage.Loading()

        val jsonObject = JSONObject()
        try {
            jsonObject.put("Culture", AppUtils.getAppLocale(mContext))
            jsonObject.put("ServiceCatId","AF")
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return crmApiRepository.getTicketSubCategories(jsonObject.toString())
    }

    /**
     * Takes the national id from PreferenceHelper rather than from the nationalId field, so edits
     * made in the form are not used here.
     */
    fun fetchCasesByNationalId(): MutableLiveData<ECRApiStage<GetCasesByNationalIdResult>> {

        val result: MutableLiveData<ECRApiStage<GetCasesByNationalIdResult>> = MutableLiveData()
        result.value = ECRApiStage.Loading()

        val jsonObject = JSONObject()
        try {
            jsonObject.put("NationalId", AppUtils.normalizeDigits(pref.getString(PrefKeys.PREF_ECR_NationId)))
            // SourceID is always the string "1".
            jsonObject.put("SourceID", "1")
            jsonObject.put("VersionCode", AppUtils.getVersionCode(mContext))
            jsonObject.put("Culture", AppUtils.getAppLocale(mContext))
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return projectRepository.getCasesByNationalId(jsonObject.toString())
    }

    /**
     * Checks run in order and the first failure sets errorMessage and returns, so at most one
     * message is shown per call. The two location checks share one message text.
     */
    fun submitTicket(){

        if (identityType.value == null) {
            _errorMessage?.value = mContext.getString(R.string.new_complain_request_type)
            return
        }
        if (identityType.value == AppUtils.getPreferences(mContext).getString(PrefKeys.IDENTITY_TYPE_1, "") && TextHelper.isNullOrEmpty(nationalId.value)) {
            _errorMessage?.value = mContext.getString(R.string.ecr_enter_nationId)
            return
        }
        if ((identityType.value ==
                AppUtils.getPreferences(mContext)!!.getString(PrefKeys.CASE_TYPE_1,"") ||
                    identityType.value ==
                        AppUtils.getPreferences(mContext)!!.getString(PrefKeys.CASE_TYPE_2,"")) &&
               TextHelper.isNullOrEmpty(caseNumber.value)) {
            _errorMessage?.value = mContext.getString(R.string.enter_case_number)
            return
        }
        if ((identityType.value ==
                AppUtils.getPreferences(mContext)!!.getString(PrefKeys.IDENTITY_TYPE_1,"") ||
                    identityType.value ==
                        AppUtils.getPreferences(mContext)!!.getString(PrefKeys.IDENTITY_TYPE_2,"")) &&
            TextHelper.isNullOrEmpty(locationId.value)) {
            _errorMessage?.value = mContext.getString(R.string.new_claim_select_your_location)
            return
        }


        if ((identityType.value ==
                AppUtils.getPreferences(mContext)!!.getString(PrefKeys.IDENTITY_TYPE_1,"") ||
                    identityType.value ==
                        AppUtils.getPreferences(mContext)!!.getString(PrefKeys.IDENTITY_TYPE_2,"")) &&
            TextHelper.isNullOrEmpty(claimLocationId.value)) {
            _errorMessage?.value = mContext.getString(R.string.new_claim_select_your_location)
            return
        }


        // Blank or empty optional fields are sent as "", ticketNumber is always empty,
        // ticketPriority is 0 and requestType is fixed at 5. The identityType non-null assertion
        // cannot throw, because the null case has already returned above.
        val submission = TicketSubmission(
            ticketNumber = "",
            locationId = if (InputValidator.isEmptyValue(claimLocationId.value))
                "" else claimLocationId.value.toString(),
            caseNumber = if (!caseNumber.value.isNullOrBlank())
                caseNumber.value.toString() else "",
            serviceCatId = serviceId.value.toString(),
            culture = AppUtils.getAppLocale(mContext),
            ownerName = if (!ownerName.value.isNullOrBlank()) ownerName.value.toString() else "",
            ticketPriority = 0,
            identityType =identityType.value!!,
            requestType = 5,
            plateCity = if (!plateCity.value.isNullOrBlank()) plateCity.value.toString() else "",
            plateNumber = if (InputValidator.isEmptyValue(plateNumber.value)) "" else plateNumber.value.toString(),
            nationIdStr =  if (!nationalId.value.isNullOrBlank()) nationalId.value.toString() else "",
        )
        // Reaches observers only if submitResult was read earlier; otherwise _submitResult is null
        // and the submission is dropped.
        _submitResult?.value = submission

    }
}
