/*
 * Wraps a response holding two int counters, a message, an error description and an optional
 * EstimateEntity. Gson fills it from the keys in SerializedName, and it travels between components
 * as a Parcelable. Writing and reading follow one order: two ints, two strings, then a presence
 * flag. When that flag is 1, the entity's own fields are written inline in the same parcel.
 */
package com.dradario.publicapp.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class CalculateEstimateAmountResult(
    @SerializedName("TotalRecords")
    var TotalRecords: Int,

    @SerializedName("IsError")
    var IsError: Int,

    @SerializedName("Message")
    var Message: String?,

    @SerializedName("ErrorDescription")
    var ErrorDescription: String?,

    @SerializedName("Entity")
    var EstimateEntity: EstimateEntity?
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        // a leading int flag tells whether an entity follows
        if (parcel.readInt() == 0) null
        else com.dradario.publicapp.model.EstimateEntity.CREATOR.createFromParcel(parcel)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(TotalRecords)
        parcel.writeInt(IsError)
        parcel.writeString(Message)
        parcel.writeString(ErrorDescription)
        // The constructor reads the entity's fields right after the flag through
        // EstimateEntity.CREATOR. This only works because nothing is written between the flag and
        // the entity.
        if (EstimateEntity == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The !! only ever meets a value this branch has already checked as non-null. It is
            // needed because EstimateEntity is a var property, so Kotlin does not smart-cast it.
            EstimateEntity!!.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CalculateEstimateAmountResult> {
        override fun createFromParcel(parcel: Parcel): CalculateEstimateAmountResult {
            return CalculateEstimateAmountResult(parcel)
        }

        override fun newArray(size: Int): Array<CalculateEstimateAmountResult?> {
            return arrayOfNulls(size)
        }
    }
}
