package com.dradario.publicapp.ui.rms.model

/**
 * Non-nullable fields, reached only through the nullable Entity property.
 */
data class VerifyCurrentResult(
    val RequestStatus: Boolean,
    val RequestStatusId: Int,
    val ActionId: Int,
    val ActionName: String,
    val CaseNumber: String,
    val CaseInfoId: Int,
    val MobileUserId: Int
)
