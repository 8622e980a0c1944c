/*
 * Request wrapper that pairs culture, source and version strings with a remote-surveying entity.
 */
package com.dradario.publicapp.model.reportaccidentrequest

data class SubmitRemoteSurevyingRequest(
    var Culture: String,
    var SourceId: String,
    var Version: String,
    var Entity: ReportAccidentRemoteSurveyingRequest
)
