/*
 * Holds one claim-status record that Gson fills from the JSON keys named in @SerializedName, and
 * lets Android pass it between components as a Parcelable. writeToParcel writes the thirteen
 * fields in constructor order, and the Parcel constructor, reached through CREATOR, reads them
 * back in that same order, so both lists must change together.
 */
package com.dradario.publicapp.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ClaimReceivingModel(

    @SerializedName("Staus")
    var staus: Int?,

    @SerializedName("StatusMessage")
    var statusMessage: String?,

    @SerializedName("ClaimNumber")
    var claimNumber: String?,

    @SerializedName("ClaimStage")
    var claimStage: Int?,

    @SerializedName("ClaimStageMessage")
    var claimStageMessage: String?,

    @SerializedName("StageDate")
    var stageDate: String?,

    @SerializedName("CaseStageDate")
    var caseStageDate: String?,

    @SerializedName("FromNajm")
    var fromNajm: Int?,

    @SerializedName("FromClient")
    var fromClient: Int?,

    @SerializedName("Comment")
    var comment: String?,

    @SerializedName("InsuranceArabicName")
    var insuranceArabicName: String?,

    @SerializedName("InsuranceEnglishName")
    var insuranceEnglishName: String?,

    @SerializedName("Phone")
    var phone: String?
): Parcelable {

    /**
     * Rebuilds the object field by field. The nullable Int fields use readValue with a safe cast,
     * so a null that was written comes back as null rather than 0.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    /**
     * Int fields go through writeValue, which also writes a type tag, so they can hold null.
     * Moving any line here without matching the constructor shifts every later field.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(staus)
        parcel.writeString(statusMessage)
        parcel.writeString(claimNumber)
        parcel.writeValue(claimStage)
        parcel.writeString(claimStageMessage)
        parcel.writeString(stageDate)
        parcel.writeString(caseStageDate)
        parcel.writeValue(fromNajm)
        parcel.writeValue(fromClient)
        parcel.writeString(comment)
        parcel.writeString(insuranceArabicName)
        parcel.writeString(insuranceEnglishName)
        parcel.writeString(phone)
    }

    /**
     * Zero means the parcel carries no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds this static CREATOR to rebuild instances and arrays from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<ClaimReceivingModel> {
        override fun createFromParcel(parcel: Parcel): ClaimReceivingModel {
            return ClaimReceivingModel(parcel)
        }

        override fun newArray(size: Int): Array<ClaimReceivingModel?> {
            return arrayOfNulls(size)
        }
    }

}
