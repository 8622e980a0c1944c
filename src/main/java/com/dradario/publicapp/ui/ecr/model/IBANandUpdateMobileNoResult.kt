/*
 * Gson fills this JSON result, which reports two outcomes at once, whether an IBAN passed
 * validation and whether a mobile number was updated, each with its own message fields.
 */
package com.dradario.publicapp.ui.ecr.model

import com.google.gson.annotations.SerializedName

/**
 * MobileUpdateErrorDescription is the only nullable field, and TotalRecords arrives here as a
 * String, unlike the Int in the pending list result.
 */
data class IBANandUpdateMobileNoResult(
    @SerializedName("ErrorDescription")
    val errorDescription: String,
    @SerializedName("IbanErrorDescription")
    val ibanErrorDescription: String,
    @SerializedName("IbanMessage")
    val ibanMessage: String,
    @SerializedName("IsError")
    val isError: Int,
    @SerializedName("IsIBANValid")
    val isIBANValid: Boolean,
    @SerializedName("IsMobileNumberUpdated")
    val isMobileNumberUpdated: Boolean,
    @SerializedName("IsSessionExpired")
    val isSessionExpired: Boolean,
    @SerializedName("Message")
    val message: String,
    @SerializedName("MobileUpdateErrorDescription")
    val mobileUpdateErrorDescription: String?,
    @SerializedName("MobileUpdateMessage")
    val mobileUpdateMessage: String,
    @SerializedName("TotalRecords")
    val totalRecords: String
)
