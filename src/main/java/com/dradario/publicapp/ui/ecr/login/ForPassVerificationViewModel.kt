/*
 * Handles the second step of forgot-password: it verifies the OTP sent to the user, can re-request
 * the reset and starts IAM verification. requestPasswordReset takes the national ID from
 * PREF_ECR_NationId, which EcrforgotPasswordViewModel.saveVerificationResult writes, so that save
 * must happen before a resend. Request bodies are JSON strings with culture added, and put
 * failures are printed while the request is still sent.
 */
package com.dradario.publicapp.ui.ecr.login

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dradario.publicapp.iam.IamRequest
import com.dradario.publicapp.iam.IamResult
import com.dradario.publicapp.ui.ecr.model.ForgotPasswordResponse
import com.dradario.publicapp.ui.ecr.model.ForgotPasswordVerificationResponse
import network.Resource
import api.ECRApiStage
import oa.IamClient
import oa.ProjectRepository
import org.json.JSONObject
import utils.AppUtils
import utils.PrefKeys
import preferences.PreferenceHelper

class ForPassVerificationViewModel(
    private val projectRepository: ProjectRepository,
    private val mContext: Context,
    private val pref: PreferenceHelper
)  : ViewModel(){

    /**
     * Both values go into the body as given and are not trimmed or validated.
     */
    fun verifyOtp(mobileNumber: String,verificationCode: String):LiveData<Resource<ForgotPasswordVerificationResponse>>{
        val jsonObject = JSONObject()
        try {
            jsonObject.put("Culture", AppUtils.culture(mContext))
            jsonObject.put("VerificationCode", verificationCode)
            // The OTP type is fixed to the forgot-password value, so the shared verifyOtp endpoint
            // treats this as a reset code.
            jsonObject.put("OTPTypeId", PrefKeys.OtpType.Forgot_Password.value)
            jsonObject.put("MobileNumber", mobileNumber)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return projectRepository.verifyOtp(jsonObject.toString())
    }

    /**
     * Builds the same body as EcrforgotPasswordViewModel.requestForgotPassword. Here the channel
     * comes from the caller and the ID from preferences instead of screen input.
     */
    fun requestPasswordReset(channelType: Int): LiveData<Resource<ForgotPasswordResponse>> {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("ChannelType", channelType)
            jsonObject.put("Culture", AppUtils.culture(mContext))
            jsonObject.put("NationalId", AppUtils.encodeNationalId(pref.getString(PrefKeys.PREF_ECR_NationId)))
            jsonObject.put("SourceId", PrefKeys.SOURCE_ID)
            jsonObject.put("VersionCode", AppUtils.appVersionCode(mContext))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return projectRepository.forgotPassword(jsonObject.toString())
    }

    /**
     * Works like EcrloginViewModel.loginWithIam: the request goes to IamClient.verify, and its
     * LiveData is returned.
     */
    fun startIamVerification(context: Context, _data : IamRequest): MutableLiveData<ECRApiStage<IamResult>> {
        val liveData = MutableLiveData<ECRApiStage<IamResult>>()
        val iamClient = IamClient.get(context)
        liveData.value = ECRApiStage.Loading()
        return iamClient.verify(_data)
    }

}
