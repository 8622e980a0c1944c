/*
 * Holds the accident picture string and the PartDetail list from the damage-part-detail reply,
 * with lower-case read-only aliases for both. Its Parcel form is AccidentImg, then the list count,
 * then each PartDetail written in place. createFromParcel reads that same sequence, and each
 * PartDetail's CREATOR must consume exactly the bytes that detail wrote.
 */
package com.dradario.publicapp.makshuf.model.damagePartDetail

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Entity(
    @SerializedName("AccidentImg")
    var AccidentImg: String,
    @SerializedName("PartDetails")
    var PartDetails: List<PartDetail>
) : Parcelable {
    /** The picture and parts, as the detailed inquiry reads them. */
    @get:JvmName("accidentImgAlias") val accidentImg: String get() = AccidentImg
    /**
     * Each alias needs its own JvmName, because its default getter, getAccidentImg or
     * getPartDetails, would clash with the capitalized property's getter.
     */
    @get:JvmName("partDetailsAlias") val partDetails: List<PartDetail> get() = PartDetails

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(AccidentImg)
        // Size first, then each part detail written in place
        parcel.writeInt(PartDetails.size)
        for (partDetail in PartDetails) {
            partDetail.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Entity> {
        override fun createFromParcel(parcel: Parcel): Entity {
            val accidentImg = parcel.readString()!!
            // The count read here sets both the ArrayList capacity and the loop bound. A count of
            // 0 yields an empty list and skips the loop.
            val size = parcel.readInt()
            val partDetails = ArrayList<PartDetail>(size)
            for (index in 0 until size) {
                partDetails.add(PartDetail.CREATOR.createFromParcel(parcel))
            }
            return Entity(accidentImg, partDetails)
        }

        override fun newArray(size: Int): Array<Entity?> {
            return arrayOfNulls(size)
        }
    }
}
