package com.dradario.publicapp.ui.ecr.login

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * Arguments of ECRConfirmPassFragment (nav_forgotconfirm_password) under the navigation graph's
 * names: userId is the mobile number the code was sent to, currentPassword is true when IAM
 * verified the user, and newPassword is the verification code.
 */
data class ConfirmPassArgs(
    val userId: String,
    val currentPassword: Boolean = false,
    val newPassword: String = ""
) : NavArgs {

    companion object {
        /** Called by navArgs(); userId has no default, so a bundle without it is refused. */
        @JvmStatic
        fun fromBundle(bundle: Bundle): ConfirmPassArgs {
            bundle.classLoader = ConfirmPassArgs::class.java.classLoader
            val userId = bundle.getString("userId")
                ?: throw IllegalArgumentException("Argument \"userId\" is missing and does not have an android:defaultValue")
            return ConfirmPassArgs(userId, bundle.getBoolean("currentPassword", false), bundle.getString("newPassword") ?: "")
        }
    }
}
