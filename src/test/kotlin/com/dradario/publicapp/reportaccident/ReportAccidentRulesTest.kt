/*
 * Checks two field rules without opening any screen: the order ExpireDateComparator gives vehicles
 * by their expiry dates, and how HijriDateController joins and splits its day, month and year
 * fields around slashes.
 */
package com.dradario.publicapp.reportaccident

import com.dradario.publicapp.customviews.HijriDateController
import com.dradario.publicapp.model.GetVehicleEntity
import com.dradario.publicapp.ui.reportAccident.ExpireDateComparator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import android.widget.EditText
import com.dradario.publicapp.R

/** The rules the report's vehicle and date fields rest on. */
@RunWith(RobolectricTestRunner::class)
class ReportAccidentRulesTest {

    @Test
    fun vehiclesAreOrderedByExpiryLatestFirstWithoutOneLast() {
        val vehicles = listOf(
            GetVehicleEntity(Vehicleid = 1, expireDate = "2026-11-30"),
            GetVehicleEntity(Vehicleid = 2, expireDate = null),
            GetVehicleEntity(Vehicleid = 3, expireDate = "2027-03-01")
        )
        // Vehicle 3 expires on 2027-03-01, later than vehicle 1's 2026-11-30, so it comes first;
        // vehicle 2 has no date and goes last.
        assertEquals(listOf(3, 1, 2), vehicles.sortedWith(ExpireDateComparator<GetVehicleEntity>()).map { it.Vehicleid })
    }

    @Test
    fun aHijriDateIsReadAndWrittenAsDayMonthYear() {
        val date = HijriDateController(RuntimeEnvironment.getApplication())
        // With all three fields empty, the joined text is only the two slashes.
        assertEquals("//", date.hijriDate)
        date.setHijriDate("12 / 05 / 1445")
        // The spaces around each slash are not kept: each field holds only its digits.
        assertEquals("12/05/1445", date.hijriDate)
        // Anything but three parts leaves the fields as they are.
        date.setHijriDate("1/2")
        assertEquals("12/05/1445", date.hijriDate)
        date.isEnabled = false
        assertFalse(date.findViewById<EditText>(R.id.edt_month).isEnabled)
        date.clearDateFields()
        assertEquals("//", date.hijriDate)
    }
}
