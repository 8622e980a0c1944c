/*
 * Holds one ticket timeline step, an action datetime and a status, which Gson reads from JSON and
 * Android can pass between components through a Parcel.
 */
package com.dradario.publicapp.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class GetTicketEntity (
    @SerializedName("ActionDatetime") val actionDatetime : String,
    @SerializedName("TicketStatus") val ticketStatus : String
):Parcelable{

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(actionDatetime)
        parcel.writeString(ticketStatus)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GetTicketEntity> = Creator()
    }

    class Creator : Parcelable.Creator<GetTicketEntity> {
        override fun createFromParcel(parcel: Parcel): GetTicketEntity {
            // Reads both strings in the same order that writeToParcel writes them, so swapping
            // either side would exchange the fields, and a null string throws here.
            return GetTicketEntity(parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<GetTicketEntity?> {
            return arrayOfNulls(size)
        }
    }

}
