/*
 * Wraps the MakshufPurchaseInvoicePdfResult found under its JSON key and parcels it by delegation:
 * writeToParcel lets the nested result write its own fields inline, with no class name or null
 * marker, so the Parcel constructor must read them back through that result's CREATOR.
 */
package com.dradario.publicapp.makshuf.model.invoicePdf

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class MakshufPurchaseInvoicePdfResponse(
    @SerializedName("MakshufPurchaseInvoicePdfResult")
    var makshufPurchaseInvoicePdfResult: MakshufPurchaseInvoicePdfResult
) : Parcelable {
    constructor(parcel: Parcel) : this(
        MakshufPurchaseInvoicePdfResult.CREATOR.createFromParcel(parcel)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        makshufPurchaseInvoicePdfResult.writeToParcel(parcel, flags)
    }

    /**
     * Zero, since no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MakshufPurchaseInvoicePdfResponse> {
        override fun createFromParcel(parcel: Parcel): MakshufPurchaseInvoicePdfResponse {
            return MakshufPurchaseInvoicePdfResponse(parcel)
        }

        override fun newArray(size: Int): Array<MakshufPurchaseInvoicePdfResponse?> {
            return arrayOfNulls(size)
        }
    }
}
