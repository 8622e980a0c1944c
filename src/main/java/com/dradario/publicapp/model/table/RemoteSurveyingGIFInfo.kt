/*
 * Models one GIF entry parsed by Gson from JSON, carrying a description and URL in Arabic and
 * English, an image type, an optional order number and one local file path per language. It
 * implements Parcelable so it can travel inside Android Intents and Bundles. writeToParcel and
 * createFromParcel must touch the same fields in the same order, because the parcel holds values
 * without names.
 */
package com.dradario.publicapp.model.table

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Only id and the two local file paths are var, so they are the only fields that can change after
 * parsing.
 */
data class RemoteSurveyingGIFInfo(@SerializedName("Id")var id: Int,
                                       @SerializedName("GIFDescriptionArabic")val GIFDescriptionArabic: String? = "",
                                       @SerializedName("GIFDescriptionEnglish")val GIFDescriptionEnglish: String? = "",
                                       @SerializedName("GIFUrlArabic")val gifUrlArabic: String? = "",
                                       @SerializedName("GIFUrlEnglish")val gifUrlEnglish: String? = "",
                                       @SerializedName("ImageTypeID")val imageTypeID: Int,
                                       @SerializedName("orderNumber")val orderNumber: Int? = 0,
                                       @SerializedName("LocalFilePathEnglish") var localFilePathEnglish: String? = "",
                                       @SerializedName("LocalFilePathArabic") var localFilePathArabic: String? = ""
) : Parcelable {
    // The capture screen and its view model read these under the names below.
    val GIFUrlArabic: String? get() = gifUrlArabic
    val GIFUrlEnglish: String? get() = gifUrlEnglish
    val gifDescriptionArabic: String? get() = GIFDescriptionArabic
    val gifDescriptionEnglish: String? get() = GIFDescriptionEnglish

    /**
     * Naming the companion CREATOR exposes the static CREATOR field that Android looks up to
     * rebuild parcelled objects.
     */
    companion object CREATOR : Parcelable.Creator<RemoteSurveyingGIFInfo> {
        override fun createFromParcel(parcel: Parcel): RemoteSurveyingGIFInfo {
            // Arguments are read in the exact order writeToParcel writes them, so a change to
            // either method must be mirrored in the other.
            return RemoteSurveyingGIFInfo(
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                if (parcel.readInt() == 0) null else {parcel.readInt()},
                parcel.readString(),
                parcel.readString()
            )
        }

        /**
         * Returns an all-null array that Parcel fills when it reads an array of these objects.
         */
        override fun newArray(size: Int): Array<RemoteSurveyingGIFInfo?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(GIFDescriptionArabic)
        parcel.writeString(GIFDescriptionEnglish)
        // The GIFUrlArabic and GIFUrlEnglish getters return gifUrlArabic and gifUrlEnglish, so the
        // constructor's URL values are written.
        parcel.writeString(GIFUrlArabic)
        parcel.writeString(GIFUrlEnglish)
        parcel.writeInt(imageTypeID)
        // Presence flag followed by the value, matching createFromParcel
        if (orderNumber == null) {
            parcel.writeInt(0)
        } else {
            // For orderNumber = 5 this writes 1 and then 5, and the reader sees flag 1 and reads
            // 5. For null it writes only 0, so the next read is localFilePathEnglish.
            parcel.writeInt(1)
            parcel.writeInt(orderNumber)
        }
        parcel.writeString(localFilePathEnglish)
        parcel.writeString(localFilePathArabic)
    }
}
