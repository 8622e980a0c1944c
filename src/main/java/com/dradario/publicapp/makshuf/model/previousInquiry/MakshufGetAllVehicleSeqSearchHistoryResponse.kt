/*
 * Wraps the single result object that Gson reads from the
 * "MakshufGetAllVehicleSeqSearchHistoryResult" JSON key, and makes the whole response parcelable
 * by handing the parcel straight to that result.
 */
package com.dradario.publicapp.makshuf.model.previousInquiry

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class MakshufGetAllVehicleSeqSearchHistoryResponse(

    @field:SerializedName("MakshufGetAllVehicleSeqSearchHistoryResult")
    var makshufGetAllVehicleSeqSearchHistoryResult: MakshufGetAllVehicleSeqSearchHistoryResult
) :Parcelable{
    constructor(parcel: Parcel) : this(
        MakshufGetAllVehicleSeqSearchHistoryResult.CREATOR.createFromParcel(parcel))

    /**
     * Adds nothing of its own, so the parcel holds exactly the result's bytes, and the constructor
     * above reads them back through the result's CREATOR.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        makshufGetAllVehicleSeqSearchHistoryResult.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MakshufGetAllVehicleSeqSearchHistoryResponse?> {
        override fun createFromParcel(parcel: Parcel): MakshufGetAllVehicleSeqSearchHistoryResponse {
            return MakshufGetAllVehicleSeqSearchHistoryResponse(parcel)
        }

        override fun newArray(size: Int): Array<MakshufGetAllVehicleSeqSearchHistoryResponse?> {
            return arrayOfNulls(size)
        }
    }

}
