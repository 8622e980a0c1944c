package com.dradario.publicapp.ui.rms.model

import com.google.gson.annotations.SerializedName

/**
 * The JSON keys are these spellings; the three the screens read carry theirs as annotations.
 */
data class AccidentCauseEntity(
    @SerializedName("CauseID") val causeID: Int,
    val CauseNameArabic: String,
    val CauseNameEnglish: String,
    @SerializedName("PartyTypeID") val partyTypeID: Int,
    @SerializedName("IsNaturalDisaster") val isNaturalDisaster: Boolean
)
