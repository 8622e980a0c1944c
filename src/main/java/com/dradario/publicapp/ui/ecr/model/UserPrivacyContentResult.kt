/*
 * Holds a nullable status flag and national ID, each defaulting to null.
 */
package com.dradario.publicapp.ui.ecr.model

import com.google.gson.annotations.SerializedName

data class UserPrivacyContentResult(
    @SerializedName("Status")
    val status: Boolean? = null,
    @SerializedName("NationalID")
    val nationalID: String? = null,
)
