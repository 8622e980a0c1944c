/*
 * Holds the registration reply fields that Gson maps from the JSON keys named in each annotation.
 */
package com.dradario.publicapp.ui.ecr.model

import com.google.gson.annotations.SerializedName

data class ECRRegistrationResult(
    @SerializedName("ECRRegistrationId")
    val eCRRegistrationId: Int,
    @SerializedName("ErrorDescription")
    val errorDescription: String,
    @SerializedName("IsError")
    val isError: Int,
    @SerializedName("Message")
    val message: String,
    @SerializedName("OTPTimer")
    val oTPTimer: Int,
    @SerializedName("Termandcondition")
    val termandcondition: Array<Termandcondition>)
