/*
 * Holds a vehicle-info reply parsed by Gson from the JSON keys in @SerializedName: a nested Entity
 * plus error fields. writeToParcel puts Entity inline, then ErrorDescription, IsError and Message,
 * and the Parcel constructor reads them in that same order, so both must change together.
 */
package com.dradario.publicapp.makshuf.model.info

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class MakshufGetVehicleInfoBySeqNumberResult(
    @SerializedName("Entity")
    var Entity: Entity,
    @SerializedName("ErrorDescription")
    var ErrorDescription: String,
    @SerializedName("IsError")
    var IsError: Int,
    @SerializedName("Message")
    var Message: String
) : Parcelable {
    /** IsError, as the screens read it. */
    val isError: Int get() = IsError

    /**
     * The type is named in full because the class also has a property called Entity; each !!
     * throws if a null string comes back.
     */
    constructor(parcel: Parcel) : this(
        com.dradario.publicapp.makshuf.model.info.Entity.CREATOR.createFromParcel(parcel),
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readString()!!
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        Entity.writeToParcel(parcel, flags)
        parcel.writeString(ErrorDescription)
        parcel.writeInt(IsError)
        parcel.writeString(Message)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MakshufGetVehicleInfoBySeqNumberResult> {
        override fun createFromParcel(parcel: Parcel): MakshufGetVehicleInfoBySeqNumberResult {
            return MakshufGetVehicleInfoBySeqNumberResult(parcel)
        }

        override fun newArray(size: Int): Array<MakshufGetVehicleInfoBySeqNumberResult?> {
            return arrayOfNulls(size)
        }
    }
}
