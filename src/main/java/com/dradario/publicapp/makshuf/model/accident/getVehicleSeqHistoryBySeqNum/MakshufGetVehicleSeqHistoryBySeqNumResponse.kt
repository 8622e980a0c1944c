/*
 * Wraps the result object that Gson fills from the JSON key
 * MakshufGetVehicleSeqHistoryBySeqNumResult. Parceling is handed entirely to that result, so the
 * wrapper adds no bytes of its own to the parcel.
 */
package com.dradario.publicapp.makshuf.model.accident.getVehicleSeqHistoryBySeqNum

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class MakshufGetVehicleSeqHistoryBySeqNumResponse(
    @SerializedName("MakshufGetVehicleSeqHistoryBySeqNumResult")
    var makshufGetVehicleSeqHistoryBySeqNumResponse: MakshufGetVehicleSeqHistoryBySeqNumResult
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        makshufGetVehicleSeqHistoryBySeqNumResponse.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MakshufGetVehicleSeqHistoryBySeqNumResponse> {
        override fun createFromParcel(parcel: Parcel): MakshufGetVehicleSeqHistoryBySeqNumResponse {
            // Reads with the result's own creator, mirroring writeToParcel above; if the wrapper
            // ever writes extra data, it must be read here in the same position.
            return MakshufGetVehicleSeqHistoryBySeqNumResponse(
                MakshufGetVehicleSeqHistoryBySeqNumResult.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<MakshufGetVehicleSeqHistoryBySeqNumResponse?> {
            return arrayOfNulls(size)
        }
    }
}
