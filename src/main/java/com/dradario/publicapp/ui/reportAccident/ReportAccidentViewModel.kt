/*
 * Exposes accident-report operations to the UI by forwarding each call to the injected
 * ProjectRepository and returning whatever that repository returns. The upload and
 * mobile-verification methods return the repository's LiveData of Resource, so callers observe it
 * for status and results. No call here depends on another being made first, and the only state
 * held locally is a loading flag.
 */
package com.dradario.publicapp.ui.reportAccident

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dradario.publicapp.model.MobileVerificationDelete
import com.dradario.publicapp.model.NewVerificationCodeResult
import com.dradario.publicapp.model.VerifyMobileNumberResult
import oa.ProjectRepository
import network.Resource

/**
 * The repository is a constructor argument, so building this ViewModel needs a factory or injector
 * that supplies it.
 */
class ReportAccidentViewModel(private val projectRepository: ProjectRepository) : ViewModel() {

    /**
     * Each one-line method passes its string straight through and returns the repository's result
     * unchanged, so its return type is whatever the repository declares.
     */
    fun sendReport(data: String) = projectRepository.sendReport(data)
    fun getInsurancePolicyData(data: String) = projectRepository.getInsurancePolicyData(data)
    fun getPartyType(data: String) = projectRepository.getPartyType(data)
    fun getVehicleRegistrationTypes() = projectRepository.getVehicleRegistrationTypes()
    fun submitNajmRequest(data: String) = projectRepository.submitNajmRequest(data)
    fun submitAccidentRequest(data: String) = projectRepository.submitAccidentRequest(data)
    fun updateDeviceToken(context: Context, data: String) = projectRepository.updateDeviceToken(data)

    private var isLoading = false

    /**
     * The flag lives as long as the ViewModel, so it survives configuration changes such as
     * rotation.
     */
    fun setLoading(loading: Boolean) {
        isLoading = loading
    }

    /**
     * Callers observe the returned LiveData for the upload's Resource status.
     */
    fun uploadDocument(context: Context, _data: String): MutableLiveData<Resource<String>> {

        val result = MutableLiveData<Resource<String>>()
        result.postValue(Resource.Loading<String>())
        return projectRepository.uploadDocument(_data)

    }
    fun uploadAttachment(context: Context, _data: String): MutableLiveData<Resource<String>> {

        val result = MutableLiveData<Resource<String>>()
        result.postValue(Resource.Loading<String>())
        return projectRepository.uploadAttachment(_data)

    }

    /**
     * Loading, success or error states seen by observers are those the repository posts.
     */
    fun verifyMobileNumber(json: String): MutableLiveData<Resource<VerifyMobileNumberResult>> {
        val result = MutableLiveData<Resource<VerifyMobileNumberResult>>()
        result.postValue(Resource.Loading<VerifyMobileNumberResult>())
        return projectRepository.verifyMobileNumber(json)
    }
    /**
     * Returned as read-only LiveData, unlike its siblings, so callers can observe it but not post
     * to it.
     */
    fun deleteMobileVerification(json: String): LiveData<Resource<MobileVerificationDelete>> {

        val result = MutableLiveData<Resource<MobileVerificationDelete>>()
        result.postValue(Resource.Loading<MobileVerificationDelete>())
        return projectRepository.deleteMobileVerification(json)
    }

    fun requestNewVerificationCode(json: String): MutableLiveData<Resource<NewVerificationCodeResult>> {
        val result = MutableLiveData<Resource<NewVerificationCodeResult>>()
        result.postValue(Resource.Loading<NewVerificationCodeResult>())
        return projectRepository.requestNewVerificationCode(json)
    }


    // RMS: the other parties' plate numbers screen
    fun getQrNumericCode(context: Context, data: String) = projectRepository.getQrNumericCode(data)

    /**
     * Forwards the data string as is; the result type is decided by the repository.
     */
    fun getOtherPartyDetails(data: String) = projectRepository.getOtherPartyDetails(data)
}
