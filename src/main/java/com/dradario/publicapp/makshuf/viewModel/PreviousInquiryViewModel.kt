/*
 * Serves the previous-inquiry screen by fetching the stored search history, the PDF of a single
 * search and the PDF of a purchase invoice. Every method forwards its arguments unchanged to the
 * same-named ProjectRepository method and returns that method's LiveData. The class keeps no
 * per-call state, and the calls can be made in any order.
 */
package com.dradario.publicapp.makshuf.viewModel

import android.app.Application
import android.content.Context

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.dradario.publicapp.makshuf.model.invoicePdf.MakshufPurchaseInvoicePdfResponse
import com.dradario.publicapp.makshuf.model.previousInquiry.MakshufGetAllVehicleSeqSearchHistoryResponse
import com.dradario.publicapp.makshuf.model.searchPdf.MakshufVehicleSeqSearchPdfResponse

import oa.ProjectRepository
import network.Resource

class PreviousInquiryViewModel(private val repository: ProjectRepository, application: Application): AndroidViewModel(application) {
    private var defaultText: String = ""
    private val defaultCode: Int = 1

    /**
     * Unlike the other methods, this takes the request parts separately: reqNum may be null, and
     * reqNum, culture, version and sourceID are passed in that order, which must match the
     * repository's parameters.
     */
    fun getVehicleSeqSearchPdf(
        reqNum: String?,
        culture: String,
        version: String,
        sourceID: Int
    ): MutableLiveData<Resource<MakshufVehicleSeqSearchPdfResponse>>{
        val result = MutableLiveData<Resource<MakshufVehicleSeqSearchPdfResponse>>()
        result.value = Resource.Loading()
        val repositoryResult = repository.getVehicleSeqSearchPdf(reqNum,culture,version, sourceID)
        return repositoryResult
    }

    /**
     * The invoice PDF is keyed only by data; no culture or version is added here.
     */
    fun getPurchaseInvoicePdf(data: String): MutableLiveData<Resource<MakshufPurchaseInvoicePdfResponse>>{
        val result = MutableLiveData<Resource<MakshufPurchaseInvoicePdfResponse>>()
        result.value = Resource.Loading()
        val repositoryResult = repository.getPurchaseInvoicePdf(data)
        return repositoryResult
    }
    /**
     * Assigns LiveData.value like its siblings, so it must run on the main thread.
     */
    fun getAllVehicleSeqSearchHistory(
        context: Context,
        data: String
    ): MutableLiveData<Resource<MakshufGetAllVehicleSeqSearchHistoryResponse>>{
        val result = MutableLiveData<Resource<MakshufGetAllVehicleSeqSearchHistoryResponse>>()
        result.value = Resource.Loading()
        val repositoryResult = repository.getAllVehicleSeqSearchHistory(data)
        return repositoryResult
    }
}
