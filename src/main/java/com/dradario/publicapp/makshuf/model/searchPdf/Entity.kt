/*
 * Carries the PDF document string that Gson reads from the "PDFDoc" key. It parcels that single
 * string and reads it back; pdfDoc exposes it as a nullable String without changing the value.
 */
package com.dradario.publicapp.makshuf.model.searchPdf

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Entity(
    @SerializedName("PDFDoc")
    val PDFDoc: String
) : Parcelable {
    /** The PDF (base64), as the previous inquiries screen reads it. */
    val pdfDoc: String? get() = PDFDoc


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(PDFDoc)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Entity> {
        override fun createFromParcel(parcel: Parcel): Entity {
            // A null written string makes readString return null, so the !! throws here.
            return Entity(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<Entity?> {
            return arrayOfNulls(size)
        }
    }
}
