/*
 * Wraps the single result object found under the "MakshufGetDamagePartDetailOfAccidentResult" JSON
 * key and makes it Parcelable. Parceling is delegated both ways: writeToParcel passes the Parcel
 * to the result's writeToParcel, and the Parcel constructor builds the result through its CREATOR.
 * The response therefore adds no fields to the Parcel.
 */
package com.dradario.publicapp.makshuf.model.damagePartDetail

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * === MakshufGetDamagePartDetailOfAccidentResponse.kt ===
 * This data class represents the Damage Part Detail Api Response
 */
data class MakshufGetDamagePartDetailOfAccidentResponse(
    @SerializedName("MakshufGetDamagePartDetailOfAccidentResult")
    val makshufGetDamagePartDetailOfAccidentResult: MakshufGetDamagePartDetailOfAccidentResult
): Parcelable {
    /**
     * Reading starts where the result's write began, because the response writes nothing before
     * it.
     */
    constructor(parcel: Parcel) : this(
        MakshufGetDamagePartDetailOfAccidentResult.createFromParcel(parcel)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        makshufGetDamagePartDetailOfAccidentResult.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MakshufGetDamagePartDetailOfAccidentResponse> {
        override fun createFromParcel(parcel: Parcel): MakshufGetDamagePartDetailOfAccidentResponse {
            return MakshufGetDamagePartDetailOfAccidentResponse(parcel)
        }

        override fun newArray(size: Int): Array<MakshufGetDamagePartDetailOfAccidentResponse?> {
            return arrayOfNulls(size)
        }
    }
}
