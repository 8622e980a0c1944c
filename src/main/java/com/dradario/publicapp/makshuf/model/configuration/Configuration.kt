/*
 * Holds one name and value pair that Gson fills from the "Name" and "ConfigValue" JSON keys, and
 * lets it travel in a Parcel as two strings.
 */
package com.dradario.publicapp.makshuf.model.configuration

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * === Configuration.kt ===
 * This data class represents a single entry of the Configurations Api Response
 */
data class Configuration(
    @SerializedName("ConfigValue")
    val ConfigValue: String,
    @SerializedName("Name")
    val Name: String
): Parcelable {
    /**
     * Reads ConfigValue first, then Name. A null string in the Parcel throws NullPointerException
     * at the !! and no Configuration is built.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!
    ) {
    }

    /**
     * Writes in the order the Parcel constructor reads; swapping these lines would swap the two
     * values on the reading side.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(ConfigValue)
        parcel.writeString(Name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Configuration> {
        override fun createFromParcel(parcel: Parcel): Configuration {
            return Configuration(parcel)
        }

        override fun newArray(size: Int): Array<Configuration?> {
            return arrayOfNulls(size)
        }
    }
}
