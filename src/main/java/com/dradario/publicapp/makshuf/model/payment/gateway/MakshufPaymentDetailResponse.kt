/*
 * Holds one payment detail record as Gson fills it from JSON, with the amount, track and order
 * numbers, redirect URLs, a verification flag and timestamps kept as plain strings.
 */
package com.dradario.publicapp.makshuf.model.payment.gateway

import com.google.gson.annotations.SerializedName

/**
 * Gson binds each property by its SerializedName string, not its Kotlin name, so keys such as
 * "ammount" must match the payload exactly; isSuccess and isFailure are separate fields and are
 * read independently.
 */
data class MakshufPaymentDetailResponse(
    @SerializedName("applicationId") val applicationId: Int,
    @SerializedName("trackId") val trackId: String,
    @SerializedName("ammount") val ammount: Double,
    @SerializedName("isSuccess") val isSuccess: Boolean,
    @SerializedName("orderTrackingNumber") val orderTrackingNumber: String,
    @SerializedName("isFailure") val isFailure: Boolean,
    @SerializedName("errorUrl") val errorUrl: String,
    @SerializedName("responseUrl") val responseUrl: String,
    @SerializedName("applicationType") val applicationType: String,
    @SerializedName("isRequestVerified") val isRequestVerified: Boolean,
    @SerializedName("id") val id: String,
    @SerializedName("createdOn") val createdOn: String,
    @SerializedName("updatedOn") val updatedOn: String,
    @SerializedName("message") val message: String
)
