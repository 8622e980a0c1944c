/*
 * Carries a claim's CRId, RMIType, ClaimFieldId and an optional compliance flag from JSON into
 * Parcelable form. It writes four or five ints: CRId, RMIType, a presence flag, the flag's 1 or 0
 * only when present, then ClaimFieldId. The Parcel constructor must read them in that same order.
 */
package com.dradario.publicapp.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ClaimEntityList(@SerializedName("CRId") var CRId: Int,
                           @SerializedName("RMIType") var RMIType: Int,
                           @SerializedName("IsCompliedWithNewTPLChanges") var isCompliedWithNewTPLChanges: Boolean?,
                           @SerializedName("ClaimFieldId") var ClaimFieldId: Int) : Parcelable {
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readInt(),
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(CRId)
        parcel.writeInt(RMIType)
        // Null writes only 0, true writes 1 then 1, and false writes 1 then 0.
        isCompliedWithNewTPLChanges?.let {
            parcel.writeInt(1)
            parcel.writeInt(if (it) 1 else 0)
        } ?: parcel.writeInt(0)
        parcel.writeInt(ClaimFieldId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ClaimEntityList> {
        override fun createFromParcel(parcel: Parcel): ClaimEntityList {
            return ClaimEntityList(parcel)
        }

        /**
         * Returns an array of nulls of the given size for the caller to fill.
         */
        override fun newArray(size: Int): Array<ClaimEntityList?> {
            return arrayOfNulls(size)
        }
    }


}
