/*
 * Backs the payment-success step with three repository calls: a payment-detail lookup by
 * identifier, a payment request and payment authentication. Each method returns the repository's
 * LiveData directly, so Resource states come only from the repository. The class holds no state,
 * and because it extends plain ViewModel it has no Application reference.
 */
package com.dradario.publicapp.makshuf.viewModel

import android.content.Context

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.dradario.publicapp.makshuf.model.payment.gateway.MakshufAuthResponse
import com.dradario.publicapp.makshuf.model.payment.gateway.MakshufPaymentDetailResponse
import com.dradario.publicapp.makshuf.model.payment.gateway.MakshufPaymentRequestResponse

import oa.ProjectRepository
import network.Resource

class MakshufPaymentSuccessViewModel(
    private val repository: ProjectRepository
) : ViewModel() {

    /**
     * identifier is nullable and forwarded without a check, so a null identifier reaches
     * repository.getPaymentDetail unchanged.
     */
    fun getPaymentDetail(
        context: Context,
        identifier: String?
    ): MutableLiveData<Resource<MakshufPaymentDetailResponse>> {
        val result = repository.getPaymentDetail(identifier)
        return result
    }

    /**
     * No Loading value is assigned here, so unlike the other two methods this one never touches
     * LiveData.value.
     */
    fun requestPayment(
        context: Context,
        requestData: String
    ): MutableLiveData<Resource<MakshufPaymentRequestResponse>> {
        val result = MutableLiveData<Resource<MakshufPaymentRequestResponse>>()
        val repositoryResult = repository.requestPayment(requestData)
        return repositoryResult
    }

    /**
     * requestData is passed to the repository unchanged.
     */
    fun authenticatePayment(
        context: Context,
        requestData: String
    ): MutableLiveData<Resource<MakshufAuthResponse>> {
        // Setting value throws off the main thread, so authenticatePayment must run on the main
        // thread.
        val result = MutableLiveData<Resource<MakshufAuthResponse>>()
        result.value = Resource.Loading()
        val repositoryResult = repository.authenticatePayment(requestData)
        return repositoryResult
    }

}
