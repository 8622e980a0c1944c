/*
 * Gson model for one dashboard list reply, holding status texts, the DashBoardDataList entries,
 * TotalRecords and a session-expired flag.
 */
package com.dradario.publicapp.ui.ecr.model

import com.google.gson.annotations.SerializedName

data class GetDashBoardDataListResult(
    @SerializedName("ErrorDescription")
    val errorDescription: String,
    @SerializedName("IsError")
    val isError: Int,
    @SerializedName("Message")
    val message: String,
    @SerializedName("DashBoardDataList")
    val dashBoardDataList: List<DashBoardDataList>,
    @SerializedName("IsSessionExpired")
    val isSessionExpired: Boolean,
    @SerializedName("TotalRecords")
    val totalRecords: Int
)
