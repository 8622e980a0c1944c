/*
 * Holds a surveyor tracking entity, an integer error flag and message strings.
 */
package com.dradario.publicapp.ui.rms.model

import java.io.Serializable

data class GetTrackSurveyorRequestResult(
    val Entity: TrackSurveyorEntity,
    val ErrorDescription: String,
    val IsError: Int,
    val Message: String
): Serializable
