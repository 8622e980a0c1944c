/*
 * Gson fills the integer from the JSON key "value" and the label from "Text".
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class VehicleType(

    @SerializedName("value")
    val value: Int,
    @SerializedName("Text")
    val text: String
)
