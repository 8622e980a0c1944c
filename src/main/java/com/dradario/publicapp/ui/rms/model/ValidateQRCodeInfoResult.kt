package com.dradario.publicapp.ui.rms.model

/**
 * IsError is an Int flag, not a Boolean; no field is nullable.
 */
data class ValidateQRCodeInfoResult(
    val Entity: ValidateQRCodeEntity,
    val ErrorDescription: String,
    val IsError: Int,
    val Message: String
)
