/*
 * Gson wrapper for the insurance-details result key; the field is nullable, so callers must handle
 * a missing object.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class GetInsurancePolicyDataLDHHDModel(
    @SerializedName("GetInsuranceDetailsFromNajmNetResult")
    val getInsurancePolicyData: GetInsurancePolicyData?,
)
