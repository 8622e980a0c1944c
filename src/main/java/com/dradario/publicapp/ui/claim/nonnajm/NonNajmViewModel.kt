/*
 * Builds JSON request bodies for the non-Najm claim screens and passes each one, as a string, to
 * ProjectRepository. Each method returns the LiveData it gets back from the repository. Culture
 * and version code come from the Context through AppUtils. The national id is read from
 * PreferenceHelper and passed through AppUtils.encodeValue before it is sent. If a JSONException
 * occurs while a body is being built, it is printed and the partly built body is still sent.
 */
package com.dradario.publicapp.ui.claim.nonnajm

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import api.ECRApiStage
import oa.ProjectRepository
import com.dradario.publicapp.model.ClaimDropDownEntity
import com.dradario.publicapp.model.InsuranceCompaniesResponseResult
import com.dradario.publicapp.model.ValidateInsuranceCompanyCRResult
import com.dradario.publicapp.ui.ecr.model.CityEntity
import org.json.JSONException
import org.json.JSONObject
import preferences.PreferenceHelper
import network.Resource
import utils.AppUtils
import utils.PrefKeys

class NonNajmViewModel constructor(
    private val projectRepository: ProjectRepository,
    private val mContext: Context,
    private val pref: PreferenceHelper
) :
    ViewModel() {

    /**
     * Requests the claim drop-down lists with fixed CaseTypeId and CrTypeId values, both encoded.
     * The national id comes from the preference stored under PREF_ECR_NationId, so the user's id
     * must be saved before this is called; otherwise the encoded value of whatever getString
     * returns is sent.
     */
    fun getClaimDropDown(): LiveData<Resource<ClaimDropDownEntity>> {
        val request = JSONObject()
        try {
            request.put("NationalId", AppUtils.encodeValue(pref.getString(PrefKeys.PREF_ECR_NationId)))
            request.put("SourceID", "1")
            request.put("VersionCode", AppUtils.getVersionCode(mContext))
            request.put("Culture", AppUtils.getCulture(mContext))
            request.put("CaseTypeId", AppUtils.encodeValue("2"))
            request.put("CrTypeId", AppUtils.encodeValue("0"))

        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return projectRepository.getClaimDropDown(
            request.toString()
        )
    }


    /**
     * Asks for the city list in the current culture. InsuranceCompanyId is sent as the string "0",
     * not as a JSON number.
     */
    fun getCities(): LiveData<Resource<List<CityEntity>>> {
        val request = JSONObject()
        try {
            request.put("Culture", AppUtils.getCulture(mContext))
            request.put("InsuranceCompanyId", "0")

        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return projectRepository.getCities(
            request.toString()
        )
    }

    /**
     * insuranceId and cityId go into the body as plain JSON numbers. validateInsuranceCompany
     * encodes the same two values instead, so the two endpoints receive them in different forms.
     */
    fun getInsuranceCompanies(
        insuranceId: Int,
        cityId: Int
    ): MutableLiveData<ECRApiStage<InsuranceCompaniesResponseResult>> {
        val resourceLiveData = MutableLiveData<ECRApiStage<InsuranceCompaniesResponseResult>>()
        resourceLiveData.value = ECRApiStage.Loading()
        val request = JSONObject()
        try {
            request.put("Culture", AppUtils.getCulture(mContext))
            request.put("InsuranceTypeId", insuranceId)
            request.put("CityId", cityId)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return projectRepository.getInsuranceCompanies(
            request.toString()
        )
    }


    /**
     * insuranceId and cityId are run through AppUtils.encodeNumber, while insuranceType is sent
     * unencoded. The national id, source, version code and culture are added in the same way as in
     * getClaimDropDown, and the body then goes to validateInsuranceCompanyCR.
     */
    fun validateInsuranceCompany(
        insuranceId: Int, cityId: Int, insuranceType: Int
    ): LiveData<Resource<ValidateInsuranceCompanyCRResult>> {
        val request = JSONObject()
        try {
            request.put("NationalId", AppUtils.encodeValue(pref.getString(PrefKeys.PREF_ECR_NationId)))
            request.put("InsuranceId", AppUtils.encodeNumber(insuranceId))
            request.put("CityId", AppUtils.encodeNumber(cityId))
            request.put("InsuranceType", insuranceType)
            request.put("SourceID", "1")
            request.put("VersionCode", AppUtils.getVersionCode(mContext))
            request.put("Culture", AppUtils.getCulture(mContext))
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return projectRepository.validateInsuranceCompanyCR(
            request.toString()
        )
    }


}
