/*
 * Maps the case-type lookup result: a message, an integer error flag, an error description and the
 * list of case-type options.
 */
package com.dradario.publicapp.ui.addupdate.model

import com.google.gson.annotations.SerializedName

data class GetCaseType(
    @SerializedName("Message")
    val message: String,
    @SerializedName("IsError")
    val isError: Int,
    @SerializedName("ErrorDescription")
    val errorDescription: String,
    @SerializedName("Entity")
    val entity: List<CaseTypeEntity>
)
