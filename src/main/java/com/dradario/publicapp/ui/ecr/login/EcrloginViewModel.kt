/*
 * Forwards the login screen's requests: the privacy notice and ECR login go through
 * ProjectRepository, and IAM verification goes through IamClient or the repository. Each method
 * builds or passes on a request body and returns the LiveData produced by that collaborator, which
 * callers observe for loading, success or error.
 */
package com.dradario.publicapp.ui.ecr.login

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dradario.publicapp.iam.IamRequest
import com.dradario.publicapp.iam.IamResult
import com.dradario.publicapp.model.IAMVerificationResult
import com.dradario.publicapp.ui.ecr.model.ECRLoginResponse
import com.dradario.publicapp.ui.ecr.model.LoginGetPrivacyNoticeResponse
import network.Resource
import api.ECRApiStage
import oa.IamClient
import oa.ProjectRepository
import org.json.JSONObject
import utils.AppUtils
import preferences.PreferenceHelper

class EcrloginViewModel(
    private val projectRepository: ProjectRepository,
    private val mContext: Context,
    private val pref: PreferenceHelper
) : ViewModel() {

    /**
     * The national ID goes in unencoded under "NationalID", together with the current culture, and
     * put failures are only printed.
     */
    fun getPrivacyNotice(NationalID: String): LiveData<Resource<LoginGetPrivacyNoticeResponse>> {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("NationalID", NationalID)
            jsonObject.put("Culture", AppUtils.culture(mContext))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return projectRepository.privacyNotice(jsonObject.toString())
    }

    /**
     * Callers observe the repository's LiveData.
     */
    fun loginEcr(
        context: Context,
        _data: String
    ): MutableLiveData<ECRApiStage<ECRLoginResponse>> {
        val liveData = MutableLiveData<ECRApiStage<ECRLoginResponse>>()
        liveData.value = ECRApiStage.Loading()
        return projectRepository.ecrLogin(_data)
    }

    /**
     * An IamClient is fetched for the given context on each call, and the IamRequest is handed to
     * its verify method.
     */
    fun loginWithIam(context: Context, _data : IamRequest): MutableLiveData<ECRApiStage<IamResult>> {
        val liveData = MutableLiveData<ECRApiStage<IamResult>>()
        val iamClient = IamClient.get(context)
        liveData.value = ECRApiStage.Loading()
        return iamClient.verify(_data)


    }

    /**
     * The repository's LiveData is returned, as in loginEcr.
     */
    fun verifyIam(
        context: Context,
    _data: String
    ): MutableLiveData<ECRApiStage<IAMVerificationResult>> {
        val liveData = MutableLiveData<ECRApiStage<IAMVerificationResult>>()
        liveData.value = ECRApiStage.Loading()
        return projectRepository.verifyIam(_data)
    }



}
