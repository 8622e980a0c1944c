/*
 * Gson maps one JSON vehicle entry onto this row: make, model, year, plate, national ID, a Long
 * UniqueId and eligibility text.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

/**
 * A key missing from the JSON leaves a String field null, and a number or Boolean field at zero or
 * false.
 */
data class VehicleList(
    @SerializedName("RNum")
    val rNum: Int,
    @SerializedName("Make")
    val make: String,
    @SerializedName("Model")
    val model: String,
    @SerializedName("Year")
    val year: Int,
    @SerializedName("PlateNo")
    val plateNo: String,
    @SerializedName("NationalId")
    val nationalId: String,
    @SerializedName("UniqueId")
    val uniqueId: Long,
    @SerializedName("Eligibility")
    val eligibility: String,
    @SerializedName("IsSeqNumber")
    val isSeqNumber: Boolean,
)
