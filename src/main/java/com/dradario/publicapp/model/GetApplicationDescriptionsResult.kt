/*
 * Holds an integer error flag, a message, an error description and an application entity, which
 * may be null.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class GetApplicationDescriptionsResult(
    @SerializedName("IsError")
    val isError: Int,
    @SerializedName("Message")
    val message: String,
    @SerializedName("ErrorDescription")
    val errorDescription: String,
    @SerializedName("Entity")
    val entity: ApplicationEntity?
)
