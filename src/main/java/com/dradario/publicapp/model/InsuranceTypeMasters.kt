/*
 * Binds the InsuranceTypeID and InsuranceTypeName JSON keys to non-null camelCase properties
 * through SerializedName.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class InsuranceTypeMasters(
    @SerializedName("InsuranceTypeID")
    val insuranceTypeID: Int,

    @SerializedName("InsuranceTypeName")
    val insuranceTypeName: String
)
