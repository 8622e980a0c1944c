/*
 * Wraps the GetPartyDetailsResult JSON object in one nullable field so Gson can unwrap the reply.
 * It is parcelled as a presence flag followed by the nested GetPartyDetails fields, so that
 * class's write and read order sets the rest of the layout.
 */
package com.dradario.publicapp.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class GetPartyDetailsResult(
    @SerializedName("GetPartyDetailsResult")
    val getPartyDetailsResult: GetPartyDetails?
) : Parcelable {
    // The nested value is preceded by a presence flag (0 = null, 1 = present)
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else GetPartyDetails.CREATOR.createFromParcel(parcel)) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (getPartyDetailsResult == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // Writes the nested fields straight into this parcel rather than as a separate object.
            getPartyDetailsResult.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GetPartyDetailsResult> {
        override fun createFromParcel(parcel: Parcel): GetPartyDetailsResult {
            return GetPartyDetailsResult(parcel)
        }

        override fun newArray(size: Int): Array<GetPartyDetailsResult?> {
            return arrayOfNulls(size)
        }
    }
}
