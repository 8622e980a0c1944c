/*
 * Holds the save-accident-statement response's error flag, description and message, which Gson
 * maps from their JSON keys, and makes it Parcelable so it can travel in Android bundles and
 * intents. Creator rebuilds an instance by reading the three values in the same order
 * writeToParcel writes them.
 */
package com.dradario.publicapp.ui.rms.model

import com.google.gson.annotations.SerializedName

import android.os.Parcel
import android.os.Parcelable

data class SaveRMSAccidentStatementResult(
    @SerializedName("ErrorDescription") val errorDescription: String,
    @SerializedName("IsError") val isError: Int,
    @SerializedName("Message") val message: String
) : Parcelable {
    companion object {
        @JvmField
        @SerializedName("CREATOR") val CREATOR: Parcelable.Creator<SaveRMSAccidentStatementResult> = Creator()
    }

    class Creator : Parcelable.Creator<SaveRMSAccidentStatementResult> {
        /**
         * Reads must follow writeToParcel's order of string, int, string, and a null string fails
         * at !!.
         */
        override fun createFromParcel(parcel: Parcel): SaveRMSAccidentStatementResult {
            return SaveRMSAccidentStatementResult(
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<SaveRMSAccidentStatementResult?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(errorDescription)
        out.writeInt(isError)
        out.writeString(message)
    }
}
