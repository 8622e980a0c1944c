/*
 * Gson model of a plate entry with an unfinished flag, made Parcelable by hand so it can be passed
 * in Android bundles and intents.
 */
package com.dradario.publicapp.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class MultipleVehicleClaims(
    @SerializedName("PlateNo")
    val PlateNo: String,
    @SerializedName("Isunfinished")
    val Isunfinished: Boolean,
    @SerializedName("VehiclePlateNo")
    val vehiclePlateNo: String?,
    var isSelected: Boolean = false
) : Parcelable {

    /**
     * Writes four fields in a fixed order, and createFromParcel must read them back in that same
     * order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(PlateNo)
        // Booleans go into the parcel as ints, 1 for true and 0 for false, and any nonzero int
        // reads back as true.
        parcel.writeInt(if (Isunfinished) 1 else 0)
        parcel.writeString(vehiclePlateNo)
        parcel.writeInt(if (isSelected) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MultipleVehicleClaims> {
        override fun createFromParcel(parcel: Parcel): MultipleVehicleClaims {
            return MultipleVehicleClaims(
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<MultipleVehicleClaims?> {
            return arrayOfNulls(size)
        }
    }
}
