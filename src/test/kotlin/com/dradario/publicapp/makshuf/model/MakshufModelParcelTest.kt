/*
 * Checks that two vehicle-history reply types survive being written to an Android parcel and read
 * back. Each test builds a filled reply, sends it through the shared roundTrip helper with that
 * type's CREATOR, and asserts that the copy equals the original. The nested lists and null fields
 * are included so that every nested type is written and read too.
 */
package com.dradario.publicapp.makshuf.model

import android.os.Parcel
import android.os.Parcelable
import com.dradario.publicapp.makshuf.model.accident.getVehicleSeqHistoryBySeqNum.MakshufGetVehicleSeqHistoryBySeqNumResult
import com.dradario.publicapp.makshuf.model.accident.getVehicleSeqHistoryBySeqNum.VehicleInfo
import com.dradario.publicapp.makshuf.model.info.AccidentHistory
import com.dradario.publicapp.makshuf.model.info.Entity
import com.dradario.publicapp.makshuf.model.info.MakshufGetVehicleInfoBySeqNumberResult
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import com.dradario.publicapp.makshuf.model.accident.getVehicleSeqHistoryBySeqNum.AccidentHistory as SeqAccidentHistory
import com.dradario.publicapp.makshuf.model.accident.getVehicleSeqHistoryBySeqNum.Entity as SeqEntity

/** The vehicle-history replies travel between screens as parcels: each comes back as it went. */
@RunWith(RobolectricTestRunner::class)
class MakshufModelParcelTest {

    /**
     * Writes the value into a fresh parcel, rewinds it, and rebuilds a new object with the given
     * creator, so a mismatch between a type's write and read order shows up as unequal fields.
     */
    private fun <T : Parcelable> roundTrip(value: T, creator: Parcelable.Creator<T>): T {
        val parcel = Parcel.obtain()
        value.writeToParcel(parcel, 0)
        // Writing leaves the read position at the end of the data; without this rewind,
        // createFromParcel would start reading past everything that was written.
        parcel.setDataPosition(0)
        // The parcel goes back to the pool only after the object has been created; `also` still
        // returns the created object.
        return creator.createFromParcel(parcel).also { parcel.recycle() }
    }

    @Test
    fun vehicleInfoResultReadsItsOwnEntity() {
        // One accident entry, one null field and a numeric field of 42, so the parcel carries a
        // nested list, a null and mixed types.
        val entity = Entity(listOf(AccidentHistory(7, "C-1", 3, "Riyadh", 1, "2024")), null, "Toyota",
            "Camry", "1", "2", 42, "5", "2020")
        val result = MakshufGetVehicleInfoBySeqNumberResult(entity, "", 0, "ok")
        // The comparison uses the result's equals, so every field, including the nested list, must
        // come back with the same value.
        assertEquals(result, roundTrip(result, MakshufGetVehicleInfoBySeqNumberResult.CREATOR))
    }

    @Test
    fun vehicleHistoryResultKeepsItsVehicleAndAccidents() {
        // Uses the other package's AccidentHistory and Entity, imported under aliases, which take
        // a different set of constructor arguments than the ones in the first test.
        val vehicle = VehicleInfo(listOf(SeqAccidentHistory(7, "C-1", 3, "Riyadh", 1)), "c", "Nissan", "Patrol",
            "1", "1", 7, 42, null)
        val result = MakshufGetVehicleSeqHistoryBySeqNumResult(SeqEntity("42", vehicle, true), "", 0, "ok")
        assertEquals(result, roundTrip(result, MakshufGetVehicleSeqHistoryBySeqNumResult.CREATOR))
    }
}
