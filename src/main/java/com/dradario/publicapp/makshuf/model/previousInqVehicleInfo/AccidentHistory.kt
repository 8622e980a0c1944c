/*
 * Holds one past accident record of a vehicle, filled by Gson from the JSON keys named in
 * @SerializedName and passed between Android components as a Parcelable. The secondary constructor
 * reads back exactly the fields writeToParcel writes, in the same order, so the two must change
 * together.
 */
package com.dradario.publicapp.makshuf.model.previousInqVehicleInfo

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
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readString()!!
    ) {
    }

    /**
     * Writes int, string, int, string, int, string; the Parcel constructor reads this same
     * sequence, and Entity embeds it inline after its accident count.
     */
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
