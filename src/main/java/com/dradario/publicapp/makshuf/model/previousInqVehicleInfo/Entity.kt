/*
 * Holds the vehicle details of a previous inquiry, including its list of accident records, as
 * filled by Gson and passed as a Parcelable. Each capitalised field has a lower-case read-only
 * twin that returns the same value. writeToParcel and the Parcel constructor share one field
 * order, with the accident list flattened in first.
 */
package com.dradario.publicapp.makshuf.model.previousInqVehicleInfo

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Entity(
    @SerializedName("AccidentHistory")
    var AccidentHistory: List<AccidentHistory>,
    @SerializedName("CustID")
    var CustID: String,
    @SerializedName("Make")
    var Make: String,
    @SerializedName("Model")
    var Model: String,
    @SerializedName("NumberOfAccident")
    var NumberOfAccident: String,
    @SerializedName("PreviousOwners")
    var PreviousOwners: String,
    @SerializedName("SequenceNumber")
    var SequenceNumber: Int,
    @SerializedName("StrSeatNum")
    var StrSeatNum: String,
    @SerializedName("Year")
    var Year: String
) : Parcelable {
    /** The fields, as the previous inquiry's details read them. */
    @get:JvmName("accidentHistoryAlias") val accidentHistory: List<AccidentHistory> get() = AccidentHistory
    /**
     * JvmName renames these getters because a property year would otherwise compile to getYear,
     * the same JVM signature as the getter of Year.
     */
    @get:JvmName("yearAlias") val year: String get() = Year
    @get:JvmName("makeAlias") val make: String get() = Make
    @get:JvmName("modelAlias") val model: String get() = Model
    @get:JvmName("sequenceNumberAlias") val sequenceNumber: Int get() = SequenceNumber
    @get:JvmName("strSeatNumAlias") val strSeatNum: String get() = StrSeatNum
    @get:JvmName("numberOfAccidentAlias") val numberOfAccident: String get() = NumberOfAccident
    @get:JvmName("previousOwnersAlias") val previousOwners: String get() = PreviousOwners

    /**
     * Reads fields in writeToParcel's order; a string that was written as null makes its !! throw
     * here.
     */
    constructor(parcel: Parcel) : this(
        // Count followed by that many accident entries
        List(parcel.readInt()) {
            // The class name is fully qualified because inside Entity the name AccidentHistory
            // resolves to the list property, not the class.
            com.dradario.publicapp.makshuf.model.previousInqVehicleInfo.AccidentHistory.CREATOR.createFromParcel(parcel)
        },
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The size goes first so the reader knows how many records follow; with two accidents the
        // parcel holds 2, then two six-field records, then CustID.
        parcel.writeInt(AccidentHistory.size)
        AccidentHistory.forEach {
            it.writeToParcel(parcel,flags)
        }
        parcel.writeString(CustID)
        parcel.writeString(Make)
        parcel.writeString(Model)
        parcel.writeString(NumberOfAccident)
        parcel.writeString(PreviousOwners)
        parcel.writeInt(SequenceNumber)
        parcel.writeString(StrSeatNum)
        parcel.writeString(Year)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Entity> {
        override fun createFromParcel(parcel: Parcel): Entity {
            return Entity(parcel)
        }

        override fun newArray(size: Int): Array<Entity?> {
            return arrayOfNulls(size)
        }
    }
}
