/*
 * Gson maps a claim submit reply from JSON into error details, the CR number, a claim message, an
 * OTP status, an insurance company phone number and a vehicle leasing flag.
 */
package com.dradario.publicapp.ui.ecr.model

import com.google.gson.annotations.SerializedName

/**
 * PDFReport is the only nullable field, so a reply with no report still maps.
 */
data class ECRClaimSubmitResult (
    @SerializedName("ErrorDescription")
    val errorDescription: String,
    @SerializedName("IsError")
    val isError: Int,
    @SerializedName("Message")
    val message: String,
    @SerializedName("CRNumber")
    val cRNumber: String,
    @SerializedName("ClaimMessage")
    val claimMessage: String,
    @SerializedName("OTPStatus")
    val otpstatus: Int,
    @SerializedName("PDFReport")
    val pDFReport: String?,
    @SerializedName("InsuranceCompanyPhoneNumber")
    val insuranceCompanyPhoneNumber: String,
    @SerializedName("IsVehicleLeasing")
    val IsVehicleLeasing: Boolean,
)
