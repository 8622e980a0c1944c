/*
 * Wraps the ExpenseTypes object found under the ExpenseTypesResult JSON key. It parcels that
 * object by handing the work to the object's own parcel code.
 */
package com.dradario.publicapp.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ExpenseTypesResult(
    @SerializedName("ExpenseTypesResult")
    val expenseTypes: ExpenseTypes
) : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Nothing of this wrapper's own goes into the parcel. The parcel holds only what
        // ExpenseTypes writes.
        expenseTypes.writeToParcel(out, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ExpenseTypesResult> {
        override fun createFromParcel(parcel: Parcel): ExpenseTypesResult {
            // Passes the same parcel straight to ExpenseTypes.CREATOR, matching how writeToParcel
            // wrote it.
            return ExpenseTypesResult(ExpenseTypes.CREATOR.createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<ExpenseTypesResult?> {
            return arrayOfNulls(size)
        }
    }
}
