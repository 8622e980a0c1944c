/*
 * Holds one case-details record that Gson fills from the JSON keys named in the annotations, and
 * lets Android pass it between components through a Parcel. writeToParcel flattens all twenty-one
 * fields in constructor order. CREATOR.createFromParcel rebuilds the object by reading the fields
 * back in that same order. The constructor, the writer and the reader must therefore change
 * together.
 */
package com.dradario.publicapp.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class GetDACaseDetailsEntity(

	@field:SerializedName("TotalRecords")
	val totalRecords: Int,

	@field:SerializedName("CaseNumber")
	val caseNumber: String,

	@field:SerializedName("AssessmentCost")
	val assessmentCost: Double,

	@field:SerializedName("PolicyType")
	val policyType: String,

	@field:SerializedName("LiabilityPercentage")
	val liabilityPercentage: Int,

	@field:SerializedName("PlateNo")
	val plateNo: String,

	@field:SerializedName("OwnerName")
	val ownerName: String,

	@field:SerializedName("DACaseID")
	val dACaseID: Int,

	@field:SerializedName("EDACaseID")
	val eDACaseID: String,

	@field:SerializedName("DACaseNumber")
	val dACaseNumber: String,

	@field:SerializedName("PolicyNo")
	val policyNo: String,

	@field:SerializedName("ICName")
	val iCName: String,

	@field:SerializedName("IsClaimSubmitted")
	val isClaimSubmitted: Boolean,

	@field:SerializedName("isDaterange")
	val isDaterange: Boolean,

	@field:SerializedName("isDaDetailspage")
	val isDaDetailspage: Boolean,

	@field:SerializedName("IsUnfinishedClaim")
	val IsUnfinishedClaim: Boolean,

	@field:SerializedName("IsDAPending")
	val IsDAPending: Boolean,

	@field:SerializedName("IsECrEnabled")
	val IsECrEnabled: Boolean,

	@field:SerializedName("ECRENabledMessage")
	val eCRENabledMessage: String,

	@field:SerializedName("IsClaimUnfinished")
	val IsClaimUnfinished: Boolean,

	@field:SerializedName("IsCorporateClaim")
	val IsCorporateClaim: Boolean

) : Parcelable {

	/**
	 * Each value is written in the order of the constructor parameters. A Parcel carries no keys,
	 * so reordering, adding or removing a field here without the same change in createFromParcel
	 * shifts every later read onto the wrong value.
	 */
	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeInt(totalRecords)
		parcel.writeString(caseNumber)
		parcel.writeDouble(assessmentCost)
		parcel.writeString(policyType)
		parcel.writeInt(liabilityPercentage)
		parcel.writeString(plateNo)
		parcel.writeString(ownerName)
		parcel.writeInt(dACaseID)
		parcel.writeString(eDACaseID)
		parcel.writeString(dACaseNumber)
		parcel.writeString(policyNo)
		parcel.writeString(iCName)
		// Booleans are written as ints, 1 for true and 0 for false. The reader turns them back
		// with != 0, so a true isClaimSubmitted is written as 1, read as 1, and 1 != 0 gives true
		// again.
		parcel.writeInt(if (isClaimSubmitted) 1 else 0)
		parcel.writeInt(if (isDaterange) 1 else 0)
		parcel.writeInt(if (isDaDetailspage) 1 else 0)
		parcel.writeInt(if (IsUnfinishedClaim) 1 else 0)
		parcel.writeInt(if (IsDAPending) 1 else 0)
		parcel.writeInt(if (IsECrEnabled) 1 else 0)
		parcel.writeString(eCRENabledMessage)
		parcel.writeInt(if (IsClaimUnfinished) 1 else 0)
		parcel.writeInt(if (IsCorporateClaim) 1 else 0)
	}

	/**
	 * Returns 0 because none of the fields is a file descriptor that would need special
	 * marshalling.
	 */
	override fun describeContents(): Int {
		return 0
	}

	/**
	 * Android rebuilds instances through a static field named CREATOR, which naming the companion
	 * object CREATOR supplies.
	 */
	companion object CREATOR : Parcelable.Creator<GetDACaseDetailsEntity> {
		override fun createFromParcel(parcel: Parcel): GetDACaseDetailsEntity {
			// Fields are read back in the order writeToParcel wrote them
			return GetDACaseDetailsEntity(
				parcel.readInt(),
				parcel.readString()!!,
				parcel.readDouble(),
				parcel.readString()!!,
				parcel.readInt(),
				parcel.readString()!!,
				parcel.readString()!!,
				parcel.readInt(),
				parcel.readString()!!,
				parcel.readString()!!,
				parcel.readString()!!,
				parcel.readString()!!,
				parcel.readInt() != 0,
				parcel.readInt() != 0,
				parcel.readInt() != 0,
				parcel.readInt() != 0,
				parcel.readInt() != 0,
				parcel.readInt() != 0,
				parcel.readString()!!,
				parcel.readInt() != 0,
				parcel.readInt() != 0
			)
		}

		/**
		 * Gives Android an array of the requested size with every slot null, used when an array of
		 * this type is unparcelled.
		 */
		override fun newArray(size: Int): Array<GetDACaseDetailsEntity?> {
			return arrayOfNulls(size)
		}
	}
}
