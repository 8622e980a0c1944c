package com.dradario.publicapp.ui.rms.model

import java.io.Serializable

/**
 * No serialVersionUID is declared, so adding or renaming fields changes the computed stream
 * version.
 */
data class TrackSurveyorEntity(
    var Id : Int,
    val Latitude : String,
    val Longitude : String,
    val MobileUserId : Int,
    val ModelTypeID : Int,
    val PlateNumber : String?,
    val PlateTypeId : Int,
    val RequestId : Int,
    val SaudiPlateTypeId : Int,
    val UserId: String,
    val numberOfPartiesInvolved : Int,
    val requestNumber : String,
    val CaseNumber : String,
    val CaseStageId : Int
) : Serializable
