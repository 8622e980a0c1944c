/*
 * Shows an accident position, passed in through navigation arguments, on a Google map with a
 * custom marker that carries a geocoded address and the coordinates. When the view is created, a
 * GPS listener and the map's async loading both lead into checkPermissionsAndLoadMap, which
 * requires GPS to be on and location permission to be granted before setupMap runs. setupMap
 * starts reverse geocoding only when the coordinates differ from the last ones looked up.
 * GetAddressTask geocodes on the IO dispatcher, then sets addressText, renders the marker layout
 * to a bitmap and zooms the camera to the point. Fields hold the state these callbacks share.
 */
package com.dradario.publicapp.ui.ecr.dashboard.accidents

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.location.Address
import android.location.Geocoder
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavArgsLazy
import base.BaseFragment
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import com.dradario.publicapp.R
import java.util.Locale
import jb.GpsChecker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import utils.AppUtils
import utils.PrefKeys
import databinding.FragmentAccidentLocationBinding
import databinding.MarkerLayoutBinding

class AccidentLocationFragment : BaseFragment() {
    /**
     * Refreshed, together with cameraCenter, each time the camera stops moving, by the listener
     * set in setupMap.
     */
    private var zoom: Float = 0f
    /**
     * Text drawn into the marker: onPreExecute resets it to an empty string, then onPostExecute
     * sets it to the short place name, the full address or a fallback hint.
     */
    private var addressText: String? = null
    /**
     * Accident coordinates, copied from the navigation arguments in onViewCreated and used for
     * geocoding, the marker position and the camera target.
     */
    private var latitude: Double = 0.0
    private var longitude: Double = 0.0
    private lateinit var binding: FragmentAccidentLocationBinding
    /**
     * Assigned in mapReadyCallback; the GPS listener checks isInitialized before using it, since
     * GPS state may arrive before the map is ready.
     */
    private lateinit var googleMap: GoogleMap
    /**
     * Coordinates of the last geocoding request; they start at 0.0 and let fetchAddressIfMoved
     * skip a repeat lookup of the same point.
     */
    private var lastLatitude: Double = 0.0
    private var lastLongitude: Double = 0.0
    /**
     * Written only by the GpsChecker callback; while it is false, checkPermissionsAndLoadMap stops
     * with a toast.
     */
    private var gpsEnabled: Boolean = false
    private lateinit var viewModel: EcraccidentListViewModel
    private lateinit var markerBinding: MarkerLayoutBinding
    private var markerView: View? = null
    /**
     * Passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    private val locationRequestCode = 100
    private val settingsRequestCode = 101
    private var cameraCenter: LatLng? = null
    /**
     * Navigation arguments, resolved on first access through getViewModel; that access throws
     * IllegalStateException when the fragment has no arguments bundle.
     */
    private val viewModelLazy: Lazy<AccidentLocationFragmentArgs> =

        NavArgsLazy(AccidentLocationFragmentArgs::class) {
            arguments ?: throw IllegalStateException("Fragment $this has null arguments")
        }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,

