/*
 * Models one stage of a timeline as Gson parses it from JSON: stage and status codes with their
 * display names, a claim button code and label, completion and damage-assessment flags, and an
 * accident number and message.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

/**
 * StageDate is the only nullable field, and it reads the lowercase key "date" rather than a
 * capitalised key like the other fields.
 */
data class Timeline(
    @SerializedName("StageId")
    val stageID: Int,

    @SerializedName("Status")
    val status: Int,

    @SerializedName("ClaimButton")
    val ClaimButton: Int,

    @SerializedName("ClaimButtonName")
    val ClaimButtonName : String,

    @SerializedName("StageName")
    val StageName: String,

    @SerializedName("StatusName")
    val StatusName: String,

    @SerializedName("date")
    val StageDate: String?,

    @SerializedName("StageTime")
    val StageTime: String,

    @SerializedName("IsCompleted")
    val IsCompleted: Boolean,

    @SerializedName("IsDamageAssesmentButton")
    val IsDamageAssesmentButton: Boolean,

    @SerializedName("AccidentNumber")
    val AccidentNumber: String,

    @SerializedName("Message")
    val Message: String
)
