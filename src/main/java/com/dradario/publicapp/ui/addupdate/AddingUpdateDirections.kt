/*
 * Builds the NavDirections for the action from adding/update to the request form, passing
 * isUpdateMode in the AddUpdateRequestArgs bundle. The arguments bundle is built once, when the
 * object is created.
 */
package com.dradario.publicapp.ui.addupdate

import androidx.navigation.NavDirections
import base.AddUpdateRequestArgs
import com.dradario.publicapp.R

/** Navigation from AddingUpdateFragment: the request form, adding or updating. */
object AddingUpdateDirections {
    fun actionToCorporate(isUpdateMode: Boolean): NavDirections = object : NavDirections {
        override val actionId = R.id.action_adding_update_to_request
        override val arguments = AddUpdateRequestArgs(isUpdateMode).toBundle()
    }
}
