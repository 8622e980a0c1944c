/*
 * Models one bank entry that Gson fills from JSON and that can also be passed through an Android
 * Parcel. writeToParcel writes the six fields in a fixed order, and Creator reads them back in
 * that same order, so the two must always change together.
 */
package com.dradario.publicapp.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class UpdateMPINEntity(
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
) : Parcelable {

    // Empty constructor with default values
    constructor() : this(0, "", "", true, 0, "")

    class Creator : Parcelable.Creator<UpdateMPINEntity> {
        override fun createFromParcel(parcel: Parcel): UpdateMPINEntity {
            // Reads the fields in exactly the order writeToParcel wrote them. The final string is
            // asserted non-null because CreatedDate is non-nullable, so a parcel missing it
            // throws.
            return UpdateMPINEntity(
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                // Null flag precedes the optional value
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<UpdateMPINEntity?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * Exposed as a static Java field because the Parcelable framework looks up CREATOR by that
         * name on the class.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<UpdateMPINEntity> = Creator()
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(CRBankID)
        out.writeString(CRBankEnglishName)
        out.writeString(CRBankArabicName)
        // Booleans are stored as 1 or 0, which the != 0 check turns back into a Boolean when
        // reading.
        out.writeInt(if (Status) 1 else 0)
        if (InsertedBy != null) {
            out.writeInt(1)
            out.writeInt(InsertedBy!!)
        } else {
            out.writeInt(0)
        }
        out.writeString(CreatedDate)
    }

    override fun describeContents(): Int {
        return 0
    }
}
