/*
 * Holds a part's name and number, read by Gson from the JSON keys given. Android can pass it
 * between components as a Parcelable because the two strings are written and read in a fixed
 * order.
 */
package com.dradario.publicapp.makshuf.model.damagePartDetail

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class PartDetail(

    @SerializedName("PartName")
    var PartName: String,
    @SerializedName("PartNumber")
    var PartNumber: String

) : Parcelable {
    /**
     * Reads in the same order writeToParcel writes, and throws if either string comes back null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(PartName)
        parcel.writeString(PartNumber)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PartDetail> {
        override fun createFromParcel(parcel: Parcel): PartDetail {
            return PartDetail(parcel)
        }

        override fun newArray(size: Int): Array<PartDetail?> {
            return arrayOfNulls(size)
        }
    }
}
