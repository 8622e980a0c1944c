/*
 * Gson reads the SendVerificationCodeResult JSON object into this wrapper after a verification
 * code request.
 */
package com.dradario.publicapp.ui.ecr.model

import com.google.gson.annotations.SerializedName

data class ECRVerificationResponse(
    @SerializedName("SendVerificationCodeResult")
    val sendVerificationCodeResult: SendVerificationCodeResult)
