package com.dradario.publicapp.ui.rms.model

import com.google.gson.annotations.SerializedName

/** SaveRMSPartyDetails's reply as the RMS vehicle policy screen reads it: whether the party's vehicle was saved. */
data class SaveRmsPartyDetailsResponse(
    @SerializedName("SaveRMSPartyDetailsResult") val saveRMSPartyDetailsResult: Result?
) {
    data class Result(@SerializedName("IsError") val isError: Int, @SerializedName("Message") val message: String?)
}
