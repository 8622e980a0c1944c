/*
 * Holds one expense type read from JSON by Gson, plus the selected position and value. It also
 * lets the object be passed between Android components as a Parcel.
 */
package com.dradario.publicapp.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ExpenseTypesList(
    @SerializedName("value")
    var value: Int,
    @SerializedName("Text")
    var Text: String,
    @SerializedName("selectedPos")
    var selectedPos: Int = 0,
    @SerializedName("selectedValue")
    var selectedValue: Int = 0
) : Parcelable {

    /**
     * Writes value, Text, selectedPos and selectedValue in that order. createFromParcel reads them
     * back in the same order, so changing one side without the other mixes up the fields.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(value)
        out.writeString(Text)
        out.writeInt(selectedPos)
        out.writeInt(selectedValue)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ExpenseTypesList> {
        override fun createFromParcel(parcel: Parcel): ExpenseTypesList {
            // If the string read back is null, Text becomes an empty string, because Text cannot
            // be null.
            return ExpenseTypesList(
                parcel.readInt(),
                parcel.readString() ?: "",
                parcel.readInt(),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<ExpenseTypesList?> {
            return arrayOfNulls(size)
        }
    }
}
