/*
 * Holds the NCD complaint form fields as LiveData and prefills phone, description and address from
 * preferences and email from AppUtils when constructed. Getters and properties hand out the same
 * MutableLiveData objects, so writes through either reach the same backing field. insertAttachment
 * stores attachments locally on viewModelScope. registerComplaint returns the repository's
 * LiveData for the caller to observe.
 */
package com.dradario.publicapp.ui.discount

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dradario.publicapp.model.RegisterNCDComplaintResult
import com.dradario.publicapp.ui.ecr.model.TicketCategory
import kotlinx.coroutines.launch
import lc.CrmAttachment
import oa.ProjectRepository
import network.Resource
import utils.AppUtils
import utils.PrefKeys
import datasource.LocalDataSource
import preferences.PreferenceHelper

class NCDComplaintViewModel(
    private val projectRepository: ProjectRepository,
    mContext: Context,
    private val localDataSource: LocalDataSource,
    private val pref: PreferenceHelper,
) : ViewModel() {

    private val context: Context= mContext
    private var statusLiveData = MutableLiveData<String>()
    private var messageLiveData = MutableLiveData<String>()
    private var nameLiveData = MutableLiveData<String>()
    private var phoneLiveData = MutableLiveData<String>()
    private var emailLiveData = MutableLiveData<String>()
    private var descriptionLiveData = MutableLiveData<String>()
    private var addressLiveData = MutableLiveData<String>()
    private var ticketCategoriesLiveData = MutableLiveData<List<TicketCategory>>()
    /**
     * customerName and getName() return the same object; loadSavedValues does not set it, so it
     * holds no value until written.
     */
    val customerName: MutableLiveData<String> get() = nameLiveData
    /**
     * This field has no backing field or getter pair and is not prefilled.
     */
    val govtId = MutableLiveData<String>()
    /**
     * mobileNo and getPhone() share phoneLiveData, which is prefilled from PrefKeys.PHONE.
     */
    val mobileNo: MutableLiveData<String> get() = phoneLiveData

    init {
        // Running at construction means the prefilled values are present before any observer
        // attaches.
        loadSavedValues()
    }

    fun getName(): MutableLiveData<String> {
        return nameLiveData
    }

    fun getPhone(): MutableLiveData<String> {
        return phoneLiveData
    }

    val email: MutableLiveData<String> get() = emailLiveData

    fun getAddress(): MutableLiveData<String> {
        return addressLiveData
    }

    val description: MutableLiveData<String> get() = descriptionLiveData

    fun getMessage(): MutableLiveData<String> {
        return messageLiveData
    }

    private suspend fun uploadAttachments(attachments: ArrayList<CrmAttachment>) {
        localDataSource.insertCrmAttachments(attachments)
    }

    private fun loadSavedValues() {
        // setValue is synchronous and LiveData requires the main thread for it, so the view model
        // has to be created there. A missing key yields an empty string.
        phoneLiveData.setValue(
            AppUtils.getPreferences(context).getString(PrefKeys.PHONE, "")
        )
        emailLiveData.setValue(AppUtils.getUserEmail(context))
        descriptionLiveData.setValue(
            AppUtils.getPreferences(context).getString(PrefKeys.DESCRIPTION, "")
        )
        addressLiveData.setValue(
            AppUtils.getPreferences(context).getString(PrefKeys.ADDRESS, "")
        )
    }

    fun insertAttachment(crmAttachments: ArrayList<CrmAttachment>) {
        // viewModelScope cancels an insert that is still running when the view model is cleared.
        viewModelScope.launch {
            uploadAttachments(crmAttachments)
        }
    }

    /**
     * requestData is passed to the repository unchanged, and the returned LiveData is the only one
     * the caller receives.
     */
    fun registerComplaint(requestData: String): MutableLiveData<Resource<RegisterNCDComplaintResult>> {
        val liveData = MutableLiveData<Resource<RegisterNCDComplaintResult>>()
        liveData.setValue(Resource.Loading())

        // Each call starts a new request.
        return projectRepository.registerNCDComplaint(requestData)
    }

}
