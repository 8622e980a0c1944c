/*
 * Models a record that Gson reads from JSON and that Android can also pass through a Parcel.
 * writeToParcel and CREATOR.createFromParcel must handle the fields in the same order and
 * encoding.
 */
package com.dradario.publicapp.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ValidateMPINEntity(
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
):Parcelable {
    /**
     * Fills in defaults: a zero CRBankID and InsertedBy, empty strings, and Status set to true.
     */
    constructor() : this(0,"","",true,0,"") {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(CRBankID)
        parcel.writeString(CRBankEnglishName)
        parcel.writeString(CRBankArabicName)
        // Stores the Boolean as an int, writing 1 for true. On reading, any nonzero value counts
        // as true.
        parcel.writeInt(if (Status) 1 else 0)
        // A presence flag precedes the optional InsertedBy value
        val insertedBy = InsertedBy
        if (insertedBy == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(insertedBy)
        }
        parcel.writeString(CreatedDate)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ValidateMPINEntity> {
        override fun createFromParcel(parcel: Parcel): ValidateMPINEntity {
            // Reads the fields in the order writeToParcel wrote them. For InsertedBy, a flag of 0
            // gives null and a flag of 1 reads the next int. CreatedDate is asserted non-null with
            // !!.
            return ValidateMPINEntity(
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString()!!
            )
        }

        /**
         * Returns an array of the requested size filled with nulls, as Parcelable array creation
         * expects.
         */
        override fun newArray(size: Int): Array<ValidateMPINEntity?> {
            return arrayOfNulls(size)
        }
    }
}
