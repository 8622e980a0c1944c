/*
 * Wraps one MakshufGetPackageDetailHistoryResult under the key of the same name and parcels it by
 * handing the whole parcel to that result, adding no bytes of its own.
 */
package com.dradario.publicapp.makshuf.model.packageDetailHistory

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class MakshufGetPackageDetailHistoryResponse(
    @SerializedName("MakshufGetPackageDetailHistoryResult")
    var makshufGetPackageDetailHistoryResult: MakshufGetPackageDetailHistoryResult
) : Parcelable {
    constructor(parcel: Parcel) : this(
        MakshufGetPackageDetailHistoryResult.CREATOR.createFromParcel(parcel)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Nothing is written before the result, so the constructor can pass the parcel straight to
        // the result's CREATOR and read the same layout back.
        makshufGetPackageDetailHistoryResult.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MakshufGetPackageDetailHistoryResponse> {
            override fun createFromParcel(source: Parcel): MakshufGetPackageDetailHistoryResponse {
                return MakshufGetPackageDetailHistoryResponse(source)
            }

            override fun newArray(size: Int): Array<MakshufGetPackageDetailHistoryResponse?> {
                return arrayOfNulls(size)
            }

        }
    }
}
