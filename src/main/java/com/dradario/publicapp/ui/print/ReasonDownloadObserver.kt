/*
 * Handles the response body of submitPrintRequest the same way FormDownloadObserver handles
 * downloadForm's. onNext passes the text to handleDownloadResponse, which saves the PDF in a
 * folder named by caseNumber and updates the first entry of selectList. onComplete then publishes
 * SuccessList unless the handler already set a status, and onError posts Failure.
 */
package com.dradario.publicapp.ui.print

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.dradario.publicapp.model.PrintFormType
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import network.Resource
import okhttp3.ResponseBody

class ReasonDownloadObserver(private val result: MutableLiveData<Resource<String?>?>,
                             private val selectList:ArrayList<PrintFormType>,
                             private val model: PrintFormViewModel,
                             private val caseNumber: String,
                             private val downloadFormEnglishName: String) : Observer<ResponseBody> {
    /**
     * True once handleDownloadResponse has replaced result's value, for example with Unauthorized.
     */
    private var statusSetByHandler = false

    override fun onComplete() {
        Log.e("TAG", "ResponseBody onComplete")
        // Emitted after onNext, so the list already holds the download flag and path for its first
        // entry, unless handleDownloadResponse has already set a status.
        if (!statusSetByHandler) {
            result.setValue(Resource.SuccessList(selectList))
        }
    }

    override fun onSubscribe(d: Disposable) {
        Log.e("TAG", "ResponseBody onSubscribe")
    }

    override fun onNext(t: ResponseBody) {
        val mResponse = t.string()
        val previous = result.value
        model.handleDownloadResponse(mResponse, selectList, caseNumber, downloadFormEnglishName, result)
        // This is an identity check, so any new object the handler sets counts as a status.
        if (result.value !== previous) {
            statusSetByHandler = true
        }
    }

    override fun onError(e: Throwable) {
        Log.e("TAG", "ResponseBody onError")
        e.printStackTrace();
        // postValue can be called from any thread and delivers on the main thread.
        result.postValue(Resource.Failure(e))
    }

}
