/*
 * Holds one claim case record that is built from JSON through Gson and passed between Android
 * components as a Parcelable. The properties take their values from server keys through
 * SerializedName. writeToParcel flattens them into a Parcel in a fixed sequence, and the CREATOR
 * companion rebuilds an instance by reading the same sequence back. The two methods share no state
 * except that sequence, so any field added, removed or reordered must be changed in both places at
 * the same position.
 */
package com.dradario.publicapp.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * The key casing in the SerializedName annotations varies, for example TotalRecords, isUnFinished
 * and eCRENabledMessage, and Gson matches each key exactly as written. Nullable types mark the
 * values that the reader below treats as possibly absent.
 */
data class ClaimCaseEntity(
	@SerializedName("TotalRecords")
	val totalRecords: Int,
	@SerializedName("CasepartyID")
	val casepartyID: Int,
	@SerializedName("CaseInfoID")
	val caseInfoID: Int,
	@SerializedName("CaseNumber")
	val caseNumber: String,
	@SerializedName("AssessmentCost")
	val assessmentCost: String,
	@SerializedName("PolicyType")
	val policyType: String?,
	@SerializedName("LiabilityPercentage")
	val liabilityPercentage: Int,
	@SerializedName("PlateNo")
	val plateNo: String?,
	@SerializedName("OwnerName")
	val ownerName: String?,
	@SerializedName("DACaseID")
	val dACaseID: Int?,
	@SerializedName("DACaseNumber")
	val dACaseNumber: String?,
	@SerializedName("PolicyNo")
	val policyNo: String?,
	@SerializedName("ICName")
	val iCName: String?,
	@SerializedName("ClaimICName")
	val claimICName: String?,
	@SerializedName("IsAllowTPLICTypeCanSubmitClaim")
	val isAllowTPLICTypeCanSubmitClaim: Boolean,
	@SerializedName("IsAllowComprehensiveICTypeCanSubmitClaim")
	val isAllowComprehensiveICTypeCanSubmitClaim: Boolean,
	@SerializedName("SubmitClaimTermConditionMessage")
	val submitClaimTermConditionMessage: String?,
	@SerializedName("IsPendingClaim")
	val isPendingClaim: Boolean,
	@SerializedName("IsInDateRange")
	val isInDateRange: Boolean,
	@SerializedName("IsCorporateClaim")
	val IsCorporateClaim: Boolean,
	@SerializedName("IsUnfinishedClaim")
	val isUnfinishedClaim: Boolean,
	@SerializedName("IsDAPending")
	val isDAPending: Boolean,
	@SerializedName("CaseRegisterationTime")
	val caseRegisterationTime: String,
	@SerializedName("Latitude")
	val latitude: Double,
	@SerializedName("Longitude")
	val longitude: Double,
	@SerializedName("isUnFinished")
	val isUnFinished: Boolean,
	@SerializedName("isClaimSubmitted")
	val isClaimSubmitted: Boolean,
	@SerializedName("isDaterange")
	val isDaterange: Boolean,
	@SerializedName("isECrEnabled")
	val isECrEnabled: Boolean,
	@SerializedName("eCRENabledMessage")
	val eCRENabledMessage: String?,
	@SerializedName("isClaimUnfinished")
	val isClaimUnfinished: Boolean,
	@SerializedName("multipleVehicleClaims")
	val multipleVehicleClaims: ArrayList<MultipleVehicleClaims>?,
	@SerializedName("IsNrnServiceAvailable")
	val isNrnServiceAvailable: Boolean?,
	@SerializedName("NRNCaseInfoId")
	val NRNCaseInfoId: Int?,
    @SerializedName("NRNCaseNumber")
    val nRNCaseNumber: String?,
    @SerializedName("IsNRNCaseRejected")
    val isNRNCaseRejected: Boolean?,
    @SerializedName("NRNRepairURL")
    val NRNRepairURL: String?
) : Parcelable{

    // Ints, doubles and strings are written directly, and writeString can store null itself.
    // Nullable Int and Boolean values and the list cannot be written that way, so each is preceded
    // by an int presence flag. createFromParcel must consume exactly the same number of values in
    // the same order, or every later field is read from the wrong offset.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(totalRecords)
        parcel.writeInt(casepartyID)
        parcel.writeInt(caseInfoID)
        parcel.writeString(caseNumber)
        parcel.writeString(assessmentCost)
        parcel.writeString(policyType)
        parcel.writeInt(liabilityPercentage)
        parcel.writeString(plateNo)
        parcel.writeString(ownerName)
        // A null dACaseID writes the single int 0. A value of 42 writes 1 and then 42. The reader
        // therefore takes one or two ints depending on the flag.
        if (dACaseID == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(dACaseID)
        }
        parcel.writeString(dACaseNumber)
        parcel.writeString(policyNo)
        parcel.writeString(iCName)
        parcel.writeString(claimICName)
        // Booleans are stored as 1 for true and 0 for false. The reader maps any nonzero int back
        // to true.
        parcel.writeInt(if (isAllowTPLICTypeCanSubmitClaim) 1 else 0)
        parcel.writeInt(if (isAllowComprehensiveICTypeCanSubmitClaim) 1 else 0)
        parcel.writeString(submitClaimTermConditionMessage)
        parcel.writeInt(if (isPendingClaim) 1 else 0)
        parcel.writeInt(if (isInDateRange) 1 else 0)
        parcel.writeInt(if (IsCorporateClaim) 1 else 0)
        parcel.writeInt(if (isUnfinishedClaim) 1 else 0)
        parcel.writeInt(if (isDAPending) 1 else 0)
        parcel.writeString(caseRegisterationTime)
        parcel.writeDouble(latitude)
        parcel.writeDouble(longitude)
        parcel.writeInt(if (isUnFinished) 1 else 0)
        parcel.writeInt(if (isClaimSubmitted) 1 else 0)
        parcel.writeInt(if (isDaterange) 1 else 0)
        parcel.writeInt(if (isECrEnabled) 1 else 0)
        parcel.writeString(eCRENabledMessage)
        parcel.writeInt(if (isClaimUnfinished) 1 else 0)
        // The list is written as a presence flag, then its size, then each element through that
        // element's own writeToParcel. For two claims the sequence is 1, 2, first element, second
        // element. Reading back depends on MultipleVehicleClaims.CREATOR consuming exactly what
        // its writeToParcel produced.
        if (multipleVehicleClaims == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(multipleVehicleClaims.size)
            multipleVehicleClaims.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
        // A nullable Boolean takes two slots when present. Null writes 0, true writes 1,1 and
        // false writes 1,0.
        if (isNrnServiceAvailable == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isNrnServiceAvailable) 1 else 0)
        }
        if (NRNCaseInfoId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(NRNCaseInfoId)
        }
        parcel.writeString(nRNCaseNumber)
        if (isNRNCaseRejected == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isNRNCaseRejected) 1 else 0)
        }
        parcel.writeString(NRNRepairURL)
    }

    // Returning 0 sets none of the Parcelable content flags for this object.
    override fun describeContents(): Int {
		return 0
	}

	// The companion is named CREATOR so that Android can find it through the class's static
	// CREATOR field when unparcelling.
	companion object CREATOR : Parcelable.Creator<ClaimCaseEntity> {
		/**
		 * Each read below mirrors one write in writeToParcel, in the same order.
		 */
		override fun createFromParcel(parcel: Parcel): ClaimCaseEntity {
            val totalRecords = parcel.readInt()
            val casepartyID = parcel.readInt()
            val caseInfoID = parcel.readInt()
            // caseNumber, assessmentCost and caseRegisterationTime are non-null properties. If
            // readString returns null for any of them, the !! throws NullPointerException.
            val caseNumber = parcel.readString()!!
            val assessmentCost = parcel.readString()!!
            val policyType = parcel.readString()
            val liabilityPercentage = parcel.readInt()
            val plateNo = parcel.readString()
            val ownerName = parcel.readString()
            // The if condition reads the presence flag first. The value is read only when the flag
            // is nonzero, so a null field consumes one int and a present field consumes two.
            val dACaseID = if (parcel.readInt() == 0) null else parcel.readInt()
            val dACaseNumber = parcel.readString()
            val policyNo = parcel.readString()
            val iCName = parcel.readString()
            val claimICName = parcel.readString()
            val isAllowTPLICTypeCanSubmitClaim = parcel.readInt() != 0
            val isAllowComprehensiveICTypeCanSubmitClaim = parcel.readInt() != 0
            val submitClaimTermConditionMessage = parcel.readString()
            val isPendingClaim = parcel.readInt() != 0
            val isInDateRange = parcel.readInt() != 0
            val isCorporateClaim = parcel.readInt() != 0
            val isUnfinishedClaim = parcel.readInt() != 0
            val isDAPending = parcel.readInt() != 0
            val caseRegisterationTime = parcel.readString()!!
            val latitude = parcel.readDouble()
            val longitude = parcel.readDouble()
            val isUnFinished = parcel.readInt() != 0
            val isClaimSubmitted = parcel.readInt() != 0
            val isDaterange = parcel.readInt() != 0
            val isECrEnabled = parcel.readInt() != 0
            val eCRENabledMessage = parcel.readString()
            val isClaimUnfinished = parcel.readInt() != 0
            // The list stays null when its flag is 0. In that case neither a size nor any elements
            // are read.
            var multipleVehicleClaims: ArrayList<MultipleVehicleClaims>? = null
            if (parcel.readInt() != 0) {
                val list = mutableListOf<MultipleVehicleClaims>()
                val size = parcel.readInt()
                for (index in 0 until size) {
                    list.add(
                        MultipleVehicleClaims.CREATOR.createFromParcel(parcel)
                    )
                }
                // The collected elements are copied into an ArrayList to match the property's
                // declared type.
                multipleVehicleClaims = ArrayList(list)
            }

            // A flag of 0 yields null. Otherwise the second int becomes the Boolean, so 1,0 yields
            // false.
            val isNrnServiceAvailable =
                if (parcel.readInt() == 0) null else parcel.readInt() != 0
            val nRNCaseInfoId =
                if (parcel.readInt() == 0) null else parcel.readInt()
            val nRNCaseNumber = parcel.readString()
            val isNRNCaseRejected =
                if (parcel.readInt() == 0) null else parcel.readInt() != 0
            // nRNRepairURL is the last value written, so reading it leaves the parcel positioned
            // just after this object.
            val nRNRepairURL = parcel.readString()
            // The arguments are positional and must follow the constructor's declaration order.
            // For example, the local isCorporateClaim fills the IsCorporateClaim property.
            return ClaimCaseEntity(
                totalRecords,
                casepartyID,
                caseInfoID,
                caseNumber,
                assessmentCost,
                policyType,
                liabilityPercentage,
                plateNo,
                ownerName,
                dACaseID,
                dACaseNumber,
                policyNo,
                iCName,
                claimICName,
                isAllowTPLICTypeCanSubmitClaim,
                isAllowComprehensiveICTypeCanSubmitClaim,
                submitClaimTermConditionMessage,
                isPendingClaim,
                isInDateRange,
                isCorporateClaim,
                isUnfinishedClaim,
                isDAPending,
                caseRegisterationTime,
                latitude,
                longitude,
                isUnFinished,
                isClaimSubmitted,
                isDaterange,
                isECrEnabled,
                eCRENabledMessage,
                isClaimUnfinished,
                multipleVehicleClaims,
                isNrnServiceAvailable,
                nRNCaseInfoId,
                nRNCaseNumber,
                isNRNCaseRejected,
                nRNRepairURL
            )
		}

        /**
         * Returns an array of the requested size with every slot null, which Android uses when
         * unparcelling arrays of this type.
         */
        override fun newArray(size: Int): Array<ClaimCaseEntity?> {
            return arrayOfNulls(size)
        }
    }

}
