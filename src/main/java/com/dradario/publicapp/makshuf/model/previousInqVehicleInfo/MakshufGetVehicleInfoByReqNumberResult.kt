/*
 * Holds an error flag, an error description, a message and a vehicle entity as filled by Gson, and
 * parcels them with the entity's fields first, followed by the three flat values. Lower-case
 * read-only twins expose the same values.
 */
package com.dradario.publicapp.makshuf.model.previousInqVehicleInfo

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class MakshufGetVehicleInfoByReqNumberResult(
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
     * isError needs no JvmName because Kotlin names its getter isError(), which does not clash
     * with getIsError() of IsError; these three would otherwise clash, e.g. entity and Entity
     * would both compile to getEntity.
     */
    @get:JvmName("entityAlias") val entity: Entity get() = Entity
    @get:JvmName("errorDescriptionAlias") val errorDescription: String get() = ErrorDescription
    @get:JvmName("messageAlias") val message: String get() = Message

    constructor(parcel: Parcel) : this(
        com.dradario.publicapp.makshuf.model.previousInqVehicleInfo.Entity.CREATOR.createFromParcel(parcel),
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readString()!!
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // this.Entity names the property; the entity writes its whole block, accident list
        // included, before ErrorDescription.
        this.Entity.writeToParcel(parcel, flags)
        parcel.writeString(ErrorDescription)
        parcel.writeInt(IsError)
        parcel.writeString(Message)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MakshufGetVehicleInfoByReqNumberResult> {
        override fun createFromParcel(parcel: Parcel): MakshufGetVehicleInfoByReqNumberResult {
            return MakshufGetVehicleInfoByReqNumberResult(parcel)
        }

        override fun newArray(size: Int): Array<MakshufGetVehicleInfoByReqNumberResult?> {
            return arrayOfNulls(size)
        }
    }
}
