package com.dradario.publicapp.model.reportaccidentrequest

import com.google.gson.annotations.SerializedName

/** The reply of RemoteSurveyingCaseSubmit. */
data class RemoteSurveyingCaseSubmitResponse(
    @SerializedName("RemoteSurveyingCaseSubmitResult") var remoteSurveyingCaseSubmitResult: RemoteSurveyingCaseSubmitResult?
)
