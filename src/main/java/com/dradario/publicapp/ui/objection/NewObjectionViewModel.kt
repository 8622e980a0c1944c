/*
 * Builds the JSON request for one page of objection cases from stored preferences and device
 * values, then hands it to the repository. The fragment observes the repository's LiveData for the
 * Loading, Success and error states.
 */
package com.dradario.publicapp.ui.objection

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dradario.publicapp.model.GetObjectionLDCasesResult
import oa.ProjectRepository
import api.ECRApiStage as Resource
import org.json.JSONException
import org.json.JSONObject
import utils.AppUtils
import utils.PrefKeys
import preferences.PreferenceHelper

class NewObjectionViewModel(
    private val projectRepository: ProjectRepository,
    private val mContext: Context,
    private val pref: PreferenceHelper
) : ViewModel() {

    /**
     * pageNo starts at 1, as the fragment sends it. pageSize uses the same PAGE_SIZE constant the
     * fragment uses to count pages, so both sides agree on page boundaries.
     */
    fun fetchObjectionCases(pageNo: Int): MutableLiveData<Resource<GetObjectionLDCasesResult>> {
        val requestBody = JSONObject()
        try {
            requestBody.put("NationalId", AppUtils.sanitize(pref.getString(PrefKeys.PREF_ECR_NATION_ID)))
            requestBody.put("SourceID", "1")
            requestBody.put("VersionCode", AppUtils.getVersionCode(mContext))
            requestBody.put("Culture", AppUtils.getCulture(mContext))
            requestBody.put("pageSize", PrefKeys.PAGE_SIZE)
            requestBody.put("pageNumber", pageNo)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // The loading state goes to a separate LiveData; callers observe the repository's one
        MutableLiveData<Resource<GetObjectionLDCasesResult>>().postValue(Resource.Loading())
        return projectRepository.getObjectionLDCases(requestBody.toString())
    }

}
