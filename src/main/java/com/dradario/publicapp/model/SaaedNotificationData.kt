/*
 * Carries one notification's JSON payload: English and Arabic message text plus the user, request,
 * stage and quote identifiers, with capitalised property names matching the JSON keys in
 * SerializedName.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class SaaedNotificationData(
    @SerializedName("ArabicMessage")
    val ArabicMessage: String,
    @SerializedName("UserId")
    val UserId: Int,
    @SerializedName("Message")
    val Message: String,
    @SerializedName("RequestId")
    val RequestId: Int,
    @SerializedName("QuoteRefNumber")
    val QuoteRefNumber: String,
    @SerializedName("StageId")
    val StageId: Int,
    @SerializedName("ApplicationName")
    val ApplicationName: String,
    @SerializedName("RequestNumber")
    val RequestNumber: String
)
