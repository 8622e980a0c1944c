package com.dradario.publicapp.ui.ecr.model

import com.google.gson.annotations.SerializedName

/**
 * FAQ rows arrive under Data; IsError is an integer, not a boolean.
 */
data class GetFAQ(
    @SerializedName("Data")
    val data: List<FAQData>,
    @SerializedName("IsError")
    val isError: Int,
    @SerializedName("ErrorDescription")
    val errorDescription: String,
)
