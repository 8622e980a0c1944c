/*
 * Gson model of a disability type change reply, with integer IsError and Status codes and nullable
 * ErrorMessage and Message texts.
 */
package com.dradario.publicapp.ui.profile.model

import com.google.gson.annotations.SerializedName

data class ECRChangeDisabilityType(


    @SerializedName("ErrorMessage")
    val ErrorMessage: String?,
    @SerializedName("IsError")
    val IsError: Int,
    @SerializedName("Status")
    val Status: Int,
    @SerializedName("Message")
    val message: String?


)
