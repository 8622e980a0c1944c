/*
 * Wraps one natural-disaster party details result in a single property.
 */
package com.dradario.publicapp.ui.rms.model

data class GetRMSNaturalDisasterPartyDetailsModel(
    val rmsNaturalDisasterPartyDetailsResult: RmsNaturalDisasterPartyDetailsResult
)
