/*
 * Exposes quotation-related repository calls to a screen: each fetch method passes its version and
 * identifiers to ProjectRepository and returns the repository's MutableLiveData, whose values move
 * through the ECRApiStage states (aliased as Resource) for the caller to observe. The ViewModel
 * also holds a list of quotation items for as long as it lives, which outlasts configuration
 * changes.
 */
package com.dradario.publicapp.ecr.saaed.quotation

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import oa.ProjectRepository
import api.ECRApiStage as Resource
import model.SaaedQuotationItem
import model.SaaedQuotationResponse
import model.SaaedStatusResponse
import ecr.SaaedValidateCountry

class SaaedQuotationViewModel(
    private val projectRepository: ProjectRepository
) : ViewModel() {

    private var quotations: MutableList<SaaedQuotationItem> = mutableListOf()

    fun fetchStatus(
        context: Context, version: String,
        requestId: Int, requestData: String
    ): MutableLiveData<Resource<SaaedStatusResponse>> {
        val liveData = MutableLiveData<Resource<SaaedStatusResponse>>()

        liveData.value = Resource.Loading()

        // forward items from repository
        val repoLiveData = projectRepository.updateRequestStatus(version, requestId, requestData)
        return repoLiveData
    }


    /**
     * Returns the list itself rather than a copy, so callers change the ViewModel's list directly
     * when they add or clear items.
     */
    fun getQuotations(): MutableList<SaaedQuotationItem> = quotations

    fun fetchQuotation(
        context: Context,
        version: String,
        registrationId: String
    ): MutableLiveData<Resource<SaaedQuotationResponse>> {
        val liveData = MutableLiveData<Resource<SaaedQuotationResponse>>()
        liveData.value = Resource.Loading()

        val repoLiveData = projectRepository.getQuotation(version, registrationId)
        return repoLiveData
    }

    fun validateCountry(
        context: Context,
        version: String,
        serviceRequestNumber: String,
        userId: Int
    ): MutableLiveData<Resource<SaaedValidateCountry>> {
        val liveData = MutableLiveData<Resource<SaaedValidateCountry>>()
        liveData.value = Resource.Loading()

        val repoLiveData = projectRepository.validateCountry(version, serviceRequestNumber, userId)
        return repoLiveData
    }

}
