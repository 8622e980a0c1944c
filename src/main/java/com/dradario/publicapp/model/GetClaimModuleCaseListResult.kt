/*
 * Wraps GetClaimModuleCaseList under the outer JSON key for Gson and makes the wrapper Parcelable
 * by handing both directions to the inner object.
 */
package com.dradario.publicapp.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class GetClaimModuleCaseListResult(

    @SerializedName("GetClaimModuleCaseListResult") val getClaimModuleCaseListResult:GetClaimModuleCaseList
):Parcelable
{
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The wrapper writes no data of its own, so its parcel bytes match those of a bare
        // GetClaimModuleCaseList and the creator below reads them with that class's
        // createFromParcel.
        getClaimModuleCaseListResult.writeToParcel(parcel, flags)
    }


    companion object CREATOR : Parcelable.Creator<GetClaimModuleCaseListResult> {
        override fun createFromParcel(parcel: Parcel): GetClaimModuleCaseListResult {
            return GetClaimModuleCaseListResult(
                GetClaimModuleCaseList.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<GetClaimModuleCaseListResult?> {
            return arrayOfNulls<GetClaimModuleCaseListResult>(size)
        }
    }


}
