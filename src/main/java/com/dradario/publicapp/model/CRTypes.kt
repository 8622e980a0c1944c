/*
 * Holds the same kind of record as CRTypeEntity plus Hindi and Urdu name fields. Gson fills it
 * from the JSON keys in SerializedName, and it travels between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor handle ten values in one fixed order, with isActive as
 * a single byte. Because the parcel has no field names, any mismatch in that order makes every
 * later read pick up the wrong value. CREATOR is how the platform rebuilds instances.
 */
package com.dradario.publicapp.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class CRTypes(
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

    @SerializedName("CRTypeHindiName")
    val cRTypeHindiName: String?,

    @SerializedName("CRTypeUrduName")
    val cRTypeUrduName: String?,

    @SerializedName("IsActive")
    val isActive: Boolean,

    @SerializedName("UpdatedBy")
    val updatedBy: String?,

    @SerializedName("UpdatedDateTime")
    val updatedDateTime: String?

) : Parcelable {
    /**
     * The Hindi and Urdu names sit between the Arabic name and the isActive byte. If a read is
     * dropped or added here, isActive would be taken from a string slot instead.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readByte() != 0.toByte(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    /**
     * A null string passes through writeString and comes back as null from readString. This is why
     * the name fields can stay nullable across parceling.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(cRTypeID)
        parcel.writeString(cRTypeName)
        parcel.writeInt(caseTypeID)
        parcel.writeString(cRTypeEnglishName)
        parcel.writeString(cRTypeArabicName)
        parcel.writeString(cRTypeHindiName)
        parcel.writeString(cRTypeUrduName)
        // isActive is written as 1 or 0. On reading, any nonzero byte becomes true.
        parcel.writeByte(if (isActive) 1 else 0)
        parcel.writeString(updatedBy)
        parcel.writeString(updatedDateTime)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CRTypes> {
        override fun createFromParcel(parcel: Parcel): CRTypes {
            return CRTypes(parcel)
        }

        override fun newArray(size: Int): Array<CRTypes?> {
            return arrayOfNulls(size)
        }
    }
}
