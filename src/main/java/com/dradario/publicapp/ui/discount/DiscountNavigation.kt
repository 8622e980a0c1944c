package com.dradario.publicapp.ui.discount

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.dradario.publicapp.R

/** Navigation to the discounts' first screen (the NCD rules, nav_ncd). */
object DiscountNavigation {
    fun actionDiscount(): NavDirections = ActionOnlyNavDirections(R.id.nav_ncd)
}
