/*
 * A bottom-sheet screen lets the user pick a point on a map, reverse-geocodes it to a text address
 * and hands the result back to the previous navigation destination. The map arrives asynchronously
 * and is configured once it is ready. Every lifecycle start checks GPS and permissions before the
 * view model's location stream is observed. Location updates, camera idle events and marker drags
 * all write into one shared latitude/longitude pair. Geocoding reads that pair on the IO
 * dispatcher and updates the text views and a single marker on the main thread. Confirming stores
 * the last successful address with the current coordinates in the previous back-stack entry and
 * pops this screen.
 */
package com.dradario.publicapp.ui.userlocation

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.BitmapFactory
import android.graphics.Color
import android.location.Address
import android.location.Geocoder
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavBackStackEntry
import androidx.navigation.fragment.findNavController
import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.dradario.publicapp.R
import base.BaseBottomSheetFragment
import jb.GpsChecker
import jb.LocationState
import utils.AppUtils
import utils.PrefKeys
import databinding.FragmentUseraddressBinding as UseraddressBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Locale

/**
 * Implements marker-drag and my-location-button callbacks; setupMap registers this instance for
 * both, but only when a location permission is held.
 */
class UseraddressFragment : BaseBottomSheetFragment(), GoogleMap.OnMarkerDragListener, GoogleMap.OnMyLocationButtonClickListener {
    private lateinit var binding: UseraddressBinding
    private lateinit var homeviewModel: UseraddressViewModel
    /**
     * Assigned in onAttach; the GPS check, the permission checks, the geocoder and the margin
     * calculations all depend on it being set first.
     */
    lateinit var mContext: Context
    /**
     * Assigned only by mapReadyCallback; observeCurrentLocation checks isInitialized before moving
     * the camera.
     */
    lateinit var mGoogleMap: GoogleMap
    /**
     * Shared coordinate pair, starting at 0.0, that location updates, camera idle, marker drags
     * and the returned model all read or overwrite.
     */
    private var currentLatitude = 0.0
    private var currentLongitude = 0.0
    /**
     * Coordinates of the most recent geocode request; animateToCurrentLocation compares against
     * them to skip repeat lookups.
     */
    private var lastLatitude = 0.0
    private var lastLongitude = 0.0
    /**
     * Written by the GpsChecker listener and by a successful GPS result; checkState goes no
     * further while it is false.
     */
    private var gpsStarted = false
    /**
     * checkState runs on every onStart, so this flag keeps the location observer from being
     * registered more than once.
     */
    private var locationObserved = false
    /**
     * Matched against the request codes in onRequestPermissionsResult and onActivityResult.
     */
    private val locationPermissionRequestCode = 100
    private val gpsRequestCode = 101
    /**
     * Written by the camera-idle listener together with cameraZoom.
     */
    private var cameraTarget: LatLng? = null
    private var cameraZoom = 0f
    /**
     * Cleared after the first automatic camera move, so later location updates do not pull the
     * camera away from where the user panned.
     */
    var cameraAllowed = true
    /**
     * Text of the last successful lookup; it stays null until one succeeds, and confirming then
     * passes null back.
     */
    var address: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = UseraddressBinding.inflate(inflater, container, false)
        // Reset for each new view so onActivityCreated applies the portrait top margin again.
        layoutAdjusted = false
        // The view model is scoped to this fragment and outlives configuration changes of the
        // view.
        homeviewModel = ViewModelProvider(this)[UseraddressViewModel::class.java]
        binding.viewModel = homeviewModel
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If the map fragment is absent from the child fragment manager, no ready callback is
        // registered and mGoogleMap stays uninitialized.
        val mapFragment : SupportMapFragment? = childFragmentManager.findFragmentById(R.id.user_map) as SupportMapFragment?
        if (mapFragment != null) {
            mapFragment.getMapAsync(mapReadyCallback)
        }
        InstrumentationCallbacks.setOnClickListenerCalled(
            binding.btnCurrentLocation,
            View.OnClickListener { animateToCurrentLocation() })
        InstrumentationCallbacks.setOnClickListenerCalled(binding.btnConfirmAddress,
            View.OnClickListener{ saveAddressAndReturn() })
        checkGpsState()
    }

    /**
     * Animates to zoom 14. Geocoding runs only when the coordinates differ from the last lookup,
     * so a second tap at unchanged coordinates skips it.
     */
    private fun animateToCurrentLocation() {
            mGoogleMap.animateCamera(
                CameraUpdateFactory.newLatLngZoom(
                    LatLng(
                        currentLatitude,
                        currentLongitude
                    ), 14.0f
                )
            )
            // Geocoding reruns when either coordinate differs exactly from that of the last
            // lookup. The comparison has no tolerance.
            val updateLocation =
                currentLatitude.compareTo(lastLatitude) != 0 || currentLongitude.compareTo(lastLongitude) != 0
            if (updateLocation) {
                getAddress()
            }
    }

    /**
     * Returns true only when rationale is wanted for both fine and coarse permissions, and null
     * when no activity is attached.
     */
    private fun shouldShowLocationRationale(): Boolean? {
        getActivity()?.let {
            return ActivityCompat.shouldShowRequestPermissionRationale(
                it,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) && ActivityCompat.shouldShowRequestPermissionRationale(
                it,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
        }
        return null
    }

    /**
     * Stores the map and then configures it in setupMap.
     */
    @SuppressLint("MissingPermission")
    private val mapReadyCallback = OnMapReadyCallback { googleMap ->
        mGoogleMap = googleMap
        if (this::mGoogleMap.isInitialized) {
            setupMap(mGoogleMap)
        }
    }

    private fun observeCurrentLocation() {
        if (locationObserved) return
        locationObserved = true
        // This fragment is the lifecycle owner, so updates stop when it is no longer started.
        homeviewModel.repository.observe(this) { locationState : LocationState ->
            currentLatitude = locationState.latitude
            currentLongitude = locationState.longitude
            // Only the first location update after the map is ready moves the camera. Later
            // updates only refresh the coordinates.
            if (cameraAllowed && this::mGoogleMap.isInitialized) {
                animateToCurrentLocation()
                cameraAllowed = false
            }
        }
    }

    private fun getAddress() {
        // The last coordinates are recorded before the coroutine starts, so a repeat tap while a
        // lookup is in flight does not start another one.
        lastLatitude = currentLatitude
        lastLongitude = currentLongitude

        lifecycleScope.launch {
            val addressTask = GetAddressTask()

            // Clearing the views on Main and geocoding on IO start together; awaitAll returns
            // results in list order regardless of which finishes first.
            val deferred = listOf(
                    async { addressTask.onPreExecute() },
                    async { addressTask.doInBackground() }
            )
            // the second result is the geocoded address
            val address : String = deferred.awaitAll()[1] as String
            Log.e("TAG","address "+address)
            // A thrown exception gives null, which shows the not-loaded hint. Finding no results
            // without an exception gives an empty string, which takes the success path.
            addressTask.onPostExecute(if (addressTask.failed) null else address)
        }
    }

    /**
     * Checks run in a fixed order: GPS, then existing permission, then rationale, then a
     * permission request. The request's outcome returns through onRequestPermissionsResult, which
     * calls this method again.
     */
    private fun checkState() {
        if (!gpsStarted) {
            AppUtils.showToast(mContext, "Please enable GPS")
        } else if (hasLocationPermissions()) {
            observeCurrentLocation()
        } else {
            if (shouldShowLocationRationale()!!) {
                AppUtils.showToast(mContext, "App require location Permission")
            } else {
                getActivity()?.let {
                    ActivityCompat.requestPermissions(
                        it,
                        arrayOf(
                            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
                        ), locationPermissionRequestCode
                    )
                }
            }
        }
    }

    /**
     * One instance per lookup; subLocality and failed carry results from doInBackground to
     * onPostExecute, so an instance must not be reused.
     */
    inner class GetAddressTask {
        var subLocality: String? = null
        var failed = false

        suspend fun onPreExecute() = withContext(Dispatchers.Main) {
            if (binding.tvAddress != null && binding.tvAddressTitle != null) {
                binding.tvAddress!!.setText("")
                binding.tvAddressTitle!!.setText("")
                binding.tvAddressTitle!!.setHint(R.string.activity_reqeust_najm_address_field_hint)
            }
        }

        suspend fun doInBackground(): String = withContext(Dispatchers.IO) {
            val strReturnedAddress = StringBuilder()
            // The English locale fixes the language of the returned address text.
            val geocoder = Geocoder(mContext, Locale("en"))
            try {
                val addresses: List<Address>? = geocoder.getFromLocation(currentLatitude, currentLongitude, 1)
                if (addresses != null && addresses.isNotEmpty()) {
                    val returnedAddress = addresses[0]
                    // The title prefers subLocality and falls back to featureName; if both are
                    // empty it stays null.
                    if (AppUtils.isNotNullOrEmpty(returnedAddress.subLocality)) {
                        subLocality = returnedAddress.subLocality
                    } else if (AppUtils.isNotNullOrEmpty(returnedAddress.featureName)) {
                        subLocality = returnedAddress.featureName
                    }
                    // Address lines from index 0 are appended until getAddressLine returns null,
                    // each followed by a space. For example, lines "A" and "B" give "A B ".
                    var index = 0
                    while (returnedAddress.getAddressLine(index) != null) {
                        strReturnedAddress.append(returnedAddress.getAddressLine(index)).append(" ")
                        index++
                    }
                }
            } catch (e: Exception) {
                // After an exception the partial builder is still returned, but getAddress
                // discards it because failed is set.
                failed = true
                e.printStackTrace()
            }
            return@withContext strReturnedAddress.toString()
        }

        suspend fun onPostExecute(address: String?) = withContext(Dispatchers.Main) {
              // Missing views or a null address only change the title hint; the previous marker
              // and the stored address are left as they were.
              if (address == null || binding.tvAddress == null || binding.tvAddressTitle == null) {
                  binding.tvAddressTitle?.setHint(R.string.activity_request_najm_address_not_load_hint)
              } else {
                  // With a sub-locality, the full address goes in the body and the sub-locality
                  // becomes the title; without one, the full address becomes the title.
                  if (AppUtils.isNotNullOrEmpty(subLocality)) {
                          binding.tvAddress!!.setText(address)
                          binding.tvAddressTitle!!.setText(subLocality)
                  } else {
                          binding.tvAddressTitle!!.setText(address)
                  }
                  // Kept for saveAddressAndReturn to send back.
                  this@UseraddressFragment.address = address
                  showMarker(address)
              }
          }
    }

    /**
     * clear removes every overlay, so at most one marker exists. It is draggable so
     * onMarkerDragEnd can fire, and moveCamera jumps to zoom 17 without animation.
     */
    fun showMarker(address: String) {
        mGoogleMap.clear()
        val bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(
            BitmapFactory.decodeResource(resources, R.drawable.ic_branch)
        )
        mGoogleMap.addMarker(
            MarkerOptions()
                .position(LatLng(currentLatitude, currentLongitude))
                .title("Start Location")
                .snippet("Near $address")
                .icon(bitmapDescriptor)
                .draggable(true)
        )
        val cameraPosition =
            CameraPosition.Builder().target(LatLng(currentLatitude, currentLongitude)).zoom(17f).build()
        mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition))
    }

    /**
     * Requires both fine and coarse permission, whereas setupMap accepts either.
     */
    private fun hasLocationPermissions(): Boolean {
        return ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(
                    mContext,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) ==
                PackageManager.PERMISSION_GRANTED
    }

    private fun checkGpsState() {
        val gpsChecker = GpsChecker(mContext)
        gpsChecker.check(object : GpsChecker.GpsStateListener {
            override fun onGpsStateChanged(isGPSEnable: Boolean) {
                gpsStarted = isGPSEnable
            }
        })
    }

    private fun saveAddressAndReturn() {
        val navController: NavBackStackEntry? = findNavController().previousBackStackEntry
        // The previous destination reads the "address" key; the value is null when no lookup has
        // succeeded yet.
        navController?.savedStateHandle?.set(
                "address",
                address?.let { UserAddressModel(it, currentLatitude, currentLongitude) }
        )
        findNavController().popBackStack()
    }

    override fun onMarkerDragStart(marker: Marker) {

    }

    override fun onMarkerDrag(marker: Marker) {

    }

    /**
     * A drag always triggers geocoding at the dropped position, without the change check used in
     * animateToCurrentLocation.
     */
    override fun onMarkerDragEnd(marker: Marker) {
        currentLatitude = marker.position.latitude
        currentLongitude = marker.position.longitude
        getAddress()
    }

    override fun onMyLocationButtonClick(): Boolean {
        animateToCurrentLocation()
        // Returning true marks the click as handled, so the map's default centering does not also
        // run.
        return true
    }

    fun setupMap(googleMap: GoogleMap) {
        // The camera target is clamped to the bounds stored in PrefKeys.
        googleMap.setLatLngBoundsForCameraTarget(
            LatLngBounds(
                LatLng(
                    PrefKeys.BOUNDS_SOUTH_WEST_LAT,
                    PrefKeys.BOUNDS_SOUTH_WEST_LNG
                ), LatLng(
                    PrefKeys.BOUNDS_NORTH_EAST_LAT,
                    PrefKeys.BOUNDS_NORTH_EAST_LNG
                )
            )
        )
        // Without either permission the map gets only the bounds and no listeners; setupMap runs
        // only from the map-ready callback in this class.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(
                    mContext,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) ==
                PackageManager.PERMISSION_GRANTED
        ) {
            googleMap.isMyLocationEnabled = true
            googleMap.uiSettings.isMapToolbarEnabled = false
            googleMap.uiSettings.isScrollGesturesEnabled = true
            googleMap.uiSettings.isZoomControlsEnabled = false
            googleMap.uiSettings.isMyLocationButtonEnabled = false
            googleMap.setOnMyLocationButtonClickListener(this)
            googleMap.setOnMarkerDragListener(this)
            // Panning updates the shared coordinates without geocoding them, so confirming after a
            // pan sends the new coordinates with the old address text.
            googleMap.setOnCameraIdleListener {
                Log.e("GoogleMap", "setOnCameraIdleListener")
                cameraTarget = mGoogleMap.cameraPosition.target
                cameraZoom = mGoogleMap.cameraPosition.zoom
                currentLatitude = mGoogleMap.cameraPosition.target.latitude
                currentLongitude = mGoogleMap.cameraPosition.target.longitude
            }
        }
    }

    /**
     * Only the portrait branch sets this flag, so in other orientations the background is reset on
     * every call.
     */
    private var layoutAdjusted  =  false
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (!layoutAdjusted){
            // The parent of the fragment's view is the bottom-sheet container; making it
            // transparent lets the layout's own background show.
            val bottomSheetDialog : View = getView()?.parent as View
            bottomSheetDialog.setBackgroundColor(Color.TRANSPARENT)
            val configuration = resources.configuration
            when(configuration.orientation){
                Configuration.ORIENTATION_PORTRAIT -> {
                    // leave a top margin so the sheet does not cover the whole screen
                    val bottomSheetDialog : View = getView()?.parent as View
                    // The pixel dimension is divided by density and then used as pixels; for
                    // example, 48 px at density 2 gives a 24 px margin.
                    val topMargin = (mContext.resources.getDimension(R.dimen.bottomsheetdialogtopmarging) / resources.displayMetrics.density).toInt()
                    val layoutParams: ViewGroup.LayoutParams = bottomSheetDialog.layoutParams
                    (layoutParams as CoordinatorLayout.LayoutParams).setMargins(0,
                            topMargin,0,0)
                    bottomSheetDialog.layoutParams = layoutParams
                    layoutAdjusted = true
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Stored for the helpers that need a Context before or outside view creation.
        mContext = context
    }

    @SuppressLint("MissingPermission")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Any result for this request code re-runs the whole check, whatever was granted.
        if (requestCode == locationPermissionRequestCode) {
            checkState()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result for the GPS request code marks GPS as on.
        if (resultCode == Activity.RESULT_OK && requestCode == gpsRequestCode) {
            gpsStarted = true
            checkState()
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStart() {
        super.onStart()
        // Re-evaluated on every start, for example after returning from system settings; the
        // observer guard prevents duplicate registrations.
        checkState()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        val bottomSheetDialog = dialog
        // Runs once the dialog is shown, because the design_bottom_sheet container exists only
        // after that.
        bottomSheetDialog.setOnShowListener { dialog ->
            val bottomSheetDialog2 = dialog as BottomSheetDialog
            val parentLayout =
                bottomSheetDialog2.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet) as FrameLayout
            val behaviour = BottomSheetBehavior.from(parentLayout)
            behaviour.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    Log.e("TAG behavior", "onStateChanged $newState")
                    // Uses the same pixels-divided-by-density margin as the portrait setup in
                    // onActivityCreated.
                    val topMargin = (mContext.resources.getDimension(R.dimen.bottomsheetdialogtopmarging) / resources.displayMetrics.density).toInt()
                    val layoutParams = bottomSheet.layoutParams as CoordinatorLayout.LayoutParams
                    // Expanded gives the top margin, collapsed gives none; other states keep the
                    // current margins.
                    when (newState) {
                        BottomSheetBehavior.STATE_EXPANDED -> {
                            layoutParams.setMargins(0,
                                    topMargin,0,0)
                        }
                        BottomSheetBehavior.STATE_COLLAPSED -> {
                            layoutParams.setMargins(0,
                                    0,0,0)
                        }
                    }
                    bottomSheet.layoutParams = layoutParams

                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                    Log.e("TAG behavior", "onSlide")
                }
            })
            // The callback is added first so that this state change can reach it.
            behaviour.state = BottomSheetBehavior.STATE_EXPANDED
            // With dragging off, the user cannot collapse the sheet by swiping, which would
            // otherwise conflict with panning the map inside it.
            behaviour.isDraggable = false
        }

        return dialog
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // Configuration changes are left to the superclass; the top margin is not recomputed here.
        super.onConfigurationChanged(newConfig)
    }

    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean) {
        super.onMultiWindowModeChanged(isInMultiWindowMode)
    }

    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        return super.onCreateAnimation(transit, enter, nextAnim)
    }

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val inflater = super.onGetLayoutInflater(savedInstanceState)
        return inflater
    }

}
