package com.dradario.publicapp.ui.rms.fragments

import android.util.Log

// Logs the average luminosity reported for analyzed frames
internal object LuminosityLogger : (Double) -> Unit {
    /**
     * Lets the object be passed wherever a (Double) -> Unit listener is expected.
     */
    override fun invoke(luminosity: Double) {
        logLuminosity(luminosity)
    }

    private fun logLuminosity(luminosity: Double) {
        Log.d("CameraXBasic", "Average luminosity: $luminosity")
    }
}
