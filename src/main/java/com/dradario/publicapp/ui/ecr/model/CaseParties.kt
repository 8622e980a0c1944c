package com.dradario.publicapp.ui.ecr.model

import android.os.Parcel
import android.os.Parcelable

/**
 * A party of a case, parcelled inline by CaseList; it writes and reads no fields.
 */
class CaseParties : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CaseParties> {
        override fun createFromParcel(parcel: Parcel): CaseParties {
            return CaseParties()
        }

        override fun newArray(size: Int): Array<CaseParties?> {
            return arrayOfNulls(size)
        }
    }
}
