/*
 * Wraps the sign-up and login network calls of the ECR flow. Each call returns a LiveData the
 * caller observes for ECRApiStage updates. IAM registration goes through IamApiClient, obtained
 * from the given context. The other calls go through the injected ProjectRepository and take a
 * prepared request string.
 */
package com.dradario.publicapp.ui.ecr.login

import android.content.Context

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import api.ECRApiStage
import com.dradario.publicapp.api.IamApiClient
import oa.ProjectRepository
import com.dradario.publicapp.iam.IamRequest
import com.dradario.publicapp.iam.IamResponse
import com.dradario.publicapp.model.IAMVerificationResult
import com.dradario.publicapp.ui.ecr.model.ECRLoginResponse
import com.dradario.publicapp.ui.ecr.model.ECRSignUpValidate
import com.dradario.publicapp.ui.ecr.model.ECRVerificationResponse

import javax.inject.Inject

/**
 * Constructor-injected with the repository and holds no state of its own, so each call is
 * independent of the others.
 */
class EcrSignupConfirmViewModel @Inject constructor(
   private val projectRepository: ProjectRepository,
) : ViewModel(){

    /**
     * Submit Iam EcrSignupLogin
     */
    fun submitIam(context: Context, _data: IamRequest): MutableLiveData<ECRApiStage<IamResponse>> {
        val result = MutableLiveData<ECRApiStage<IamResponse>>()
        result.value = ECRApiStage.Loading()
        // The LiveData from registerIam is returned as is; the context is used only to get the
        // IamApiClient instance.
        return IamApiClient.getInstance(context).registerIam(_data)
    }

    /**
     * ecr user login verification api call
     *
     * @param context context
     * @param _data data
     * @return MutableLiveData<ECRApiStage<ECRLoginResponse>>
     */
    fun loginEcr(context: Context, _data: String): MutableLiveData<ECRApiStage<ECRLoginResponse>> {
        val result = MutableLiveData<ECRApiStage<ECRLoginResponse>>()
        result.value = ECRApiStage.Loading()
        // Returns the repository's LiveData directly, so every stage the caller sees comes from
        // ecrLogin, with _data passed unchanged.
        return projectRepository.ecrLogin(_data)
    }

    /**
     * otp verification for ecr
     *
     * @param context context
     * @param _data data
     * @return MutableLiveData<ECRApiStage<ECRVerificationResponse>>
     */
    fun verifyEcrOtp(context: Context, _data: String): MutableLiveData<ECRApiStage<ECRVerificationResponse>> {
        val result = MutableLiveData<ECRApiStage<ECRVerificationResponse>>()
        result.value = ECRApiStage.Loading()
        // Same pattern: the caller observes ecrVerification's LiveData, and _data is forwarded
        // unchanged.
        return projectRepository.ecrVerification(_data)
    }

    /**
     * Validate SignUp
     *
     * @param context context
     * @param _data data
     * @return MutableLiveData<ECRApiStage<ECRSignUpValidate>>
     */
    fun validateSignUp(context: Context, _data: String): MutableLiveData<ECRApiStage<ECRSignUpValidate>> {
        val result = MutableLiveData<ECRApiStage<ECRSignUpValidate>>()
        result.value = ECRApiStage.Loading()
        // Returns ecrSignUpValidate's LiveData directly, with _data forwarded unchanged.
        return projectRepository.ecrSignUpValidate(_data)
    }

    /**
     * verify Iam
     *
     * @param context context
     * @param _data data
     * @return MutableLiveData<ECRApiStage<IAMVerificationResult>>
     */
    fun verifyIam(context: Context, _data: String): MutableLiveData<ECRApiStage<IAMVerificationResult>> {
        val result = MutableLiveData<ECRApiStage<IAMVerificationResult>>()
        result.value = ECRApiStage.Loading()
        // Returns verifyIam's LiveData from the repository, with _data forwarded unchanged.
        return projectRepository.verifyIam(_data)
    }
}
