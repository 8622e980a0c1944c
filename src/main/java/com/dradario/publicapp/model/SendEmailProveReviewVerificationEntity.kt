/*
 * The same three report strings as SendEmailFormEntity, but mutable and nullable.
 */
package com.dradario.publicapp.model

data class SendEmailProveReviewVerificationEntity(
    var ReportData: String?,
    var ReportName: String?,
    var ReportType: String?
)
