/*
 * Record of an id, two name strings, a status flag, an optional InsertedBy and a creation date,
 * read by Gson and passed between Android components as a Parcelable. CREATOR rebuilds it through
 * the private Parcel constructor.
 */
package com.dradario.publicapp.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class AddMPINEntity(
    @SerializedName("CRBankID")
    val CRBankID: Int,
    @SerializedName("CRBankEnglishName")
    val CRBankEnglishName: String?,
    @SerializedName("CRBankArabicName")
    val CRBankArabicName: String?,
    @SerializedName("Status")
    val Status: Boolean,
    @SerializedName("InsertedBy")
    var InsertedBy: Int?,
    @SerializedName("CreatedDate")
    val CreatedDate: String
) :Parcelable{
    /**
     * No-argument constructor giving a zero id, empty names and date, Status true, and InsertedBy
     * 0 rather than null.
     */
    constructor() : this(0, "", "",true,0,"")


    // InsertedBy is stored as a presence flag followed by the value when present
    private constructor(parcel: Parcel) : this(
        (parcel.readInt()), parcel.readString(),
        (parcel.readString()),
        (parcel.readInt())!=0,
        (if (parcel.readInt() == 0) null else parcel.readInt()),
        (parcel.readString()!!)) {
    }

    /**
     * Write order must match the private Parcel constructor's read order; swapping any write
     * shifts every later field.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(CRBankID)
        parcel.writeString(CRBankEnglishName)
        parcel.writeString(CRBankArabicName)
        // Status goes out as 1 or 0, and the reader treats any nonzero int as true.
        parcel.writeInt(if(Status) 1 else 0 )
        val insertedBy = InsertedBy
        if (insertedBy == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(insertedBy)
        }
        parcel.writeString(CreatedDate)}

    override fun describeContents(): Int {
        return 0
    }

    companion object{
    /**
     * JvmField exposes CREATOR as a static field, which Android looks up when unparcelling.
     */
    @JvmField
    val CREATOR = object : Parcelable.Creator<AddMPINEntity> {
        override fun createFromParcel(parcel: Parcel): AddMPINEntity {
            return AddMPINEntity(parcel)
        }

        override fun newArray(size: Int): Array<AddMPINEntity?> {
            return arrayOfNulls(size)
        }
    }
    }
}
