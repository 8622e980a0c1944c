/*
 * Parcelable, Gson-mapped pair of a nullable comment and a non-null session-expired flag;
 * writeToParcel and the private constructor must keep the same field order.
 */
package com.dradario.publicapp.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class AdditionalDataEntity(
    @SerializedName("Comment") val Comment: String?,
    @SerializedName("IsSessionExpired") val IsSessionExpired: Boolean
):Parcelable

{
    private constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readInt() != 0
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(Comment)
        // The non-null Boolean is written as 1 or 0 with no presence flag, and the constructor
        // reads any nonzero value back as true.
        parcel.writeInt(if (IsSessionExpired) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AdditionalDataEntity> {
        override fun createFromParcel(parcel: Parcel): AdditionalDataEntity {
            return AdditionalDataEntity(parcel)
        }

        override fun newArray(size: Int): Array<AdditionalDataEntity?> {
            return arrayOfNulls(size)
        }
    }
}
