/*
 * Holds one insurance policy's details as a data class, so equality, copy and toString come from
 * its properties; every property is nullable, so any value may be absent.
 */
package com.dradario.publicapp.model

/**
 * Dates are kept as unparsed strings, and IsInsured is the only non-string property.
 */
data class ObjPolicyDetailsData(
    val AccidentDescription: String?,
    val ExpiryDate: String?,
    val InsCoverageTypeID: String?,
    val InsuranceCompanyID: String?,
    val InsuranceCustomNo: String?,
    val InsuranceEndDate: String?,
    val InsuranceEndDateHijra: String?,
    val InsuranceFirstDate: String?,
    val InsuranceFirstDateHijra: String?,
    val InsurancePlateNo: String?,
    val InsurancePolicyNo: String?,
    val InsuranceTypeID: String?,
    val IsInsured: Boolean?,
    val NationalId: String?,
    val PolicyIssueTime: String?,
    val SponsorNumber: String?,
    val VehicleId: String?
)
