/*
 * Gson reply that carries a list of Entity items under the Entity key, alongside an error
 * description, an IsError code and a message.
 */
package com.dradario.publicapp.ui.profile.model

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

data class GetDisabilityType(
    @SerializedName("Entity")
    val entity: ArrayList<Entity>,
    @SerializedName("ErrorDescription")
    val errorDescription: String,
    @SerializedName("IsError")
    val isError: Int,
    @SerializedName("Message")
    val message: String
)
