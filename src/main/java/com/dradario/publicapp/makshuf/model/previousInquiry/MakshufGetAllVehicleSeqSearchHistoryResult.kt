/*
 * Carries the outcome of the previous-inquiry request: the Entity with its history list, an
 * IsError code, an error description and a message. Parceling writes the Entity's nested block
 * first and then the three scalar fields, so the Parcel constructor and writeToParcel must keep
 * the same order.
 */
package com.dradario.publicapp.makshuf.model.previousInquiry

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class MakshufGetAllVehicleSeqSearchHistoryResult(

	@field:SerializedName("Entity")
	var Entity: Entity,

	@field:SerializedName("ErrorDescription")
	var ErrorDescription: String,

	@field:SerializedName("IsError")
	var IsError: Int,

	@field:SerializedName("Message")
	var Message: String
) : Parcelable {
    /** IsError, Entity, ErrorDescription and Message, as the screens read them. */
    val isError: Int get() = IsError
    /**
     * JvmName stops these getters from clashing with the capitalised properties' getters, since
     * both would otherwise compile to names like getEntity; isError needs no rename because its
     * getter is already named isError.
     */
    @get:JvmName("entityAlias") val entity: Entity get() = Entity
    @get:JvmName("errorDescriptionAlias") val errorDescription: String get() = ErrorDescription
    @get:JvmName("messageAlias") val message: String get() = Message

	constructor(parcel: Parcel) : this(
		com.dradario.publicapp.makshuf.model.previousInquiry.Entity.CREATOR.createFromParcel(parcel),
		parcel.readString()!!,
		parcel.readInt(),
		parcel.readString()!!) {
	}

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		this.Entity.writeToParcel(parcel, flags)
		parcel.writeString(ErrorDescription)
		parcel.writeInt(IsError)
		parcel.writeString(Message)
	}

	override fun describeContents(): Int {
		return 0
	}

	companion object CREATOR : Parcelable.Creator<MakshufGetAllVehicleSeqSearchHistoryResult?> {
		override fun createFromParcel(parcel: Parcel): MakshufGetAllVehicleSeqSearchHistoryResult {
			return MakshufGetAllVehicleSeqSearchHistoryResult(parcel)
		}

		override fun newArray(size: Int): Array<MakshufGetAllVehicleSeqSearchHistoryResult?> {
			return arrayOfNulls(size)
		}
	}

}
