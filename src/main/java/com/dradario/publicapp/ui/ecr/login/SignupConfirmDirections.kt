package com.dradario.publicapp.ui.ecr.login

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.dradario.publicapp.R

/**
 * Navigation from the terms-and-OTP screen: to the language selection.
 */
object SignupConfirmDirections {

    fun actionToLanguage(): NavDirections = ActionOnlyNavDirections(R.id.action_to_language)
}
