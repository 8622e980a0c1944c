package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

/**
 * Gson fills these by reflection. A key missing from the response leaves that property null at
 * runtime, despite its non-null Kotlin type.
 */
data class GetClamModuleClaimHistoryResult(
    @SerializedName("TotalRecords") val TotalRecords: Int,
    @SerializedName("IsError") val IsError: Int,
    @SerializedName("Message") val Message: String,
    @SerializedName("ErrorDescription") val ErrorDescription: String,
    @SerializedName("Entity") val Entity: List<ClaimHistoryEntity>
)
