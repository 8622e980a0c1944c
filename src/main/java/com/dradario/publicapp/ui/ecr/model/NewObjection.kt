/*
 * Gson-mapped objection payload keyed by a required case number; contact, city and ticket category
 * fields are nullable, with category ids held as strings and the city id as Int.
 */
package com.dradario.publicapp.ui.ecr.model

import com.google.gson.annotations.SerializedName

data class NewObjection(
    @SerializedName("CaseNumber") val caseNumber: String,
    @SerializedName("GovtId") val govtId: String?,
    @SerializedName("FullName") val fullName: String?,
    @SerializedName("MobileNo") val mobileNo: String?,
    @SerializedName("Email") val email: String?,
    @SerializedName("CityId") val cityId: Int?,
    @SerializedName("TicketCategoryId") val ticketCategoryId: String?,
    @SerializedName("TicketSubCategoryId") val ticketSubCategoryId: String?
)
