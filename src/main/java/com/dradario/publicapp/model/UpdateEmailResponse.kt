/*
 * Gson wrapper that reads the UpdateEmailResult key into a property named updateEmailRequest.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class UpdateEmailResponse(
    @SerializedName("UpdateEmailResult")
    val updateEmailRequest: UpdateEmailResult
)
