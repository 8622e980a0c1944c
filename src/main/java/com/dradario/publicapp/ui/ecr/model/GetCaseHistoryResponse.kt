/*
 * Gson reads the case history result from its single JSON key.
 */
package com.dradario.publicapp.ui.ecr.model

import com.google.gson.annotations.SerializedName

class GetCaseHistoryResponse(
    @SerializedName("GetCaseHistoryResult")
    val getCaseHistoryResult: GetCaseHistoryResult,
)
