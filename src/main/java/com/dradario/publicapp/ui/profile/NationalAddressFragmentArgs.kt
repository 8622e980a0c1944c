package com.dradario.publicapp.ui.profile

import android.os.Bundle
import androidx.navigation.NavArgs

/** Arguments of the national-address screen (nav_national_address): the city the profile shows, if any. */
data class NationalAddressFragmentArgs(val cityName: String? = null) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): NationalAddressFragmentArgs =
            NationalAddressFragmentArgs(bundle.getString("cityName"))
    }
}
