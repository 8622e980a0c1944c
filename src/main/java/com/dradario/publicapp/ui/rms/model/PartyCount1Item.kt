/*
 * Pairs an optional accident cause ID with the ImageType list that applies to it; Gson maps it
 * from JSON, and it passes between Android components as a Parcelable.
 */
package com.dradario.publicapp.ui.rms.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class PartyCount1Item(
    @SerializedName("AccidentCauseID")
    val AccidentCauseID: Int? = null,
    @SerializedName("ImageTypeList")
    val ImageTypeList: List<ImageType>
): Parcelable {
    /**
     * Reads exactly what writeToParcel writes, in order: for ID 3 with two image types the parcel
     * holds 1, 3, 2, then each ImageType's fields, which ImageType.CREATOR consumes in turn; a
     * null ID is stored as a lone 0.
     */
    private constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else parcel.readInt(),
        mutableListOf<ImageType>().apply { repeat(parcel.readInt()) { add(ImageType.CREATOR.createFromParcel(parcel)) } }
    )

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

    companion object CREATOR : Parcelable.Creator<PartyCount1Item> {
        override fun createFromParcel(parcel: Parcel): PartyCount1Item = PartyCount1Item(parcel)

        override fun newArray(size: Int): Array<PartyCount1Item?> = arrayOfNulls(size)
    }
}
