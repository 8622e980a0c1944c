package com.dradario.publicapp.ui.myvehicles

/**
 * Called before the list opens the add or edit screen. The screen reads everything it needs from
 * its arguments and the cached registration types, so there is nothing to prepare here.
 */
object AddVehicleNavigation {
    fun prepare() {}
}
