package com.dradario.publicapp.ui.rms.model

/**
 * CurrentStatusId is the only mutable field, defaulting to 0; changing it changes equals and
 * hashCode.
 */
data class GetCurrentUserActionActivityResult(
    val IsError: Int,
    val Message: String,
    val ErrorDescription: String,
    val ReturnStatus: Int,
    val PartyID: String,
    var CurrentStatusId:Int=0,
    val RequestID: String,
    val PartyNo: Int,
    val RequestNumber: String,
    val MobileUserId: Int,
    val CauseOfAccident:Int,
    val PartyCount: Int
)
