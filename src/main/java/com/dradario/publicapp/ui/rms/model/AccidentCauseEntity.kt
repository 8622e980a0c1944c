package com.dradario.publicapp.ui.rms.model

/**
 * Properties are unannotated, so name-based JSON mapping depends on these spellings.
 */
data class AccidentCauseEntity(
    val CauseID: Int,
    val CauseNameArabic: String,
    val CauseNameEnglish: String,
    val PartyTypeID: Int,
    val IsNaturalDisaster: Boolean
)
