/*
 * Gson reads the SendEmailFormResult key into a nested SendEmailFormResult object.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class SendEmailForm(
    @SerializedName("SendEmailFormResult") val sendEmailFormResult: SendEmailFormResult
)
