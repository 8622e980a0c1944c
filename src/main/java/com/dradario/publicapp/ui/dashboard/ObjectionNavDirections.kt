package com.dradario.publicapp.ui.dashboard

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.navigation.NavDirections
import com.dradario.publicapp.R
import com.dradario.publicapp.model.ObjectionEntity

/** Navigation from TicketTimelineFragment: a stage opens the objection screen with its ticket. */
object ObjectionNavDirections {

    fun toObjection(objection: ObjectionEntity): NavDirections = object : NavDirections {
        override val actionId: Int = R.id.navigation_objectionfragment
        override val arguments: Bundle = bundleOf("objection" to objection)
    }
}
