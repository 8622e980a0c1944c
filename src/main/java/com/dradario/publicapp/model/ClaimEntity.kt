/*
 * Holds one claim record parsed from JSON and lets it pass between Android components as a
 * Parcelable. Gson fills each property from the key in its @SerializedName, and some keys differ
 * from the property names, such as StageId for CRStageID and ClaimDateTime for CRStageDate.
 * writeToParcel flattens an instance into a Parcel, and the Parcel constructor, reached through
 * CREATOR, rebuilds it by reading the same values in the same order, so the two lists must always
 * change together.
 */
package com.dradario.publicapp.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ClaimEntity(@SerializedName("StageId") val CRStageID: Int,
                       @SerializedName("IsRejectButton") val IsRejectButton: Boolean,
                       @SerializedName("IsSubmitted") val IsSubmitted: Boolean,
                       @SerializedName("ClaimDateTime") val CRStageDate: String?,
                       @SerializedName("ClaimNumber") val ClaimNumber: String,
                       @SerializedName("StatusId") val StatusId: Int,
                       @SerializedName("StatusName") val StatusName: String,
                       @SerializedName("InsuranceName") val InsuranceName: String,
                       @SerializedName("PhoneNumber") val PhoneNumber: String,
                       @SerializedName("StageName") val StageName: String?,
                       @SerializedName("EditUploadClaim") val EditUploadClaim: Int?,
                       @SerializedName("IsNajmCase") val IsNajmCase: Boolean?,
                       @SerializedName("CRId") val CRId: Int?,
                       @SerializedName("RejectReason") val RejectReason: String?,
                       @SerializedName("IsRejectDownloadButton") val isRejectDownloadButton: Boolean?) : Parcelable {
    /**
     * Reads back in exactly the order writeToParcel wrote. Booleans arrive as 1 or 0, and each
     * nullable Int or Boolean arrives as a presence flag followed by its value only when the flag
     * is nonzero. The !! on the non-null strings throws if a null string was read.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readString(),
            parcel.readString()!!,
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readInt(),
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            if (parcel.readInt() == 0) null else parcel.readInt(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readInt() != 0
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(CRStageID)
        parcel.writeInt(if (IsRejectButton) 1 else 0)
        parcel.writeInt(if (IsSubmitted) 1 else 0)
        parcel.writeString(CRStageDate)
        parcel.writeString(ClaimNumber)
        parcel.writeInt(StatusId)
        parcel.writeString(StatusName)
        parcel.writeString(InsuranceName)
        parcel.writeString(PhoneNumber)
        parcel.writeString(StageName)
        // Example: EditUploadClaim = 5 writes 1 then 5, while null writes only 0, so the reader
        // sees 0 and reads no value. The next three nullable fields follow the same pattern.
        EditUploadClaim?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        IsNajmCase?.let {
            parcel.writeInt(1)
            parcel.writeInt(if (it) 1 else 0)
        } ?: parcel.writeInt(0)
        CRId?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        parcel.writeString(RejectReason)
        isRejectDownloadButton?.let {
            parcel.writeInt(1)
            parcel.writeInt(if (it) 1 else 0)
        } ?: parcel.writeInt(0)
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds the factory through a static field named CREATOR, and naming the companion
     * object CREATOR supplies that field.
     */
    companion object CREATOR : Parcelable.Creator<ClaimEntity> {
        override fun createFromParcel(parcel: Parcel): ClaimEntity {
            return ClaimEntity(parcel)
        }

        override fun newArray(size: Int): Array<ClaimEntity?> {
            return arrayOfNulls(size)
        }
    }

}
