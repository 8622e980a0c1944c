/*
 * Outer wrapper; the GetCaseCancelReasonResult JSON key holds a shared ApiResult body.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class GetCaseCancelReasonResult(
    @SerializedName("GetCaseCancelReasonResult")
    val getCaseCancelReasonResult: ApiResult

)
