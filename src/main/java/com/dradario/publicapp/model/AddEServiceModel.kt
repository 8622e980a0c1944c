/*
 * Gson wrapper that reads the JSON key AddBM into an AddService value.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

public data class AddEServiceModel(
    @SerializedName("AddBM")
    val addService: AddService
)
