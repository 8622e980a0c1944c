/*
 * Gson wrapper that maps the outer JSON object to its nested pending list result.
 */
package com.dradario.publicapp.ui.ecr.model

import com.google.gson.annotations.SerializedName

class GetPendingCRDAListResponse(
    @SerializedName("GetPendingcrDAListResult")
    val getPendingcrDAListResult: GetPendingcrDAListResult
)
