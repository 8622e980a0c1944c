/*
 * Describes a bank record that Gson reads from JSON and that Android can pass between components
 * as a Parcelable. writeToParcel and the Parcel constructor must handle the six fields in the same
 * order and with the same types, since a Parcel carries no field names.
 */
package com.dradario.publicapp.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class BankEntity (
        @SerializedName("CRBankID")
        var cRBankID: Int,
        @SerializedName("CRBankEnglishName")
        val cRBankEnglishName: String,
        @SerializedName("CRBankArabicName")
        val cRBankArabicName: String,
        @SerializedName("Status")
        val status: Boolean,
        @SerializedName("InsertedBy")
        val insertedBy: Int,
        @SerializedName("CreatedDate")
        val createdDate: String
        ):Parcelable
{
    // Reading a null string here throws a NullPointerException because of the !! assertions.
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readByte() != 0.toByte(),
            parcel.readInt(),
            parcel.readString()!!
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(cRBankID)
        parcel.writeString(cRBankEnglishName)
        parcel.writeString(cRBankArabicName)
        // The flag travels as one byte, 1 or 0, and the constructor treats any nonzero byte as
        // true.
        parcel.writeByte(if (status) 1 else 0)
        parcel.writeInt(insertedBy)
        parcel.writeString(createdDate)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BankEntity> {
        override fun createFromParcel(parcel: Parcel): BankEntity {
            return BankEntity(parcel)
        }

        override fun newArray(size: Int): Array<BankEntity?> {
            return arrayOfNulls(size)
        }
    }
}
