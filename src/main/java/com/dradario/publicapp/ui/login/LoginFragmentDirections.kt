package com.dradario.publicapp.ui.login

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.dradario.publicapp.R

/**
 * Navigation from LoginFragment (navigation_eservice_login): its language button opens the language
 * selection.
 */
object LoginFragmentDirections {

    fun toLanguageSelection(): NavDirections = ActionOnlyNavDirections(R.id.to_language_selection)
}
