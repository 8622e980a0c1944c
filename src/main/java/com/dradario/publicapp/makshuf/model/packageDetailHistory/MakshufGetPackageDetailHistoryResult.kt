/*
 * Holds the outcome of a package detail history call as Gson maps it: the Entity with the detail
 * list, an int error flag, an error description and a message. Parcelling uses a fixed order, with
 * the entity first and then ErrorDescription, IsError and Message, and the Parcel constructor
 * reads in that same order, so a new field must go at the same position on both sides.
 */
package com.dradario.publicapp.makshuf.model.packageDetailHistory

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class MakshufGetPackageDetailHistoryResult(
    @SerializedName("Entity")
    var Entity: Entity,
    @SerializedName("ErrorDescription")
    var ErrorDescription: String,
    @SerializedName("IsError")
    var IsError: Int,
    @SerializedName("Message")
    var Message: String
) : Parcelable {
    /** IsError, Entity and ErrorDescription, as the purchase history reads them. */
    val isError: Int get() = IsError
    /**
     * The JvmName keeps this getter apart from the Entity property's getter, since both would
     * otherwise compile to getEntity; isError needs no rename because its getter is named isError,
     * while IsError's is getIsError.
     */
    @get:JvmName("entityAlias") val entity: Entity get() = Entity
    @get:JvmName("errorDescriptionAlias") val errorDescription: String get() = ErrorDescription

    // The class is named in full because the property Entity shadows it here
    constructor(parcel: Parcel) : this(
        com.dradario.publicapp.makshuf.model.packageDetailHistory.Entity.CREATOR.createFromParcel(parcel),
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The entity goes first because the constructor reads it before the strings and ints.
        this.Entity.writeToParcel(parcel, flags)
        parcel.writeString(ErrorDescription)
        parcel.writeInt(IsError)
        parcel.writeString(Message)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MakshufGetPackageDetailHistoryResult> {
            override fun createFromParcel(source: Parcel): MakshufGetPackageDetailHistoryResult {
                return MakshufGetPackageDetailHistoryResult(source)
            }

            override fun newArray(size: Int): Array<MakshufGetPackageDetailHistoryResult?> {
                return arrayOfNulls(size)
            }

        }
    }
}
