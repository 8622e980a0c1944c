package com.dradario.publicapp.ecr.saaed

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import api.ECRApiStage
import oa.ProjectRepository
import models.CancelChargesResponse as SaaedMasterDataResponse
import ecr.SaaedValidateCountry

/**
 * ViewModel for Saaed Services API calls.
 *
 * Responsibilities:
 * - Handle API calls via ProjectRepository
 * - Provide LiveData for UI observation
 * - Validate country availability for Saaed services
 */
class SaaedServicesViewModel(private val projectRepository: ProjectRepository) : ViewModel() {

    /**
     * Validates if a country is available for Saaed services.
     * 
     * @param countryName The country name
     * @param version API version
     * @return LiveData that emits the validation response
     */
    fun validateCountry(countryName: String, version: String ): MutableLiveData<ECRApiStage<SaaedValidateCountry>> {
        val liveData = MutableLiveData<ECRApiStage<SaaedValidateCountry>>()
        
        liveData.value = ECRApiStage.Loading()
        return projectRepository.validateSaaedCountry(countryName , version )
    }

    /**
     * Fetches Saaed service configuration.
     * 
     * @param version API version
     * @return LiveData that emits the service configuration
     */
    fun fetchServiceConfig(
        context: Context,
        version: String
    ): MutableLiveData<ECRApiStage<SaaedValidateCountry  >> {
        val liveData = MutableLiveData<ECRApiStage<SaaedValidateCountry>>()
        
        liveData.value = ECRApiStage.Loading()
        // Only the version reaches the repository. The result uses the same SaaedValidateCountry
        // stage type that validateCountry returns.
        return projectRepository.getSaaedServiceConfig(version)
    }

    /**
     * Fetches master data required for Saaed services.
     * 
     * @param _data Request data
     * @return LiveData that emits the master data response
     */
    fun fetchMasterData(
        context: Context,
        _data: String
    ): MutableLiveData<ECRApiStage<SaaedMasterDataResponse>> {
        val liveData = MutableLiveData<ECRApiStage<SaaedMasterDataResponse>>()
        
        liveData.value = ECRApiStage.Loading()
        // The repository's LiveData is returned as is, so observers see only what the repository
        // emits.
        return projectRepository.getSaaedMasterData(_data)
    }

    /**
     * Fetches master data through the repository's second master data call.
     *
     * @param _data Request data
     * @return LiveData that emits the master data response
     */
    fun fetchMasterDataLegacy(
        context: Context,
        _data: String
    ): MutableLiveData<ECRApiStage<SaaedMasterDataResponse>> {
        val liveData = MutableLiveData<ECRApiStage<SaaedMasterDataResponse>>()

        liveData.value = ECRApiStage.Loading()
        // Same call shape as fetchMasterData. Only the repository method differs, so both return
        // the same response type.
        return projectRepository.getSaaedMasterDataLegacy(_data)
    }

}
