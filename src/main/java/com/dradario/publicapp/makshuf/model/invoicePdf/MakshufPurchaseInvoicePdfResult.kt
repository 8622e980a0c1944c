/*
 * Holds the invoice PDF reply: the Entity with the PDFDoc string plus the error fields, keyed by
 * JSON names. Parcelling writes Entity, ErrorDescription, IsError and Message in that order, and
 * the Parcel constructor must read them in the same order.
 */
package com.dradario.publicapp.makshuf.model.invoicePdf

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class MakshufPurchaseInvoicePdfResult(
    @SerializedName("Entity")
    var Entity: Entity,
    @SerializedName("ErrorDescription")
    var ErrorDescription: String,
    @SerializedName("IsError")
    var IsError: Int,
    @SerializedName("Message")
    var Message: String
) : Parcelable {
    /** IsError, Entity, ErrorDescription and Message, as the PDF preview reads them. */
    val isError: Int get() = IsError
    /**
     * Each lowercase alias would compile to the same JVM getter as its uppercase property, such as
     * getEntity, so JvmName renames it; isError needs none because IsError's getter is getIsError.
     */
    @get:JvmName("entityAlias") val entity: Entity get() = Entity
    @get:JvmName("errorDescriptionAlias") val errorDescription: String get() = ErrorDescription
    @get:JvmName("messageAlias") val message: String get() = Message

    /**
     * The type is named in full since the class has a property called Entity.
     */
    constructor(parcel: Parcel) : this(
        com.dradario.publicapp.makshuf.model.invoicePdf.Entity.CREATOR.createFromParcel(parcel),
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readString()!!
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        Entity.writeToParcel(parcel, flags)
        parcel.writeString(ErrorDescription)
        parcel.writeInt(IsError)
        parcel.writeString(Message)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MakshufPurchaseInvoicePdfResult> {
        override fun createFromParcel(parcel: Parcel): MakshufPurchaseInvoicePdfResult {
            return MakshufPurchaseInvoicePdfResult(parcel)
        }

        override fun newArray(size: Int): Array<MakshufPurchaseInvoicePdfResult?> {
            return arrayOfNulls(size)
        }
    }
}
