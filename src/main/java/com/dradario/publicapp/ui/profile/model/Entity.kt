/*
 * Gson item for one disability entry, read from the same DisabilityID and DisabilityName keys as
 * DisabilityType.
 */
package com.dradario.publicapp.ui.profile.model

import com.google.gson.annotations.SerializedName

data class Entity(
    @SerializedName("DisabilityID")
    val disabilityID: Int,
    @SerializedName("DisabilityName")
    val disabilityName: String
)
