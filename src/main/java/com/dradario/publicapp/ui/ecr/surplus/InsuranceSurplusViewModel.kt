/*
 * Gets surplus types and surplus details by passing requests to ProjectRepository and returning
 * its LiveData results.
 */
package com.dradario.publicapp.ui.ecr.surplus

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import bd.SurplusDetailItem
import bd.SurplusTypeItem
import network.Resource
import oa.ProjectRepository
import org.json.JSONObject
import utils.AppUtils
import utils.PrefKeys
import preferences.PreferenceHelper

class InsuranceSurplusViewModel(
    private val projectRepository: ProjectRepository,
    private val mContext: Context,
    private val pref: PreferenceHelper,
) : ViewModel() {

    fun fetchSurplusTypes(culture: String): LiveData<Resource<SurplusTypeItem>> {
        return projectRepository.getSurplusTypes(culture)
    }

    /**
     * Builds a JSON body from the culture, the owner id stored under PREF_ECR_NationId, the app
     * version code and the caller's policy number and status list, then sends it as a string. If a
     * put throws, the error is printed and the request still goes out with only the fields added
     * before it.
     */
    fun fetchSurplusDetails(policyNumber: String, statusList: String): LiveData<Resource<SurplusDetailItem>> {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("Culture", AppUtils.getCulture(mContext))
            jsonObject.put("Ownerid", pref.getPreference(PrefKeys.PREF_ECR_NationId))
            jsonObject.put("VersionCode", AppUtils.getVersionCode(mContext))
            jsonObject.put("policyNumber", policyNumber)
            jsonObject.put("statusList", statusList)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return projectRepository.getSurplusDetails(jsonObject.toString())
    }

}
