/*
 * Gson fills this from a reply whose Entity array holds the unfinished claims, beside IsError,
 * Message and ErrorDescription.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class ClaimModuleUnFinishedClaimsResult(
    @SerializedName("IsError")
    val IsError: Int,
    @SerializedName("Message")
    val Message: String,
    @SerializedName("ErrorDescription")
    val ErrorDescription: String,
    @SerializedName("Entity")
    val entity: List<ClaimResultEntity>
)
