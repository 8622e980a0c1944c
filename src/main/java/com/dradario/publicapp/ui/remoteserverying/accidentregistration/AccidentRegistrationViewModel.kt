package com.dradario.publicapp.ui.remoteserverying.accidentregistration

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dradario.publicapp.model.RemoteSurveyingDB
import com.dradario.publicapp.model.RemoteSurveyingMasterDataResponse
import com.dradario.publicapp.model.reportaccidentrequest.RemoteSurveyingCaseSubmitResponse
import com.google.gson.Gson
import datasource.LocalDataSource
import kotlinx.coroutines.launch
import network.Resource
import oa.ProjectRepository
import org.json.JSONObject
import store.DraftStore
import utils.AppUtils
import utils.PrefKeys

/**
 * The accident registration of a remote survey: its master data, the survey's submit (the vehicle and policy the
 * select-car screens kept in the draft's session) and the hand-off of its photos to the upload service's table.
 */
class AccidentRegistrationViewModel(
    private val projectRepository: ProjectRepository,
    private val localDataSource: LocalDataSource,
) : ViewModel() {

    fun loadMasterData(context: Context, request: String): LiveData<Resource<RemoteSurveyingMasterDataResponse>> =
        projectRepository.getRemoteSurveyingMasterData(request)

    /** Sends the survey as it stands in the draft: the session's vehicle, policy and registration card and the accident statement, with the user's national ID. */
    fun submitSurvey(context: Context, culture: String, sourceId: String, userId: String): LiveData<Resource<RemoteSurveyingCaseSubmitResponse>> {
        val session = DraftStore.getInstance()?.getSession()
        val body = JSONObject()
            .put("Culture", culture)
            .put("SourceId", sourceId)
            .put("UserId", userId)
            .put("NationalId", AppUtils.getPreferences(context).getString(PrefKeys.NATIONAL_ID, ""))
            .put("ChassisNumber", session?.chassisNumber ?: "")
            .put("PlateNumber", session?.plateNumber ?: "")
            .put("SequenceNumber", session?.sequenceNumber ?: "")
            .put("PolicyNumber", session?.policyNumber ?: "")
            .put("ICName", session?.icName ?: "")
            .put("InsuranceCompanyId", session?.insuranceCompanyId ?: 0)
            .put("OwnerId", session?.ownerId ?: "")
            .put("OwnerName", session?.ownerName ?: "")
            .put("VehicleId", session?.vehicleId ?: 0)
            .put("PlateType", session?.plateType ?: 0)
            .put("RegisterCard", session?.registerCardRequest?.let { JSONObject(Gson().toJson(it)) } ?: JSONObject.NULL)
            .put("ImageCount", DraftStore.getInstance()?.remoteSurveyingHolder?.images?.size ?: 0)
            .put("AccidentStatement", DraftStore.getInstance()?.accidentData?.let { JSONObject(Gson().toJson(it.toStatement())) })
        return projectRepository.remoteSurveyingCaseSubmit(body.toString())
    }

    fun insertSurveyingImages(images: List<RemoteSurveyingDB>) {
        viewModelScope.launch { localDataSource.insertRemoteSurveys(images) }
    }
}
