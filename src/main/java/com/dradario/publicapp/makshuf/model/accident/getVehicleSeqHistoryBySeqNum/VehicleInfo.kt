/*
 * Describes one vehicle through its accident history list, CustID, make, model, accident count,
 * previous owners, seat and sequence numbers and year, each mapped by Gson from its JSON key, with
 * camelCase read-only aliases over the same fields. writeToParcel stores the list as a count plus
 * entries and then the rest in declaration order, and CREATOR reads them back in that order.
 */
package com.dradario.publicapp.makshuf.model.accident.getVehicleSeqHistoryBySeqNum

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class VehicleInfo(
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
    @SerializedName("SeatNumber")
    var SeatNumber: Int,
    @SerializedName("SequenceNumber")
    var SequenceNumber: Int,
    @SerializedName("Year")
    var Year: String?
) : Parcelable {
    /** The fields, as the sequence history screen reads them. */
    @get:JvmName("accidentHistoryAlias") val accidentHistory: List<AccidentHistory> get() = AccidentHistory
    /**
     * Each alias would share a JVM getter name with its capitalized field (getYear for both year
     * and Year), so JvmName gives it a distinct name to avoid a signature clash.
     */
    @get:JvmName("yearAlias") val year: String? get() = Year
    @get:JvmName("makeAlias") val make: String get() = Make
    @get:JvmName("modelAlias") val model: String get() = Model
    @get:JvmName("sequenceNumberAlias") val sequenceNumber: Int get() = SequenceNumber
    @get:JvmName("seatNumberAlias") val seatNumber: Int get() = SeatNumber
    @get:JvmName("numberOfAccidentAlias") val numberOfAccident: String get() = NumberOfAccident
    @get:JvmName("previousOwnersAlias") val previousOwners: String get() = PreviousOwners


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val list = this.AccidentHistory
        // Accident history is written as its size followed by each entry
        parcel.writeInt(list.size)
        for (history in list) {
            history.writeToParcel(parcel, flags)
        }
        // CustID and Year are nullable, so null may be written here and the reader takes both back
        // without !!.
        parcel.writeString(CustID)
        parcel.writeString(Make)
        parcel.writeString(Model)
        parcel.writeString(NumberOfAccident)
        parcel.writeString(PreviousOwners)
        parcel.writeInt(SeatNumber)
        parcel.writeInt(SequenceNumber)
        parcel.writeString(Year)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<VehicleInfo> {
        override fun createFromParcel(parcel: Parcel): VehicleInfo {
            // The count read first sizes the list: with two entries the parcel holds 2 and then
            // both entries, and CustID is read only after the loop.
            val size = parcel.readInt()
            val list = ArrayList<AccidentHistory>(size)
            for (i in 0 until size) {
                // Each entry must consume exactly what AccidentHistory wrote, or every field read
                // after it is misaligned.
                list.add(parcelableCreator<AccidentHistory>().createFromParcel(parcel))
            }
            // The two readInt calls give SeatNumber then SequenceNumber, so reordering those
            // writes would swap the values silently.
            return VehicleInfo(
                list,
                parcel.readString(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<VehicleInfo?> {
            return arrayOfNulls(size)
        }
    }
}
