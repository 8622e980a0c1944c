/*
 * Gson-mapped Parcelable pairing a sequence number with optional vehicle details, which default to
 * null, and a flag marking entries that come from history.
 */
package com.dradario.publicapp.makshuf.model.accident.getVehicleSeqHistoryBySeqNum

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class Entity(
    @SerializedName("SequenceNumber")
    var SequenceNumber: String,
    @SerializedName("VehicleInfo")
    var VehicleInfo: VehicleInfo? = null,
    @SerializedName("isFromHistory")
    var isFromHistory: Boolean
) : Parcelable
