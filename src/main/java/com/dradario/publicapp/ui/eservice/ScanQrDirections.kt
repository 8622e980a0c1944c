package com.dradario.publicapp.ui.eservice

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.dradario.publicapp.R

/**
 * Navigation from the e-services menu to the QR scan that pairs the parties of an accident.
 */
object ScanQrDirections {
    fun action(): NavDirections = ActionOnlyNavDirections(R.id.action_nav_scan_qr)
}
