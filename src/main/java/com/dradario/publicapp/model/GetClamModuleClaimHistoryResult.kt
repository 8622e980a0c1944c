/*
 * Gson target for a claim-history reply, mapping a record total, an Int error flag, two message
 * texts and a list of history entities from the named JSON keys.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class GetClamModuleClaimHistoryResult(
    @SerializedName("TotalRecords") val totalRecords: Int,
    @SerializedName("IsError") val isError: Int,
    @SerializedName("Message") val Message: String,
    @SerializedName("ErrorDescription") val errorDescription: String,
    @SerializedName("Entity") val entity: List<ClaimHistoryEntity>
)
