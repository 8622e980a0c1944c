/*
 * Holds one surveyor's record as parsed by Gson, mapping the server's capitalised JSON keys, such
 * as SurveyorID, onto Kotlin properties.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class SurveyorDetails(

    @SerializedName("SurveyorID")
    val surveyorId: Int,

    @SerializedName("SurveyorName")
    val surveyorName: String,

    @SerializedName("Image")
    val image: String,

    @SerializedName("MobileNo")
    val mobileNo: String,

    @SerializedName("PlateNo")
    val plateNo: String
)
