package com.dradario.publicapp.ui.rms.model

/**
 * Wrapper whose only property shares its name with its type.
 */
data class VerifyCurrentRequestStatusModel(
    val VerifyCurrentRequestStatusResult: VerifyCurrentRequestStatusResult
)
