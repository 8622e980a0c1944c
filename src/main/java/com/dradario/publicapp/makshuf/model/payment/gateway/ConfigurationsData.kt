/*
 * Pairs one configuration setting's name with its string value, as returned by the gateway.
 */
package com.dradario.publicapp.makshuf.model.payment.gateway

import com.google.gson.annotations.SerializedName

data class ConfigurationsData(
    @SerializedName("Name")
    val name: String,
    @SerializedName("ConfigValue")
    val configValue: String
)
