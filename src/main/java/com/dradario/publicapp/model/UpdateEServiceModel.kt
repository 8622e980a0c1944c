/*
 * Gson wrapper that maps the UpdateBM JSON key onto an UpdateService object.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class UpdateEServiceModel(
    @SerializedName("UpdateBM")
    val updateService: UpdateService
)
