/*
 * Save-party response; PartyId is nullable, unlike the error and message fields.
 */
package com.dradario.publicapp.ui.rms.model

data class SaveRMSEntity(
    val ErrorDescription: String,
    val IsError: Int,
    val Message: String,
    val PartyId: String?,
)
