/*
 * Holds the JSON reply for the image type request; every field defaults to null, so keys missing
 * from the reply stay null.
 */
package com.dradario.publicapp.ui.rms.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class RMSImageTypeResponse(
    @SerializedName("ErrorDescription")
    val ErrorDescription: String? = null,
    @SerializedName("Message")
    val Message: String? = null,
    @SerializedName("IsError")
    val IsError: Int? = null,
    @SerializedName("PartyCountList")
    val PartyCountList: PartyCountList? = null
) : Parcelable
