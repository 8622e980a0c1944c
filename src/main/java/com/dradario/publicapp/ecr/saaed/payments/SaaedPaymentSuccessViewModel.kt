/*
 * Forwards payment-screen requests to ProjectRepository. Each method passes its string or ID
 * arguments on unchanged and returns the repository's LiveData, so every stage a caller observes,
 * including Loading, is emitted by the repository.
 */
package com.dradario.publicapp.ecr.saaed.payments

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import api.ECRApiStage
import oa.ProjectRepository
import models.SaaedAuthResponse
import models.SaaedPaymentDetailsResponse
import models.SaaedPaymentRequestResponse
import model.SaaedStatusResponse

/**
 * Thin pass-through to ProjectRepository for the payment result screen. Each method returns the
 * repository's LiveData as is.
 */
class SaaedPaymentSuccessViewModel(private val projectRepository: ProjectRepository) : ViewModel() {

    fun getPaymentDetails(context: Context, identifier: String): MutableLiveData<ECRApiStage<SaaedPaymentDetailsResponse>>{
        return projectRepository.getSaaedPaymentDetails(identifier)
    }
    
    fun createPaymentRequest(context: Context, requestData: String): MutableLiveData<ECRApiStage<SaaedPaymentRequestResponse>>{
        val data = MutableLiveData<ECRApiStage<SaaedPaymentRequestResponse>>()
        
        return projectRepository.createSaaedPaymentRequest(requestData)
    }
    
    /**
     * SaaedPaymentSuccessFragment calls this with version "1", the service request ID and the JSON
     * status body. It then handles the Loading, Success, Unauthorized and Failure stages of the
     * returned LiveData.
     */
    fun getPaymentStatus(context: Context, version:String, requestId:Int , requestData: String): MutableLiveData<ECRApiStage<SaaedStatusResponse>>{
        val data = MutableLiveData<ECRApiStage<SaaedStatusResponse>>()
        data.value = ECRApiStage.Loading()
        
        return projectRepository.updateSaaedPaymentStatus(version,requestId,requestData)
    }
    
    /**
     * requestData reaches the repository as the raw string the caller built.
     */
    fun getAuthToken(context: Context, requestData:String): MutableLiveData<ECRApiStage<SaaedAuthResponse>>{
        val data = MutableLiveData<ECRApiStage<SaaedAuthResponse>>()

        data.value = ECRApiStage.Loading()
        return projectRepository.getSaaedAuthToken(requestData)
    }
}
