/*
 * Serves the home screens. It forwards JSON payloads to ProjectRepository for photo submission and
 * the boundary check, saves surveyor tracking records through LocalDataSource, and exposes a
 * shared AddressRepository. Device location flows from the fused location provider into
 * locationCallback, which posts into a private MutableLiveData that locationUpdates() returns.
 * onCleared removes that same callback, so the location request is started by locationUpdates()
 * and stopped when the view model is cleared.
 */
package com.dradario.publicapp.ui.home

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.os.Looper
import androidx.lifecycle.LiveData
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dradario.publicapp.ui.rms.model.TrackSurveyorEntity
import repository.AddressRepository
import oa.ProjectRepository
import network.Resource
import datasource.LocalDataSource

class HomeViewModel(
    private val projectRepository: ProjectRepository,
    private val localDataSource: LocalDataSource,
    mContext: Context
) : ViewModel() {

    /**
     * Kept for the fused-provider calls in locationUpdates() and onCleared, which must use the
     * same client context to add and remove the callback.
     */
    private val appContext: Context = mContext
    private val helper: AddressRepository = AddressRepository(mContext)

    fun uploadPhoto(context: Context, _data: String): MutableLiveData<Resource<String>> {
        val loading: MutableLiveData<Resource<String>> = MutableLiveData()
        loading.value = Resource.Loading()

        // The payload goes to the repository's submitData, and that call's LiveData is what the
        // caller observes.
        return projectRepository.submitData(
            _data,
        )
    }

    fun getHelper(): AddressRepository {
        return helper
    }

    /**
     * A suspend function; ReportAccidentFragment calls it through saveTrackSurveyor from a
     * coroutine on Dispatchers.IO.
     */
    suspend fun sendTrackData(trackData: TrackSurveyorEntity) {
        localDataSource.saveTrackData(trackData)
    }

    // report accident
    private val locations = MutableLiveData<Location>()

    /** Where the fused location provider's results arrive; the last location of each goes to locationUpdates(). */
    val locationCallback = object : LocationCallback() {
        override fun onLocationResult(result: LocationResult) {
            result.lastLocation?.let { locations.postValue(it) }
        }
    }

    /** The user's location as the fused provider reports it (the caller has checked the permission). */
    @SuppressLint("MissingPermission")
    fun locationUpdates(): LiveData<Location> {
        try {
            // Asks for high-accuracy fixes at a 5000 ms interval, delivered on the main looper.
            // Passing the same callback again replaces its earlier request instead of adding a
            // second one. If starting fails, the error is only printed, and the same LiveData is
            // returned without new values.
            LocationServices.getFusedLocationProviderClient(appContext).requestLocationUpdates(
                LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, 5000L).build(),
                locationCallback, Looper.getMainLooper()
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return locations
    }

    /** Whether the point (a JSON body with Latitude and Longitude) lies where accidents can be reported. */
    fun checkNajmBoundaryStatus(context: Context, data: String): MutableLiveData<Resource<String>> =
        projectRepository.checkNajmBoundaryStatus(data)

    /**
     * Only delegates to sendTrackData, so both names write the same record.
     */
    suspend fun saveTrackSurveyor(entity: TrackSurveyorEntity) = sendTrackData(entity)

    override fun onCleared() {
        // Removing the callback here stops the updates begun in locationUpdates() once the owner
        // of this view model is gone.
        LocationServices.getFusedLocationProviderClient(appContext).removeLocationUpdates(locationCallback)
    }
}
