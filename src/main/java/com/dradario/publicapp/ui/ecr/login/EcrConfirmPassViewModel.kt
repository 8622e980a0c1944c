/*
 * Holds the new and confirm password fields for the reset step and checks them in a fixed order.
 * It also builds the JSON body for the forgot-password confirm request sent through the
 * repository. Each check posts a flag to newPasswordValid or confirmPasswordValid for the UI and
 * returns a success and message pair. initContext must run before resetPassword or
 * validatePasswords, since both read the lateinit mContext.
 */
package com.dradario.publicapp.ui.ecr.login

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.dradario.publicapp.R
import oa.ProjectRepository
import com.dradario.publicapp.ui.ecr.model.ForgotConfirmPasswordResponse

import network.Resource
import dagger.hilt.android.qualifiers.ApplicationContext
import de.InputValidator
import javax.inject.Inject
import preferences.PreferenceHelper
import utils.AppUtils
import utils.PrefKeys

import org.json.JSONObject

/**
 * mContext is set separately from the injected applicationContext and supplies every string and
 * request value read through it.
 */
class EcrConfirmPassViewModel @Inject constructor(
    private val projectRepository: ProjectRepository,
    @ApplicationContext private val applicationContext: Context,
    private val pref: PreferenceHelper
) : ViewModel(){



    /**
     * Flags posted by validatePasswords; each stays null until a check reaches it.
     */
    var newPasswordValid = MutableLiveData<Boolean>()
        private set
    var confirmPasswordValid = MutableLiveData<Boolean>()
        private set

    var newPassword = MutableLiveData<String>()
        private set




    /**
     * The OTP type and the stored national ID go through the AppUtils encoders, while the number
     * and passwords are sent as given. When isAbsher is true the verification code is replaced by
     * an empty value. If any put throws, the stack trace is printed and the fields added before it
     * are still sent.
     */
    fun resetPassword(mobileNumber:String,isAbsher:Boolean,verificationCode:String): LiveData<Resource<ForgotConfirmPasswordResponse>> {
        val obj = JSONObject()
        try {
            obj.put("OTPTypeId",AppUtils.encodeNumber(PrefKeys.OtpType.Forgot_Password.value))
            obj.put("MobileNumber",mobileNumber)
            obj.put("SourceId",PrefKeys.SOURCE_ID)
            obj.put("NationalId",AppUtils.encodeText(pref.getString(PrefKeys.PREF_ECR_NationId)))
            obj.put("NewPassword",newPassword.value)
            obj.put("ConfirmPassword",confirmPassword.value)
            obj.put("VerificationCode",
                if(isAbsher) "" else verificationCode)
            obj.put("Culture",AppUtils.getCulture(mContext))
            obj.put("VersionCode",AppUtils.getVersionCode(mContext))
            obj.put("IsAbsher",isAbsher)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val data = obj.toString()
        return projectRepository.forgotConfirmPassword(data)
    }



    var confirmPassword = MutableLiveData<String>()
        private set



    /**
     * Stops at the first failing check, in this order: new present, new format, confirm present,
     * confirm format, match. Example: a null new password returns false with the
     * enter-new-password message, and only newPasswordValid is posted. A format failure returns
     * false with no string resource. Flags use postValue, so observers see them on a later
     * main-thread pass.
     */
    fun validatePasswords(): Pair<Boolean, String> {
        if (newPassword.value.isNullOrBlank()) {
            newPasswordValid.postValue(false)
            return false to mContext.getString(R.string.ecr_pls_enter_new_password)
        }

        if (!InputValidator.isValidPassword(newPassword.value!!)) {
            newPasswordValid.postValue(false)
            return false to ""
        }

        // Uses isNullOrEmpty, unlike the blank check above, so a confirm made only of spaces
        // passes here and reaches the format check.
        if (confirmPassword.value.isNullOrEmpty()) {
            confirmPasswordValid.postValue(false)
            return false to  mContext.getString(R.string.ecr_pls_enter_confirm_password)
        }

        if (!InputValidator.isValidPassword(confirmPassword.value!!)) {
            confirmPasswordValid.postValue(false)
            return false to ""
        }

        if (!newPassword.value.equals(confirmPassword.value)) {
            confirmPasswordValid.postValue(false)
            return false to mContext.getString(R.string.str_new_conf_pass_not_matching)
        }

        newPasswordValid.postValue(true)
        confirmPasswordValid.postValue(true)
        return true to ""
    }

    /**
     * Uses setValue, so it must be called on the main thread.
     */
    fun clearPasswords(){
        newPassword.value=null
        confirmPassword.value=null
    }

    lateinit var mContext: Context

    fun initContext(context: Context) {
        mContext = context
    }



}
