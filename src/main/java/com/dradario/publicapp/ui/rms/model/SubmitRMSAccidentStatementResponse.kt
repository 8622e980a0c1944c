/*
 * Parcelable wrapper whose single field reads the JSON key SaveRMSAccidentStatementResult;
 * @Parcelize generates the parcel read and write code.
 */
package com.dradario.publicapp.ui.rms.model

import com.google.gson.annotations.SerializedName

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class SubmitRMSAccidentStatementResponse(
    @SerializedName("SaveRMSAccidentStatementResult") val saveRMSAccidentStatementResult: SaveRMSAccidentStatementResult
) : Parcelable
