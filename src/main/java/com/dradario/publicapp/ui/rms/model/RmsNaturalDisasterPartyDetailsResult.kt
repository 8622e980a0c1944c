package com.dradario.publicapp.ui.rms.model

/**
 * Entity is a single RmsNaturalDisaster, not a list.
 */
data class RmsNaturalDisasterPartyDetailsResult(
    val ErrorDescription: String,
    val IsError: Int,
    val Message: String,
    val Entity: RmsNaturalDisaster,
)
