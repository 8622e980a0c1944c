/*
 * Carries one vehicle's plate type, registration type and plate number, with their ids, spinner
 * indexes and a position, as a Parcelable so it can travel through a Parcel. The parcel
 * constructor and writeToParcel must keep the same field order.
 */
package com.dradario.publicapp.ui.reportAccident

import android.os.Parcel
import android.os.Parcelable

data class OtherPlatNumner(
    var platType: String?,
    var platTypeId: Int?,
    var regType: String?,
    var regTypeId: Int?,
    var platNo: String?,
    var platTypeSpinnerIndex: Int?,
    var regTypeSpinnerIndex: Int?,
    var platNoPosition : Int?
) : Parcelable {
    /**
     * Each Int is read back as non-null, so a field that was null before writing comes back as 0.
     * String fields keep null through writeString and readString.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt()
    ) {
    }

    // Written in the order the parcel constructor reads
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(platType)
        // Example: a null platTypeId is written as 0 and reads back as 0, not null.
        parcel.writeInt(platTypeId ?: 0)
        parcel.writeString(regType)
        parcel.writeInt(regTypeId ?: 0)
        parcel.writeString(platNo)
        parcel.writeInt(platTypeSpinnerIndex ?: 0)
        parcel.writeInt(regTypeSpinnerIndex ?: 0)
        parcel.writeInt(platNoPosition ?: 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so Android can find it when rebuilding objects from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<OtherPlatNumner> {
        override fun createFromParcel(parcel: Parcel): OtherPlatNumner {
            return OtherPlatNumner(parcel)
        }

        override fun newArray(size: Int): Array<OtherPlatNumner?> {
            return arrayOfNulls(size)
        }
    }


}
