/*
 * Carries a damage type id and name between Android components through a Parcel. writeToParcel and
 * CREATOR must write and read the fields in the same order.
 */
package com.dradario.publicapp.model

import android.os.Parcel
import android.os.Parcelable

data class DamageTypeMaster(
    var DamageTypeId: Int?,

    var DamageTypeName: String?

    ) :Parcelable{

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // A leading flag tells whether the nullable id follows
            val id = DamageTypeId
            if (id == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(id)
            }
            parcel.writeString(DamageTypeName)
        }

        companion object CREATOR : Parcelable.Creator<DamageTypeMaster> {
            override fun createFromParcel(parcel: Parcel): DamageTypeMaster {
                // Kotlin evaluates the arguments left to right, so the flag and any id are read
                // before the name, matching the write order. A flag of 1 reads the next int as the
                // id.
                return DamageTypeMaster(
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    parcel.readString() )
            }

            override fun newArray(size: Int): Array<DamageTypeMaster?> {
                return arrayOfNulls(size)
            }
        }
    }
