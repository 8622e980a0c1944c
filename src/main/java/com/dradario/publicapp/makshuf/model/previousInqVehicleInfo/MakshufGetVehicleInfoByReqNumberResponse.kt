/*
 * Wraps a single result object under the JSON key given in @SerializedName and parcels it by
 * delegating entirely to that object.
 */
package com.dradario.publicapp.makshuf.model.previousInqVehicleInfo

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class MakshufGetVehicleInfoByReqNumberResponse(
    @SerializedName("MakshufGetVehicleInfoByReqNumberResult")
    var makshufGetVehicleInfoByReqNumberResult: MakshufGetVehicleInfoByReqNumberResult) : Parcelable {
    constructor(parcel: Parcel) : this(
        MakshufGetVehicleInfoByReqNumberResult.CREATOR.createFromParcel(parcel)
    ) {
    }

    /**
     * No marker or length is written, so the parcel holds only the result's own fields, and the
     * constructor reads them straight back through the result's CREATOR.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        makshufGetVehicleInfoByReqNumberResult.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MakshufGetVehicleInfoByReqNumberResponse> {
        override fun createFromParcel(parcel: Parcel): MakshufGetVehicleInfoByReqNumberResponse {
            return MakshufGetVehicleInfoByReqNumberResponse(parcel)
        }

        override fun newArray(size: Int): Array<MakshufGetVehicleInfoByReqNumberResponse?> {
            return arrayOfNulls(size)
        }
    }
}
