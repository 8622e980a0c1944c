/*
 * Connects the QR-code scanning screen to ProjectRepository. Every method passes its string
 * argument straight to a repository call and returns that call's LiveData. Loading, result and
 * error states all come from the repository's own stream. The view model holds no state of its
 * own, so within this class the calls have no required order.
 */
package com.dradario.publicapp.ui.rms.rmsviewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dradario.publicapp.ui.rms.model.SaveRMSMobileDetailRequest
import com.dradario.publicapp.ui.rms.model.QRCodeInformationModel
import network.Resource
import oa.ProjectRepository
import preferences.PreferenceHelper

class QRCodeScannerViewModel(
    private val projectRepository: ProjectRepository,
    private val pref: PreferenceHelper,
    private val mContext: Context
) : ViewModel() {
    /**
     * Returns the repository's own LiveData.
     */
    fun verifyQRCode(context: Context, _data: String): MutableLiveData<Resource<String>> {
        val verificationResponse = MutableLiveData<Resource<String>>()
        verificationResponse.value = Resource.Loading()
        return projectRepository.verifyQRCode(_data)
    }

    /**
     * Sends the scanned data to the repository and returns its stream, typed with
     * QRCodeInformationModel inside a Resource.
     */
    fun getScanResultStatus(context: Context, _data: String): MutableLiveData<Resource<QRCodeInformationModel>> {
        val verificationResponse = MutableLiveData<Resource<QRCodeInformationModel>>()
        verificationResponse.value = Resource.Loading()
        return projectRepository.getScanResultStatus(_data)
    }

    /**
     * Makes the same repository call as PartyCountViewModel.getPartyCount, so both screens get the
     * same kind of result for the same input.
     */
    fun getPartyCountStatus(data: String) = projectRepository.getPartyCount(data)

    /**
     * The json string is sent as is.
     */
    fun saveMobileDetail(json: String): MutableLiveData<Resource<SaveRMSMobileDetailRequest>> {
        val saveRMSMobileDetailRequest = MutableLiveData<Resource<SaveRMSMobileDetailRequest>>()
        saveRMSMobileDetailRequest.value = Resource.Loading()
        return projectRepository.saveRMSMobileDetail(json)
    }

    /**
     * The return type is inferred from ProjectRepository.getQRCodeScanStatus, so a change there
     * changes what callers observe here.
     */
    fun getQRCodeScanStatus(data: String) = projectRepository.getQRCodeScanStatus(data)
    /**
     * Forwards the request string unchanged. The view model adds no checks before the repository
     * sees it.
     */
    fun skipToDefaultReportAccident(data: String) = projectRepository.skipToDefaultReportAccident(data)
}
