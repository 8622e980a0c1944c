/*
 * Describes one ticket record whose properties map to JSON keys through Gson annotations, and
 * makes it Parcelable so it can be passed in a Parcel. writeToParcel and Creator.createFromParcel
 * must keep the same field order, because the Parcel is read back by position. Nullable Int fields
 * are written as a 0/1 presence flag, followed by the value only when it is present.
 */
package com.dradario.publicapp.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ObjectionEntity(
    @SerializedName("TicketId") val ticketId: Int,
    @SerializedName("TicketNumber") val ticketNumber: String,
    @SerializedName("CreatedOn") val createdOn: String,
    @SerializedName("NationalId") val nationalId: String,
    @SerializedName("TicketStatus") val ticketStatus: String,
    @SerializedName("TicketCategory") val ticketCategory: String,
    @SerializedName("TicketSubCategory") val ticketSubCategory: String,
    @SerializedName("RequestSource") val requestSource: String,
    @SerializedName("Notes") val notes: String?,
    @SerializedName("isPendingUpload") var isPendingUpload: Boolean,
    @SerializedName("isAppointmentChange") var isAppointmentChange: Boolean,
    @SerializedName("AppointmentDate") var appointmentDate: String?,
    @SerializedName("CustomerId") var customerId: Int?,
    @SerializedName("Description") var description: String?,
    @SerializedName("cityId") var cityId: Int?,
    @SerializedName("BranchId") var branchId: Int?
) : Parcelable {

    /**
     * Fills every other field with placeholders: empty strings, "0" for nationalId, false flags
     * and zero ids rather than null.
     */
    constructor(ticketId: Int, ticketNumber: String) : this(
        ticketId, ticketNumber, "", "0", "", "", "", "", "", false, false,"", 0, "", 0, 0
    )


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(ticketId)
        parcel.writeString(ticketNumber)
        parcel.writeString(createdOn)
        parcel.writeString(nationalId)
        parcel.writeString(ticketStatus)
        parcel.writeString(ticketCategory)
        parcel.writeString(ticketSubCategory)
        parcel.writeString(requestSource)
        // writeString accepts null, and the reader uses readString without !! here, so a null
        // notes value round-trips as null.
        parcel.writeString(notes)
        // Booleans are stored as ints, and the reader treats any non-zero value as true.
        parcel.writeInt(if (isPendingUpload) 1 else 0)
        parcel.writeInt(if (isAppointmentChange) 1 else 0)
        parcel.writeString(appointmentDate)
        // Flag 0 means null; otherwise flag 1 is followed by the value, so customerId 42 writes 1,
        // 42 and reads back as 42.
        if (customerId == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(customerId!!)
        }
        parcel.writeString(description)
        if (cityId == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(cityId!!)
        }
        if (branchId == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(branchId!!)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<ObjectionEntity> {
        /**
         * Kotlin evaluates the arguments left to right, so each read lines up with the write made
         * at the same position in writeToParcel.
         */
        override fun createFromParcel(parcel: Parcel): ObjectionEntity {
           return ObjectionEntity(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(), if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<ObjectionEntity?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ObjectionEntity> = Creator()
    }

}
