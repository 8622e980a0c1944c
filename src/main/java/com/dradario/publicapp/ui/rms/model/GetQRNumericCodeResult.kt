/*
 * Gson-mapped response holding a QR numeric code entity, an integer error flag, a message and an
 * optional error description.
 */
package com.dradario.publicapp.ui.rms.model

import com.google.gson.annotations.SerializedName

data class GetQRNumericCodeResult(

    @SerializedName("Entity")
    val entity: QRNumericCodeEntity,
    @SerializedName("ErrorDescription")
    val errorDescription: String?,
    @SerializedName("IsError")
    val isError: Int,
    @SerializedName("Message")
    val message: String

)
