/*
 * Reads the GPS provider's state from LocationManager at each call and passes it to the listener
 * given. A null listener means the state is never read, because the safe call skips its argument.
 */
package jb

import android.content.Context
import android.location.LocationManager

/** Tells whether the device's GPS provider is on. */
class GpsChecker(private val context: Context) {
    interface OnGpsListener {
        fun gpsStatus(isGPSEnable: Boolean)
    }

    interface GpsStateListener {
        fun onGpsStateChanged(isGPSEnable: Boolean)
    }

    private fun isGpsOn(): Boolean {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    /**
     * This only reports the current state, the same way check does; nothing here switches GPS on.
     */
    fun turnGPSOn(listener: OnGpsListener?) {
        listener?.gpsStatus(isGpsOn())
    }

    fun check(listener: GpsStateListener?) {
        listener?.onGpsStateChanged(isGpsOn())
    }
}
