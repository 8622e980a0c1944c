/*
 * Sends a request to change the account email and, once the caller confirms it, records the new
 * address locally. On creation the stored login record is read from preferences with Gson and its
 * isEmailVerified flag is logged. The !! there means the view model cannot be built without a
 * stored record. requestEmailUpdate passes the JSON body to ProjectRepository.updateEmail, and
 * saveEmail then updates the record and preferences.
 */
package com.dradario.publicapp.ui.profile.dialog

import android.content.Context
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.dradario.publicapp.ui.ecr.model.LoginResult
import com.dradario.publicapp.ui.profile.model.UpdateMobileNumberResponse
import network.Resource
import oa.ProjectRepository
import org.json.JSONObject
import utils.AppUtils
import utils.PrefKeys
import preferences.PreferenceHelper

class UpdateEmailViewModel(
    private val projectRepository: ProjectRepository,
    private val context: Context,
    private val pref: PreferenceHelper
) : ViewModel() {

    private var loginResult: MutableLiveData<LoginResult> = MutableLiveData()

    init {
        loadLoginData()
        Log.e("NAViewModel", "isEmailVerified: ${loginResult.value!!.isEmailVerified}")

    }

    private fun loadLoginData() {
        loginResult.value = Gson().fromJson(
            pref.getString(PrefKeys.KEY_LOGIN_DATA),
            LoginResult::class.java
        )
    }

    fun requestEmailUpdate (
        newEmail: String?,
        profilePassword: String?
    ): LiveData<Resource<UpdateMobileNumberResponse>> {

        val jsonObject = JSONObject()
        try {
            jsonObject.put(
                "NationalId",
                AppUtils.encrypt(pref.getString(PrefKeys.PREF_ECR_NationId))
            )
            jsonObject.put("SourceId", PrefKeys.SOURCE_ID.toString())
            jsonObject.put("VersionCode", AppUtils.getVersionCode(context))
            jsonObject.put("Culture", AppUtils.getCulture(context))
            // The profile password goes through AppUtils.encrypt before it is added to the body,
            // as the national id does.
            jsonObject.put("Password", AppUtils.encrypt(profilePassword))
            jsonObject.put("MobileNumber", "")
            jsonObject.put("Email", newEmail)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return projectRepository.updateEmail(jsonObject.toString())
    }

    fun saveEmail(newEmail: String?) {

        //save in pref
        loginResult.value!!.email = newEmail
        // A changed address starts unverified; VerifyEmailViewModel.markEmailVerified later sets
        // the flag back to true.
        loginResult.value!!.isEmailVerified = false
        val loginDataJson = Gson().toJson(loginResult.value)
        Log.e("NAViewModel", "LOGIN_DATA saved")
        pref.putString(PrefKeys.KEY_LOGIN_DATA, loginDataJson)
        // Also stored under PREF_ECR_EMAIL, which VerifyEmailViewModel.verifyEmailOtp reads as the
        // address to verify. newEmail must be non-null here or !! throws.
        pref.putString(PrefKeys.PREF_ECR_EMAIL, newEmail!!)

    }
}
