/*
 * Carries a JSON reply made of status fields, ExpenseTypesList items and AdditionalData, and
 * flattens into an Android Parcel. The Parcel constructor must read fields in the order
 * writeToParcel writes them, because a Parcel stores no keys.
 */
package com.dradario.publicapp.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ExpenseTypes(
        @SerializedName("IsError") val IsError: Int,
        @SerializedName("Message") val Message: String,
        @SerializedName("ErrorDescription") val ErrorDescription: String,
        @SerializedName("Entity") val entity: List<ExpenseTypesList>,
        @SerializedName("AdditionalData") val additionalData: AdditionalData
) : Parcelable {
    // The entity list is stored as its size followed by each item's own parcel data
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readString()!!,
            ArrayList<ExpenseTypesList>().apply {
                val size = parcel.readInt()
                for (i in 0 until size) {
                    // ExpenseTypesList must read back exactly what its writeToParcel wrote, so
                    // that the next item starts where this one ends.
                    add(ExpenseTypesList.CREATOR.createFromParcel(parcel))
                }
            },
            AdditionalData.CREATOR.createFromParcel(parcel))

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(IsError)
        parcel.writeString(Message)
        parcel.writeString(ErrorDescription)
        // Two items write 2, then both item records in list order.
        parcel.writeInt(entity.size)
        for (item in entity) {
            item.writeToParcel(parcel, flags)
        }
        // No null marker is written, so the constructor reads this value last without a check.
        additionalData.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ExpenseTypes> {
        override fun createFromParcel(parcel: Parcel): ExpenseTypes {
            return ExpenseTypes(parcel)
        }

        /**
         * Every slot starts null for the caller to fill.
         */
        override fun newArray(size: Int): Array<ExpenseTypes?> {
            return arrayOfNulls(size)
        }
    }
}
