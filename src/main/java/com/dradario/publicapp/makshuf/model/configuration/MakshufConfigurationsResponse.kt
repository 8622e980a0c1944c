/*
 * Wraps the one result object found under the "MakshufConfigurationsResult" JSON key. Parceling is
 * pure delegation: writeToParcel hands the Parcel to the result, and the Parcel constructor asks
 * the result's CREATOR to read it back, so the response writes no bytes of its own.
 */
package com.dradario.publicapp.makshuf.model.configuration

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * === MakshufConfigurationsResponse.kt ===
 * This data class represents the Configurations Api Response
 */
data class MakshufConfigurationsResponse(
    @SerializedName("MakshufConfigurationsResult")
    val makshufConfigurationsResult: MakshufConfigurationsResult
): Parcelable {
    /**
     * Nothing comes before the wrapped result, so reading starts at the Parcel position where its
     * write began.
     */
    constructor(parcel: Parcel) : this(
        MakshufConfigurationsResult.createFromParcel(parcel)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        makshufConfigurationsResult.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MakshufConfigurationsResponse> {
        override fun createFromParcel(parcel: Parcel): MakshufConfigurationsResponse {
            return MakshufConfigurationsResponse(parcel)
        }

        override fun newArray(size: Int): Array<MakshufConfigurationsResponse?> {
            return arrayOfNulls(size)
        }
    }
}
