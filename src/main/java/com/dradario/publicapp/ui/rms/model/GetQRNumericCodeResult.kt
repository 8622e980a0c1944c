package com.dradario.publicapp.ui.rms.model

import com.google.gson.annotations.SerializedName

/**
 * Each property maps to the JSON key named in its annotation; only ErrorDescription is nullable.
 */
data class GetQRNumericCodeResult(

    @SerializedName("Entity")
    val Entity: QRNumericCodeEntity,
    @SerializedName("ErrorDescription")
    val ErrorDescription: String?,
    @SerializedName("IsError")
    val IsError: Int,
    @SerializedName("Message")
    val Message: String

)
