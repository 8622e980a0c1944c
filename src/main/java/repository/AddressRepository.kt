package repository

import android.annotation.SuppressLint
import android.content.Context
import android.os.Looper
import androidx.lifecycle.LiveData
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import jb.LocationState

/**
 * The device's location as the fused location provider reports it, while someone observes it
 * (the address picker's view model hands it out; HomeViewModel hands it out through getHelper()).
 */
class AddressRepository(val context: Context) : LiveData<LocationState>() {
    private val client by lazy { LocationServices.getFusedLocationProviderClient(context) }

    /** Where the provider's results arrive; the last fix of each becomes the value. */
    val locationCallback = object : LocationCallback() {
        override fun onLocationResult(result: LocationResult) {
            result.lastLocation?.let { postValue(LocationState(it.latitude, it.longitude)) }
        }
    }

    /** The observer has checked the location permission before observing. */
    @SuppressLint("MissingPermission")
    override fun onActive() {
        try {
            client.requestLocationUpdates(
                LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, 5000L).build(), locationCallback, Looper.getMainLooper()
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onInactive() {
        client.removeLocationUpdates(locationCallback)
    }
}
