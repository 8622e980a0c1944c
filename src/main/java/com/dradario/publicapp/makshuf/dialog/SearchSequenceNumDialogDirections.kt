package com.dradario.publicapp.makshuf.dialog

import android.os.Bundle
import androidx.navigation.NavDirections
import com.dradario.publicapp.R

/** Navigation from the search dialog: confirming goes on to the Makshuf dashboard, where the number is searched. */
object SearchSequenceNumDialogDirections {
    fun actionToNext(): NavDirections = object : NavDirections {
        override val actionId = R.id.nav_makshof
        override val arguments = Bundle()
    }
}
