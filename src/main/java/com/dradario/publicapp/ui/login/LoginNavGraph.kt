package com.dradario.publicapp.ui.login

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.dradario.publicapp.R
import com.dradario.publicapp.ui.ecr.model.Termandcondition

/**
 * Navigation from the sign-in screen: to the forgotten-password screen, and to the terms a user
 * who has not accepted them yet must accept.
 */
object LoginNavGraph {

    fun getForgotPasswordAction(): NavDirections = ActionOnlyNavDirections(R.id.nav_forgotpassword)

    /** The terms screen with the terms to accept and the step the user is at (2 when signing in). */
    fun buildAction(terms: Array<Termandcondition>, step: Int): NavDirections = TermsDirections(terms, step)

    private class TermsDirections(val terms: Array<Termandcondition>, val step: Int) : NavDirections {
        override val actionId: Int get() = R.id.nav_signup_confirm

        override val arguments: Bundle
            get() = Bundle().apply {
                putParcelableArray("terms", terms)
                putInt("step", step)
            }
    }
}
