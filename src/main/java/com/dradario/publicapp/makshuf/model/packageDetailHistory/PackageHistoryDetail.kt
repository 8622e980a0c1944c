/*
 * Describes one purchased package as Gson maps it: type, purchase and expiry date strings, status,
 * inquiry counts, active flag, transaction id and user package id. It is parcelled field by field,
 * and the Parcel constructor reads back in exactly the order writeToParcel writes. Entity depends
 * on this when it writes each detail in turn into one shared parcel.
 */
package com.dradario.publicapp.makshuf.model.packageDetailHistory

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class PackageHistoryDetail(
    @SerializedName("ConInquiry")
    var ConInquiry: Int,
    @SerializedName("ExpiryDate")
    var ExpiryDate: String,
    @SerializedName("PackageType")
    var PackageType: String,
    @SerializedName("PurchaseDate")
    var PurchaseDate: String,
    @SerializedName("RemainInquiry")
    var RemainInquiry: Int,
    @SerializedName("Status")
    var Status: String,
    @SerializedName("IsActive")
    var IsActive: Boolean,
    @SerializedName("TransactionId")
    var TransactionId: String,
    @SerializedName("UserPackageID")
    var UserPackageID: Int
) : Parcelable {
    /**
     * The reads follow the primary constructor's parameter order, which matches the write order
     * below, so reading one field out of place would shift every later value.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readInt() != 0,
        parcel.readString()!!,
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(ConInquiry)
        parcel.writeString(ExpiryDate)
        parcel.writeString(PackageType)
        parcel.writeString(PurchaseDate)
        parcel.writeInt(RemainInquiry)
        parcel.writeString(Status)
        // IsActive goes out as 1 or 0, and the constructor treats any nonzero int as true.
        parcel.writeInt(if (IsActive) 1 else 0)
        parcel.writeString(TransactionId)
        parcel.writeInt(UserPackageID)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PackageHistoryDetail> {
            override fun createFromParcel(source: Parcel): PackageHistoryDetail {
                return PackageHistoryDetail(source)
            }

            override fun newArray(size: Int): Array<PackageHistoryDetail?> {
                return arrayOfNulls(size)
            }

        }
    }
}
