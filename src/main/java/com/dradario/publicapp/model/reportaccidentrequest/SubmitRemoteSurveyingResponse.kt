/*
 * Response holder carrying a single remote-surveying case submission result.
 */
package com.dradario.publicapp.model.reportaccidentrequest

data class SubmitRemoteSurveyingResponse(
    var RemoteSurveyingCaseSubmitResult: RemoteSurveyingCaseSubmitResult
)
