/*
 * Same shape as GetObjectionLDCases but with ObjectionEntity items: Gson reads the total, entries,
 * session-expiry boolean, integer error flag, message and description from capitalised keys.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class GetObjectionsSubmitted
(

    @SerializedName("TotalRecords")
    val totalRecords: Int,
    @SerializedName("Entity")
    val entity: List<ObjectionEntity>,
    @SerializedName("IsSessionExpired")
    val isSessionExpired: Boolean,
    @SerializedName("IsError")

    val isError: Int,
    @SerializedName("Message")
    val message: String,
    @SerializedName("ErrorDescription")
    val errorDescription: String

    )
