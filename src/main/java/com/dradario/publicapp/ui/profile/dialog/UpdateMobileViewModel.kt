/*
 * Starts a mobile number change by posting the new number, the password and the encrypted national
 * id to ProjectRepository.updateMobileNumber, which returns LiveData for the caller to observe. On
 * creation the stored login record is read from preferences into a nullable local, so a missing
 * record leaves loginResult holding null instead of throwing.
 */
package com.dradario.publicapp.ui.profile.dialog

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.dradario.publicapp.ui.ecr.model.ForgotPasswordResponse
import com.dradario.publicapp.ui.ecr.model.LoginResult
import network.Resource
import oa.ProjectRepository
import org.json.JSONObject
import utils.AppUtils
import utils.PrefKeys
import preferences.PreferenceHelper

class UpdateMobileViewModel(
    private val projectRepository: ProjectRepository,
    private val context: Context,
    private val pref: PreferenceHelper
) : ViewModel() {
    private var loginResult: MutableLiveData<LoginResult> = MutableLiveData()

    init {
        loadLoginData()
    }
    private fun loadLoginData() {
        val json = pref.getString(PrefKeys.KEY_LOGIN_DATA)
        val gson = Gson()
        val result: LoginResult? = gson.fromJson(json, LoginResult::class.java)
        loginResult.value=result
    }

    fun requestMobileUpdate(newMobileNumber: String, password: String): LiveData<Resource<ForgotPasswordResponse>> {
        val jsonObject = JSONObject()
        try {
            jsonObject.put(
                "NationalId",
                AppUtils.encrypt(pref.getString(PrefKeys.PREF_ECR_NationId))
            )
            jsonObject.put("Culture", AppUtils.getCulture(context))
            jsonObject.put("Password", password)
            jsonObject.put("SourceId", PrefKeys.SOURCE_ID.toString())
            jsonObject.put("VersionCode", AppUtils.getVersionCode(context))
            jsonObject.put("NewMobileNumber", newMobileNumber)
            // This request sends false for IsResendOTP, while
            // MobileNumberVerificationViewModel.resendOtp calls the same endpoint with true and
            // the number it holds.
            jsonObject.put("IsResendOTP", false)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // If a put throws, the catch only prints the trace, and the body still goes out with the
        // keys added before the failure.
        return projectRepository.updateMobileNumber(jsonObject.toString())
    }
}
