/*
 * Gson model of the result status for the current user's action, with error flag, messages, return
 * status and the ids of the request and party.
 */
package com.dradario.publicapp.ui.rms.model

import com.google.gson.annotations.SerializedName

/**
 * PartyID and RequestID are Strings here, not Ints as in Entity. currentStatusId is the only var
 * and defaults to 0, so hand-built instances may omit it.
 */
data class GetCurrentUserActionActivityResult(
    @SerializedName("IsError") val isError: Int,
    @SerializedName("Message") val message: String,
    @SerializedName("ErrorDescription") val errorDescription: String,
    @SerializedName("ReturnStatus") val returnStatus: Int,
    @SerializedName("PartyID") val partyID: String,
    @SerializedName("CurrentStatusId") var currentStatusId:Int=0,
    @SerializedName("RequestID") val requestID: String,
    @SerializedName("PartyNo") val partyNo: Int,
    @SerializedName("RequestNumber") val requestNumber: String,
    @SerializedName("MobileUserId") val mobileUserId: Int,
    @SerializedName("CauseOfAccident") val causeOfAccident:Int,
    @SerializedName("PartyCount") val partyCount: Int
)
