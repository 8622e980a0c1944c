/*
 * Builds JSON request bodies for the claim-parties screen and passes each, as a string, to
 * ProjectRepository, returning the repository's LiveData of Resource for the caller to observe.
 * Each body is filled inside a try block, so a JSONException is only printed and the partly built
 * body is still sent. The national id comes from PreferenceHelper, and version code and culture
 * come from AppUtils and the Context. The selected city and city id live in MutableLiveData
 * returned as is, so any holder of them can write the selection.
 */
package com.dradario.publicapp.ui.claim.claimparties

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dradario.publicapp.model.ClaimModelClearResult
import com.dradario.publicapp.model.GetCasePartyDetailsResult
import com.dradario.publicapp.model.GetPartyDetailsResult
import com.dradario.publicapp.ui.ecr.model.CityEntity
import network.Resource
import oa.ProjectRepository
import org.json.JSONException
import org.json.JSONObject
import utils.AppUtils
import utils.PrefKeys
import preferences.PreferenceHelper

class ClaimPartiesViewModel(
    private val projectRepository: ProjectRepository,
    private val context: Context,
    private val prefs: PreferenceHelper
) : ViewModel() {

    private val selectedCityId = MutableLiveData<Int?>()
    private val selectedCity = MutableLiveData<CityEntity?>()
    init {
        // Starts at -1 rather than null, so observers get a value before any city is picked; the
        // selected CityEntity stays null until set.
        selectedCityId.value = -1
    }

    fun clearClaim(json : JSONObject): LiveData<Resource<ClaimModelClearResult>> {
        // The caller's JSON is sent unchanged as a string; no common fields are added here.
        return projectRepository.clearClaim(json.toString())
    }

    fun getCasePartyDetails(caseNumber: String, culture: String, nonLoggedInNationalId: String, isCorporate: Boolean, cityId: Int?, vehiclePlateNumber : String): LiveData<Resource<GetCasePartyDetailsResult>> {
       val json = JSONObject()
        try {
            // For a corporate case the id passed in is sent, so isCorporate true with "X" sends
            // encode("X"); otherwise the stored id is sent, and NationalId then matches
            // loggedInUserNationalId.
            if (isCorporate) {
                json.put("NationalId", AppUtils.encode(nonLoggedInNationalId))
            } else {
                json.put("NationalId", AppUtils.encode(prefs.getString(PrefKeys.PREF_ECR_NationId)))
            }
            json.put("CaseNumber", AppUtils.encode(caseNumber.trim().toString()))
            json.put("SourceID", "1")
            json.put("VersionCode", AppUtils.getVersionCode(context))
            json.put("Culture", culture)
            // A null cityId is put as null, which org.json treats as removing the key, so the
            // request then has no CityId.
            json.put("CityId", cityId)
            json.put("VehiclePlateNo", vehiclePlateNumber)
            json.put("loggedInUserNationalId",AppUtils.encode(prefs.getString(PrefKeys.PREF_ECR_NationId)))
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return projectRepository.getCasePartyDetails(json.toString())
    }

    fun getSelectedCity(): MutableLiveData<CityEntity?> {
        return selectedCity
    }
    fun getSelectedCityId(): MutableLiveData<Int?> {
        return  selectedCityId
    }

    fun getCities(): LiveData<Resource<List<CityEntity>>> {
        val json = JSONObject()
        try {
            json.put("Culture", AppUtils.getCulture(context))
            json.put("InsuranceCompanyId", "0")
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return projectRepository.getCities(json.toString())
    }

    fun getPartyDetails(claimantCasepartyID: Int, cityId : Int, selectedCasePartyId : Int): LiveData<Resource<GetPartyDetailsResult>> {
        val json = JSONObject()
        try {
            json.put("NationalId", AppUtils.encode(prefs.getString(PrefKeys.PREF_ECR_NationId)))
            json.put("CasePartyId", AppUtils.encode(claimantCasepartyID.toString()))
            // Both ids go through AppUtils.toJsonValue, while CasePartyId is turned into text and
            // encoded.
            json.put("CityId", AppUtils.toJsonValue(cityId))
            json.put("SelectedCasePartyId", AppUtils.toJsonValue(selectedCasePartyId))
            json.put("SourceID", "1")
            json.put("VersionCode", AppUtils.getVersionCode(context))
            json.put("Culture", AppUtils.getCulture(context))
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return projectRepository.getPartyDetails(json.toString())
    }



}
