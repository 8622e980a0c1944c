/*
 * Wraps the ValidateCorporateUser reply found under the JSON key ValidateCorporateUserResult.
 */
package com.dradario.publicapp.ui.ecr.model

import com.google.gson.annotations.SerializedName

data class ValidateCorporateUserResult(
    @SerializedName("ValidateCorporateUserResult")
    val validateCorporateUser: ValidateCorporateUser
)
