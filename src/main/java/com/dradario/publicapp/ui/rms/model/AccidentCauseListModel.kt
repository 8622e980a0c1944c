/*
 * Gson wrapper holding the remote accident cause list result.
 */
package com.dradario.publicapp.ui.rms.model

data class AccidentCauseListModel(
    val RemoteAccidentCauseListResult: RemoteAccidentCauseListResult
)
