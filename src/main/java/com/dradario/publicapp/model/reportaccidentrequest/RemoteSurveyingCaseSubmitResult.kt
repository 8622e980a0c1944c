package com.dradario.publicapp.model.reportaccidentrequest

/**
 * Entity is non-null, while IsError, Message and ErrorDescription may be null.
 */
data class RemoteSurveyingCaseSubmitResult(
    var Entity: SuccessResponse,
    var CityShortName: String?,
    var ErrorDescription: String?,
    var IsError: Int?,
    var Message: String?
)
