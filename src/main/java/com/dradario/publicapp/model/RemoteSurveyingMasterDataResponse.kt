package com.dradario.publicapp.model

/**
 * The result may be null; callers must check it before use.
 */
data class RemoteSurveyingMasterDataResponse(
    var GetRemoteSurveyingMasterDataResult: GetRemoteSurveyingMasterDataResult?
)
