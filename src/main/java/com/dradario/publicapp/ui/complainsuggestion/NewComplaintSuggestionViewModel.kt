/*
 * Holds the fields of a new complaint form as LiveData and wraps the repository calls for lookup
 * data, sub-categories and complaint registration. Culture, national id, mobile and email are
 * loaded from preferences at construction, while the subject is bound by the form.
 * submitComplaintRequest assembles these values into a ComplaintRequest and publishes it on the
 * request LiveData. Getter pairs such as getCategories and getCategoryItems return the same
 * LiveData instance.
 */
package com.dradario.publicapp.ui.complainsuggestion

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import oa.ProjectRepository as CrmApiRepository
import network.Resource as ECRApiStage
import com.dradario.publicapp.model.RegisterComplaintResult
import contactus.Category
import contactus.ComplaintRequest
import contactus.GetSubCategoryListResult
import contactus.LookupResult
import contactus.SubCategory
import preferences.PreferenceHelper
import utils.AppUtils
import utils.PrefKeys

class NewComplaintSuggestionViewModel constructor(
    private val crmApiRepository: CrmApiRepository,
    private val mContext: Context,
    private val pref: PreferenceHelper
) : ViewModel() {

    /**
     * Created lazily by getRequestLiveData. getRequestLiveData must be called before
     * submitComplaintRequest for the request to be published.
     */
    private var complaintRequestLiveData: MutableLiveData<ComplaintRequest>? = null
    private val subjectLiveData = MutableLiveData<String>()
    private val emailLiveData = MutableLiveData<String>()
    private val cultureLiveData = MutableLiveData<String>()
    private val nationalIdLiveData = MutableLiveData<String>()
    private val mobileLiveData = MutableLiveData<String>()
    private val subCategoriesLiveData = MutableLiveData<List<SubCategory>>()
    private val categoriesLiveData = MutableLiveData<List<Category>>()

    init {
        loadUserPrefs()
    }

    /**
     * Reads from AppUtils.getPreferences rather than the injected pref, so a missing key gives an
     * empty string. Culture comes from AppUtils.getLanguageCode.
     */
    private fun loadUserPrefs() {
        cultureLiveData.value = AppUtils.getLanguageCode(mContext)
        nationalIdLiveData.value = AppUtils.getPreferences(mContext).getString(PrefKeys.PREF_ECR_NationId, "")
        mobileLiveData.value = AppUtils.getPreferences(mContext).getString(PrefKeys.PREF_MOBILE, "")
        emailLiveData.value = AppUtils.getPreferences(mContext).getString(PrefKeys.PREF_EMAIL, "")
    }

    /**
     * Returns the repository's LiveData for the lookup data; no request body is needed.
     */
    fun getLookupData(): MutableLiveData<ECRApiStage<LookupResult>> {
        val resourceLiveData = MutableLiveData<ECRApiStage<LookupResult>>()
        resourceLiveData.value = ECRApiStage.Loading()
        return crmApiRepository.getLookupData()
    }

    fun getCategories(): MutableLiveData<List<Category>> {
        return categoriesLiveData
    }

    fun getCategoryItems(): MutableLiveData<List<Category>> {
        return categoriesLiveData
    }

    fun getSubject(): MutableLiveData<String> {
        return subjectLiveData
    }

    fun getRequestLiveData(): MutableLiveData<ComplaintRequest> {
        if (complaintRequestLiveData == null)
            complaintRequestLiveData = MutableLiveData()
        return complaintRequestLiveData!!
    }

    fun getEmail(): MutableLiveData<String> {
        return emailLiveData
    }

    fun getCulture(): MutableLiveData<String> {
        return cultureLiveData
    }

    fun getMobile(): MutableLiveData<String> {
        return mobileLiveData
    }

    fun getNationalId(): MutableLiveData<String> {
        return nationalIdLiveData
    }

    /**
     * jsonData is sent exactly as given, so the caller builds the request body.
     */
    fun fetchSubCategories(jsonData: String): MutableLiveData<ECRApiStage<GetSubCategoryListResult>> {
        val resourceLiveData = MutableLiveData<ECRApiStage<GetSubCategoryListResult>>()
        resourceLiveData.value = ECRApiStage.Loading()
        return crmApiRepository.getSubCategoryList(jsonData)
    }

    fun getSubCategories(): MutableLiveData<List<SubCategory>> {
        return subCategoriesLiveData
    }

    fun getSubCategoryItems(): MutableLiveData<List<SubCategory>> {
        return subCategoriesLiveData
    }

    /**
     * Description is taken from the subject field, and the subject is sent empty. An untouched
     * subject becomes an empty description.
     */
    fun submitComplaintRequest() {
        // Values are read at call time. A null culture, id, mobile or email would become the text
        // "null" through toString, while a null subject gives an empty description.
        val request: ComplaintRequest = ComplaintRequest(
            id = 0,
            subject = "",
            projectNameOrClinicNameOrSip = "",
            culture = cultureLiveData.value.toString(),
            nationalId = nationalIdLiveData.value.toString(),
            mobile = mobileLiveData.value.toString(),
            email = emailLiveData.value.toString(),
            description = subjectLiveData.value.orEmpty(),
            imageData = "",
            docType = ""
        )
        // When getRequestLiveData has never been called, the safe call skips the assignment and
        // the request is not kept.
        complaintRequestLiveData?.value = request
    }

    /**
     * requestData is passed to the repository as-is.
     */
    fun registerComplaint(
        requestData: String
    ): MutableLiveData<ECRApiStage<RegisterComplaintResult>> {
        val resourceLiveData = MutableLiveData<ECRApiStage<RegisterComplaintResult>>()
        resourceLiveData.value = ECRApiStage.Loading()
        return crmApiRepository.registerComplaint(requestData)
    }

}