        savedInstanceState: Bundle?
    ): View {
        binding = FragmentAccidentLocationBinding.inflate(inflater, container, false)
        viewModel = ViewModelProvider(this).get(
            EcraccidentListViewModel::class.java
        )

        // Inflated without attaching, so the marker layout stays off screen and serves only as the
        // drawing source for each marker bitmap.
        markerBinding = MarkerLayoutBinding.inflate(inflater, container, false)
        markerView = markerBinding.root

        return binding.root

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The GPS listener is registered before the map is requested, so whichever of GPS state
        // and map readiness arrives last can still trigger checkPermissionsAndLoadMap.
        checkGpsEnabled()
        latitude = getViewModel().latitude
        longitude = getViewModel().longitude
        logScreenView("AccidentLocationScreen")
        // If the map child fragment is missing, mapFragment is null and no map callback is
        // registered.
        val mapFragment =
            childFragmentManager.findFragmentById(R.id.accident_location_map) as SupportMapFragment?
        mapFragment?.getMapAsync(mapReadyCallback)

    }

    @SuppressLint("MissingPermission")
    private val mapReadyCallback = OnMapReadyCallback { googleMap ->
        this.googleMap = googleMap

        if (googleMap != null) {
            checkPermissionsAndLoadMap()
        }


    }

    /**
     * Each GPS report updates gpsEnabled; when GPS is on, the fragment is attached and the map
     * exists, the permission and map loading flow runs again.
     */
    private fun checkGpsEnabled() {
        val gpsChecker = GpsChecker(requireContext())
        gpsChecker.check(object : GpsChecker.GpsStateListener {
            override fun onGpsStateChanged(isGPSEnable: Boolean) {
                gpsEnabled = isGPSEnable
                if (isGPSEnable && isAdded && ::googleMap.isInitialized) {
                    checkPermissionsAndLoadMap()
                }
            }
        })

    }

    /**
     * Returns true only when the system says a rationale should be shown for both fine and coarse
     * location, which happens after the user has declined a request; returns null when the
     * fragment has no activity.
     */
    private fun checkPermissionsGranted(): Boolean? {
        if (activity != null)

            return ActivityCompat.shouldShowRequestPermissionRationale(
                activity!!,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
                    && ActivityCompat.shouldShowRequestPermissionRationale(
                activity!!,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
        else
            return null
    }

    /**
     * True only when both fine and coarse location are granted, which the my-location layer in
     * setupMap needs.
     */
    private fun hasLocationPermission(): Boolean {
        return ContextCompat.checkSelfPermission(
            requireContext(),
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(
                    requireContext(),
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
    }


    /**
     * Gate in front of setupMap, entered from the map callback, the GPS listener and the
     * permission result. With GPS off it stops with a toast, and with permissions granted it goes
     * straight to setupMap. Otherwise a previous refusal gives a toast, and a first attempt asks
     * for both permissions, whose answer comes back through onRequestPermissionsResult.
     */
    private fun checkPermissionsAndLoadMap() {
        if (!gpsEnabled) {
            AppUtils.showToast(requireContext(), "Please enable GPS")
            return
        }

        if (hasLocationPermission()) {
            setupMap(googleMap)
            return
        }

        val permissionAlreadyRequested = checkPermissionsGranted()!!
        if (permissionAlreadyRequested) {
            AppUtils.showToast(requireContext(), "App require location Permission")
        } else {
            if (activity != null) {
                requestPermissions(
                    arrayOf(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    ),
                    locationRequestCode
                )
            }
        }
    }

    /**
     * Only answers to locationRequestCode are handled, and an empty result array, as when the
     * request is interrupted, is ignored. Results are read by position in the order fine then
     * coarse given to requestPermissions, and both must be granted to re-enter the gate and reach
     * setupMap.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        if (requestCode == locationRequestCode) {
            if (grantResults.isNotEmpty()) {
                val fineLocationGranted =
                    grantResults.get(0) == PackageManager.PERMISSION_GRANTED
                val coarseLocationGranted =
                    grantResults.get(1) == PackageManager.PERMISSION_GRANTED
                if (fineLocationGranted && coarseLocationGranted) {
                    // Permission granted, load the map
                    checkPermissionsAndLoadMap()
                } else {
                    // Permission denied, tell the user
                    AppUtils.showToast(requireContext(), "App require location Permission")

                }
            }
        }


    }

    /**
     * The MissingPermission lint is suppressed because the only caller reaches here after
     * hasLocationPermission returned true.
     */
    @SuppressLint("MissingPermission")
    private fun setupMap(googleMap: GoogleMap) {
        val bounds: LatLngBounds = LatLngBounds(
            LatLng(PrefKeys.SW_LAT, PrefKeys.SW_LNG),  // SW bounds
            LatLng(PrefKeys.NE_LAT, PrefKeys.NE_LNG)
        )

        googleMap.isMyLocationEnabled = true
        googleMap.uiSettings.isMapToolbarEnabled = false
        googleMap.uiSettings.isScrollGesturesEnabled = true
        googleMap.uiSettings.isZoomControlsEnabled = false
        googleMap.uiSettings.isMyLocationButtonEnabled = false
        // Saves the camera's current target and zoom each time it stops moving.
        googleMap.setOnCameraIdleListener {
            Log.e("GoogleMap", "setOnCameraIdleListener")
            cameraCenter = this@AccidentLocationFragment.googleMap.cameraPosition.target
            zoom = this@AccidentLocationFragment.googleMap.cameraPosition.zoom
        }
        fetchAddressIfMoved()
    }

    /**
     * Geocodes only when both coordinates differ from the last looked-up pair. For example, with
     * the last pair still 0.0, 0.0 and arguments 24.7, 46.7, both compare unequal and getAddress
     * runs; a later call with the same point, as after GPS is switched back on, skips it. A change
     * in only one coordinate also skips the lookup.
     */
    private fun fetchAddressIfMoved() {
        if (latitude.compareTo(lastLatitude) != 0 &&
            longitude.compareTo(lastLongitude) != 0
        ) {
            getAddress()
            return
        }
    }

    private fun getAddress() {
        // The pair is recorded before the lookup starts, so another setupMap call made during
        // geocoding does not start a second one.
        lastLatitude = latitude
        lastLongitude = longitude

        // lifecycleScope cancels this work when the fragment is destroyed and runs it on the main
        // dispatcher by default.
        lifecycleScope.launch {
            val getAddressTask = GetAddressTask()
            // awaitAll waits for both async steps. listOf keeps their order, so index 1 holds
            // doInBackground's string and index 0 holds onPreExecute's Unit.
            val resultList = listOf(
                async {
                    getAddressTask.onPreExecute()
                },
                async {
                    getAddressTask.doInBackground()
                }
            ).awaitAll()
            val address = resultList.get(1) as String
            Log.e("TAG", "address $address")
            getAddressTask.onPostExecute(address)
        }
    }

    /**
     * Fills the marker layout with the address and the two coordinates separated by a space, then
     * draws it into a bitmap of its natural size. measure(0, 0) passes UNSPECIFIED specs, and
     * layout must follow before draw can place the children. Callers must pass an Activity context
     * because of the cast, and onCreateView must already have set markerView.
     */
    fun createMarkerBitmap(context: Context, _address: String?, latitude: Double, longitude: Double): Bitmap {

        val view = markerView!!
        val tv_address = markerBinding.markerAddressText
        tv_address.setText("")
        tv_address.setText(_address)
        val coordinates = markerBinding.markerCoordinatesText
        coordinates.setText("")
        coordinates.setText("$latitude $longitude")
        val displayMetrics = DisplayMetrics()
        (context as Activity).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        view.measure(0, 0);
        view.layout(0, 0, view.measuredWidth, view.measuredHeight);
        view.isDrawingCacheEnabled = true;
        view.invalidate()
        view.buildDrawingCache(false)
        val bitmap = Bitmap.createBitmap(
            view.measuredWidth,
            view.measuredHeight, Bitmap.Config.ARGB_8888
        );
        val canvas = Canvas(bitmap);
        view.draw(canvas);
        return bitmap
    }

    /**
     * Reverse geocoding split into steps that getAddress calls in order; the address field carries
     * the short place name from doInBackground to onPostExecute.
     */
    inner class GetAddressTask {
        var address: String? = null

        /**
         * Runs the blocking Geocoder on the IO dispatcher and asks for at most one result. It
         * stores the sub-locality, or else the feature name, in address, and returns every address
         * line followed by a space, so lines A and B give "A B ". With no result or on any
         * exception it returns an empty string.
         */
        suspend fun doInBackground(): String {
            val stringBuilder = StringBuilder()
            return withContext(Dispatchers.IO) {
                val geocoder: Geocoder = Geocoder(requireContext(), Locale("en"))
                var addresses: List<Address>?

                try {
                    addresses = geocoder.getFromLocation(
                        latitude, longitude, 1
                    )
                    if (addresses != null && addresses.isNotEmpty()) {
                        val address = addresses[0]
                        if (!AppUtils.isNullOrEmpty(address.subLocality)) {
                            this@GetAddressTask.address = address.subLocality
                        } else if (!AppUtils.isNullOrEmpty(address.featureName)) {
                            this@GetAddressTask.address = address.featureName
                        }
                        var i = 0
                        // getAddressLine returns null past the last index, which ends the loop.
                        while (address.getAddressLine(i) != null) {
                            stringBuilder.append(address.getAddressLine(i)).append(" ")
                            i++
                        }

                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                stringBuilder.toString()
            }
        }

        suspend fun onPreExecute() {
            withContext(Dispatchers.Main) {
                addressText = ""
            }
        }

        /**
         * Uses the short name when present, else the joined lines, else a string resource hint;
         * for example an empty sub-locality and feature name with result "A B " gives "A B ". It
         * then places the marker bitmap at the coordinates and animates the camera there at zoom
         * 14.
         */
        suspend fun onPostExecute(result: String?) {
            withContext(Dispatchers.Main) {
                if (!AppUtils.isNullOrEmpty(result) || !AppUtils.isNullOrEmpty(address)) {
                    if (AppUtils.isNullOrEmpty(address)) {
                        addressText = result
                    } else
                        addressText = address
                } else {
                    addressText =
                        getString(R.string.activity_request_najm_address_not_load_hint);
                }
            }

            // Runs after withContext returns, on the coroutine's main dispatcher, which these map
            // calls need.
            googleMap.addMarker(
                MarkerOptions()
                    .position(LatLng(latitude, longitude))
                    .icon(
                        BitmapDescriptorFactory.fromBitmap(
                            createMarkerBitmap(
                                requireContext(),
                                addressText,
                                latitude,
                                longitude
                            )
                        )
                    )
            )
            googleMap.animateCamera(
                CameraUpdateFactory.newLatLngZoom(
                    LatLng(latitude, longitude),
                    14f
                )
            )
            val midLatLng: LatLng? = googleMap.cameraPosition.target
        }
    }

    /**
     * Returns the navigation arguments; the first call reads them from the arguments bundle.
     */
    private fun getViewModel(): AccidentLocationFragmentArgs {
        return viewModelLazy.value
    }


}
