/*
 * Damage part with an optional id and name, mapped by Gson and also passed through a Parcel. The
 * id is written as a presence flag plus value, so null survives a round trip, and the name
 * follows.
 */
package com.dradario.publicapp.model

import android.os.Parcel
import android.os.Parcelable

data class DamageParts (
    @com.google.gson.annotations.SerializedName("DamagePartId") var damagePartId:Int?,
    @com.google.gson.annotations.SerializedName("DamagePartName") var damagePartName :String?

) :Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // 0 marks a missing id, 1 is followed by the id
        val id = damagePartId
        if (id == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(id)
        }
        parcel.writeString(damagePartName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DamageParts> {
        override fun createFromParcel(parcel: Parcel): DamageParts {
            // Kotlin evaluates arguments left to right, so the flag and id are read before the
            // name. For example, id 7 reads as 1, 7, name, and a null id reads as 0, name.
            return DamageParts(if (parcel.readInt() == 0) null else parcel.readInt(), parcel.readString())
        }

        override fun newArray(size: Int): Array<DamageParts?> {
            return arrayOfNulls(size)
        }
    }
}
