/*
 * Wraps the remaining-request-count result that Gson reads from the
 * "MakShufGetUserRemainingreqCountResult" key and makes it Parcelable. The wrapper adds no bytes
 * of its own: writing and reading are both delegated to the nested result, so its parcel layout is
 * exactly the result's layout.
 */
package com.dradario.publicapp.makshuf.model.remainingCount

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class MakShufGetUserRemainingreqCountResponse(
    @SerializedName("MakShufGetUserRemainingreqCountResult")
    val makShufGetUserRemainingreqCountResponse: MakShufGetUserRemainingreqCountResult
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        makShufGetUserRemainingreqCountResponse.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MakShufGetUserRemainingreqCountResponse> {
        override fun createFromParcel(parcel: Parcel): MakShufGetUserRemainingreqCountResponse {
            // Because writeToParcel wrote nothing before the result, the parcel is already
            // positioned at the result's first field.
            return MakShufGetUserRemainingreqCountResponse(
                MakShufGetUserRemainingreqCountResult.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<MakShufGetUserRemainingreqCountResponse?> {
            return arrayOfNulls(size)
        }
    }
}
