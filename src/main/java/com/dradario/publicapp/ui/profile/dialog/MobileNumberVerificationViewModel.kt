/*
 * Keeps the mobile number being verified and builds JSON request bodies to check or resend its
 * one-time code. Each body goes as a string to ProjectRepository, which returns LiveData of
 * Resource for the caller to observe. On creation the stored login record is read from preferences
 * with Gson into loginResult. setMobileNumber has to run before saveMobileNumber, since the save
 * dereferences both the record and the number with !! and throws NullPointerException if either is
 * null.
 */
package com.dradario.publicapp.ui.profile.dialog

import android.content.Context
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.dradario.publicapp.ui.ecr.model.ForgotPasswordResponse
import com.dradario.publicapp.ui.ecr.model.LoginResult
import com.dradario.publicapp.ui.profile.model.ProfileVerifyOtpResponse
import network.Resource
import oa.ProjectRepository
import org.json.JSONObject
import utils.AppUtils
import utils.PrefKeys
import preferences.PreferenceHelper

class MobileNumberVerificationViewModel(
    private val projectRepository: ProjectRepository,
    private val context: Context,
    private val pref: PreferenceHelper
) : ViewModel() {
     /**
      * Holds the deserialized login record; Gson returns null for a null JSON string, so this can
      * hold null when nothing is stored.
      */
     private var loginResult: MutableLiveData<LoginResult> = MutableLiveData()
    private var mobileNumber: String? = null

    init {
        loadLoginData()
    }

    private fun loadLoginData() {
        loginResult.value = Gson().fromJson(
            pref.getString(PrefKeys.KEY_LOGIN_DATA),
            LoginResult::class.java
        )
    }


    fun saveMobileNumber() {
        loginResult.value!!.mobileNumber = mobileNumber!!
        val loginDataJson = Gson().toJson(loginResult.value)
        Log.e("NAViewModel", "LOGIN_DATA saved")
        pref.putString(PrefKeys.KEY_LOGIN_DATA, loginDataJson)
        // The number is also written under PREF_ECR_NUMBER and PREF_MOBILE_NUMBER, so those keys
        // match the number inside the login JSON.
        pref.putString(PrefKeys.PREF_ECR_NUMBER, mobileNumber.toString())
        pref.putString(PrefKeys.PREF_MOBILE_NUMBER, mobileNumber.toString())

    }

    fun setMobileNumber(number: String?) {
        this.mobileNumber = number
    }

    fun getMobileNumber(): String? = mobileNumber

    fun verifyOtp(otpValue:String):LiveData<Resource<ProfileVerifyOtpResponse>>
    {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("NewMobileNumber",mobileNumber.orEmpty())
            jsonObject.put(
                "NationalId",
                AppUtils.encrypt(pref.getString(PrefKeys.PREF_ECR_NationId))
            )
            jsonObject.put("OTPTypeId", PrefKeys.OtpType.Profile_Mobile_Verify.value)
            jsonObject.put("VerificationCode", otpValue)
            jsonObject.put("Culture", AppUtils.getCulture(context))
            jsonObject.put("SourceId", PrefKeys.SOURCE_ID.toString())
            jsonObject.put("VersionCode", AppUtils.getVersionCode(context))

        } catch (e: Exception) {
            e.printStackTrace()
        }
        // If any put throws, the catch only prints the trace, and the body still goes out with the
        // keys added before the failure.
        return projectRepository.verifyMobileOtp(jsonObject.toString())
    }

    fun resendOtp(): LiveData<Resource<ForgotPasswordResponse>> {
        val jsonObject = JSONObject()
        try {


            jsonObject.put("NationalId",AppUtils.encrypt(pref.getString(PrefKeys.PREF_ECR_NationId)))
            jsonObject.put("Culture",AppUtils.getCulture(context))
            jsonObject.put("Password","")
            jsonObject.put("SourceId", PrefKeys.SOURCE_ID.toString())
            jsonObject.put("VersionCode", AppUtils.getVersionCode(context))
            jsonObject.put("NewMobileNumber", mobileNumber?:"")
            jsonObject.put("IsResendOTP", true)

        } catch (e: Exception) {
            e.printStackTrace()
        }

        // This is the same endpoint UpdateMobileViewModel.requestMobileUpdate calls, but with
        // IsResendOTP true and the number this view model holds.
        return projectRepository.updateMobileNumber(jsonObject.toString())
    }
}
