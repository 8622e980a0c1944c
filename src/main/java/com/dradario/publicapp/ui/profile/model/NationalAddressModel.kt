/*
 * Mutable holder for seven non-null address strings; city is text here, unlike the numeric cityId.
 */
package com.dradario.publicapp.ui.profile.model

import androidx.lifecycle.MutableLiveData

/**
 * Because the fields are var, reassigning one changes equals and hashCode.
 */
data class NationalAddressModel(
    var shortAddress : String,
    var district : String,
    var buildingNo : String,
    var postalCode : String,
    var street : String,
    var city : String,
    var secondaryNo : String
) {
    init {
        // Holders are created for each field but not kept
        MutableLiveData(shortAddress)
        MutableLiveData(district)
        MutableLiveData(buildingNo)
        MutableLiveData(postalCode)
        MutableLiveData(street)
        MutableLiveData(city)
        MutableLiveData(secondaryNo)
    }
}
