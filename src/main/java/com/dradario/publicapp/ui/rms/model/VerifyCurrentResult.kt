/*
 * Current request status entity; only two fields carry SerializedName, so Gson matches the rest by
 * their property names, such as ActionId.
 */
package com.dradario.publicapp.ui.rms.model

import com.google.gson.annotations.SerializedName

data class VerifyCurrentResult(
    @SerializedName("RequestStatus") val requestStatus: Boolean,
    @SerializedName("RequestStatusId") val requestStatusId: Int,
    val ActionId: Int,
    val ActionName: String,
    val CaseNumber: String,
    val CaseInfoId: Int,
    val MobileUserId: Int
)
