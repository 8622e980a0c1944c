package com.dradario.publicapp.ui.rms.model

/**
 * Every field is nullable, so callers must check before reading Entity.
 */
data class VerifyCurrentRequestStatusResult(
    val IsError: Int?,
    val Message: String?,
    val ErrorDescription: String?,
    val Entity: VerifyCurrentResult?
)
