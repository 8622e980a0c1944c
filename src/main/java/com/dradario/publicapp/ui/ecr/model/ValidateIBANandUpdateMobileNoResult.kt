/*
 * Wraps the IBANandUpdateMobileNoResult reply found under the JSON key
 * ValidateIBANandUpdateMobileNoResult for Gson parsing.
 */
package com.dradario.publicapp.ui.ecr.model

import com.google.gson.annotations.SerializedName

data class ValidateIBANandUpdateMobileNoResult(
    @SerializedName("ValidateIBANandUpdateMobileNoResult")
    val validateIBANandUpdateMobileNoResult: IBANandUpdateMobileNoResult
)
