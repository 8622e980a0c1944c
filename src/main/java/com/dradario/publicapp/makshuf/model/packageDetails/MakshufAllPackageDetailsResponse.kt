/*
 * Wraps the result found under the JSON key "MakshufAllPackageDetailsResult". Its Parcel form is
 * exactly the result's own layout, with no fields or header added here.
 */
package com.dradario.publicapp.makshuf.model.packageDetails

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class MakshufAllPackageDetailsResponse(
    @SerializedName("MakshufAllPackageDetailsResult")
    var makshufAllPackageDetailsResult: MakshufAllPackageDetailsResult
) : Parcelable {
    /**
     * Reading starts directly at the result's first field, which is the entity's count.
     */
    constructor(parcel: Parcel) : this(
        MakshufAllPackageDetailsResult.CREATOR.createFromParcel(parcel)
    ) {
    }

    /**
     * No null marker is written, so the reader expects a full result record.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        makshufAllPackageDetailsResult.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MakshufAllPackageDetailsResponse> {
        override fun createFromParcel(parcel: Parcel): MakshufAllPackageDetailsResponse {
            return MakshufAllPackageDetailsResponse(parcel)
        }

        override fun newArray(size: Int): Array<MakshufAllPackageDetailsResponse?> {
            return arrayOfNulls(size)
        }
    }
}
