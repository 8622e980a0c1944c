/*
 * Builds the JSON request body for one page of the case list from a source ID, the app version and
 * culture, the fixed page size and the requested page number. It then hands the body to the
 * repository, whose LiveData the caller observes for the outcome.
 */
package com.dradario.publicapp.ui.inquireabout

import android.content.Context

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.dradario.publicapp.ui.ecr.model.GetAllTicketResponse

import oa.ProjectRepository
import network.Resource

import org.json.JSONException
import org.json.JSONObject

import utils.AppUtils
import utils.PrefKeys

import preferences.PreferenceHelper

class InquireAboutViewModel(
    private val projectRepository: ProjectRepository,
    private val pref: PreferenceHelper,
    private val mContext: Context,
) : ViewModel() {

    /**
     * accidentlistPageNo is 1-based, matching the fragment's currentPage. A JSONException while
     * filling the body is only printed, so the request is still sent with whatever keys were
     * already added.
     */
    fun fetchCaseList(accidentlistPageNo: Int): MutableLiveData<Resource<GetAllTicketResponse>> {
        val body = JSONObject()
        try {
            body.put("SourceID", "1")
            body.put("Version", AppUtils.appVersion(mContext))
            body.put("Culture", AppUtils.culture(mContext))
            body.put("PageSize", PrefKeys.PAGE_SIZE)
            body.put("PageNumber", accidentlistPageNo)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // The loading state goes to a throwaway LiveData; the repository's LiveData is returned
        MutableLiveData<Resource<GetAllTicketResponse>>().value = Resource.Loading()
        return projectRepository.postRequest(body.toString())
    }

}
