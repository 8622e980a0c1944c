/*
 * Holds the remaining-request count in Entity along with the error flag and texts, with Gson field
 * names taken from the JSON keys. It parcels the four values in a fixed order that
 * createFromParcel reads back in the same order. The lowercase getters let screens read the fields
 * under other names.
 */
package com.dradario.publicapp.makshuf.model.remainingCount

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class MakShufGetUserRemainingreqCountResult(
    @SerializedName("Entity")
    val Entity: Int,
    @SerializedName("ErrorDescription")
    val ErrorDescription: String,
    @SerializedName("IsError")
    val IsError: Int,
    @SerializedName("Message")
    val Message: String
) : Parcelable {
    /** IsError, Entity and ErrorDescription, as the screens read them. */
    val isError: Int get() = IsError
    /**
     * Entity and entity would both compile to getEntity, so the alias getters need JvmName;
     * isError compiles to isError() and IsError to getIsError(), so that pair needs none.
     */
    @get:JvmName("entityAlias") val entity: Int get() = Entity
    @get:JvmName("errorDescriptionAlias") val errorDescription: String get() = ErrorDescription


    /**
     * Order is Int, String, Int, String; createFromParcel reads back in the same order, so any
     * change here must be made there too.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(Entity)
        parcel.writeString(ErrorDescription)
        parcel.writeInt(IsError)
        parcel.writeString(Message)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MakShufGetUserRemainingreqCountResult> {
        override fun createFromParcel(parcel: Parcel): MakShufGetUserRemainingreqCountResult {
            return MakShufGetUserRemainingreqCountResult(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<MakShufGetUserRemainingreqCountResult?> {
            return arrayOfNulls(size)
        }
    }
}
