package com.dradario.publicapp.ui.ecr.dashboard.accidents

import android.os.Bundle
import androidx.navigation.NavArgs

/** Arguments of the accident location (nav_accident_location): where the accident happened, as the list sends it. */
data class AccidentLocationFragmentArgs(val latitude: Double, val longitude: Double) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): AccidentLocationFragmentArgs =
            AccidentLocationFragmentArgs(bundle.getFloat("latitude").toDouble(), bundle.getFloat("longitude").toDouble())
    }
}
