/*
 * Holds the outcome of the PDF search: the nested Entity carrying the document, plus the error
 * flag, error description and message. When parcelled, the Entity's own string is written first
 * and the three result fields follow. createFromParcel rebuilds the Entity through its CREATOR and
 * then reads the rest in the same order. The lowercase getters are aliases that the screens read.
 */
package com.dradario.publicapp.makshuf.model.searchPdf

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class MakshufVehicleSeqSearchPdfResult(
    @SerializedName("Entity")
    val Entity: Entity,
    @SerializedName("ErrorDescription")
    val ErrorDescription: String,
    @SerializedName("IsError")
    val IsError: Int,
    @SerializedName("Message")
    val Message: String
) : Parcelable {
    /** IsError, Entity, ErrorDescription and Message, as the screens read them. */
    val isError: Int get() = IsError
    /**
     * Each alias and its capitalised property would otherwise compile to the same getter name,
     * such as getEntity, so JvmName keeps them apart.
     */
    @get:JvmName("entityAlias") val entity: Entity get() = Entity
    @get:JvmName("errorDescriptionAlias") val errorDescription: String get() = ErrorDescription
    @get:JvmName("messageAlias") val message: String get() = Message


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Entity writes one string, so the parcel then holds String, String, Int, String, and
        // createFromParcel must consume them in that order.
        this.Entity.writeToParcel(parcel, flags)
        parcel.writeString(ErrorDescription)
        parcel.writeInt(IsError)
        parcel.writeString(Message)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MakshufVehicleSeqSearchPdfResult> {
        override fun createFromParcel(parcel: Parcel): MakshufVehicleSeqSearchPdfResult {
            return MakshufVehicleSeqSearchPdfResult(
                com.dradario.publicapp.makshuf.model.searchPdf.Entity.CREATOR.createFromParcel(parcel),
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<MakshufVehicleSeqSearchPdfResult?> {
            return arrayOfNulls(size)
        }
    }
}
