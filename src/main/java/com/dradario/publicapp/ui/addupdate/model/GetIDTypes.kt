/*
 * Maps the identity-type lookup result: a list of identity-type entries plus a message, an integer
 * error flag and an error description.
 */
package com.dradario.publicapp.ui.addupdate.model

import com.google.gson.annotations.SerializedName

data class GetIDTypes(
    @SerializedName("Entity")
    val entity: List<IDTypeEntity>,
    @SerializedName("Message")
    val message: String,
    @SerializedName("IsError")
    val isError: Int,
    @SerializedName("ErrorDescription")
    val errorDescription: String
)
