/*
 * Holds one record that Gson fills from the JSON keys given in SerializedName, and lets it pass
 * between Android components as a Parcelable. Parcel data carries no field names. So the Parcel
 * constructor must read the fields in exactly the order writeToParcel writes them, and the two
 * must always change together.
 */
package com.dradario.publicapp.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class CRTypeEntity(
    @SerializedName("CRTypeID")
    val cRTypeID: Int,

    @SerializedName("CRTypeName")
    val cRTypeName: String?,

    @SerializedName("CaseTypeID")
    val caseTypeID: Int,

    @SerializedName("CRTypeEnglishName")
    val cRTypeEnglishName: String?,

    @SerializedName("CRTypeArabicName")
    val cRTypeArabicName: String?,

    @SerializedName("IsActive")
    val isActive: Boolean,

    @SerializedName("UpdatedBy")
    val updatedBy: String?,

    @SerializedName("UpdatedDateTime")
    val updatedDateTime: String?

) : Parcelable {
    /**
     * Reads two ints, three strings, one byte and two strings, matching the write order. A new
     * field must go into the same position in both methods, or every later read shifts.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readByte() != 0.toByte(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(cRTypeID)
        parcel.writeString(cRTypeName)
        parcel.writeInt(caseTypeID)
        parcel.writeString(cRTypeEnglishName)
        parcel.writeString(cRTypeArabicName)
        // isActive is stored as one byte, 1 for true and 0 for false. The constructor treats any
        // nonzero byte as true.
        parcel.writeByte(if (isActive) 1 else 0)
        parcel.writeString(updatedBy)
        parcel.writeString(updatedDateTime)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CRTypeEntity> {
        override fun createFromParcel(parcel: Parcel): CRTypeEntity {
            return CRTypeEntity(parcel)
        }

        /**
         * Returns an array of the requested size that holds only nulls, as Parcelable.Creator
         * requires for array unparcelling.
         */
        override fun newArray(size: Int): Array<CRTypeEntity?> {
            return arrayOfNulls(size)
        }
    }
}
