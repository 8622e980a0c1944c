/*
 * Builds the request for one page of the case list and hands it to ProjectRepository, returning
 * the repository's LiveData for the fragment to observe. The JSON body carries the encoded
 * national id from preferences, a fixed source id, the app version code and culture, PAGE_SIZE and
 * the requested page number. Case details pass the caller's string straight to the repository.
 */
package com.dradario.publicapp.ui.ecr.dashboard.da

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import oa.ProjectRepository
import network.Resource
import com.dradario.publicapp.model.GetDACaseDetailsModel
import com.dradario.publicapp.ui.ecr.model.GetCaseListForECRResponse
import network.NetworkResult
import org.json.JSONException
import org.json.JSONObject
import preferences.PreferenceHelper
import utils.AppUtils
import utils.PrefKeys

class EcrDAViewModel(
    projectRepository: ProjectRepository, pref: PreferenceHelper, mContext: Context
) : ViewModel() {

    private val repository = projectRepository
    private val prefs = pref
    private val context = mContext

    /**
     * Forwards the request string to the repository unchanged and returns its LiveData.
     */
    fun getCaseDetails(data: String): LiveData<NetworkResult<GetDACaseDetailsModel>> {
        return repository.getDACaseDetails(data)
    }

    /*
    *********************CASE LIST API IMPLEMENTATION********************************************
    */
    fun getCaseList(accidentlistPageNo: Int): MutableLiveData<Resource<GetCaseListForECRResponse>> {
        val apiRequestData = JSONObject()

        try {
            // The national id stored in preferences is encoded with AppUtils.encodeValue before it
            // is sent.
            apiRequestData.put("NationalId", AppUtils.encodeValue(prefs.getString(PrefKeys.PREF_ECR_NationId)))
            apiRequestData.put("SourceID", "1")
            apiRequestData.put("VersionCode", AppUtils.getVersionCode(context))
            apiRequestData.put("Culture", AppUtils.getCulture(context))
            apiRequestData.put("pageSize", PrefKeys.PAGE_SIZE)
            // pageNumber is the fragment's 1-based page, and together with pageSize it selects
            // which slice the server returns.
            apiRequestData.put("pageNumber", accidentlistPageNo)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val liveData = MutableLiveData<Resource<GetCaseListForECRResponse>>()
        liveData.postValue(Resource.Loading())
        val requestBody = apiRequestData.toString()
        // The fragment observes the LiveData returned here, so the states it handles come from the
        // repository call.
        return repository.getCaseListForECR(requestBody)
    }
}
