package com.dradario.publicapp.ui.ecr.login

import android.os.Bundle
import androidx.navigation.NavArgs
import com.dradario.publicapp.ui.ecr.model.Termandcondition

/**
 * Arguments of the terms-and-OTP screen (nav_signup_confirm): the terms to accept, the step the
 * user is at (1 after signing up, 2 from login) and whether the user came from self surveying.
 */
data class SignupArgs(
    val terms: Array<Termandcondition>,
    val step: Int = 1,
    val isFromSelfSurveying: Boolean = false
) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): SignupArgs {
            bundle.classLoader = SignupArgs::class.java.classLoader
            val terms = bundle.getParcelableArray("terms")
                ?: throw IllegalArgumentException("Required argument \"terms\" is missing")
            return SignupArgs(
                terms.map { it as Termandcondition }.toTypedArray(),
                bundle.getInt("step", 1),
                bundle.getBoolean("isFromSelfSurveying", false)
            )
        }
    }
}
