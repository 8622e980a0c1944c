/*
 * Holds one claim row as Gson decodes it.
 */
package com.dradario.publicapp.ui.ecr.model

import com.google.gson.annotations.SerializedName

/**
 * Claim number, registration date and stage come as strings, and totalRecords is repeated on every
 * row.
 */
data class ClaimList(
    @SerializedName("ClaimNumber")
    val claimNumber: String,
    @SerializedName("ClaimRegistrationDate")
    val claimRegistrationDate: String,
    @SerializedName("StageName")
    val stageName: String,
    @SerializedName("TotalRecords")
    val totalRecords: Int
)
