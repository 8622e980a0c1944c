/*
 * Holds one case record as mapped by Gson from JSON keys through the @SerializedName annotations,
 * and makes it Parcelable so it can be passed between Android components. writeToParcel and
 * Creator.createFromParcel form a pair that must use the same field order: each value is written
 * and then read back in constructor-parameter order. The nested caseParties list is stored as a
 * count followed by each party written inline, and the Booleans are stored as Int values.
 */
package com.dradario.publicapp.ui.ecr.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class CaseList(
    @SerializedName("AssessmentCost")
    val assessmentCost: Double,
    @SerializedName("CaseInfoID")
    val caseInfoID: Int,
    @SerializedName("CaseNumber")
    val caseNumber: String,
    @SerializedName("Liability")
    val liability: String,
    @SerializedName("CaseParties")
    val caseParties: List<CaseParties>,
    @SerializedName("CasepartyID")
    val casepartyID: Int,
    @SerializedName("ClaimICName")
    val claimICName: String,
    @SerializedName("DACaseID")
    val dACaseID: Int,
    @SerializedName("DACaseNumber")
    val dACaseNumber: String,
    @SerializedName("ICName")
    val iCName: String,
    @SerializedName("IsAllowComprehensiveICTypeCanSubmitClaim")
    val isAllowComprehensiveICTypeCanSubmitClaim: Boolean,
    @SerializedName("IsAllowTPLICTypeCanSubmitClaim")
    val isAllowTPLICTypeCanSubmitClaim: Boolean,
    @SerializedName("IsInDateRange")
    val isInDateRange: Boolean,
    @SerializedName("IsPendingClaim")
    val isPendingClaim: Boolean,
    @SerializedName("IsDAPending")
    val isDAPending: Boolean,
    @SerializedName("LiabilityPercentage")
    val liabilityPercentage: Int,
    @SerializedName("OwnerName")
    val ownerName: String,
    @SerializedName("PlateNo")
    val plateNo: String,
    @SerializedName("PolicyNo")
    val policyNo: String,
    @SerializedName("PolicyType")
    val policyType: String,
    @SerializedName("SubmitClaimTermConditionMessage")
    val submitClaimTermConditionMessage: String,
    @SerializedName("TotalRecords")
    val totalRecords: Int,
    @SerializedName("IsUnfinishedClaim")
    var IsUnfinishedClaim: Boolean,

    @SerializedName("AccidentLatitude")
    var accidentLatitude: Double,
    @SerializedName("AccidentLongitude")
    var accidentLongitude: Double
) : Parcelable {
    // Rebuilds a CaseList by reading values in exactly the order writeToParcel writes them, so
    // adding, removing or reordering a field means changing both methods together.
    class Creator : Parcelable.Creator<CaseList> {
        override fun createFromParcel(parcel: Parcel): CaseList {
            // Each readString()!! throws NullPointerException if a null string was written for
            // that position.
            return CaseList(
                parcel.readDouble(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                mutableListOf<CaseParties>().apply {
                    // The count written first by writeToParcel tells how many parties to read. For
                    // example, a count of 2 reads two CaseParties from the parcel, one after the
                    // other, before casepartyID is read.
                    repeat(parcel.readInt()) {
                        add(CaseParties.CREATOR.createFromParcel(parcel))
                    }
                },
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readDouble(),
                parcel.readDouble(),
            )
        }

        override fun newArray(size: Int): Array<CaseList?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CaseList> = Creator()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(assessmentCost)
        parcel.writeInt(caseInfoID)
        parcel.writeString(caseNumber)
        parcel.writeString(liability)
        // The size goes first so the reader knows how many party entries follow before the next
        // scalar field.
        parcel.writeInt(caseParties.size)
        caseParties.forEach {
            // Each party writes its fields directly into this parcel, so the reader must read them
            // back with the matching CaseParties.CREATOR.
            it.writeToParcel(parcel, flags)
        }
        parcel.writeInt(casepartyID)
        parcel.writeString(claimICName)
        parcel.writeInt(dACaseID)
        parcel.writeString(dACaseNumber)
        parcel.writeString(iCName)
        // Parcel has no Boolean write here, so each flag is written as 1 or 0.
        parcel.writeInt(if (isAllowComprehensiveICTypeCanSubmitClaim) 1 else 0)
        parcel.writeInt(if (isAllowTPLICTypeCanSubmitClaim) 1 else 0)
        parcel.writeInt(if (isInDateRange) 1 else 0)
        parcel.writeInt(if (isPendingClaim) 1 else 0)
        parcel.writeInt(if (isDAPending) 1 else 0)
        parcel.writeInt(liabilityPercentage)
        parcel.writeString(ownerName)
        parcel.writeString(plateNo)
        parcel.writeString(policyNo)
        parcel.writeString(policyType)
        parcel.writeString(submitClaimTermConditionMessage)
        parcel.writeInt(totalRecords)
        parcel.writeInt(if (IsUnfinishedClaim) 1 else 0)
        parcel.writeDouble(accidentLatitude)
        parcel.writeDouble(accidentLongitude)
    }

    // Returns 0 because no field holds a file descriptor.
    override fun describeContents(): Int {
        return 0
    }
}
