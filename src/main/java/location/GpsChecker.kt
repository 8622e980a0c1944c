package location

import android.content.Context
import android.location.LocationManager

/** Tells whether the device's GPS provider is on. */
class GpsChecker(private val context: Context) {
    interface OnGpsListener {
        fun gpsStatus(isGPSEnable: Boolean)
    }

    fun turnGPSOn(listener: OnGpsListener?) {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        listener?.gpsStatus(manager.isProviderEnabled(LocationManager.GPS_PROVIDER))
    }
}
