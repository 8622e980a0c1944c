package com.dradario.publicapp.model

data class SendEmailForm(
    val SendEmailFormResult: SendEmailFormResult
)
