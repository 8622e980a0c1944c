package com.dradario.publicapp.ui.fragment

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import api.ECRApiStage
import com.dradario.publicapp.model.GetCaseCancelReasonResult
import oa.ProjectRepository
import com.dradario.publicapp.ui.rms.model.RMSCancelResponse
import com.dradario.publicapp.ui.rms.model.TrackSurveyorEntity
import datasource.LocalDataSource
import okhttp3.ResponseBody
import preferences.PreferenceHelper
import network.Resource

class CaseDetailsFragmentViewModel(
    private val projectRepository: ProjectRepository,
    private val pref: PreferenceHelper,
    private val localDataSource: LocalDataSource,
    private val mContext: Context
) : ViewModel() {

    /**
     * The repository's LiveData is returned.
     */
    fun loadResponseBody(context: Context, _data: String): MutableLiveData<ECRApiStage<ResponseBody>> {
        val loadData = MutableLiveData<ECRApiStage<ResponseBody>>()
        loadData.value = ECRApiStage.Loading()
        return projectRepository.getResponseBody(_data)
    }

    /**
     * Passes the request straight to the repository with no loading state set here.
     */
    fun cancelRms(data: String): LiveData<Resource<RMSCancelResponse>> {
        return projectRepository.cancelRmsRequest(data)
    }

    /**
     * The reasons a case may be cancelled for (GetCaseCancelReason).
     */
    fun loadStageString(context: Context, _data: String): MutableLiveData<ECRApiStage<GetCaseCancelReasonResult>> {
        val loadData = MutableLiveData<ECRApiStage<GetCaseCancelReasonResult>>()
        loadData.value = ECRApiStage.Loading()
        return projectRepository.getCaseCancelReason(_data)
    }

    /**
     * Suspends, so it must be called from a coroutine; the entity comes from the local data
     * source, null when none is kept for the request.
     */
    suspend fun trackSurveyor(requestId: String): TrackSurveyorEntity? {
        return localDataSource.getTrackSurveyorEntity(requestId)
    }
}
