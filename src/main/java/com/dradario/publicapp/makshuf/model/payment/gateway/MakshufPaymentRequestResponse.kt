/*
 * Holds the reply to a payment request as Gson reads it, giving a url, a paymentId, a success flag
 * and a message.
 */
package com.dradario.publicapp.makshuf.model.payment.gateway

import com.google.gson.annotations.SerializedName

data class MakshufPaymentRequestResponse(
    @SerializedName("url") val url: String,
    @SerializedName("paymentId") val paymentId: String,
    @SerializedName("isSuccess") val isSuccess: Boolean,
    @SerializedName("message") val message: String
)
