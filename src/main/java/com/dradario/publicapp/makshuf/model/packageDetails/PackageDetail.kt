/*
 * Describes one package: a price amount, names in four languages, an ID, a vehicle count, notes
 * and a validity in days. When parcelled, the nine fields are written as flat ints and strings
 * that the Parcel constructor reads back positionally. Entity reads and writes these records back
 * to back.
 */
package com.dradario.publicapp.makshuf.model.packageDetails

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class PackageDetail(
    @SerializedName("Amount")
    var Amount: Int,
    @SerializedName("ArabicName")
    var ArabicName: String,
    @SerializedName("EnglishName")
    var EnglishName: String,
    @SerializedName("HindiName")
    var HindiName: String,
    @SerializedName("ID")
    var ID: Int,
    @SerializedName("NoOfVehicles")
    var NoOfVehicles: Int,
    @SerializedName("Notes")
    var Notes: String,
    @SerializedName("UrduName")
    var UrduName: String,
    @SerializedName("ValidityInDays")
    var ValidityInDays: Int
) : Parcelable {
    /**
     * Positions must match writeToParcel. Swapping ID and NoOfVehicles would silently exchange
     * their values, because both are ints. Swapping an int with a string would misalign every
     * later read.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt()
    ) {
    }

    /**
     * Writes four ints and five strings in declaration order, with no length or version prefix.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(Amount)
        parcel.writeString(ArabicName)
        parcel.writeString(EnglishName)
        parcel.writeString(HindiName)
        parcel.writeInt(ID)
        parcel.writeInt(NoOfVehicles)
        parcel.writeString(Notes)
        parcel.writeString(UrduName)
        parcel.writeInt(ValidityInDays)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Entity's Parcel constructor calls this once per counted item.
     */
    companion object CREATOR : Parcelable.Creator<PackageDetail> {
        override fun createFromParcel(parcel: Parcel): PackageDetail {
            return PackageDetail(parcel)
        }

        /**
         * Returns an array of the requested size with every slot null.
         */
        override fun newArray(size: Int): Array<PackageDetail?> {
            return arrayOfNulls(size)
        }
    }
}
