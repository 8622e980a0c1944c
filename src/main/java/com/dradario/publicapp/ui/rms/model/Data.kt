package com.dradario.publicapp.ui.rms.model

/**
 * One reason in four languages, keyed by ReasonId; every name field is a non-null string.
 */
data class Data(
    val ReasonArabicName: String,
    val ReasonEnglish: String,
    val ReasonHindi: String,
    val ReasonId: Int,
    val ReasonUrdu: String
)
