/*
 * Gson target for the party-type reply: error flag, message texts and the list of party types.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class GetPartyTypeResult(
    @SerializedName("ErrorDescription")
    val errorDescription: String,
    @SerializedName("IsError")
    val isError: Int,
    @SerializedName("Message")
    val message: String,
    @SerializedName("PartyTypeList")
    val partyTypeList: List<PartyTypeList>
)
