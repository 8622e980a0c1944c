/*
 * Wraps the insurance company response under its single top-level JSON key.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class ClaimInsuranceCompanyResult(
    @SerializedName("ClaimInsuranceCompanyResult") val claimInsuranceCompanyResult: ClaimInsuranceCompany
)
