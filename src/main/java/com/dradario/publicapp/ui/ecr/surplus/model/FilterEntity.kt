/*
 * Holds one filter option that Gson fills from JSON and that can travel between Android components
 * as a Parcelable. Parceling writes the five server fields and isChecked in a fixed order, and the
 * parcel constructor reads them back in that order; isManuallyUnchecked is not written, so it is
 * false after a round trip.
 */
package com.dradario.publicapp.ui.ecr.surplus.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class FilterEntity(
    @SerializedName("ArabicName")
    val arabicName: String,
    @SerializedName("Description")
    val description: Any?,
    @SerializedName("EnglishName")
    val englishName: String,
    @SerializedName("Id")
    val id: Int,
    @SerializedName("Text")
    val text: String,
    var isManuallyUnchecked: Boolean = false,
    var isChecked: Boolean = false
) : Parcelable {
    // The stored checked flag is restored into isChecked; isManuallyUnchecked starts unset
    constructor(parcel: android.os.Parcel) : this(
        parcel.readString() ?: "",
        parcel.readValue(Any::class.java.classLoader),
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.readString() ?: "",
        isChecked = parcel.readByte() != 0.toByte()
    )

    override fun describeContents(): Int = 0

    /**
     * The writes must keep the order the parcel constructor reads: arabicName, description,
     * englishName, id, text, then isChecked as one byte (1 or 0).
     */
    override fun writeToParcel(parcel: android.os.Parcel, flags: Int) {
        parcel.writeString(arabicName)
        // writeValue stores a type tag with the value, so readValue can rebuild description of any
        // supported type, null included.
        parcel.writeValue(description)
        parcel.writeString(englishName)
        parcel.writeInt(id)
        parcel.writeString(text)
        parcel.writeByte(if (isChecked) 1 else 0)
    }

    /**
     * Android looks up a static CREATOR field to unparcel this class, and the companion named
     * CREATOR supplies it.
     */
    companion object CREATOR : Parcelable.Creator<FilterEntity> {
        override fun createFromParcel(parcel: Parcel): FilterEntity {
            return FilterEntity(parcel)
        }

        override fun newArray(size: Int): Array<FilterEntity?> {
            return arrayOfNulls(size)
        }
    }
}
