/*
 * Holds one previous vehicle inquiry as Gson maps it from JSON, and flattens it into a Parcel as
 * six strings and three ints in declaration order. Entity writes and reads these blocks
 * back-to-back, so the order here decides where the next item starts.
 */
package com.dradario.publicapp.makshuf.model.previousInquiry

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class VehicleSequenceHistory(

	@field:SerializedName("ExpiryDate")
    var ExpiryDate: String,

	@field:SerializedName("ExpiryIn")
    var ExpiryIn: String,

	@field:SerializedName("InquiryDate")
    var InquiryDate: String,

	@field:SerializedName("IsNoDataFound")
    var IsNoDataFound: Boolean,

	@field:SerializedName("RegistrationID")
    var RegistrationID: Int,

	@field:SerializedName("RequestNumber")
    var RequestNumber: String,

	@field:SerializedName("Response")
    var Response: String?,

	@field:SerializedName("IsActive")
    var IsActive: Boolean,

	@field:SerializedName("VehicleSequenceNumber")
    var VehicleSequenceNumber: String
) : Parcelable {
	/**
	 * Reading mirrors writeToParcel slot by slot; only Response is read without !!, so a null
	 * written for it comes back as null, while a null in any other string slot throws.
	 */
	constructor(parcel: Parcel) : this(
		parcel.readString()!!,
		parcel.readString()!!,
		parcel.readString()!!,
		parcel.readInt() != 0,
		parcel.readInt(),
		parcel.readString()!!,
		parcel.readString(),
		parcel.readInt() != 0,
		parcel.readString()!!) {
	}

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(ExpiryDate)
		parcel.writeString(ExpiryIn)
		parcel.writeString(InquiryDate)
		// Booleans are written as 1 or 0, and the reader treats any nonzero int as true.
		parcel.writeInt(if (IsNoDataFound) 1 else 0)
		parcel.writeInt(RegistrationID)
		parcel.writeString(RequestNumber)
		parcel.writeString(Response)
		parcel.writeInt(if (IsActive) 1 else 0)
		parcel.writeString(VehicleSequenceNumber)
	}

	override fun describeContents(): Int {
		return 0
	}

	companion object CREATOR : Parcelable.Creator<VehicleSequenceHistory?> {
		override fun createFromParcel(parcel: Parcel): VehicleSequenceHistory {
			return VehicleSequenceHistory(parcel)
		}

		override fun newArray(size: Int): Array<VehicleSequenceHistory?> {
			return arrayOfNulls(size)
		}
	}

}
