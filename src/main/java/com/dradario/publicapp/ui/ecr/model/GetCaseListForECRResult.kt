/*
 * Carries one case list reply read by Gson and copies it field by field to and from a Parcel.
 * writeToParcel and createFromParcel walk the same order: error text, flag, message, each list as
 * a count then its entries, and the total. A change on one side needs the same change on the
 * other.
 */
package com.dradario.publicapp.ui.ecr.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class GetCaseListForECRResult(
    @SerializedName("ErrorDescription")
    val errorDescription: String,
    @SerializedName("IsError")
    val isError: Int,
    @SerializedName("Message")
    val message: String,
    @SerializedName("Entity")
    val caseList: List<CaseList>,
    @SerializedName("CaseList")
    val daCaseList: List<CaseList>,
    @SerializedName("TotalRecords")
    val totalRecords: Int,
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<GetCaseListForECRResult> {
        override fun createFromParcel(parcel: Parcel): GetCaseListForECRResult {
            // A string read back as null becomes "", so a null message does not return as null.
            return GetCaseListForECRResult(
                parcel.readString() ?: "",
                parcel.readInt(),
                parcel.readString() ?: "",
                mutableListOf<CaseList>().apply {
                    // Reads the count written first, then that many entries; for example, a count
                    // of 2 makes two createFromParcel calls on the bytes that follow.
                    repeat(parcel.readInt()) {
                        add(CaseList.CREATOR.createFromParcel(parcel))
                    }
                },
                mutableListOf<CaseList>().apply {
                    repeat(parcel.readInt()) {
                        add(CaseList.CREATOR.createFromParcel(parcel))
                    }
                },
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<GetCaseListForECRResult?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(errorDescription)
        parcel.writeInt(isError)
        parcel.writeString(message)
        // Gson sets fields by reflection, so a list missing from the JSON can be null despite its
        // type. Writing 0 then keeps the reader's count in step.
        parcel.writeInt(caseList?.size ?: 0)
        caseList?.forEach {
            it.writeToParcel(parcel, flags)
        }
        parcel.writeInt(daCaseList?.size ?: 0)
        daCaseList?.forEach {
            it.writeToParcel(parcel, flags)
        }
        parcel.writeInt(totalRecords)
    }
}
