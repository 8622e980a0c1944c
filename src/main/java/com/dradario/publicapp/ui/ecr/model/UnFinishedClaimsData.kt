/*
 * Gson fills this from a reply: integer error flag, error text, record count as a string, and a
 * CaseParties list.
 */
package com.dradario.publicapp.ui.ecr.model

import com.google.gson.annotations.SerializedName

data class UnFinishedClaimsData(
    @SerializedName("ErrorDescription")
    val errorDescription: String,

    @SerializedName("IsError")
    val isError: Int,

    @SerializedName("TotalRecords")
    val totalRecords: String,

    @SerializedName("UnFinishedClaim")
    val unFinishedClaim: List<CaseParties>
)
