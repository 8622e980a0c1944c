/*
 * Pairs a reason id with its Arabic and English names.
 */
package com.dradario.publicapp.model

data class ReasonEntity(
    var LDReasonId: Int?,
    var ReasonArabicName: String?,
    var ReasonEnglishName: String?
)
