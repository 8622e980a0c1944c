/*
 * Gson maps the ValidateRegistrationOTPResult JSON object from the OTP check into this wrapper.
 */
package com.dradario.publicapp.ui.ecr.model

import com.google.gson.annotations.SerializedName

data class ECRSignUpValidate(
    @SerializedName("ValidateRegistrationOTPResult")
    val validateRegistrationOTPResult: ValidateRegistrationOTPResult)
