/*
 * Holds a vehicle's details and its accident cases, read by Gson. It parcels the nested
 * AccidentHistory entries inline, not as separate parcelables. The only marker for them is the
 * leading count, so the Parcel constructor and writeToParcel must agree field by field.
 */
package com.dradario.publicapp.makshuf.model.info

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Entity(
    @SerializedName("AccidentHistory")
    var AccidentHistory: List<AccidentHistory>,
    @SerializedName("CustID")
    var CustID: String?,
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
    var Year: String?
) : Parcelable {
    /** The fields, as the vehicle information screen reads them. */
    @get:JvmName("accidentHistoryAlias") val accidentHistory: List<com.dradario.publicapp.makshuf.model.info.AccidentHistory> get() = AccidentHistory
    /**
     * Each alias getter gets its own JVM name because its default getter, such as getYear, would
     * clash with the one generated for the capitalized property of the same name.
     */
    @get:JvmName("yearAlias") val year: String? get() = Year
    @get:JvmName("modelAlias") val model: String get() = Model
    @get:JvmName("sequenceNumberAlias") val sequenceNumber: Int get() = SequenceNumber
    @get:JvmName("strSeatNumAlias") val strSeatNum: String get() = StrSeatNum
    @get:JvmName("numberOfAccidentAlias") val numberOfAccident: String get() = NumberOfAccident
    @get:JvmName("previousOwnersAlias") val previousOwners: String get() = PreviousOwners

    // The history list is stored as its size followed by each entry's own fields.
    constructor(parcel: Parcel) : this(
        List(parcel.readInt()) {
            // The class name is written in full so it means the class, not the property called
            // AccidentHistory. Each call reads exactly one entry's six fields.
            com.dradario.publicapp.makshuf.model.info.AccidentHistory.CREATOR.createFromParcel(parcel)
        },
        parcel.readString(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val list = AccidentHistory
        // For two histories the parcel starts with 2 and then twelve values. CustID and Year may
        // be written as null and are read back without a null check, while the other strings are
        // read with one.
        parcel.writeInt(list.size)
        for (history in list) {
            history.writeToParcel(parcel, flags)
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
