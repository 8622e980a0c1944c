/*
 * Gson model for one record of string and integer fields, each filled from the JSON key in its
 * SerializedName annotation. Only ClaimNumber and TicketId are typed nullable, so callers need
 * null checks for those two alone.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class AccidentDashboardActiveEntity(
    @SerializedName("ActiveId") val ActiveId: String,
    @SerializedName("ComplaintNumber") val ComplaintNumber: String,
    @SerializedName("CreatedOn") val CreatedOn: String,
    @SerializedName("Status") val Status: String,
    @SerializedName("HeaderName") val HeaderName: String,
    @SerializedName("HeaderId") val HeaderId: Int,
    @SerializedName("HeaderTempName") val HeaderTempName: Int,
    @SerializedName("ClaimNumber") val ClaimNumber: String?,
    @SerializedName("TicketId") val TicketId: String?
)
