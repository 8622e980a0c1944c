/*
 * Wraps a QR code validation reply: an error flag kept as an Int, message texts and the nested
 * entity.
 */
package com.dradario.publicapp.ui.rms.model

import com.google.gson.annotations.SerializedName

data class ValidateQRCodeInfoResult(
    @SerializedName("Entity") val entity: ValidateQRCodeEntity,
    @SerializedName("ErrorDescription") val errorDescription: String,
    @SerializedName("IsError") val isError: Int,
    @SerializedName("Message") val message: String
)
