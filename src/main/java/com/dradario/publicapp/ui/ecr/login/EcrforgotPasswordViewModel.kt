/*
 * Backs the forgot-password screen by holding the entered national ID, checking it, sending the
 * reset request and saving the verification result to preferences. initContext must run before
 * validateNationalId or requestForgotPassword, since both read the lateinit mContext.
 * getOrCreateValidationResult must run before validateNationalId, because validation writes
 * straight into the lateinit validationResult. saveVerificationResult stores the national ID under
 * PREF_ECR_NationId, and ForPassVerificationViewModel.requestPasswordReset later reads it from
 * there.
 */
package com.dradario.publicapp.ui.ecr.login

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dradario.publicapp.R
import com.dradario.publicapp.ui.ecr.model.ForgotPasswordResponse
import com.dradario.publicapp.ui.ecr.model.VerificationCodeResult
import de.InputValidator
import network.Resource
import oa.ProjectRepository
import org.json.JSONObject
import utils.AppUtils
import utils.PrefKeys
import preferences.PreferenceHelper

class EcrforgotPasswordViewModel(
    private val projectRepository: ProjectRepository,
    private val applicationContext: Context,
    private val pref: PreferenceHelper
) : ViewModel() {
    lateinit var mContext: Context
    /**
     * The first value is the error flag and the second is the message to show, so Pair(false, "")
     * means the ID passed.
     */
    lateinit var validationResult: MutableLiveData<Pair<Boolean, String>>
    private val channelTypeLiveData = MutableLiveData<Int>()

    /**
     * Sent as ChannelType in requestForgotPassword and defaults to the mobile-number channel.
     */
    var channelType = PrefKeys.ChannelType.MobileNumber.value
    var nationalId = MutableLiveData<String>("")

    /**
     * Creates the LiveData only once, so repeated calls return the same instance and existing
     * observers stay attached.
     */
    fun getOrCreateValidationResult(): MutableLiveData<Pair<Boolean, String>> {
        if (!::validationResult.isInitialized) validationResult = MutableLiveData()
        return validationResult
    }

    fun validateNationalId() {
        // Checks run in order: empty, then shorter than 10, then InputValidator. For example, "
        // 12345 " trims to length 5 and gets the enter-valid message. The value starts as "", so
        // the !! holds unless a caller sets null.
        if (nationalId.value!!.trim().isEmpty())
            validationResult.value = Pair(true, mContext.getString(R.string.ecr_pls_enter_nationId))
        else if (nationalId.value!!.trim().length < 10)
            validationResult.value =
                Pair(true, mContext.getString(R.string.ecr_enter_valid_nationId))
        else if (!InputValidator.isValidNationalId(nationalId.value!!.trim())) {
            validationResult.value =
                Pair(true, mContext.getString(R.string.ecr_enter_valid_nationId))
        } else {
            validationResult.value = Pair(false, "")
        }
    }

    /**
     * A failing put is caught and printed, and the request is still sent with whatever fields were
     * already added.
     */
    fun requestForgotPassword(): LiveData<Resource<ForgotPasswordResponse>> {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("ChannelType", channelType)
            jsonObject.put("Culture", AppUtils.culture(mContext))
            // The ID is passed through AppUtils.encodeNationalId rather than sent as typed.
            jsonObject.put("NationalId", AppUtils.encodeNationalId(nationalId.value))
            jsonObject.put("SourceId", PrefKeys.SOURCE_ID)
            jsonObject.put("VersionCode", AppUtils.appVersionCode(mContext))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return projectRepository.forgotPassword(jsonObject.toString())
    }

    /**
     * Each value is written only when it is non-null, so a missing field leaves any earlier stored
     * value in place.
     */
    fun saveVerificationResult(result: VerificationCodeResult) {
        result.registrationId?.let {
            pref.putInt(PrefKeys.PREF_ECR_RegistrationId, it.toInt())
        }
        nationalId.value?.let { pref.putString(PrefKeys.PREF_ECR_NationId, it) }
        result.mobileNumber?.let { pref.putString(PrefKeys.PREF_ECR_NUMBER, it) }
        result.email?.let { pref.putString(PrefKeys.PREF_ECR_EMAIL, it) }
    }

    fun initContext(context: Context) {
        this.mContext = context
    }

}
