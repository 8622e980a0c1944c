/*
 * Supports vehicle and party screens with party-detail lookups, country codes, natural-disaster
 * details, ECR verification and OTP verification. Each call hands its string to ProjectRepository
 * and returns the repository's LiveData. The first three methods repeat those in
 * RMSPartyCountOneVehicleViewModel with the same repository calls, so changes may be needed in
 * both.
 */
package com.dradario.publicapp.ui.rms.rmsviewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dradario.publicapp.ui.ecr.model.ECRVerificationResponse
import com.dradario.publicapp.ui.rms.model.GetRMSNaturalDisasterPartyDetailsModel
import network.Resource
import api.ECRApiStage
import oa.ProjectRepository
import preferences.PreferenceHelper

class VehicleViewModel(
    private val projectRepository: ProjectRepository,
    private val pref: PreferenceHelper, private val mContext: Context
) : ViewModel() {

    /**
     * The type argument fixes the generic repository result to PartyDetailResponseModel.
     */
    fun getPartyDetails(data: String) = projectRepository.getPartyDetails<com.dradario.publicapp.ui.rms.model.PartyDetailResponseModel>(data)
    fun getCountryCodes(data: String) = projectRepository.getCountryCodes(data)

    /**
     * Observers receive ECRApiStage states from the repository's stream.
     */
    fun getNaturalDisasterPartyDetails(json: String): MutableLiveData<ECRApiStage<GetRMSNaturalDisasterPartyDetailsModel>> {
        val naturalData = MutableLiveData<ECRApiStage<GetRMSNaturalDisasterPartyDetailsModel>>()
        naturalData.value = ECRApiStage.Loading()
        return projectRepository.getNaturalDisasterPartyDetails(json)
    }

    /**
     * Unlike the other calls here, this returns Resource rather than ECRApiStage.
     */
    fun verifyEcr(data: String): LiveData<Resource<ECRVerificationResponse>> {
        return projectRepository.verifyEcr(data)
    }

    /**
     * Calls the repository's rmsVerifyOTP, so the public name here does not match the repository
     * method.
     */
    fun verifyOtp(data: String) = projectRepository.rmsVerifyOTP(data)
    /**
     * getPartyDetail (singular) is a different repository call from the generic getPartyDetails
     * above.
     */
    fun getPartyDetail(data: String) = projectRepository.getPartyDetail(data)
    fun getPartyDetailSecondary(data: String) = projectRepository.getPartyDetailSecondary(data)
}
