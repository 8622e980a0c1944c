/*
 * Casts both arguments to GetVehicleEntity, which throws for any other type, and compares their
 * dates in swapped order; because compareValues ranks null lowest, null dates sort last.
 */
package com.dradario.publicapp.ui.reportAccident

import com.dradario.publicapp.model.GetVehicleEntity
import java.util.Comparator

// Orders vehicles by expiry date, latest first
class ExpireDateComparator<T> : Comparator<Any> {
    override fun compare(obj1: Any, obj2: Any): Int {
        val gv1 = obj1 as GetVehicleEntity
        val gv2 = obj2 as GetVehicleEntity
        return compareValues(
            gv2.expireDate,
            gv1.expireDate
        )
    }
}
