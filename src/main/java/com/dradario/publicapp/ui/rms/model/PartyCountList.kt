/*
 * Holds the two party count lists that Gson reads from the "PartyCount2" and "PartyCount1" keys,
 * and lets them travel in a Parcel. writeToParcel and createFromParcel must use the same order,
 * PartyCount2 before PartyCount1, or reading goes wrong. For example, two PartyCount2 items and no
 * PartyCount1 items are written as 2, item, item, 0.
 */
package com.dradario.publicapp.ui.rms.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class PartyCountList(
    @SerializedName("PartyCount2")
    val PartyCount2: List<PartyCount2Item>,
    @SerializedName("PartyCount1")
    val PartyCount1: List<PartyCount1Item>
): Parcelable {

    // Each list is written as its size followed by its items
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(PartyCount2.size)
        for (item in PartyCount2) {
            item.writeToParcel(parcel, flags)
        }
        parcel.writeInt(PartyCount1.size)
        for (item in PartyCount1) {
            item.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PartyCountList> {
        override fun createFromParcel(parcel: Parcel): PartyCountList {
            // Each size read here must match the item count written, because every item's CREATOR
            // reads its own fields from the same stream.
            val count2 = parcel.readInt()
            val partyCount2 = ArrayList<PartyCount2Item>(count2)
            for (index in 0 until count2) {
                partyCount2.add(PartyCount2Item.CREATOR.createFromParcel(parcel))
            }
            val count1 = parcel.readInt()
            val partyCount1 = ArrayList<PartyCount1Item>(count1)
            for (index in 0 until count1) {
                partyCount1.add(PartyCount1Item.CREATOR.createFromParcel(parcel))
            }
            // The arguments follow the constructor order, PartyCount2 first, not the order of the
            // reads.
            return PartyCountList(partyCount2, partyCount1)
        }

        override fun newArray(size: Int): Array<PartyCountList?> {
            return arrayOfNulls(size)
        }
    }
}
