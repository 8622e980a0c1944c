/*
 * Sends and checks the one-time code that verifies the account email, then records the verified
 * state. On creation the stored login record is read from preferences with Gson, and its email is
 * copied into emailLiveData. The !! means construction throws if no login record is stored.
 * sendEmailOtp asks for a code and verifyEmailOtp submits the code the user entered.
 * markEmailVerified is meant to follow a successful check and persists the flag back into the
 * stored login JSON.
 */
package com.dradario.publicapp.ui.profile.dialog

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.dradario.publicapp.ui.ecr.model.LoginResult
import com.dradario.publicapp.ui.profile.model.ProfileVerifyOtpResponse
import com.dradario.publicapp.ui.profile.model.VerifyEmailSendOtpResponse
import network.Resource
import oa.ProjectRepository
import org.json.JSONObject
import utils.AppUtils
import utils.PrefKeys
import preferences.PreferenceHelper

class VerifyEmailViewModel(
    private val projectRepository: ProjectRepository,
    private val context: Context,
    private val pref: PreferenceHelper
) : ViewModel() {

    private var loginResult: MutableLiveData<LoginResult> = MutableLiveData()
    private val emailLiveData  =  MutableLiveData<String>()

    init {
        loadLoginData()
        emailLiveData.value= loginResult.value!!.email
    }

    private fun loadLoginData() {
        loginResult.value = Gson().fromJson(
            pref.getString(PrefKeys.KEY_LOGIN_DATA),
            LoginResult::class.java
        )
    }


    fun sendEmailOtp(): LiveData<Resource<VerifyEmailSendOtpResponse>> {

        val jsonObject = JSONObject()
        try {
            jsonObject.put(
                "NationalId",
                AppUtils.encrypt(pref.getString(PrefKeys.PREF_ECR_NationId))
            )
            jsonObject.put("Culture", AppUtils.getCulture(context))
            jsonObject.put("ChannelType", "2")
            jsonObject.put("SourceId", PrefKeys.SOURCE_ID.toString())
            jsonObject.put("VersionCode", AppUtils.getVersionCode(context))
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return projectRepository.sendEmailOtp(jsonObject.toString())
    }

    fun verifyEmailOtp(finalOtp: String?): LiveData<Resource<ProfileVerifyOtpResponse>> {
        val jsonObject = JSONObject()
        try {
            jsonObject.put(
                "NationalId",
                AppUtils.encrypt(pref.getString(PrefKeys.PREF_ECR_NationId))
            )
            jsonObject.put("Culture", AppUtils.getCulture(context))
            jsonObject.put("OTPTypeId", PrefKeys.OtpType.Profile_EmailVerify.value)
            // The address comes from PREF_ECR_EMAIL, not the in-memory login record, so it is the
            // one UpdateEmailViewModel.saveEmail last stored.
            jsonObject.put("Email", pref.getString(PrefKeys.PREF_ECR_EMAIL))
            jsonObject.put("VerificationCode", finalOtp)
            jsonObject.put("Email", pref.getString(PrefKeys.PREF_ECR_EMAIL))

        } catch (e: Exception) {
            e.printStackTrace()
        }
        return projectRepository.verifyEmailOtp(jsonObject.toString())
    }

    fun markEmailVerified() {
        // Only the flag changes, but the record loaded at construction is re-serialized whole. It
        // replaces whatever is under KEY_LOGIN_DATA, including any edits stored since this view
        // model was created.
        loginResult.value!!.isEmailVerified = true
        val loginDataJson = Gson().toJson(loginResult.value)
        pref.putString(PrefKeys.KEY_LOGIN_DATA, loginDataJson)
    }
}
