/*
 * Gson-mapped term or condition entry that also implements Parcelable, so it can be passed between
 * Android components. The mutable isChecked has no SerializedName, so Gson matches it by its own
 * field name.
 */
package com.dradario.publicapp.ui.ecr.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Termandcondition(
    @SerializedName("Code")
    val code: String,
    @SerializedName("Id")
    val id: Int,
    @SerializedName("IsActive")
    val isActive: Boolean,
    @SerializedName("IsMandatory")
    val isMandatory: Boolean,
    @SerializedName("Name")
    val name: String,

    var isChecked:Boolean
) : Parcelable {
    /**
     * Reads fields in the same order writeToParcel writes them; any nonzero byte becomes true, and
     * a null string fails at the non-null assertion.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readString()!!,
        parcel.readByte() != 0.toByte()
    ) {
    }

    /**
     * Writes code, id, two booleans as 1 or 0 bytes, name, then isChecked; the parcel constructor
     * depends on this order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(code)
        parcel.writeInt(id)
        parcel.writeByte(if (isActive) 1 else 0)
        parcel.writeByte(if (isMandatory) 1 else 0)
        parcel.writeString(name)
        parcel.writeByte(if (isChecked) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds this object through the CREATOR name to rebuild instances and arrays.
     */
    companion object CREATOR : Parcelable.Creator<Termandcondition> {
        override fun createFromParcel(parcel: Parcel): Termandcondition {
            return Termandcondition(parcel)
        }

        override fun newArray(size: Int): Array<Termandcondition?> {
            return arrayOfNulls(size)
        }
    }
}
