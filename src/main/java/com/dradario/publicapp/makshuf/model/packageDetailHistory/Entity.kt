/*
 * Holds the package history detail list that Gson fills from the PackageHistoryDetails key, and
 * passes it through an Android Parcel as a count followed by each detail in list order. Each
 * detail writes and reads its own fields into the same parcel, so the count must come first for
 * the reader to know how many details follow.
 */
package com.dradario.publicapp.makshuf.model.packageDetailHistory

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Entity(
    @SerializedName("PackageHistoryDetails")
    var PackageHistoryDetails: List<PackageHistoryDetail>
) : Parcelable {
    /** The purchases, as the purchase history reads them. */
    @get:JvmName("packageHistoryDetailsAlias") val packageHistoryDetails: List<PackageHistoryDetail> get() = PackageHistoryDetails

    // Reads the size written by writeToParcel, then each detail in order
    constructor(parcel: Parcel) : this(
        List(parcel.readInt()) { PackageHistoryDetail.CREATOR.createFromParcel(parcel) }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val list = PackageHistoryDetails
        // An empty list writes only 0, and reading it back builds an empty list without touching
        // the detail CREATOR.
        parcel.writeInt(list.size)
        for (detail in list) {
            detail.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Entity> {
            override fun createFromParcel(source: Parcel): Entity {
                return Entity(source)
            }

            override fun newArray(size: Int): Array<Entity?> {
                return arrayOfNulls(size)
            }

        }
    }
}
