/*
 * Receives the body of a form download and passes its text to
 * PrintFormViewModel.handleDownloadResponse, which saves any PDF and updates the first entry of
 * selectList. Rx calls onNext before onComplete, so the list is already updated when SuccessList
 * is published. The setValue calls need the main thread, which downloadForm's observeOn supplies.
 */
package com.dradario.publicapp.ui.print

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.dradario.publicapp.model.PrintFormType
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import network.Resource
import okhttp3.ResponseBody

class FormDownloadObserver(private val result: MutableLiveData<Resource<String?>?>,
                           private val selectList:ArrayList<PrintFormType>,
                           private val model: PrintFormViewModel,
                           private val barcodeNum: String,
                           private val downloadFormEnglishName: String) : Observer<ResponseBody> {
    /**
     * Becomes true when handleDownloadResponse puts a new status on result, such as Unauthorized,
     * so that onComplete does not overwrite it.
     */
    private var statusSetByHandler = false

    override fun onComplete() {
        Log.e("TAG", "ResponseBody onComplete")
        // Runs after onNext has updated selectList, so observers receive the list with the saved
        // path filled in, unless handleDownloadResponse has already set a status.
        if (!statusSetByHandler) {
            result.setValue(Resource.SuccessList(selectList))
        }
    }

    override fun onSubscribe(d: Disposable) {
        Log.e("TAG", "ResponseBody onSubscribe")
    }

    override fun onNext(t: ResponseBody) {
        // string() reads the whole body into memory and consumes it, so the body is read only this
        // once.
        val mResponse = t.string()
        Log.e("TAG", "ResponseBody onNext"+mResponse)
        val previous = result.value
        model.handleDownloadResponse(mResponse, selectList, barcodeNum, downloadFormEnglishName, result)
        // This is a reference comparison: any new object the handler sets counts, even one equal
        // to the old value.
        if (result.value !== previous) {
            statusSetByHandler = true
        }
    }

    override fun onError(e: Throwable) {
        Log.e("TAG", "ResponseBody onError")
        e.printStackTrace();
        result.postValue(Resource.Failure(e))
    }

}
