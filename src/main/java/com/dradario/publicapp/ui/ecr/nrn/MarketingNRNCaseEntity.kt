/*
 * Holds one marketing NRN case read by Gson from the JSON keys named in its annotations, and
 * copies it through an Android Parcel so it can travel in a Bundle or Intent. writeToParcel writes
 * the fields in constructor order, and CREATOR.createFromParcel reads them back by position in
 * that same order. The two sequences must stay aligned: adding, removing or reordering a field on
 * one side only shifts every later read.
 */
package com.dradario.publicapp.ui.ecr.nrn

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class MarketingNRNCaseEntity(
    @SerializedName("NRNCaseNumber")
    private val nRNCaseNumber: String? = null,
    @SerializedName("ReferenceKey")
    private val referenceKey: String? = null,
    @SerializedName("DesktopPopUpImagePath")
    private val desktopPopUpImagePath: String? = null,
    @SerializedName("ResponsivePopUpImage")
    val responsivePopUpImage: String? = null,
    @SerializedName("DesktopPopUpImage")
    private val desktopPopUpImage: String? = null,
    @SerializedName("NRNCaseInfoId")
    val nRNCaseInfoId: Int? = null,
    @SerializedName("RepairServiceUrl")
    val repairServiceUrl: String? = null,
    @SerializedName("IsNRNCaseRejected")
    var isNRNCaseRejected: Boolean? = false,
    @SerializedName("StatusId")
    private val statusId: Int? = null,
    @SerializedName("StatusName")
    private val statusName: String? = null,
    @SerializedName("ResponsivePopUpImagePath")
    private val responsivePopUpImagePath: String? = null
) : Parcelable {

    // Nullable numbers and flags are written as a presence marker (0/1) followed by the value.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Strings go in directly because writeString accepts null, so they need no presence
        // marker.
        parcel.writeString(nRNCaseNumber)
        parcel.writeString(referenceKey)
        parcel.writeString(desktopPopUpImagePath)
        parcel.writeString(responsivePopUpImage)
        parcel.writeString(desktopPopUpImage)
        // Copying to a local lets the null check smart-cast the value. For example, an id of 42
        // writes 1 then 42, and a null id writes only 0.
        val caseInfoId = nRNCaseInfoId
        if (caseInfoId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(caseInfoId)
        }
        parcel.writeString(repairServiceUrl)
        val rejected = isNRNCaseRejected
        if (rejected == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The Boolean is stored as an int, so false writes the pair 1, 0 and true writes 1, 1.
            parcel.writeInt(if (rejected) 1 else 0)
        }
        val status = statusId
        if (status == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(status)
        }
        parcel.writeString(statusName)
        parcel.writeString(responsivePopUpImagePath)
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds the creator through a static field named CREATOR, which the companion's name
     * supplies.
     */
    companion object CREATOR : Parcelable.Creator<MarketingNRNCaseEntity> {
        override fun createFromParcel(parcel: Parcel): MarketingNRNCaseEntity {
            // Arguments are read in write order. Each nullable number reads its marker first and
            // reads a second int only when the marker is non-zero, and readInt() != 0 turns the
            // stored flag back into a Boolean.
            return MarketingNRNCaseEntity(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString()
            )
        }

        /**
         * Creates an array of nulls for Parcelable arrays to fill.
         */
        override fun newArray(size: Int): Array<MarketingNRNCaseEntity?> {
            return arrayOfNulls(size)
        }
    }
}
