/*
 * Wraps the one nullable GetRemoteSurveyingMasterDataResult key of a Gson-parsed response.
 */
package com.dradario.publicapp.model

data class RemoteSurveyingMasterDataResponse(
    @com.google.gson.annotations.SerializedName("GetRemoteSurveyingMasterDataResult") var getRemoteSurveyingMasterDataResult: GetRemoteSurveyingMasterDataResult?
)
