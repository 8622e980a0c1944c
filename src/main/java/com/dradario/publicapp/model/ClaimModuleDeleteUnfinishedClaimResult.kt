/*
 * Holds Gson's decoding of the reply to deleting an unfinished claim, with a Boolean Entity beside
 * the error fields.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

class ClaimModuleDeleteUnfinishedClaimResult(
    @SerializedName("IsError")
    val isError: Int,
    @SerializedName("Message")
    val Message: String,
    @SerializedName("ErrorDescription")
    val errorDescription: String,
    @SerializedName("Entity")
    val entity: Boolean)
