/*
 * Parcelable record of one accident case linked to a vehicle, read by Gson through the
 * SerializedName keys, with parceling generated by Parcelize so it can travel in Bundles.
 */
package com.dradario.publicapp.makshuf.model.accident.getVehicleSeqHistoryBySeqNum

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class AccidentHistory(
    @SerializedName("CaseInfoID")
    var CaseInfoID: Int,
    @SerializedName("CaseNumber")
    var CaseNumber: String,
    @SerializedName("CasepartyID")
    var CasepartyID: Int,
    @SerializedName("CityName")
    var CityName: String,
    @SerializedName("PartyNo")
    var PartyNo: Int
) : Parcelable
