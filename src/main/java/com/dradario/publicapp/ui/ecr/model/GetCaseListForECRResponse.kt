/*
 * Holds a case list reply and lets it travel inside a Parcel. writeToParcel and
 * CREATOR.createFromParcel handle the three results in one fixed order, so both sides must keep
 * that order.
 */
package com.dradario.publicapp.ui.ecr.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * One result type is filled from three different JSON keys. A reply holds only the keys of its call,
 * so the others are null.
 */
class GetCaseListForECRResponse(
    @SerializedName("GetAccidentListResult")
    val getAccidentListResult: GetCaseListForECRResult?,
    @SerializedName("GetCaseListForECRResult")
    val getCaseListForECRResult: GetCaseListForECRResult?,
    @SerializedName("GetDACasesResult")
    val getCaseListForDAResult: GetCaseListForECRResult?,
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<GetCaseListForECRResponse> {
        override fun createFromParcel(parcel: Parcel): GetCaseListForECRResponse {
            // writeTypedObject stores a presence marker before each result, so readTypedObject
            // returns null for any result that was null when written. These reads follow the write
            // order: accident, ECR, then DA.
            return GetCaseListForECRResponse(
                parcel.readTypedObject(GetCaseListForECRResult.CREATOR),
                parcel.readTypedObject(GetCaseListForECRResult.CREATOR),
                parcel.readTypedObject(GetCaseListForECRResult.CREATOR))
        }

        override fun newArray(size: Int): Array<GetCaseListForECRResponse?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedObject(getAccidentListResult, flags)
        parcel.writeTypedObject(getCaseListForECRResult, flags)
        parcel.writeTypedObject(getCaseListForDAResult, flags)
    }
}
