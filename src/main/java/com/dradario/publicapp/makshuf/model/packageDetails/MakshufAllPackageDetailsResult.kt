/*
 * Carries one service reply: the package entity, an error flag, an error description and a
 * message. When parcelled, the entity's nested data comes first, then the three scalar fields. The
 * Parcel constructor reads them in that same order.
 */
package com.dradario.publicapp.makshuf.model.packageDetails

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class MakshufAllPackageDetailsResult(
    @SerializedName("Entity")
    var entity: Entity,
    @SerializedName("ErrorDescription")
    var ErrorDescription: String,
    @SerializedName("IsError")
    var IsError: Int,
    @SerializedName("Message")
    var Message: String
) : Parcelable {
    /** IsError and ErrorDescription, as the packages screen reads them. */
    val isError: Int get() = IsError
    /**
     * The JvmName is needed because this getter would otherwise compile to getErrorDescription,
     * the same name as the ErrorDescription getter, and clash on the JVM.
     */
    @get:JvmName("errorDescriptionAlias") val errorDescription: String get() = ErrorDescription

    /**
     * Reads the entity, ErrorDescription, IsError, then Message, mirroring writeToParcel. `!!`
     * throws NullPointerException if a string was read back as null.
     */
    constructor(parcel: Parcel) : this(
        Entity.CREATOR.createFromParcel(parcel),
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readString()!!
    ) {
    }

    /**
     * The entity goes first because its variable-length list must be read before the fields that
     * follow it.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        entity.writeToParcel(parcel, flags)
        parcel.writeString(ErrorDescription)
        parcel.writeInt(IsError)
        parcel.writeString(Message)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MakshufAllPackageDetailsResult> {
        override fun createFromParcel(parcel: Parcel): MakshufAllPackageDetailsResult {
            return MakshufAllPackageDetailsResult(parcel)
        }

        override fun newArray(size: Int): Array<MakshufAllPackageDetailsResult?> {
            return arrayOfNulls(size)
        }
    }
}
