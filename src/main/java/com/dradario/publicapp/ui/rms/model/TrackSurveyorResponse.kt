/*
 * Serializable wrapper whose single property name serves as its key, without @SerializedName.
 */
package com.dradario.publicapp.ui.rms.model

import java.io.Serializable

data class TrackSurveyorResponse(
    val GetTrackSurveyorRequestResult: GetTrackSurveyorRequestResult
):Serializable
