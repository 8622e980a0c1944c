/*
 * Carries the damage-part-detail reply: an Entity with the image and part list, the IsError
 * integer, and the ErrorDescription and Message strings, plus lower-case read-only aliases for the
 * screens. In a Parcel the Entity bytes come first, then ErrorDescription, IsError and Message,
 * and the Parcel constructor reads them in that order.
 */
package com.dradario.publicapp.makshuf.model.damagePartDetail

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class MakshufGetDamagePartDetailOfAccidentResult(
    @SerializedName("Entity")
    var Entity: Entity,
    @SerializedName("ErrorDescription")
    var ErrorDescription: String,
    @SerializedName("IsError")
    var IsError: Int,
    @SerializedName("Message")
    var Message: String
) : Parcelable {
    /** IsError, Entity, ErrorDescription and Message, as the screens read them. */
    val isError: Int get() = IsError
    /**
     * These aliases need JvmName because getEntity, getErrorDescription and getMessage would clash
     * with the capitalized properties' getters. isError needs none, since its getter is isError
     * while IsError's is getIsError.
     */
    @get:JvmName("entityAlias") val entity: Entity get() = Entity
    @get:JvmName("errorDescriptionAlias") val errorDescription: String get() = ErrorDescription
    @get:JvmName("messageAlias") val message: String get() = Message

    /**
     * The qualified name picks the Entity class over the property named Entity. A null string in
     * the Parcel throws NullPointerException.
     */
    constructor(parcel: Parcel) : this(
        com.dradario.publicapp.makshuf.model.damagePartDetail.Entity.createFromParcel(parcel),
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readString()!!
    ) {
    }

    /**
     * Keep this order in step with the Parcel constructor.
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

    companion object CREATOR : Parcelable.Creator<MakshufGetDamagePartDetailOfAccidentResult> {
        override fun createFromParcel(parcel: Parcel): MakshufGetDamagePartDetailOfAccidentResult {
            return MakshufGetDamagePartDetailOfAccidentResult(parcel)
        }

        override fun newArray(size: Int): Array<MakshufGetDamagePartDetailOfAccidentResult?> {
            return arrayOfNulls(size)
        }
    }
}
