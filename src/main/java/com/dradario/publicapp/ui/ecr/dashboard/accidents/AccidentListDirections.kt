/*
 * Builds the accident list's actions, each a fixed id plus a bundle under the keys that the
 * target's args classes read.
 */
package com.dradario.publicapp.ui.ecr.dashboard.accidents

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.navigation.NavDirections
import com.dradario.publicapp.R
import com.dradario.publicapp.ui.ecr.dashboard.accidents.model.Entity

/** Navigation from the accident list (nav_accidentlistfragment): an accident's summary, its location and its photos. */
object AccidentListDirections {

    private class Directions(override val actionId: Int, override val arguments: Bundle) : NavDirections

    fun toDetails(isFromAccidentList: Boolean, accident: Entity): NavDirections =
        Directions(R.id.action_accidentList_to_summary, bundleOf("isAccidentSummary" to isFromAccidentList, "entity" to accident))

    /**
     * The coordinates are stored as floats because AccidentLocationFragmentArgs reads them with
     * getFloat and then widens them to Double. Doubles put under these keys would read back as 0.
     */
    fun toLocation(latitude: Float, longitude: Float): NavDirections =
        Directions(R.id.action_accidentList_to_location, bundleOf("latitude" to latitude, "longitude" to longitude))

    /**
     * partyNo becomes the party that AccidentImageFragmentArgs shows first.
     */
    fun toPhotos(caseNumber: String, partyNo: Int): NavDirections =
        Directions(R.id.action_accidentList_to_photos, bundleOf("caseNumber" to caseNumber, "partyNo" to partyNo))
}
