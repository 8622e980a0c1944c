/*
 * Passes JSON request strings for PIN, fingerprint and password calls to ProjectRepository and
 * returns the repository's LiveData unchanged, so callers observe the repository's results
 * directly. A separate counter is exposed through counterState and advanced by incrementCounter.
 */
package com.dradario.publicapp.ui.settings

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import api.ECRApiStage
import oa.ProjectRepository
import com.dradario.publicapp.model.AddMPINModel
import com.dradario.publicapp.model.ResetMPINModel
import com.dradario.publicapp.model.UpdateMPINModel
import com.dradario.publicapp.model.ValidFingerPrint
import com.dradario.publicapp.model.ValidateMPINModel
import com.dradario.publicapp.ui.ecr.model.ChangePasswordResponse
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import network.Resource

@HiltViewModel
class SettingViewModel
@Inject
constructor(private val projectRepository: ProjectRepository) :
    ViewModel() {
    private val stateLiveData = MutableLiveData<Int>()
    fun validFingerPrint(): LiveData<Resource<ValidFingerPrint>> {
        return projectRepository.validFingerPrint()
    }

    private var counter = 0
    private val counterLiveData = MutableLiveData<Int>()

    fun incrementCounter() {
        // The post-increment posts the value held before the increase: the first call posts 0 and
        // leaves counter at 1. postValue delivers the value on the main thread, so it can be
        // called from any thread.
        counterLiveData.postValue(counter++)
    }

    fun addMpin(data: String): LiveData<Resource<AddMPINModel>> {
        return projectRepository.addMpin(data)
    }

    // Returns the repository's LiveData for the request string as is.
    fun changePassword(
        context: Context,
        _data: String
    ): MutableLiveData<ECRApiStage<ChangePasswordResponse>> {
        val result = MutableLiveData<ECRApiStage<ChangePasswordResponse>>()
        result.value = ECRApiStage.Loading()
        return projectRepository.changePassword(_data)
    }

    // Returns the mutable holder itself, so callers can also set values on it directly.
    fun counterState():MutableLiveData<Int>{
        return counterLiveData
    }

    fun resetMpin(data: String): LiveData<Resource<ResetMPINModel>> {
        return projectRepository.resetMpin(data)
    }

    fun updateMpin(data: String): LiveData<Resource<UpdateMPINModel>> {
        return projectRepository.updateMpin(data)
    }

    fun validateMpin(data: String): LiveData<Resource<ValidateMPINModel>> {
        return projectRepository.validateMpin(data)
    }
}
