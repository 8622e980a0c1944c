/*
 * Carries a session-expired flag, a comment and a VAT percentage that Gson maps from JSON and that
 * can be passed between Android components as a Parcelable. A Parcel stores no field names, so
 * writeToParcel and the private constructor must write and read the same values in the same order.
 */
package com.dradario.publicapp.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class AdditionalData(
    @SerializedName("IsSessionExpired") var IsSessionExpired: Boolean?,
    @SerializedName("Comment") var Comment: String?,
    @SerializedName("VatPercentage") var VatPercentage: Double?
):Parcelable
{
    // Nullable values are preceded by a presence flag (0 = null, 1 = value follows)
    private constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        parcel.readString(),
        if (parcel.readInt() != 0) parcel.readDouble() else null) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The var is copied to a local so the null check can smart-cast it to Boolean.
        val isSessionExpired = IsSessionExpired
        if (isSessionExpired == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // Traced through: true writes 1 then 1, false writes 1 then 0, and null writes only 0.
            parcel.writeInt(if (isSessionExpired) 1 else 0)
        }
        // writeString accepts null, so Comment needs no separate presence flag.
        parcel.writeString(Comment)
        val vatPercentage = VatPercentage
        if (vatPercentage == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(vatPercentage)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AdditionalData> {
        override fun createFromParcel(parcel: Parcel): AdditionalData {
            return AdditionalData(parcel)
        }

        override fun newArray(size: Int): Array<AdditionalData?> {
            return arrayOfNulls(size)
        }
    }
}
