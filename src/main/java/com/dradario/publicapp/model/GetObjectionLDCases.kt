/*
 * Carries case entries with a record total plus session, error and message fields, which Gson
 * fills from capitalised JSON keys.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class GetObjectionLDCases
(

    @SerializedName("TotalRecords")
    val totalRecords: Int,
    @SerializedName("Entity")
    val entity: List<LDCasesEntity>,
    @SerializedName("IsSessionExpired")
    val isSessionExpired: Boolean,
    @SerializedName("IsError")

    val isError: Int,
    @SerializedName("Message")
    val message: String,
    @SerializedName("ErrorDescription")
    val errorDescription: String

    )
