/*
 * Gson fills these status and party ids by property name inside the submit reply.
 */
package com.dradario.publicapp.ui.rms.model

data class RMSSubmitAccidentEntity(
    val CurrentStatusId: Int,
    val PartyID: Int,
    val ReturnStatus: Int
)
