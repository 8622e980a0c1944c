/*
 * Gson fills a case history reply: an Int error flag, an error description, a message and the list
 * of stages.
 */
package com.dradario.publicapp.ui.ecr.model

import com.google.gson.annotations.SerializedName

data class GetCaseHistoryResult(
    @SerializedName("ErrorDescription")
    val errorDescription: String,
    @SerializedName("IsError")
    val isError: Int,
    @SerializedName("Message")
    val message: String,
    @SerializedName("Stages")
    val stages: List<Stages>,
)
