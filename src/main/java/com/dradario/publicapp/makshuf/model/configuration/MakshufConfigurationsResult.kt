/*
 * Carries the configurations reply: an Entity holding the Configuration list, an IsError integer,
 * and the ErrorDescription and Message strings. In a Parcel the layout is the Entity's bytes (a
 * count and then each entry), followed by ErrorDescription, IsError and Message. The Parcel
 * constructor reads them back in that same order.
 */
package com.dradario.publicapp.makshuf.model.configuration

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * === MakshufConfigurationsResult.kt ===
 * This data class represents the result part of the Configurations Api Response
 */
data class MakshufConfigurationsResult(
    @SerializedName("Entity")
    val Entity: Entity,
    @SerializedName("ErrorDescription")
    val ErrorDescription: String,
    @SerializedName("IsError")
    val IsError: Int,
    @SerializedName("Message")
    val Message: String
) : Parcelable {
    /**
     * The package-qualified name selects the Entity class, not the property of the same name.
     * Either string being null in the Parcel throws NullPointerException.
     */
    constructor(parcel: Parcel) : this(
        com.dradario.publicapp.makshuf.model.configuration.Entity.createFromParcel(parcel),
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readString()!!
    ) {
    }

    /**
     * Entity goes first because the constructor reads its count-prefixed list before the three
     * scalar fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        Entity.writeToParcel(parcel, flags)
        parcel.writeString(ErrorDescription)
        parcel.writeInt(IsError)
        parcel.writeString(Message)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MakshufConfigurationsResult> {
        override fun createFromParcel(parcel: Parcel): MakshufConfigurationsResult {
            return MakshufConfigurationsResult(parcel)
        }

        override fun newArray(size: Int): Array<MakshufConfigurationsResult?> {
            return arrayOfNulls(size)
        }
    }
}
