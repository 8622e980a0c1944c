/*
 * Wraps a ConfirmForgotPasswordResult read from the JSON key myProfileConfirmPassword.
 */
package com.dradario.publicapp.ui.ecr.model

import com.google.gson.annotations.SerializedName

class ForgotConfirmPasswordResponse(
    @field:SerializedName("myProfileConfirmPassword")
    val forgotConfirmPasswordResult: ConfirmForgotPasswordResult
)
