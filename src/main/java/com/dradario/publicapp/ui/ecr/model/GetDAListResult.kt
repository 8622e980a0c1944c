/*
 * Gson fills the DA list reply: the list, an error description, an Int error flag, a message and a
 * total record count.
 */
package com.dradario.publicapp.ui.ecr.model

import com.google.gson.annotations.SerializedName

data class GetDAListResult(
    @SerializedName("DAList")
    val dAList: List<DAList>,
    @SerializedName("ErrorDescription")
    val errorDescription: String,
    @SerializedName("IsError")
    val isError: Int,
    @SerializedName("Message")
    val message: String,
    @SerializedName("TotalRecords")
    val totalRecords: Int
)
