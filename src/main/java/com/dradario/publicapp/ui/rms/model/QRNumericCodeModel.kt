package com.dradario.publicapp.ui.rms.model

import com.google.gson.annotations.SerializedName

/**
 * Wrapper object: the result sits under this single top-level key.
 */
data class QRNumericCodeModel(
    @SerializedName("GetQRNumericCodeResult") @get:JvmName("qrNumericCodeResult") val getQRNumericCodeResult: GetQRNumericCodeResult
) {
    /** The same result, as the other parties' plate numbers screen reads it. */
    fun getGetQRNumericCodeResult() = getQRNumericCodeResult
}
