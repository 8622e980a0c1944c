/*
 * Wraps the GetDAListResult JSON object so Gson can unpack it.
 */
package com.dradario.publicapp.ui.ecr.model

import com.google.gson.annotations.SerializedName

data class ECRDAListResponse(
    @SerializedName("GetDAListResult")
    val getDAListResult: GetDAListResult
)
