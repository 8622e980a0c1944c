/*
 * Holds one objection ticket read from JSON by Gson, with each property bound to the key in its
 * SerializedName annotation. As a Parcelable, it can be passed between Android components.
 * Nullable properties default to null when the object is built in Kotlin code, so those callers
 * may leave them out.
 */
package com.dradario.publicapp.ui.ecr.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

@Parcelize
data class ObjectionUnderProcessEntity (
    @SerializedName("CaseNumber")
    val caseNumber: String,
    @SerializedName("TicketId")
    val ticketId: String,
    @SerializedName("GovtId")
    val govtId: String? = null,
    @SerializedName("CustomerEnglishName")
    val customerEnglishName: String,
    @SerializedName("Email")
    val email: String,
    @SerializedName("CityId")
    val cityId: Int,
    @SerializedName("MobileNo")
    val mobileNo: String,
    @SerializedName("TicketCategoryId")
    val ticketCategoryId: String,
    @SerializedName("TicketSubCategoryId")
    val ticketSubCategoryId: String? = null,
    @SerializedName("TicketStatusId")
    val ticketStatusId: String,
    @SerializedName("TicketStatus")
    val TicketStatus: String,
    @SerializedName("IsClosed ")
    val isClosed: Boolean,
    @SerializedName("ErrorDescription")
    val errorDescription: String? = null,
    @SerializedName("City")
    val city: String,
    @SerializedName("IncidentCategoryID")
    val incidentCategoryID: String? = null,
    @SerializedName("ObjectCategoryID")
    val objectCategoryID: String? = null,
    @SerializedName("ServiceCategoryID")
    val serviceCategoryID: String? = null,
    @SerializedName("CauseCategoryID")
    val causeCategoryID: String? = null,
    @SerializedName("CreatedOn")
    val createdOn: String? = null,
    @SerializedName("CompletionDate")
    val completionDate: String? = null
) : Parcelable
