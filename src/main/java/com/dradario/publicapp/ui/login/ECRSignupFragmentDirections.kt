package com.dradario.publicapp.ui.login

import android.os.Bundle
import androidx.navigation.NavDirections
import com.dradario.publicapp.R
import com.dradario.publicapp.ui.ecr.model.Termandcondition

/**
 * Navigation from the sign-up screen: once the account is registered, to the terms the new user
 * accepts before the code is sent.
 */
object ECRSignupFragmentDirections {

    /** step 1 is a new sign-up; isFromSelfSurveying tells the terms screen where the user came from. */
    fun actionToTermsAndConditions(
        terms: Array<Termandcondition>,
        step: Int,
        isFromSelfSurveying: Boolean
    ): NavDirections = TermsAndConditionsDirections(terms, step, isFromSelfSurveying)

    private class TermsAndConditionsDirections(
        val terms: Array<Termandcondition>,
        val step: Int,
        val isFromSelfSurveying: Boolean
    ) : NavDirections {
        override val actionId: Int get() = R.id.nav_signup_confirm

        override val arguments: Bundle
            get() = Bundle().apply {
                putParcelableArray("terms", terms)
                putInt("step", step)
                putBoolean("isFromSelfSurveying", isFromSelfSurveying)
            }
    }
}
