/*
 * Gson-mapped claim details response that can also be passed through a Parcel. writeToParcel and
 * CREATOR.createFromParcel must walk the fields in the same order: error flag, entry count, each
 * entry, then a presence flag with the optional additional data. Entries and additional data
 * delegate to their own parcel code, so any change to those types' layouts shifts everything after
 * them.
 */
package com.dradario.publicapp.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ClaimsRMIDetailsResult(
    @SerializedName("IsError")
    var IsError: Int,
    @SerializedName("Entity")
    var claimEntityList: MutableList<ClaimEntityList>,
    @SerializedName("AdditionalData")
    var AdditionalData: AdditionalDataEntity?
) : Parcelable {

    /**
     * Order here is the wire format; reading any field out of this order misaligns every later
     * read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(IsError)
        // list is written as its size followed by each element
        parcel.writeInt(claimEntityList.size)
        for (item in claimEntityList) {
            item.writeToParcel(parcel, flags)
        }
        // 0 marks a missing entity, 1 a present one
        val entity = AdditionalData
        if (entity == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            entity.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ClaimsRMIDetailsResult> {
        /**
         * Mirrors writeToParcel: a result with two entries and no additional data reads as the
         * error flag, the count 2, two entries, then 0 and nothing more.
         */
        override fun createFromParcel(parcel: Parcel): ClaimsRMIDetailsResult {
            val isError = parcel.readInt()
            val size = parcel.readInt()
            val list = ArrayList<ClaimEntityList>(size)
            for (i in 0 until size) {
                list.add(ClaimEntityList.CREATOR.createFromParcel(parcel))
            }
            // Any nonzero flag is treated as present, although writeToParcel only writes 1.
            val entity = if (parcel.readInt() == 0) null else AdditionalDataEntity.CREATOR.createFromParcel(parcel)
            return ClaimsRMIDetailsResult(isError, list, entity)
        }

        override fun newArray(size: Int): Array<ClaimsRMIDetailsResult?> {
            return arrayOfNulls(size)
        }
    }
}
