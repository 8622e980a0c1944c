/*
 * Gson fills this single mutable field from the capitalised SkipToDefaultReportAccidentResult key.
 */
package com.dradario.publicapp.ui.rms.model

import com.google.gson.annotations.SerializedName

data class SkipToDefaultReportAccidentModel(
    @SerializedName("SkipToDefaultReportAccidentResult")
    var skipToDefaultReportAccidentResult: SkipToDefaultReportAccidentResult,
)
