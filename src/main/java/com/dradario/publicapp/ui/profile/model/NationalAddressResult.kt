/*
 * Gson mapping of a service reply holding Message, ErrorMessage and an Int IsError flag.
 */
package com.dradario.publicapp.ui.profile.model

import com.google.gson.annotations.SerializedName

data class NationalAddressResult(
    @SerializedName("Message") val message: String,
    @SerializedName("ErrorMessage") val errorMessage: String,
    @SerializedName("IsError")       val isError: Int
)
