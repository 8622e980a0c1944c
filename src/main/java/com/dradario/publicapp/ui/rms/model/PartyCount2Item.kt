/*
 * Has the same fields, JSON keys and parcel layout as PartyCount1Item: an optional accident cause
 * ID plus its ImageType list, carried as a Parcelable.
 */
package com.dradario.publicapp.ui.rms.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class PartyCount2Item(
    @SerializedName("AccidentCauseID")
    val AccidentCauseID: Int? = null,
    @SerializedName("ImageTypeList")
    val ImageTypeList: List<ImageType>
): Parcelable {
    private constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else parcel.readInt(),
        mutableListOf<ImageType>().apply { repeat(parcel.readInt()) { add(ImageType.CREATOR.createFromParcel(parcel)) } }
    )

    /**
     * Order must mirror the private constructor: a flag of 0 or 1, the ID only when the flag is 1,
     * the list size, then each ImageType written inline; an empty list writes just 0, so the
     * reader adds nothing.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (AccidentCauseID == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(AccidentCauseID)
        }
        ImageTypeList.let {
            parcel.writeInt(it.size)
            it.forEach { e -> e.writeToParcel(parcel, flags) }
        }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<PartyCount2Item> {
        override fun createFromParcel(parcel: Parcel): PartyCount2Item = PartyCount2Item(parcel)
        override fun newArray(size: Int): Array<PartyCount2Item?> = arrayOfNulls(size)
    }
}
