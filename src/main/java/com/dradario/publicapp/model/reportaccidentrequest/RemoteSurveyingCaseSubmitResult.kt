/*
 * Gson reads a case-submit reply into this class, mapping the capitalised JSON keys onto the
 * camel-case properties.
 */
package com.dradario.publicapp.model.reportaccidentrequest

data class RemoteSurveyingCaseSubmitResult(
    @com.google.gson.annotations.SerializedName("Entity") var entity: SuccessResponse,
    @com.google.gson.annotations.SerializedName("CityShortName") var cityShortName: String?,
    @com.google.gson.annotations.SerializedName("ErrorDescription") var errorDescription: String?,
    @com.google.gson.annotations.SerializedName("IsError") var isError: Int?,
    var Message: String?
)
