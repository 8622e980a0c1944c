/*
 * Holds one row of claim history parsed by Gson, with each property filled from the JSON key named
 * in its @SerializedName. Every row carries TotalRecords beside the claim's number, stage,
 * registration date, request number and source.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class ClaimHistoryEntity(@SerializedName("TotalRecords") val TotalRecords: Int,
                              @SerializedName("ClaimNumber") val ClaimNumber: String,
                              @SerializedName("StageName") val StageName: String,
                              @SerializedName("ClaimRegistrationDate") val ClaimRegistrationDate: String,
                              @SerializedName("ClaimRequestNumber") val claimRequestNumber: String,
                              @SerializedName("ClaimSource") val ClaimSource: String)
