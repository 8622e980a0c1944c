/*
 * Builds JSON request bodies and passes them as strings to ProjectRepository, returning the
 * repository's LiveData for the caller to observe. getAccidentList sends the source ID, app
 * version, culture, page size and requested page. The image methods either pass a prepared request
 * string through unchanged or build one from the stored language preference.
 */
package com.dradario.publicapp.ui.ecr.dashboard.accidents

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import oa.ProjectRepository
import network.Resource
import com.dradario.publicapp.ui.ecr.dashboard.accidents.model.GetAccidentListResponse
import contactus.GetAccidentImageResult
import contactus.GetAccidentImagesResult
import org.json.JSONException
import org.json.JSONObject
import preferences.PreferenceHelper
import utils.AppUtils
import utils.PrefKeys

class EcraccidentListViewModel(
    private val projectRepository: ProjectRepository,
    private val pref: PreferenceHelper,
    private val mContext: Context,
) : ViewModel() {

    /**
     * accidentlistPageNo is 1-based, as supplied by the fragment's pageNumber.
     */
    fun getAccidentList(accidentlistPageNo: Int): MutableLiveData<Resource<GetAccidentListResponse>> {
        val stationInput = JSONObject().apply {
            try {
                put("SourceID", "1")
                put("Version", AppUtils.getVersion(mContext))
                put("Culture", AppUtils.getCulture(mContext))
                put("PageSize", PrefKeys.PAGE_SIZE)
                put("PageNumber", accidentlistPageNo)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        MutableLiveData<Resource<GetAccidentListResponse>>().postValue(Resource.Loading())
        return projectRepository.fetchAccidentList(stationInput.toString())
    }

    fun getAccidentImage(requestData: String): MutableLiveData<Resource<GetAccidentImageResult>> {
        // requestData is sent to the repository as is, with no fields added.
        MutableLiveData<Resource<GetAccidentImageResult>>().postValue(Resource.Loading())
        return projectRepository.fetchAccidentImage(requestData)
    }

    fun getAccidentImages(requestData: String): MutableLiveData<Resource<GetAccidentImagesResult>> {
        MutableLiveData<Resource<GetAccidentImagesResult>>().postValue(Resource.Loading())
        return projectRepository.fetchAccidentImages(requestData)
    }

    fun getAccidentImagesByCulture(): MutableLiveData<Resource<GetAccidentImageResult>> {
        val stationInput = JSONObject().apply {
            // The culture here comes from the stored language preference, not from
            // AppUtils.getCulture as in getAccidentList, and no JSONException is caught.
            put("Culture", pref.getString(PrefKeys.PREF_LANG)) //culture
        }
        MutableLiveData<Resource<GetAccidentImageResult>>().postValue(Resource.Loading())
        return projectRepository.fetchAccidentImagesByCulture(stationInput.toString())
    }
}
