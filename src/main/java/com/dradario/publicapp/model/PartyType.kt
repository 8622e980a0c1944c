/*
 * Gson reads the JSON object under key GetPartyTypeResult into this wrapper's only field.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class PartyType (
        @SerializedName("GetPartyTypeResult")
        val getPartyTypeResult: GetPartyTypeResult
    )
