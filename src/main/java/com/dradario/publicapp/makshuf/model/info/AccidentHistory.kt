/*
 * Holds one accident case record, read by Gson from the JSON keys given. It flattens into a Parcel
 * as three int and string pairs, so it can be parcelled alone or inline inside Entity's list.
 */
package com.dradario.publicapp.makshuf.model.info

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class AccidentHistory(

    @SerializedName("CaseInfoID")
    var CaseInfoID: Int,
    @SerializedName("CaseNumber")
    var CaseNumber: String,
    @SerializedName("CasepartyID")
    var CasepartyID: Int,
    @SerializedName("CityName")
    var CityName: String,
    @SerializedName("PartyNo")
    var PartyNo: Int,
    @SerializedName("strAccidentYear")
    var strAccidentYear: String

) : Parcelable {
    /**
     * Must read int, string, int, string, int, string in exactly the order writeToParcel writes
     * them. A shifted read would put values into the wrong fields from that point on, and any null
     * string read here throws.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(CaseInfoID)
        parcel.writeString(CaseNumber)
        parcel.writeInt(CasepartyID)
        parcel.writeString(CityName)
        parcel.writeInt(PartyNo)
        parcel.writeString(strAccidentYear)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AccidentHistory> {
        override fun createFromParcel(parcel: Parcel): AccidentHistory {
            return AccidentHistory(parcel)
        }

        override fun newArray(size: Int): Array<AccidentHistory?> {
            return arrayOfNulls(size)
        }
    }
}
