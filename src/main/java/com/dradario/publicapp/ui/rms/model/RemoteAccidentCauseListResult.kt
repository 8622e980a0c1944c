/*
 * Response carrying a list of accident causes, with an integer error flag and messages.
 */
package com.dradario.publicapp.ui.rms.model

data class RemoteAccidentCauseListResult(
    val Entity: List<AccidentCauseEntity>,
    val ErrorDescription: String,
    val IsError: Int,
    val Message: String
)
