/*
 * Gson maps a claim record from JSON, binding each property to the exact, case-sensitive key in
 * its SerializedName annotation.
 */
package com.dradario.publicapp.ui.ecr.model.claimsData

import com.google.gson.annotations.SerializedName

data class Entity(
    @SerializedName("pdfByteArray")
    val pdfByteArray: String,
    @SerializedName("InsuranceCompanyType")
    val insuranceCompanyType: Any,
    @SerializedName("BankName")
    val bankName: Any,
    @SerializedName("ClaimAmount")
    val claimAmount: Double,
    @SerializedName("FinalAmount")
    val finalAmount: Double,
    @SerializedName("IBANNo")
    val iBANNo: String,
    @SerializedName("CRDate")
    val cRDate: String,
    @SerializedName("CRRegisterationDate")
    val cRRegisterationDate: String,
    @SerializedName("InsurancePhone")
    val insurancePhone: String
)
