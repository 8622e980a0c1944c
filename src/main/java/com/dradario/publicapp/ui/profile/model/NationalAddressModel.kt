package com.dradario.publicapp.ui.profile.model

import androidx.lifecycle.o0_2

data class NationalAddressModel(
    var shortAddress : String,
    var district : String,
    var buildingNo : String,
    var postalCode : String,
    var street : String,
    var city : String,
    var secondaryNo : String
) {
    /**
     * Runs once, at construction, on the values passed in. Later reassigning these var fields does
     * not repeat it.
     */
    init {
        // Holders are created for each field but not kept
        o0_2(shortAddress)
        o0_2(district)
        o0_2(buildingNo)
        o0_2(postalCode)
        o0_2(street)
        o0_2(city)
        o0_2(secondaryNo)
    }
}
