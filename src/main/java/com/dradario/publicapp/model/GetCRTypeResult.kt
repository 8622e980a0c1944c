/*
 * Outer wrapper; Gson reads GetCRType from the GetCRTypeResult JSON key.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class GetCRTypeResult(
    @SerializedName("GetCRTypeResult")
    val getCRTypeResult: GetCRType
)
