/*
 * Wraps the vehicle-sequence PDF search result that Gson reads from
 * "MakshufVehicleSeqSearchPdfResult" and makes it Parcelable. Writing and reading both go straight
 * to the nested result, so this wrapper's parcel layout is the same as the result's.
 */
package com.dradario.publicapp.makshuf.model.searchPdf

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class MakshufVehicleSeqSearchPdfResponse(
    @SerializedName("MakshufVehicleSeqSearchPdfResult")
    val makshufVehicleSeqSearchPdfResult: MakshufVehicleSeqSearchPdfResult
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        makshufVehicleSeqSearchPdfResult.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MakshufVehicleSeqSearchPdfResponse> {
        override fun createFromParcel(parcel: Parcel): MakshufVehicleSeqSearchPdfResponse {
            return MakshufVehicleSeqSearchPdfResponse(
                MakshufVehicleSeqSearchPdfResult.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<MakshufVehicleSeqSearchPdfResponse?> {
            return arrayOfNulls(size)
        }
    }
}
