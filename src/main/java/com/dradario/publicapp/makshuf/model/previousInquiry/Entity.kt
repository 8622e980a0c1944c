/*
 * Wraps the list of previous vehicle inquiries that Gson fills from the "VehicleSequenceHistory"
 * JSON key, and lets that list be passed through a Parcel.
 */
package com.dradario.publicapp.makshuf.model.previousInquiry

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Entity(

	@field:SerializedName("VehicleSequenceHistory")
	var VehicleSequenceHistory: List<VehicleSequenceHistory>
) : Parcelable{
    /** The inquiries, as the previous inquiries screen reads them. */
    @get:JvmName("vehicleSequenceHistoryAlias") val vehicleSequenceHistory: List<VehicleSequenceHistory> get() = VehicleSequenceHistory

	// Items are read back-to-back after their count, without per-item markers
	constructor(parcel: Parcel) : this(
		List(parcel.readInt()) {
			// Each call consumes exactly the fields that one item's writeToParcel wrote, so the
			// next item begins right after it.
			com.dradario.publicapp.makshuf.model.previousInquiry.VehicleSequenceHistory.CREATOR.createFromParcel(parcel)
		}) {
	}

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		// The count must come first; three items write 3 followed by three item blocks, and an
		// empty list writes only 0.
		parcel.writeInt(this.VehicleSequenceHistory.size)
		for (history in this.VehicleSequenceHistory) {
			history.writeToParcel(parcel, flags)
		}
	}

	override fun describeContents(): Int {
		return 0
	}

	companion object CREATOR : Parcelable.Creator<Entity?> {
		override fun createFromParcel(parcel: Parcel): Entity {
			return Entity(parcel)
		}

		override fun newArray(size: Int): Array<Entity?> {
			return arrayOfNulls(size)
		}
	}

}
