/*
 * Holds the service answer as an Entity payload plus error flag, error text and message, each
 * mapped by Gson from its JSON key, with isError as a lowercase view of IsError. writeToParcel
 * writes Entity first and then the three scalars, and CREATOR reads them in exactly that order, so
 * both must change together.
 */
package com.dradario.publicapp.makshuf.model.accident.getVehicleSeqHistoryBySeqNum

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator

import com.google.gson.annotations.SerializedName

data class MakshufGetVehicleSeqHistoryBySeqNumResult(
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


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Entity writes its fields inline, with no class name stored, so the reader must call
        // Entity's creator directly at this same position.
        this.Entity.writeToParcel(parcel, flags)
        parcel.writeString(ErrorDescription)
        parcel.writeInt(IsError)
        parcel.writeString(Message)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MakshufGetVehicleSeqHistoryBySeqNumResult> {
        override fun createFromParcel(parcel: Parcel): MakshufGetVehicleSeqHistoryBySeqNumResult {
            // The !! on both strings matches the non-null fields that writeToParcel stored.
            return MakshufGetVehicleSeqHistoryBySeqNumResult(
                parcelableCreator<Entity>().createFromParcel(parcel),
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<MakshufGetVehicleSeqHistoryBySeqNumResult?> {
            return arrayOfNulls(size)
        }
    }
}
