/*
 * Supplies the one-vehicle party screen with party details, country codes, natural-disaster party
 * details and accident causes. Each call goes to ProjectRepository with its string argument
 * unchanged. The two methods with declared types wrap their results in ECRApiStage, not the
 * Resource used by other view models here.
 */
package com.dradario.publicapp.ui.rms.rmsviewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dradario.publicapp.ui.rms.model.AccidentCauseListModel
import com.dradario.publicapp.ui.rms.model.GetRMSNaturalDisasterPartyDetailsModel
import api.ECRApiStage
import oa.ProjectRepository
import preferences.PreferenceHelper

class RMSPartyCountOneVehicleViewModel(
    private val projectRepository: ProjectRepository,
    private val pref: PreferenceHelper, private val mContext: Context
) : ViewModel() {

    /**
     * getPartyDetails is generic, and the explicit type argument fixes its result to
     * PartyDetailResponseModel. Changing it changes the type that observers receive.
     */
    fun getPartyDetails(data: String) = projectRepository.getPartyDetails<com.dradario.publicapp.ui.rms.model.PartyDetailResponseModel>(data)
    fun getCountryCodes(data: String) = projectRepository.getCountryCodes(data)

    /**
     * Returns the repository's ECRApiStage stream, so observers must handle ECRApiStage states
     * rather than Resource ones.
     */
    fun getNaturalDisasterPartyDetails(json: String): MutableLiveData<ECRApiStage<GetRMSNaturalDisasterPartyDetailsModel>> {
        val naturalData = MutableLiveData<ECRApiStage<GetRMSNaturalDisasterPartyDetailsModel>>()
        naturalData.value = ECRApiStage.Loading()
        return projectRepository.getNaturalDisasterPartyDetails(json)
    }

    /**
     * Takes a culture string rather than request data and passes it through unchanged.
     */
    fun getAccidentCauseList(culture: String): MutableLiveData<ECRApiStage<AccidentCauseListModel>> {
        val accidentCauseListModel = MutableLiveData<ECRApiStage<AccidentCauseListModel>>()
        accidentCauseListModel.value = ECRApiStage.Loading()
        return projectRepository.getAccidentCauseList(culture)
    }
}
