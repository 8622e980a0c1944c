/*
 * Wraps the result object that Gson reads under a single key. It parcels that object by handing
 * the work straight to the result's own parcel code.
 */
package com.dradario.publicapp.makshuf.model.info

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class MakshufGetVehicleInfoBySeqNumberInfoResponse(
    @SerializedName("MakshufGetVehicleInfoBySeqNumberResult")
    var makshufGetVehicleInfoBySeqNumberResult: MakshufGetVehicleInfoBySeqNumberResult
) : Parcelable {
    constructor(parcel: Parcel) : this(
        MakshufGetVehicleInfoBySeqNumberResult.CREATOR.createFromParcel(parcel)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // No count or null marker is written, so the property must be non-null. The constructor
        // reads the result back by calling its CREATOR at the same position.
        makshufGetVehicleInfoBySeqNumberResult.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MakshufGetVehicleInfoBySeqNumberInfoResponse> {
        override fun createFromParcel(parcel: Parcel): MakshufGetVehicleInfoBySeqNumberInfoResponse {
            return MakshufGetVehicleInfoBySeqNumberInfoResponse(parcel)
        }

        override fun newArray(size: Int): Array<MakshufGetVehicleInfoBySeqNumberInfoResponse?> {
            return arrayOfNulls(size)
        }
    }
}
