/*
 * Gson wrapper that maps the "ValidateQRCodeInfoResult" key to one typed result object.
 */
package com.dradario.publicapp.ui.rms.model

import com.google.gson.annotations.SerializedName

data class QRCodeInformationModel(
    @SerializedName("ValidateQRCodeInfoResult") val validateQRCodeInfoResult: ValidateQRCodeInfoResult

)
