/*
 * Exposes the repository's ECR dashboard requests to the UI by forwarding each call directly to
 * ProjectRepository and returning its LiveData unchanged, with no caching, mapping or held state.
 * Most calls come back wrapped in Resource, while banner master data uses NetworkResult, so
 * observers of that call must handle a different set of states.
 */
package com.dradario.publicapp.ui.ecr.dashboard

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import com.dradario.publicapp.model.GetApplicationDescriptions
import com.dradario.publicapp.model.GetBannerMasterDataResponse
import ecrdata.CaseDetailsResponse
import ecrdata.DashboardDataResponse
import ecrdata.NrnCaseSelectionResponse
import ecrdata.VehicleDetailsResponse
import masterdata.MasterDataResponse
import network.NetworkResult
import network.Resource
import oa.ProjectRepository

/**
 * The repository is supplied through the constructor, so whatever creates this ViewModel must
 * provide both it and the Application.
 */
class EcrdashboardViewModel(private val projectRepository: ProjectRepository, application: Application) : AndroidViewModel(application){

    /**
     * The string argument is passed straight through; building and parsing the request body is
     * left to the caller and the repository.
     */
    fun fetchCaseDetails(data: String): LiveData<Resource<CaseDetailsResponse>> {
        return projectRepository.getCaseDetails(data)
    }
    fun submitNrnCaseSelection(data: String): LiveData<Resource<NrnCaseSelectionResponse>> {
        return projectRepository.submitNrnCaseSelection(data)
    }
    fun fetchVehicleDetails(data: String): LiveData<Resource<VehicleDetailsResponse>> {
        return projectRepository.getVehicleDetails(data)
    }
    /**
     * Unlike its siblings, this call returns NetworkResult rather than Resource.
     */
    fun fetchBannerMasterData(baseAppLocale: String): LiveData<NetworkResult<GetBannerMasterDataResponse>> {
        return projectRepository.getBannerMasterData(baseAppLocale)
    }
    fun fetchApplicationDescriptions(culture: String, sourceID: Int, versionCode: String): LiveData<Resource<GetApplicationDescriptions>> {
        return projectRepository.getApplicationDescriptions(culture, sourceID, versionCode)
    }
    fun fetchDashboardData(data: String): LiveData<Resource<DashboardDataResponse>> {
        return projectRepository.getDashboardData(data)
    }

    fun fetchMasterData(data: String): LiveData<Resource<MasterDataResponse>> {
        return projectRepository.getMasterData(data)
    }


}
