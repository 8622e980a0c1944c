/*
 * Maps one case record from JSON through Gson. Each @field:SerializedName makes Gson read the key
 * named in the annotation, not the Kotlin property name, so renaming a property leaves the mapping
 * intact.
 */
package com.dradario.publicapp.ui.ecr.model

import com.google.gson.annotations.SerializedName

/**
 * Only pDFReport is declared nullable. Gson sets fields by reflection, so a key missing from the
 * JSON still leaves null in a non-null String property, and 0 or false in the Int and Boolean
 * ones. ClaimDate and ClaimAmount stay raw strings with no parsing.
 */
data class Entity(
    @field:SerializedName("ClaimMessage")
    val claimMessage: String,
    @field:SerializedName("PDFReport")
    val pDFReport: String?,
    @field:SerializedName("IBANNumber")
    val iBANNumber: String,

    @field:SerializedName("MobileNumber")
    val mobileNumber: String,

    @field:SerializedName("daCaseId")
    val daCaseId: Int,

    @field:SerializedName("DAcaseNUmber")
    val dAcaseNUmber: String,

    @field:SerializedName("CRBankId")
    val cRBankId: Int,

    @field:SerializedName("CrIdEncrypt")
    val crIdEncrypt: String,

    @field:SerializedName("EdaCaseId")
    val edaCaseId: String,

    @field:SerializedName("CasePartyId")
    val casePartyId: Int,

    @field:SerializedName("strCasePartyId")
    val strCasePartyId: String,

    @field:SerializedName("ECaseNumber")
    val eCaseNumber: String,

    @field:SerializedName("BankName")
    val bankName: String,

    @field:SerializedName("ClaimDate")
    val ClaimDate: String,

    @field:SerializedName("InsuranceCompanyName")
    val InsuranceCompanyName: String,

    @field:SerializedName("BeneficiaryPlateNumber")
    val BeneficiaryPlateNumber: String,

    @field:SerializedName("AccidentNumber")
    val AccidentNumber: String,

    @field:SerializedName("ClaimAmount")
    val ClaimAmount: String,

    @field:SerializedName("IsVehicleLeasing")
    val isVehicleLeasing: Boolean,

    @field:SerializedName("InsuranceCompanyPhoneNumber")
    val insuranceCompanyPhoneNumber: String
)
