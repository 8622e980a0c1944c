package com.dradario.publicapp.ui.rms.model

/**
 * The "" default applies only to Kotlin calls that leave out ErrorDescription.
 */
data class UpdateUserActionsByPartiesResult(
    val ErrorDescription: String? = "",
    val IsError: Int,
    val Message: String,
    val StatusId: Int
)
