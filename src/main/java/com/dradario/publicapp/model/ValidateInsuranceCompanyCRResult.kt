/*
 * Unwraps the outer JSON object whose single key holds the ValidateInsuranceCompanyCR response.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class ValidateInsuranceCompanyCRResult(
    @SerializedName("ValidateInsuranceCompanyCRResult")
    val validateInsuranceCompanyCRResult: ValidateInsuranceCompanyCR
)
