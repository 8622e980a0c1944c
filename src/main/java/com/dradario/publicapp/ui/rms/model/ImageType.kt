/*
 * Describes one image category from a JSON response: IDs, names in four languages, optional min
 * and max counts and a list of RemoteSurveyingGIFInfo entries, filled by Gson through the
 * SerializedName keys. Hand-written Parcelable code lets it pass between Android components.
 * writeToParcel and the private parcel constructor must handle the fields in the same order, and
 * nested GIF entries go through that class's own writeToParcel and CREATOR.
 */
package com.dradario.publicapp.ui.rms.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.dradario.publicapp.model.table.RemoteSurveyingGIFInfo

data class ImageType(
    @SerializedName("ParentId")
    val ParentId: Int? = null,
    @SerializedName("listOFRemoteSurveyingGIFInfo")
    val listRemoteSurveyingGIFInfo: List<RemoteSurveyingGIFInfo>,
    @SerializedName("MinNumber")
    val MinNumber: Int? = null,
    @SerializedName("ImageTypeEnglishName")
    val ImageTypeEnglishName: String? = null,
    @SerializedName("ImageTypeHindiName")
    val ImageTypeHindiName: String? = null,
    @SerializedName("ImageTypeUrduName")
    val ImageTypeUrduName: String? = null,
    @SerializedName("ImageTypeID")
    val ImageTypeID: Int? = null,
    @SerializedName("ImageTypeArabicName")
    val ImageTypeArabicName: String? = null,
    @SerializedName("MaxNumber")
    val MaxNumber: Int? = null
): Parcelable {
    // Nullable ints are preceded by a presence flag (0 = null, 1 = value follows)
    private constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else parcel.readInt(),
        mutableListOf<RemoteSurveyingGIFInfo>().apply { repeat(parcel.readInt()) { add(
                RemoteSurveyingGIFInfo.CREATOR.createFromParcel(parcel)) } },
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt()
    )

    /**
     * Field order here is the parcel format: the constructor reads ParentId, the list, MinNumber,
     * the three names, ImageTypeID, the Arabic name and MaxNumber in this sequence, so changing
     * one side alone shifts every later read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (ParentId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(ParentId)
        }
        // The size goes first so the reader knows how many entries to rebuild; two entries write
        // 2, then each entry's fields back to back.
        listRemoteSurveyingGIFInfo.let {
            parcel.writeInt(it.size)
            it.forEach { e -> e.writeToParcel(parcel, flags) }
        }
        if (MinNumber == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(MinNumber)
        }
        // Strings carry no presence flag because Parcel.writeString and readString already handle
        // null.
        parcel.writeString(ImageTypeEnglishName)
        parcel.writeString(ImageTypeHindiName)
        parcel.writeString(ImageTypeUrduName)
        if (ImageTypeID == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(ImageTypeID)
        }
        parcel.writeString(ImageTypeArabicName)
        if (MaxNumber == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(MaxNumber)
        }
    }

    override fun describeContents(): Int = 0

    /**
     * The companion is named CREATOR so Android finds it as the static CREATOR field it needs to
     * rebuild instances from a parcel.
     */
    companion object CREATOR : Parcelable.Creator<ImageType>{
        override fun createFromParcel(parcel: Parcel): ImageType = ImageType(parcel)

        override fun newArray(size: Int): Array<ImageType?> = arrayOfNulls(size)

    }
}
