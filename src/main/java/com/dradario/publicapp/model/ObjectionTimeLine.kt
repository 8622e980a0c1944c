/*
 * Holds one stage entry of an objection timeline, filled from JSON by Gson through the
 * SerializedName keys and passed between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor must handle the fields in the same order, because a Parcel is read back by
 * position.
 */
package com.dradario.publicapp.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ObjectionTimeLine(
    @SerializedName("Stageid")
    val stageID: Int,
    @SerializedName("date")
    val date: String?,
    @SerializedName("Status")
    val Status: Int,
    @SerializedName("IsUploadButton")
    val IsUploadButton: Boolean,
    @SerializedName("TicketId")
    val TicketId: Int,
    @SerializedName("StageName")
    val StageName: String,
    @SerializedName("StatusName")
    val StatusName: String,
    @SerializedName("Message")
    val Message: String,
): Parcelable {
    /**
     * Reads values in exactly the order writeToParcel writes them; the last three strings expect
     * non-null values, so a null there throws.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt() != 0,
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    ) {
    }

    override fun describeContents() = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(stageID)
        parcel.writeString(date)
        parcel.writeInt(Status)
        // Parcel has no boolean write here, so true becomes 1 and false 0; the constructor maps
        // any nonzero int back to true.
        parcel.writeInt(if(IsUploadButton) 1 else 0)
        parcel.writeInt(TicketId)
        parcel.writeString(StageName)
        parcel.writeString(StatusName)
        parcel.writeString(Message)
    }

    /**
     * Android looks up a static field named CREATOR to rebuild instances and arrays of this type
     * from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<ObjectionTimeLine> {
        override fun createFromParcel(parcel: Parcel): ObjectionTimeLine {
            return ObjectionTimeLine(parcel)
        }

        override fun newArray(size: Int): Array<ObjectionTimeLine?> {
            return arrayOfNulls(size)
        }
    }

}
