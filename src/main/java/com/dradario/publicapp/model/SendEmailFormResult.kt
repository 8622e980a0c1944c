package com.dradario.publicapp.model

/**
 * Entity is a list here, unlike the verification result's single Entity.
 */
data class SendEmailFormResult(
    val Entity: List<Entity>,
    val ErrorDescription: String,
    val IsError: Int,
    val Message: String
)
