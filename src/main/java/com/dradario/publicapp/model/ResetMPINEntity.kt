/*
 * Holds a bank record that Gson maps from JSON and Android passes between components as a
 * Parcelable. writeToParcel and CREATOR.createFromParcel must use the same field order: id,
 * English name, Arabic name, status, optional InsertedBy, then creation date.
 */
package com.dradario.publicapp.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ResetMPINEntity(@SerializedName("CRBankID")
                           val CRBankID: Int = 0,
                           @SerializedName("CRBankEnglishName")
                           val CRBankEnglishName: String? = "",
                           @SerializedName("CRBankArabicName")
                           val CRBankArabicName: String? = "",
                           @SerializedName("Status")
                           val Status: Boolean = true,
                           @SerializedName("InsertedBy")
                           var InsertedBy: Int? = 0,
                           @SerializedName("CreatedDate")
                           val CreatedDate: String = "") :Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ResetMPINEntity> = object : Parcelable.Creator<ResetMPINEntity> {
            override fun createFromParcel(parcel: Parcel): ResetMPINEntity {
                // Reads fields in write order; CreatedDate is a non-null String when written, so
                // its !! holds while the two orders match.
                return ResetMPINEntity(
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt() != 0,
                    // a leading 0 marks a null InsertedBy
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    parcel.readString()!!
                )
            }

            // Parcel uses this to build arrays of this type; every slot starts as null.
            override fun newArray(size: Int): Array<ResetMPINEntity?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(CRBankID)
        dest.writeString(CRBankEnglishName)
        dest.writeString(CRBankArabicName)
        // Status goes out as 1 or 0, and the reader treats any nonzero int as true.
        dest.writeInt(if (Status) 1 else 0)
        // The local copy lets the compiler smart-cast the var to Int; null is written as one int
        // 0, while 42 becomes the two ints 1 and 42.
        val insertedBy = InsertedBy
        if (insertedBy == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(insertedBy)
        }
        dest.writeString(CreatedDate)
    }

}
