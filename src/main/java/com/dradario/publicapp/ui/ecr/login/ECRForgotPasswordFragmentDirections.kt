package com.dradario.publicapp.ui.ecr.login

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.dradario.publicapp.R

/**
 * Navigation from ECRForgotPasswordFragment (nav_forgotpassword): on to the new password once the
 * code (or IAM) has verified the user, and from its next button to the IAM registration.
 */
object ECRForgotPasswordFragmentDirections {

    /**
     * The new-password screen reads these under the names the navigation graph gives them (see
     * ConfirmPassArgs): userId is the mobile number, newPassword the verification code and
     * currentPassword whether IAM verified the user.
     */
    fun actionECRForgotPasswordFragmentToNewPasswordFragment(
        mobileNumber: String,
        verificationCode: String,
        isAbsher: Boolean
    ): NavDirections = NewPasswordDirections(mobileNumber, verificationCode, isAbsher)

    fun actionECRForgotPasswordFragmentToIamRegisFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_ECRForgotPasswordFragment_to_iamRegisFragment)

    private class NewPasswordDirections(
        val mobileNumber: String,
        val verificationCode: String,
        val isAbsher: Boolean
    ) : NavDirections {
        override val actionId: Int get() = R.id.action_ECRForgotPasswordFragment_to_newPasswordFragment

        override val arguments: Bundle
            get() = Bundle().apply {
                putString("userId", mobileNumber)
                putString("newPassword", verificationCode)
                putBoolean("currentPassword", isAbsher)
            }
    }
}
