/*
 * Holds a party-details reply that Gson fills from the JSON keys IsError, Message,
 * ErrorDescription and Entity, and lets it pass between Android components as a Parcelable. The
 * Parcel constructor reads values in exactly the order writeToParcel writes them, because Parcel
 * access is positional.
 */
package com.dradario.publicapp.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class GetPartyDetails(
    @SerializedName("IsError")
    val isError: Int?,
    @SerializedName("Message")
    val message: String?,
    @SerializedName("ErrorDescription")
    val errorDescription: String?,
    @SerializedName("Entity")
    val entity: GetPartyEntity?
) : Parcelable {
    // Nullable values are preceded by a presence flag (0 = null, 1 = present)
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() != 0) GetPartyEntity.CREATOR.createFromParcel(parcel) else null) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (isError == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(isError)
        }
        // Strings need no flag, since writeString records null itself.
        parcel.writeString(message)
        parcel.writeString(errorDescription)
        if (entity == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The entity's fields follow its 1 flag inline, and GetPartyEntity.CREATOR reads them
            // back from that same position.
            entity.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so Android finds it when unparceling.
     */
    companion object CREATOR : Parcelable.Creator<GetPartyDetails> {
        override fun createFromParcel(parcel: Parcel): GetPartyDetails {
            return GetPartyDetails(parcel)
        }

        override fun newArray(size: Int): Array<GetPartyDetails?> {
            return arrayOfNulls(size)
        }
    }
}
