package com.dradario.publicapp.ui.ecr.dashboard.accidents

import android.os.Bundle
import androidx.navigation.NavArgs

/** Arguments of an accident's photos (nav_accident_photos): its case number and the party shown first. */
data class AccidentImageFragmentArgs(val caseNumber: String, val partyNo: Int) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): AccidentImageFragmentArgs = AccidentImageFragmentArgs(
            bundle.getString("caseNumber") ?: throw IllegalArgumentException("Required argument \"caseNumber\" is missing"),
            bundle.getInt("partyNo", 1)
        )
    }
}
