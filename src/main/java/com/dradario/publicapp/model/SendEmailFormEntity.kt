/*
 * Holds a report's data, name and type as three non-nullable strings.
 */
package com.dradario.publicapp.model

data class SendEmailFormEntity(
    val ReportData: String,
    val ReportName: String,
    val ReportType: String
)
