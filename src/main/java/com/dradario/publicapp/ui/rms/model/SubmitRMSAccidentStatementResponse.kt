package com.dradario.publicapp.ui.rms.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class SubmitRMSAccidentStatementResponse(
    val SaveRMSAccidentStatementResult: SaveRMSAccidentStatementResult
) : Parcelable
