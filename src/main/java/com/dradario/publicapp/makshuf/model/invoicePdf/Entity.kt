/*
 * Carries the PDFDoc string of the invoice PDF reply, parcelled as a single string that
 * writeToParcel writes and the Parcel constructor reads back.
 */
package com.dradario.publicapp.makshuf.model.invoicePdf

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Entity(
    @SerializedName("PDFDoc")
    var PDFDoc: String
) : Parcelable {
    /**
     * !! throws if the parcel held a null string at this position.
     */
    constructor(parcel: Parcel) : this(parcel.readString()!!) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(PDFDoc)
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
