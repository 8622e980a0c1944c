package com.dradario.publicapp.ui.ecr.login

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.dradario.publicapp.R

/**
 * Navigation from ECRConfirmPassFragment (nav_forgotconfirm_password): on to the reset-success
 * screen, or back to the forgot-password screen; both leave the reset screens off the back stack.
 */
object EcrConfirmPassDirections {

    fun actionNext(): NavDirections = ActionOnlyNavDirections(R.id.action_next)

    fun actionBack(): NavDirections = ActionOnlyNavDirections(R.id.action_back)
}
