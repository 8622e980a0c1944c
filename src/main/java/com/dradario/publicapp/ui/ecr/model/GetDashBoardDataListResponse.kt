/*
 * Gson wrapper that maps the outer JSON object to its nested dashboard result.
 */
package com.dradario.publicapp.ui.ecr.model

import com.google.gson.annotations.SerializedName

class GetDashBoardDataListResponse(
    @SerializedName("GetDashBoardDataListResult")
    val getDashBoardDataListResult: GetDashBoardDataListResult
)
