/*
 * Holds the inner body of a corporate unfinished-claim delete reply, which Gson maps from
 * capitalised JSON keys such as IsError and Entity.
 */
package com.dradario.publicapp.ui.ecr.model

import com.google.gson.annotations.SerializedName

data class DeleteCorporateUnfinishedClaim(
    @SerializedName("IsError")
    val isError: Int,
    @SerializedName("Message")
    val message: String,
    @SerializedName("ErrorDescription")
    val errorDescription: String,
    @SerializedName("Entity")
    val Entity: Boolean
)
