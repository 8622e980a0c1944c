/*
 * Case submission success payload read through Gson, with each capitalized JSON key mapped onto a
 * camelCase property.
 */
package com.dradario.publicapp.model.reportaccidentrequest

/**
 * The properties are nullable, so a missing key in the JSON leaves that property null instead of
 * failing.
 */
data class SuccessResponse(
    @com.google.gson.annotations.SerializedName("CaseInfoId") var caseInfoId: String?,
    @com.google.gson.annotations.SerializedName("CaseNumber") var caseNumber: String?,
    @com.google.gson.annotations.SerializedName("CaseRegistrationTime") var caseRegistrationTime: String?
)
