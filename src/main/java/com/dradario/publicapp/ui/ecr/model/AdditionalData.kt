/*
 * Gson model whose nullable flag stays null when the JSON omits IsSessionExpired.
 */
package com.dradario.publicapp.ui.ecr.model

import com.google.gson.annotations.SerializedName

data class AdditionalData(
    @SerializedName("IsSessionExpired")
    val isSessionExpired: Boolean? = null
)
