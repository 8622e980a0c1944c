/*
 * Maps a JSON response that carries an IsError code as an Int, a message, an error description and
 * an Entity payload.
 */
package com.dradario.publicapp.ui.ecr.model

import com.google.gson.annotations.SerializedName

data class ProcessUnfinishedECRClaim(
    @SerializedName("IsError")
    val isError: Int,
    @SerializedName("Message")
    val message: String,
    @SerializedName("ErrorDescription")
    val errorDescription: String,
    @SerializedName("Entity")
    val entity: Entity
)
