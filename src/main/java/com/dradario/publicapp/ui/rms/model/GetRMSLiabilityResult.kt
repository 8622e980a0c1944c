package com.dradario.publicapp.ui.rms.model

/**
 * CaseNumber, LiabilityStatus and RequestStageID may be null, while LiabilityPercentage always
 * holds an Int.
 */
data class GetRMSLiabilityResult(
    val IsError: Int,
    val Message: String,
    val ErrorDescription: String?,
    val CaseNumber: String?,
    val LiabilityStatus: Int?,
    val LiabilityPercentage: Int,
    val RequestStageID: Int?)
