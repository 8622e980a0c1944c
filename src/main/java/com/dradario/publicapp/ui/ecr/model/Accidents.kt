/*
 * Holds one accident case record that Gson fills from the JSON keys named in the SerializedName
 * annotations, and passes it between Android components as a Parcelable. writeToParcel writes all
 * seventeen fields in declaration order. The Parcel constructor, reached through
 * CREATOR.createFromParcel, reads them back in that same order, so the two lists must always
 * change together. Booleans travel as single bytes.
 */
package com.dradario.publicapp.ui.ecr.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Accidents(
    @SerializedName("CaseNumber")
    val caseNumber: String,
    @SerializedName("DACaseID")
    val dACaseID: Int,
    @SerializedName("IsClaimSubmitted")
    val isClaimSubmitted: Boolean,
    @SerializedName("LiabilityPercentage")
    val liabilityPercentage: Int,
    @SerializedName("PlateNo")
    val plateNo: String,
    @SerializedName("CaseInfoID")
    val caseInfoID: Int,
    @SerializedName("AssessmentCost")
    val assessmentCost: Int,
    @SerializedName("PolicyType")
    val policyType: String,
    @SerializedName("OwnerName")
    val ownerName: String,
    @SerializedName("DACaseNumber")
    val dACaseNumber: String,
    @SerializedName("PolicyNo")
    val policyNo: String,
    @SerializedName("ICName")
    val iCName: String,
    @SerializedName("ClaimICName")
    val claimICName: String,
    @SerializedName("IsDAPending")
    val isDAPending: Boolean,
    @SerializedName("Latitude")
    val latitude: Double,
    @SerializedName("Longitude")
    val longitude: Double,
    @SerializedName("NoOfPartiesInvolved")
    val noOfPartiesInvolved : Int
) : Parcelable {
    /**
     * Reads each value by position alone, so a difference in order or type from writeToParcel
     * shifts every later field without any error. Each readString()!! throws if a null string was
     * written, which can happen when Gson leaves a non-null String property null because its JSON
     * key was missing.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readByte() != 0.toByte(),
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readByte() != 0.toByte(),
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readInt()

    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(caseNumber)
        parcel.writeInt(dACaseID)
        // Writes true as 1 and false as 0. The constructor treats any nonzero byte as true.
        parcel.writeByte(if (isClaimSubmitted) 1 else 0)
        parcel.writeInt(liabilityPercentage)
        parcel.writeString(plateNo)
        parcel.writeInt(caseInfoID)
        parcel.writeInt(assessmentCost)
        parcel.writeString(policyType)
        parcel.writeString(ownerName)
        parcel.writeString(dACaseNumber)
        parcel.writeString(policyNo)
        parcel.writeString(iCName)
        parcel.writeString(claimICName)
        parcel.writeByte(if (isDAPending) 1 else 0)
        parcel.writeDouble(latitude)
        parcel.writeDouble(longitude)
        parcel.writeInt(noOfPartiesInvolved)
    }

    /**
     * Returns 0 because none of the written values is a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Accidents> {
        override fun createFromParcel(parcel: Parcel): Accidents {
            return Accidents(parcel)
        }

        override fun newArray(size: Int): Array<Accidents?> {
            return arrayOfNulls(size)
        }
    }
}
