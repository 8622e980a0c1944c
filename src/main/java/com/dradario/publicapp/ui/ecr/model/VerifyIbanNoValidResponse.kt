/*
 * Wraps an account-verification result under the lowercase verifyAccountInformationResult key,
 * which stays null when that key is absent.
 */
package com.dradario.publicapp.ui.ecr.model

import com.google.gson.annotations.SerializedName

data class VerifyIbanNoValidResponse(
    @SerializedName("verifyAccountInformationResult")
    val verifyAccountInformationResult: VerifyAccountInformationResult? = null
)
