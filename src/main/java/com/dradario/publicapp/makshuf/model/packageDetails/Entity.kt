/*
 * Holds the package list that Gson fills from the JSON key "PackageDetails", and stores it in a
 * Parcel as a count followed by each detail's fields written inline. The Parcel constructor reads
 * these back in the same order. PackageDetail defines the layout of each item.
 */
package com.dradario.publicapp.makshuf.model.packageDetails

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Entity(
    @SerializedName("PackageDetails")
    var PackageDetails: List<PackageDetail>
) : Parcelable {
    /** The packages, as the packages screen reads them. */
    @get:JvmName("packageDetailsAlias") val packageDetails: List<PackageDetail> get() = PackageDetails

    /**
     * Reads the count first, then builds that many details from consecutive records. For example,
     * a count of 2 consumes two nine-field records, and a count of 0 yields an empty list.
     */
    constructor(parcel: Parcel) : this(
        List(parcel.readInt()) { PackageDetail.CREATOR.createFromParcel(parcel) }
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Size followed by each detail, without per-item null markers
        parcel.writeInt(PackageDetails.size)
        // Each detail writes its fields straight into this parcel with no separator, so the reader
        // must use the same order.
        for (detail in PackageDetails) {
            detail.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Entity> {
        override fun createFromParcel(parcel: Parcel): Entity {
            return Entity(parcel)
        }

        override fun newArray(size: Int): Array<Entity?> {
            return arrayOfNulls(size)
        }
    }
}
