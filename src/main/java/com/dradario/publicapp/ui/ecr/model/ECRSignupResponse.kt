/*
 * Gson maps the ECRRegistrationResult JSON object returned for a signup into this wrapper.
 */
package com.dradario.publicapp.ui.ecr.model

import com.google.gson.annotations.SerializedName

data class ECRSignupResponse(
    @SerializedName("ECRRegistrationResult")
    val eCRRegistrationResult: ECRRegistrationResult)
