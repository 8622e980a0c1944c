/*
 * Runs the report-accident home map. It shows the user's location, reverse-geocodes the current
 * point, checks with the boundary service whether an accident may be reported there, and then
 * opens the agreement screen in the bottom-sheet navigation host. It also draws markers for the
 * user's active cases from the local CacheCleaner store, and a surveyor marker that is redrawn
 * when "UpdateUI" or "UpdateUI_Surveyor" broadcasts reach messageHandler and refreshMarkers. The
 * shared latitude and longitude are written by location updates, camera idle, marker drags, saved
 * preferences and the launchAccident event, and they are read by geocoding, the boundary check and
 * the agreement arguments. binding and homeviewModel are set in onCreateView before onViewCreated
 * uses them, and methods that touch mGoogleMap without a check need the map callback to have run.
 */
package com.dradario.publicapp.ui.home

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.location.Geocoder
import android.location.LocationManager
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.LinearInterpolator
import android.widget.LinearLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController
import base.BaseLocationFragment
import base.CaseCallback
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.dradario.publicapp.MainActivity
import com.dradario.publicapp.R
import com.dradario.publicapp.model.SubmittedRequestModel
import com.dradario.publicapp.ui.fragment.CaseDetailsFragment
import com.dradario.publicapp.ui.remoteserverying.accidentregistration.AccidentRegistrationFragment
import com.dradario.publicapp.ui.rms.fragments.RMSAccidentDashboardFragment
import com.dradario.publicapp.ui.rms.model.TrackSurveyorEntity
import com.pubnub.api.Callback
import com.pubnub.api.Pubnub
import utils.ApiCallbacks
import utils.AppUtils
import utils.PrefKeys
import qa.PubnubClientFactory
import utils.ReportAccidentStateStore
import sa.CacheCleaner
import databinding.FragmentReportAccidentBinding
import dialog.ConfirmDialog
import reporting.ErrorReportTask
import helper.AppLog
import helpers.CityAddressFormatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import jb.GpsChecker
import logging.AppLogger
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import network.Resource
import ecr.SaaedValidateCountry
import store.DraftStore
import java.util.Locale
import android.location.Address
import android.view.animation.Interpolator
import base.BaseFragment

class ReportAccidentFragment : BaseLocationFragment(), GoogleMap.OnMyLocationButtonClickListener,
    View.OnClickListener, GoogleMap.OnMarkerClickListener, ApiCallbacks.ApiResponseListener,
    GoogleMap.OnMarkerDragListener, CaseCallback {


    private class SubscribeCaseChannelCallback : Callback() {
        /**
         * Logs each successful message on a subscribed case channel, then lets the base Callback
         * handle it.
         */
        override fun successCallback(channel: String, message: Any) {
            Log.e("TAG", "Sucess--------- subscribeCaseChannel$channel")
            super.successCallback(channel, message)
        }
    }

    private class ChannelAckCallback : Callback() {
        override fun successCallback(channel: String, message: Any) {
            super.successCallback(channel, message)
        }
    }

    private class MessageAckCallback : Callback() {
        override fun successCallback(channel: String, message: Any) {
            super.successCallback(channel, message)
        }
    }





    /**
     * Shows the case details view and closes the uploading dialog that showCaseDetails-style flows
     * open.
     */
    private fun caseDetailsContinuation() {
        binding.caseDetailsView?.visibility = View.VISIBLE
        dismissCommonUploadingDialog()
    }

    private suspend fun awaitAddress(task: AddressTask) {
        task.clearAddress()
    }

    private suspend fun fetchAddress(task: AddressTask): String? {
        return task.geocodeAddress()
    }

    /**
     * A geocoding helper whose functions also write the fragment's countryCode, countryName,
     * cityName and areaName as side effects.
     */
    inner class AddressTask {
        var address: String? = null

        /**
         * getFromLocation blocks while it looks up the point, and nothing here switches
         * dispatcher, so the caller's dispatcher decides which thread waits.
         */
        suspend fun geocodeAddress(): String? {
            val details = StringBuilder()
            val geocoder = Geocoder(getAppContext(), Locale("en"))
            try {
                val addresses: List<Address>? = geocoder.getFromLocation(latitude, longitude, 1)
                if (!addresses.isNullOrEmpty()) {
                    val address: Address = addresses[0]
                    countryCode = address.countryCode
                    countryName = address.countryName
                    cityName = address.locality
                    areaName = address.subLocality
                    // subLocality is preferred over featureName. If neither is a valid string,
                    // this.address keeps its previous value.
                    when {
                        AppUtils.isValidString(address.subLocality) -> this.address = address.subLocality
                        AppUtils.isValidString(address.featureName) -> this.address = address.featureName
                    }
                    // Address lines run until the first index that has none
                    var i = 0
                    // Each line is followed by one space, so two lines "A" and "B" give "A B "
                    // with a trailing space.
                    while (address.getAddressLine(i) != null) {
                        details.append(address.getAddressLine(i)).append(" ")
                        i++
                    }
                }
            } catch (e: Exception) {
                // After any failure the text built so far is still returned, so the result is an
                // empty string rather than null when nothing was found.
                e.printStackTrace()
            }
            return details.toString()
        }

        suspend fun saveLandmark(landmark: String?) {
            // A landmark is shown and stored under "landmark" in getSharedPrefs() only after
            // geocodeAddress has set a valid address.
            if (landmark != null && binding.landmarkText != null && AppUtils.isValidString(this.address)) {
                binding.landmarkText.text = landmark
                val editor: SharedPreferences.Editor = getSharedPrefs()!!.edit()
                editor.putString("landmark", landmark)
                editor.apply()
                editor.commit()
            }
        }

        /**
         * countryName is left untouched, so reportAccident can still accept the point through its
         * country-name check after this runs.
         */
        suspend fun clearAddress() {
            countryCode = ""
            cityName = ""
        }
    }

    /**
     * A self-reposting frame of a marker slide. Each run derives t from the elapsed time and
     * places surveyorMarker at a weighted mix of the two positions. With a duration of 2000 ms,
     * 1000 ms elapsed and a linear interpolator, t is 0.5 and the marker sits at the midpoint.
     */
    private class MarkerAnimator(
        private val startTime: Long,
        private val interpolator: Interpolator,
        private val duration: Long,
        private val startPosition: LatLng,
        private val endPosition: LatLng,
        private val fragment: ReportAccidentFragment,
        private val handler: Handler
    ) : Runnable {

        override fun run() {
            try {
                val elapsed: Long = SystemClock.uptimeMillis() - startTime
                val t: Float = interpolator.getInterpolation(elapsed.toFloat() / duration)
                val lng: Double = t * startPosition.longitude + (1 - t) * endPosition.longitude
                val lat: Double = t * startPosition.latitude + (1 - t) * endPosition.latitude
                // If surveyorMarker is null, this throws and the exception is printed. Nothing is
                // reposted after that, so the slide stops.
                fragment.surveyorMarker!!
                    .setPosition(LatLng(lat, lng))

                // Frames are posted 36 ms apart until t reaches 1. With a linear interpolator that
                // happens once elapsed is at least the duration.
                if (t < 1.0) {
                    handler.postDelayed(this, 36L)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
    companion object {
        /**
         * Set in onAttach. Being in the companion, it is shared by every instance of this
         * fragment.
         */
        private var sAttached = false
    }
    /**
     * Becomes true when GpsChecker reports GPS on, or when the settings screen returns RESULT_OK
     * for gpsRequestCode. It gates both requestLocationPermission and onReportAccidentClicked.
     */
    private var gpsEnabled: Boolean = false
    /**
     * These four are filled by reverse geocoding and partly by the boundary response.
     * reportAccident decides on countryCode and countryName.
     */
    private var countryCode: String? = null
    private var countryName: String? = null
    private var cityName: String? = null
    private var areaName: String? = null
    private var myLocationLayout: LinearLayout? = null
    /**
     * Measured once by the global layout listener in setupViews and passed to the agreement screen
     * as "my_location_height".
     */
    var myLocation_height: Int = 0
    var onGlobalLayoutListener: ViewTreeObserver? = null
    var navController: NavController? = null
    private var sharedPreferences: SharedPreferences? = null
    /**
     * The point the screen is working on, in degrees. It stays 0.0 until saved preferences or a
     * location source sets it.
     */
    private var latitude: Double = 0.0
    private var longitude: Double = 0.0
    /**
     * The last point that fetchAddress geocoded. animateCameraToLocation compares against it to
     * avoid repeating a lookup.
     */
    private var previousLatitude: Double = 0.0
    private var previousLongitude: Double = 0.0
    /**
     * 2 selects the Saaed tracking route in onCountryValidated, which resets it to 0 after
     * navigating.
     */
    var crmType: Int = 0
    var requestIdText: String? = null
    var caseProgress: Int = 0
    private var requestNumber: String? = null
    var quoteRefNumber: String? = null
    private var referenceText: String? = null
    var surveyorRequest: SubmittedRequestModel? = null
    var requestId: Int = 0
    var submittedRequest: SubmittedRequestModel? = null
    private var caseMarker: Marker? = null
    private var surveyorMarker: Marker? = null
    private var caseNumber: String? = null
    var pubnub: Pubnub? = null
    private var partyCount: Int = 0
    private var launchAccidentScreen: Boolean = false
    /**
     * True only after the launchAccident observer registers both case receivers. onDestroyView
     * unregisters them only when it is set.
     */
    private var caseReceiversRegistered: Boolean = false
    var bottom: View? = null
    private lateinit var homeviewModel: HomeViewModel
    private var openCaseDetail: Boolean = false
    var zoom: Float = 0.toFloat()
    private lateinit var binding: FragmentReportAccidentBinding
    var target: LatLng? = null
    private lateinit var mGoogleMap: GoogleMap
    /**
     * True while the system permission dialog is pending, so a second call does not ask again.
     * onRequestPermissionsResult clears it.
     */
    private var requestPermissions: Boolean = false
    private val locationPermissionCode: Int = 100
    private val gpsRequestCode: Int = 101
    /**
     * Only the first location fix moves the camera; later fixes just update the coordinates and
     * the accuracy text.
     */
    private var firstLocation: Boolean = true
    private var extraText: String = ""
    private val maxData: Int = 10
    private val permissionReauestCode: Int = 202
    /**
     * Filled by loadSubmittedRequests. It keeps its old contents when the mobile user id
     * preference is empty or loading fails.
     */
    var mRequest: ArrayList<SubmittedRequestModel> = arrayListOf()

    private val refreshReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            onRefreshRequested()
        }
    }

    /**
     * Registered in setupViews for "action_wizard_finish"; the broadcast finishes the host
     * activity.
     */
    private val wizardFinishReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == "action_wizard_finish") {
                requireActivity().finish()
            } else {
                return
            }
        }
    }

    /**
     * Registered for "UpdateUI" by the launchAccident observer. Each matching broadcast becomes a
     * message to messageHandler, so refreshMarkers runs on that handler's looper and not in the
     * receiver.
     */
    var caseUpdateReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            Log.e("setSurveyorMarker ", " broadcastReceiverForUpdateView ")
            if (intent.extras != null) {
                // The extra is compared to submittedRequest's case number, which counts as null
                // while no case is set. The match ignores case. A broadcast
                // without extras refreshes unconditionally.
                if (intent.getStringExtra("casenumber").equals(submittedRequest?.caseNumber, true)) {
                    messageHandler.sendEmptyMessage(0)
                }
            } else {
                messageHandler.sendEmptyMessage(0)
            }
        }
    }
        private set

    /**
     * Registered for "UpdateUI_Surveyor", with the same case-number matching as
     * caseUpdateReceiver.
     */
    var surveyorUpdateReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            Log.e("setSurveyorMarker ", " broadcastReceiverForUpdateView_Surveyor ")
            AppUtils.getAppInstance()
            if (intent.extras != null) {
                if (intent.getStringExtra("casenumber").equals(submittedRequest?.caseNumber, true)) {
                    messageHandler.sendEmptyMessage(0)
                }
            } else {
                messageHandler.sendEmptyMessage(0)
            }
        }
    }
        private set

    @SuppressLint("HandlerLeak")
    var messageHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            try {
                refreshMarkers()
            } catch (th: Exception) {
                th.printStackTrace()
                ErrorReportTask(
                    requireContext().applicationContext,
                    javaClass.name,
                    "handleMessage(android.os.Message msg)",
                    th
                ).execute()
            }
        }
    }
        private set

    @SuppressLint("MissingPermission")
    private val mapReadyCallback: OnMapReadyCallback = OnMapReadyCallback { googleMap ->
        mGoogleMap = googleMap
        if (this::mGoogleMap.isInitialized) {
            setUpMap(mGoogleMap)
        }
    }

    /**
     * Collects the cases stored under the mobile user id and KEY_USER_ID. When that user id is
     * non-zero it adds the cases stored under the mobile user id with 0, then drops rejected ones.
     * For example, with user id "15" and mobile id "7", the store is queried for (7, 15) and then
     * (7, 0). The order of the result is what marker tags index into.
     */
    private fun loadActiveRequests(): ArrayList<SubmittedRequestModel> {
        val caseDataManager = CacheCleaner(context)
        val id = try {
            Integer.parseInt(AppUtils.getPreferences(context).getString(PrefKeys.KEY_USER_ID, "0")!!)
        } catch (e: Exception) {
            e.printStackTrace()
            0
        }
        // An empty mobile user id also counts as 0.
        val userID = if (!AppUtils.getPreferences(requireContext()).getString(PrefKeys.KEY_MOBILE_USER_ID, "0").isNullOrEmpty()) {
            AppUtils.getPreferences(requireContext()).getString(PrefKeys.KEY_MOBILE_USER_ID, "0")?.let { Integer.parseInt(it) } ?: 0
        } else {
            0
        }
        val cases = caseDataManager.getActiveSubmittedRequestListByMobileId(userID, id)
        if (id != 0) {
            val profileCases = caseDataManager.getActiveSubmittedRequestListByMobileId(
                Integer.parseInt(AppUtils.getPreferences(context).getString(PrefKeys.KEY_MOBILE_USER_ID, "0")!!), 0
            )
            cases.addAll(profileCases)
        }
        // Rejected entries are gathered first and removed afterwards, because removing from the
        // list while iterating over it would throw ConcurrentModificationException.
        val removeList = ArrayList<SubmittedRequestModel>()
        for (submittedRequestModel in cases) {
            if (submittedRequestModel.isReject != null && (submittedRequestModel.isReject == "true")) {
                removeList.add(submittedRequestModel)
            }
        }
        for (submittedRequestModel in removeList) {
            cases.remove(submittedRequestModel)
        }
        return cases
    }

    private fun onReportAccidentClicked() {
        openCaseDetail = false
        // checkGps returns the flag as it stands once GpsChecker has been started. If the checker
        // answers only after that, this tap shows the enable-GPS toast and a later tap goes
        // through.
        val gpsOn = checkGps()
        Log.d("ReportAccidentGPS", " checkGPS : " + gpsOn + " , isGPSEnabled : " + gpsEnabled)
        if (gpsOn) {
            reportAccident()
        } else {
            AppUtils.showToast(requireActivityCtx(), getString(R.string.pl_enable_gps))
        }
    }

    private fun initPubnub(mView: View?) {
        // This client, built from the saved subscribe key, is the one unsubscribeFromChannel
        // prefers over a fresh factory client.
        pubnub = PubnubClientFactory.getInstance(
            AppUtils.getPreferences(activity).getString(PrefKeys.KEY_PUBNUB_SUBSCRIBE_KEY, ""),
            activity
        )
        bindBottomSheet(mView)
    }

    private fun requestLocationPermission() {
        // Checks run in order: a pending request returns; GPS off shows a toast; permission held
        // starts observing; a needed rationale shows a toast only; otherwise both location
        // permissions are requested with locationPermissionCode. onStart, the permission result
        // and the GPS settings result all call this.
        if (requestPermissions) {
            return
        }
        if (!gpsEnabled) {
            AppUtils.showToast(requireActivityCtx(), getString(R.string.pl_enable_gps))
        } else if (hasLocationPermission()) {
            observeLocation()
        } else if (shouldShowPermissionRationale()) {
            AppUtils.showToast(requireActivityCtx(), getString(R.string.location_permission_required))
        } else if (!hasLocationPermission()) {
            requestPermissions = true
            if (this.activity != null) {
                this.requestPermissions(
                    arrayOf<String>(
                        "android.permission.ACCESS_FINE_LOCATION",
                        "android.permission.ACCESS_COARSE_LOCATION"
                    ), locationPermissionCode
                )
            }
        }
    }

    private fun isGpsProviderEnabled(): Boolean {
        val locationManager =
            requireActivity().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        var result = false
        // The return in finally gives false whenever the provider check throws.
        try {
            result = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            return result
        }
    }

    private fun hasLocationPermission(): Boolean {
        // 0 is PackageManager.PERMISSION_GRANTED. Both fine and coarse must be granted here, while
        // setUpMap accepts either one.
        return ContextCompat.checkSelfPermission(
            requireActivityCtx(),
            "android.permission.ACCESS_FINE_LOCATION"
        ) == 0 && ContextCompat.checkSelfPermission(
            requireActivityCtx(),
            "android.permission.ACCESS_COARSE_LOCATION"
        ) == 0
    }

    private fun showAgreementScreen() {
        AppLogger.debug("Agreement" + openCaseDetail)
        // The flag goes into the activity-scoped ReportAccidentStateStore, so other fragments of
        // the same activity can read it.
        ViewModelProvider(requireActivity()).get(ReportAccidentStateStore::class.java).setAgreementShown(true)
        binding.layoutReportAccident.visibility = View.GONE
        binding.layoutAgreement.visibility = View.VISIBLE
        binding.infoBottomSheetContainer.visibility = View.VISIBLE
        val args = Bundle()
        // Converted to Float, whose resolution near 24 degrees is about 2e-6 degrees, roughly 0.2
        // m, before the agreement fragment receives it.
        args.putFloat("latitude", latitude.toFloat())
        args.putFloat("longitude", longitude.toFloat())
        Log.e(
            "DATATAT >>>>>>>>. ",
            "latitude" + " " + latitude
        )
        Log.e(
            "DATATAT >>>>>>>>. ",
            "longitude" + " " + longitude
        )
        Log.e(
            "DATATAT >>>>>>>>. ",
            "dashboard_my_location_height" + " " + myLocation_height
        )
        args.putInt("my_location_height", myLocation_height)
        (childFragmentManager.findFragmentById(R.id.info_bottom_sheet_fragment) as NavHostFragment).navController.navigate(
            R.id.nav_agreement_fragment,
            args
        )
    }

    private fun navigateToLogin(eServiceID: Int) {
        // eServiceID is passed straight to MainActivity.navigateToEService with the login action;
        // onCountryValidated uses 9.
        if (!requireActivity().isFinishing) {
            (requireActivity() as MainActivity).navigateToEService(
                R.id.action_nav_home_to_login,
                eServiceID,
                false,
                true,
                false,
                false,
                false,
                false
            )
        }
    }

    private fun reportAccident() {
        logEvent("ReportAccidentClick", "ReportAccidentScreen")
        // The point is accepted when the geocoded country code is "SA" or the country name is
        // "Saudi Arabia", ignoring case. Before geocoding has produced either value, both are null
        // and the out-of-boundary toast is shown.
        if (!TextUtils.isEmpty(this.countryCode) && this.countryCode.equals("SA", true)) {
            checkBoundaryStatus()
        } else if (!TextUtils.isEmpty(this.countryName) && this.countryName.equals("Saudi Arabia", true)) {
            checkBoundaryStatus()
        } else {
            AppUtils.showToast(
                requireActivityCtx(),
                getString(R.string.request_location_outofboundary)
            )
        }
    }

    private fun showSaaedServiceDialog() {
        val sharedPreferences = sharedPreferences
        // The dialog appears only while KEY_SHOW_SAAED_SERVICE is true in the stored preferences.
        // Confirming starts validateCountry, and dismissal clears the store's Saaed-dialog flag.
        if (sharedPreferences != null && sharedPreferences.getBoolean(
                PrefKeys.KEY_SHOW_SAAED_SERVICE,
                false
            )
        ) {
            try {
                ConfirmDialog(
                    this.activity,
                    resources.getString(R.string.rc_saaed),
                    resources.getString(R.string.ecr_session_saaed_service_message),
                    object : ConfirmDialog.ConfirmListener {
                        override fun onConfirm() {
                            validateCountry()
                        }

                        override fun onCancel() {}
                    }).apply {
                    requestWindowFeature(1)
                    setCanceledOnTouchOutside(false)
                    setCancelable(false)
                    show()
                    setOnDismissListener { _: DialogInterface? ->
                        ViewModelProvider(requireActivity())
                            .get(ReportAccidentStateStore::class.java).setSaaedDialogVisible(false)
                    }
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
        }
    }

    private fun bindBottomSheet(mView: View?) {
        // Expects the fragment's root view; a null view throws here.
        this.bottom = mView!!.findViewById(R.id.bottom_sheet)
    }

    /**
     * The whole map is cleared, including the surveyor marker, and markers are redrawn from
     * loadSubmittedRequests(). Requests without a latitude get no case marker. Each marker's tag is
     * the request's position in loadActiveRequests(), the list onMarkerClick reads.
     */
    private fun refreshMarkers() {
        Log.d("HomeFragment", "Clearing and setting data")
        mGoogleMap.clear()
        val requestModelList = loadSubmittedRequests()
        val activeRequests = loadActiveRequests()
        if (requestModelList != null && requestModelList.size > 0) {
            var i = 0
            val size = requestModelList.size
            while (i < size) {
                val requestModel = requestModelList[i]
                if (AppUtils.isNotNullOrEmpty(requestModel.latitude)) {
                    val markerOptions =
                        MarkerOptions()
                            .position(LatLng(java.lang.Double.valueOf(requestModel.latitude).toDouble(), java.lang.Double.valueOf(requestModel.longitude).toDouble()))
                            .draggable(false).icon(
                                BitmapDescriptorFactory.fromBitmap(
                                    getCaseBitmap(requestModel.caseNumber)
                                )
                            )
                    val marker: Marker? = mGoogleMap.addMarker(markerOptions)
                    // After the loop this holds the last case marker that was added.
                    caseMarker = marker

                    // A request missing from that list gets -1, so a tap clears the map.
                    marker?.tag = activeRequests.indexOfFirst { it.requestId == requestModel.requestId }
                }
                // Runs for every request, including those without a position, but only the request
                // matching caseNumber draws the surveyor marker.
                updateSurveyorMarker(requestModel)
                createCaseDetailsFragment()
                i++
            }
        }
    }

    /**
     * Draws the marker for entry i. Its tag is i, so it is an index into the same list; setUpMap
     * passes loadActiveRequests(), the list onMarkerClick reads. The listeners are set again on
     * every call, each time to the same targets.
     */
    private fun addRequestMarker(googleMap: GoogleMap?, requestModelList: List<SubmittedRequestModel>, i: Int) {
        googleMap?.setOnMarkerClickListener(this)
        googleMap?.setOnMapClickListener { bottom?.visibility = View.VISIBLE }
        val markerOptions = MarkerOptions()
        val requestModel = requestModelList[i]
        val latitude = requestModel.latitude?.toDouble()
        val longitude = requestModel.longitude?.toDouble()
        markerOptions.icon(
            BitmapDescriptorFactory.fromBitmap(
                getCaseBitmap(
                    requestModel.caseNumber
                )
            )
        )
        if (latitude != null && longitude != null) {
            val marker = googleMap?.addMarker(markerOptions.position(LatLng(requestModel.latitude!!.toDouble(), requestModel.longitude!!.toDouble())).title(""))
            marker?.tag = i
            // The camera jumps to each marker at zoom 16, so the last request with coordinates
            // decides where the camera ends up.
            googleMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(requestModel.latitude!!.toDouble(), requestModel.longitude!!.toDouble()), 16f))
        }
        // For a stage 4 case the surveyor marker is replaced outright. Bearing is treated as
        // radians, so 1.5708 becomes a 90° rotation.
        if (requestModel.caseStageId == 4) {
            updateSurveyorMarker(requestModel)
            if (requestModel.surveyorLatitude != null && requestModel.surveyorLongitude != null && requestModel.surveyorLatitude != "" && requestModel.surveyorLongitude != "") {
                val lat = requestModel.surveyorLatitude!!.toFloat()
                val lng = requestModel.surveyorLongitude!!.toFloat()
                surveyorMarker?.remove()
                surveyorMarker = googleMap?.addMarker(
                    MarkerOptions().position(LatLng(lat.toDouble(), lng.toDouble()))
                        .rotation(
                            Math.toDegrees(
                                requestModel.bearing!!.toDouble()
                            ).toFloat()
                        ).icon(
                            BitmapDescriptorFactory.fromResource(
                                R.drawable.geo_surveyor_active
                            )
                        )
                )
            }
        }
        // Stage 3 and 4 cases subscribe to updates for their case number, through an FCM topic
        // when FCM is enabled and through PubNub otherwise.
        if (requestModelList[i].caseStageId == 4 || requestModelList[i].caseStageId == 3) {
            if (AppUtils.isFcmEnabled(requireContext())) {
                Log.d("GHomeFragment", "Subscribing to FCM")
                AppUtils.subscribeToTopic(requestModelList[i].caseNumber, requireContext())
            } else {
                subscribeToChannel(requestModelList[i].caseNumber)
            }
        } else {
            // Other stages unsubscribe, but only when a case number exists to name the topic or
            // channel.
            if (AppUtils.isNotNullOrEmpty(requestModelList[i].caseNumber)) {
                if (AppUtils.isFcmEnabled(requireContext())) {
                    AppUtils.unsubscribeFromTopic(requestModelList[i].caseNumber, requireContext())
                } else {
                    unsubscribeFromChannel(requestModelList[i].caseNumber)
                }
            }
        }
    }

    private fun animateCameraToLocation() {
        // Without a map this does nothing, including no geocoding.
        if (this::mGoogleMap.isInitialized) {
            mGoogleMap.animateCamera(
                CameraUpdateFactory.newLatLngZoom(LatLng(latitude, longitude), 14f)
            )
            // A lookup runs only when both coordinates changed. Moving from (24.7, 46.6) to (24.7,
            // 46.8) keeps the same latitude and so skips it.
            if (latitude.compareTo(previousLatitude) != 0 && longitude.compareTo(previousLongitude) != 0) {
                fetchAddress()
            }
        }
    }

    /**
     * Acts only for the request whose case number equals caseNumber, ignoring case, and which has
     * non-empty surveyor coordinates. Those coordinates are parsed as Float. The first time, a
     * marker is created; after that it is redrawn, animated when isMoving is set.
     */
    private fun updateSurveyorMarker(d: SubmittedRequestModel?) {
        if (d != null) {
            try {
                Log.e(
                    "setSurveyorMarker ",
                    " getSurveyorEstArriveTime " + d.surveyorEstArriveTime
                )
                if (d.caseNumber != null && d.caseNumber.equals(
                        caseNumber,
                        true
                    ) && d.surveyorLatitude != null && d.surveyorLongitude != null && d.surveyorLatitude != "" && d.surveyorLongitude != ""
                ) {
                    val lat = d.surveyorLatitude!!.toFloat()
                    val lng = d.surveyorLongitude!!.toFloat()
                    // runOnUiThread runs the block at once when the caller is already on the main
                    // thread, and otherwise posts it to the main thread.
                    requireActivity().runOnUiThread {
                        if (surveyorMarker == null) {
                            surveyorMarker =
                                mGoogleMap.addMarker(
                                    MarkerOptions().position(
                                        LatLng(
                                            lat.toDouble(),
                                            lng.toDouble()
                                        )
                                    )
                                        .rotation(
                                            Math.toDegrees(
                                                d.bearing!!.toDouble()
                                            ).toFloat()
                                        ).icon(
                                            BitmapDescriptorFactory.fromResource(
                                                R.drawable.geo_surveyor_active
                                            )
                                        )
                                )
                        } else if (d.isMoving) {
                            animateSurveyorMarker(
                                LatLng(
                                    lat.toDouble(),
                                    lng.toDouble()
                                ), true
                            )
                        } else {
                            animateSurveyorMarker(
                                LatLng(
                                    lat.toDouble(),
                                    lng.toDouble()
                                ), false
                            )
                        }
                    }
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
                // Failures are reported under the label "setSurveyorMarker()".
                ErrorReportTask(
                    requireContext().applicationContext,
                    ReportAccidentFragment::class.java.name,
                    "setSurveyorMarker()",
                    exception
                ).execute()
            }
        }
    }

    private fun shouldShowPermissionRationale(): Boolean {
        val activity = activity
        // True only when the fragment is attached and both permissions call for a rationale.
        return activity != null && ActivityCompat.shouldShowRequestPermissionRationale(
            activity,
            "android.permission.ACCESS_FINE_LOCATION"
        ) && ActivityCompat.shouldShowRequestPermissionRationale(
            activity,
            "android.permission.ACCESS_COARSE_LOCATION"
        )
    }

    @SuppressLint("StringFormatMatches")
    private fun observeLocation() {
        // The observer is tied to the fragment's lifecycle rather than its view's. Accuracy is
        // shown rounded to whole metres, so 12.6 displays as 13.
        homeviewModel.locationUpdates().observe(this) { location ->
            latitude = location.latitude
            longitude = location.longitude
            if (binding.tvAccuracy != null) {
                binding.tvAccuracy.text =
                    getString(R.string.report_accident_accuracy, Math.round(location.accuracy))
            }
            if (firstLocation) {
                animateCameraToLocation()
                firstLocation = false
            }
        }
    }

    private fun updateNotificationSubscription(requestModel: SubmittedRequestModel) {
        // Does nothing when FCM is off. For stages 3 and 4 it subscribes to the topic named by the
        // mobile user id; for any other stage it unsubscribes from the case number's topic.
        if (AppUtils.isFcmEnabled(requireContext())) {
            if (requestModel.caseStageId != 3 && requestModel.caseStageId != 4) {
                AppUtils.unsubscribeFromTopic(requestModel.caseNumber, requireContext())
            } else {
                AppUtils.subscribeToTopic(
                    AppUtils.getPreferences(requireContext()).getString(PrefKeys.KEY_MOBILE_USER_ID, ""),
                    requireContext()
                )
            }
        }
    }

    /**
     * A client is taken from the factory on each call. Subscription errors are only logged. While
     * PubnubService runs, the case goes to it (as MyAccidentDetailsFragment hands it), since a
     * callback here would take the channel's messages from the service on the app's one client.
     */
    private fun subscribeToChannel(channel: String?) {
        // Called from addRequestMarker for stage 3 or 4 cases when FCM is disabled.
        if (AppUtils.isServiceRunning(requireContext())) return AppUtils.subscribeCaseFromService(channel, requireContext())
        try {
            val pubnub = PubnubClientFactory.getInstance(
                AppUtils.getPreferences(requireActivity()).getString(PrefKeys.KEY_PUBNUB_SUBSCRIBE_KEY, ""),
                requireActivity()
            )
            pubnub.subscribe(arrayOf(channel), object : Callback() {
                override fun successCallback(channel: String?, message: Any?) {
                    Log.d("Pubnub", "subscribe $channel : $message")
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun unsubscribeFromChannel(channel: String?) {
        // Uses the client from initPubnub when it exists, otherwise a factory client built from
        // the saved key. Failures are only printed.
        try {
            if (pubnub != null) {
                pubnub!!.unsubscribe(arrayOf(channel), object : Callback() {
                    override fun successCallback(channel: String?, message: Any?) {
                        Log.d("Pubnub", "unsubscribe $channel : $message")
                    }
                })
            } else {
                val pubnub = PubnubClientFactory.getInstance(
                    AppUtils.getPreferences(activity).getString(PrefKeys.KEY_PUBNUB_SUBSCRIBE_KEY, ""),
                    activity
                )
                pubnub.unsubscribe(arrayOf(channel), object : Callback() {
                    override fun successCallback(channel: String?, message: Any?) {
                        Log.d("Pubnub", "unsubscribe $channel : $message")
                    }
                })
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun createCaseDetailsFragment() {
        val fragment: Fragment = CaseDetailsFragment()
        val bundle = Bundle()
        bundle.putParcelable("submittedRequestList", surveyorRequest)
        fragment.arguments = bundle
    }

    private fun checkLocationService() {
        // When the GPS provider is off, OK opens the location settings with request code 0 and
        // Cancel finishes the activity. Code 0 is not gpsRequestCode, so onActivityResult does not
        // act on the return from settings.
        if (!isGpsProviderEnabled()) {
            AlertDialog.Builder(requireContext()).setTitle(R.string.enable_location_service_title)
                .setMessage(R.string.enable_location_service_message)
                .setPositiveButton(R.string.dialog_ok) { _, _ ->
                    startActivityForResult(Intent("android.settings.LOCATION_SOURCE_SETTINGS"), 0)
                }
                .setNegativeButton(R.string.dialog_cancel) { _, _ ->
                    requireActivity().finish()
                }.create().show()
        }
    }

    private fun showCaseDetails(submittedRequestModel: SubmittedRequestModel) {
        try {
            AppLogger.info("callCaseDetailsFragment")
            // Stored so the receivers' case-number matching and animateSurveyorMarker's bearing
            // refer to this request.
            submittedRequest = submittedRequestModel
            binding.apply {
                layoutReportAccident?.visibility = View.GONE
                infoBottomSheetContainer?.visibility = View.GONE
                infoBottomSheetContainer.setBackgroundColor(
                    ContextCompat.getColor(requireContext(), android.R.color.transparent)
                )
            }
            val bundle = Bundle()
            bundle.putParcelable("submittedRequestList", submittedRequestModel)
            binding.infoBottomSheetContainer.clearDisappearingChildren()
            (childFragmentManager.findFragmentById(R.id.info_bottom_sheet_fragment) as NavHostFragment)
                .navController.navigate(R.id.case_detail_navigation, bundle)
            // The static listener lets CaseDetailsFragment call back into this instance, for
            // example through resetMap.
            CaseDetailsFragment.listener = this
            showCommonUploadingDialog(getString(R.string.please_wait))
            // The sheet is revealed after 1 s. Because lifecycleScope is cancelled when the
            // fragment is destroyed, the reveal is dropped if that happens first.
            lifecycleScope.launch(Dispatchers.IO) {
                delay(1000L)
                withContext(Dispatchers.Main) {
                    binding.infoBottomSheetContainer.visibility = View.VISIBLE
                    hideCommonUploadingDialog()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun checkGps(): Boolean {
        // A cached true answers at once. Otherwise the GpsChecker result reaches the return value
        // only if its callback runs before this method returns.
        if (gpsEnabled) {
            return true
        }
        GpsChecker(requireActivityCtx()).turnGPSOn(object : GpsChecker.OnGpsListener {
            override fun gpsStatus(isGPSEnable: Boolean) {
                gpsEnabled = isGPSEnable
            }
        })
        return gpsEnabled
    }

    private fun handleSaaedRedirect(extras: Bundle) {
        AppLog.debug("checkIfSaadRedirect $extras")
        AppLog.debug("checkIfSaadRedirect containsKey " + extras.containsKey("Saaed"))
        // Runs after the isForCRM handling in onViewCreated, so a "Saaed" extra overrides crmType
        // and the numbers read there.
        if (extras.containsKey("Saaed")) {
            crmType = 2
            AppLog.debug("isForCRM $crmType")
            requestIdText = extras.getString("ticketNumber")
            quoteRefNumber = extras.getString("QuoteRefNumber")
            requestNumber = extras.getString("RequestNumber")
            AppLog.debug("quoteRefNumber $quoteRefNumber")
            AppLog.debug("requestNumber $requestNumber")
        }
    }

    private fun clearUserSession() {
        val preferences = AppUtils.getPreferences(requireContext())
        val editor = preferences.edit()
        // Only a guest session is wiped: contact details and the OTP flag are blanked. A logged-in
        // user's data stays.
        if (!preferences.getBoolean(PrefKeys.KEY_IS_LOGGED_IN, false)) {
            editor.putString(PrefKeys.KEY_USER_MOBILE, "")
            editor.putString(PrefKeys.KEY_USER_NAME, "")
            editor.putString(PrefKeys.KEY_USER_ID_NUMBER, "")
            editor.putString(PrefKeys.KEY_USER_EMAIL, "")
            editor.putBoolean("PREF_IS_OTP_VERIFIED", false)
            editor.apply()
        }
    }

    private fun resetRegistrationState() {
        // Clears the saved draft and the five step-done flags of the registration wizard.
        // onCreateView calls this on every view creation, and setUpMap calls it when the current
        // request's id is 0 but not when there is no request.
        DraftStore.getInstance()?.clear()
        clearUserSession()
        with(AccidentRegistrationFragment) {
            setRegistrationCardDone(false)
            setDrivingLicenseDone(false)
            setAccidentSceneDone(false)
            setDamagePhotosDone(false)
            setDeclarationDone(false)
        }
    }

    private fun onRefreshRequested() {}

    private fun onCountryValidated(response: String) {
        val integer = 0
        AppLog.debug("countryName response $response")
        if (AppUtils.isNotNullOrEmpty(response)) {
            try {
                // A body that is not valid JSON shows the invalid-response message; an empty
                // response is ignored.
                val result = Gson().fromJson(response, SaaedValidateCountry::class.java)
                if (result.isSuccess) {
                    val loggedIn = appPreferences()?.getBoolean(PrefKeys.KEY_IS_LOGGED_IN, false)
                    if (loggedIn!!) {
                        // The tracking screen is used only with both numbers present. The ids are
                        // sent as 0, and crmType is reset so the next success opens the general
                        // Saaed service screen.
                        if (crmType == 2 && requestNumber != null && quoteRefNumber != null) {
                            AppUtils.hideKeyboard(requireActivity())
                            val bundle = bundleOf(
                                "serviceRequestId" to integer,
                                "requestNumber" to requestNumber,
                                "serviceQuoteId" to integer,
                                "referenceNumber" to quoteRefNumber
                            )
                            findNavController().navigate(
                                R.id.action_nav_home_to_saaed_track_vechile_fragment,
                                bundle
                            )
                            crmType = 0
                        } else {
                            findNavController().navigate(R.id.action_nav_home_to_saaedService)
                        }
                    } else {
                        // A user who is not logged in is sent to login with service id 9.
                        navigateToLogin(9)
                    }
                } else {
                    AppUtils.showMessage(activity, result.message)
                }
            } catch (e: JsonSyntaxException) {
                e.printStackTrace()
                AppUtils.showMessage(activity, getString(R.string.invalid_resposne_error))
            }
        }
    }

    // Runs the reverse geocoding for the current camera position
    private fun fetchAddress() {
        // Recorded before the lookup, so animateCameraToLocation skips points that have already
        // been geocoded.
        previousLatitude = latitude
        previousLongitude = longitude
        lifecycleScope.launch {
            val task = GetAddressAsycnTask()
            // Both steps run as async children of lifecycleScope and are awaited together.
            // results[1] is doInBackground's string, and the country and city fields have been
            // updated by then.
            val results = listOf(
                async { task.onPreExecute() },
                async { task.doInBackground() }
            ).awaitAll()
            val address = results[1] as String
            Log.e("TAG", "address $address")
            task.onPostExecute(address)
        }
    }

    private fun getCaseBitmap(caseNumber: String?): Bitmap {
        // The marker icon shows the case number, or the "request sent" label when there is none.
        val bitmap = if (AppUtils.isNotNullOrEmpty(caseNumber)) {
            AppUtils.createTextBitmap(requireContext(), caseNumber)
        } else {
            AppUtils.createTextBitmap(requireContext(), getString(R.string.activity_submitted_request_request_sent))
        }
        return bitmap!!
    }

    private fun loadSubmittedRequests(): ArrayList<SubmittedRequestModel>? {
        try {
            val caseDataManager = CacheCleaner(requireContext())
            val id = try {
                // Reads KEY_SELECTED_USER_ID, not KEY_USER_ID, and adds no profile cases, so this
                // list can differ from loadActiveRequests(). That is why refreshMarkers matches
                // tags by requestId.
                if (AppUtils.isNotNullOrEmpty(AppUtils.getPreferences(requireContext()).getString(PrefKeys.KEY_SELECTED_USER_ID, "0"))) {
                    Integer.parseInt(AppUtils.getPreferences(requireContext()).getString(PrefKeys.KEY_SELECTED_USER_ID, "0")!!)
                } else {
                    0
                }
            } catch (e: Exception) {
                e.printStackTrace()
                0
            }
            if (AppUtils.isNotNullOrEmpty(AppUtils.getPreferences(requireContext()).getString(PrefKeys.KEY_MOBILE_USER_ID, "0"))) {
                val userID = AppUtils.getPreferences(requireContext()).getString(PrefKeys.KEY_MOBILE_USER_ID, "0")!!
                mRequest = caseDataManager.getActiveSubmittedRequestListByMobileId(Integer.parseInt(userID), id)
                val removeList = ArrayList<SubmittedRequestModel>()
                for (submittedRequestModel in mRequest) {
                    if (submittedRequestModel.isReject != null && submittedRequestModel.isReject.equals("true")) {
                        removeList.add(submittedRequestModel)
                    }
                }
                for (submittedRequestModel in removeList) {
                    mRequest.remove(submittedRequestModel)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Failures are reported under the label "setData()", and the method then returns
            // mRequest as it was.
            ErrorReportTask(requireContext(), ReportAccidentFragment::class.java.name, "setData()", e).execute()
        }
        return mRequest
    }

    fun fetchSubmittedRequestForRms(): SubmittedRequestModel {
        // Requires a TrackSurveyorEntity under "trackSurveyorResponse"; without it the cast
        // throws. The entity is saved in the background on IO, and the model is returned without
        // waiting for that save.
        val entity = arguments?.getSerializable("trackSurveyorResponse") as TrackSurveyorEntity
        lifecycleScope.launch(Dispatchers.IO) {
            homeviewModel.saveTrackSurveyor(entity)
        }
        return SubmittedRequestModel(
            entity.requestId, entity.mobileUserId, entity.userId, 1, entity.caseNumber,
            null, entity.caseNumber, null, null, entity.caseStageId, null, 0, null, null, null, null, null, null,
            null, null, null, null, null, null, null, "false", null, true, CityAddressFormatter().currentDateTime(), null, 0, null, null, null,
            null, null, entity.latitude, entity.longitude, null, entity.plateNumber,
            entity.plateTypeId, null, true, 1, null, null, null, null, null, null,
            entity.modelTypeID, false, entity.numberOfPartiesInvolved,
            entity.numberOfPartiesInvolved, true
        )
    }

    fun setupViews(view: View) {
        // Restores the last saved point before anything that reads latitude or longitude runs.
        loadSavedLocation()
        sharedPreferences = AppUtils.getPreferences(requireActivityCtx())
        navController = findNavController()
        val viewTreeObserver = myLocationLayout?.viewTreeObserver
        onGlobalLayoutListener = viewTreeObserver
        viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The listener removes itself on its first layout pass, so the height is measured
                // once per view.
                myLocationLayout?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                myLocationLayout?.measuredWidth
                myLocation_height = myLocationLayout!!.measuredHeight
            }
        })
        checkGps()
        // The store is activity-scoped and observed with the activity as owner, so a my-location
        // click recentres the camera at zoom 14.
        ViewModelProvider(requireActivity()).get(ReportAccidentStateStore::class.java).myLocationClicked()
            .observe(requireActivity()) { clicked ->
                if (clicked!!) {
                    logEvent("MyLocationClick", "ReportAccidentScreen")
                    Log.d("MainActivity", "SetMyLocation Callback")
                    animateCameraToLocation()
                }
            }
        binding.btnReportAccident.setOnClickListener { onReportAccidentClicked() }
        checkLocationService()
        // Registered on every view creation; onDestroyView unregisters it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            requireActivity().registerReceiver(
                wizardFinishReceiver,
                IntentFilter("action_wizard_finish"),
                Context.RECEIVER_NOT_EXPORTED
            )
        } else {
            requireActivity().registerReceiver(wizardFinishReceiver, IntentFilter("action_wizard_finish"))
        }
    }

    fun handleBoundaryResponse(response: String?) {
        try {
            // "NajmBoundaryStatusResult" holds a JSON array encoded as a string, and only its
            // first element is read. For example, {"IsError":0,"Data":"false","IsInRmsRange":true}
            // is still accepted, because being in RMS range is enough. A missing key or malformed
            // text throws JSONException, which is only printed and shows no dialog.
            val boundaryStatus = JSONObject(response).getString("NajmBoundaryStatusResult")
            Log.d("TAG", "NajmBoundaryStatusResult :  $boundaryStatus")
            val array = JSONArray(boundaryStatus)
            if (array.length() > 0) {
                val jsonObject = array.getJSONObject(0)
                if (jsonObject.has("IsError") && jsonObject.optInt("IsError") == 0) {
                    val editor = appPreferences()!!.edit()
                    val data = jsonObject.getString("Data")
                    val isInRmsRange = jsonObject.getBoolean("IsInRmsRange")
                    editor.putBoolean(PrefKeys.KEY_IS_IN_RMS_RANGE, isInRmsRange)
                    editor.apply()
                    // The point is rejected only when Data is not "true" and the point is also
                    // outside RMS range.
                    if (!data.equals("true", true) && !isInRmsRange) {
                        AppUtils.showAlertDialog(requireActivityCtx(), getString(R.string.label_out_of_boundary), "", false, null)
                    } else {
                        if (jsonObject.has("GoogleAreaName")) {
                            areaName = jsonObject.getString("GoogleAreaName")
                            cityName = jsonObject.getString("GoogleCityName")
                            val isAreaIdValid = jsonObject.getBoolean("IsAreaIdValid")
                            editor.putString(PrefKeys.KEY_CITY_NAME, "" + cityName)
                            editor.putString(PrefKeys.KEY_LATITUDE, "" + latitude)
                            editor.putBoolean(PrefKeys.KEY_IS_AREA_ID_VALID, isAreaIdValid)
                            editor.putString(PrefKeys.KEY_LONGITUDE, "" + longitude)
                            editor.putString(PrefKeys.KEY_AREA_NAME, "" + areaName)
                            editor.apply()
                        }
                        // When the screen was opened for a case detail, the agreement screen is
                        // not pushed.
                        if (!openCaseDetail) {
                            showAgreementScreen()
                        }
                    }
                } else {
                    // Shown when IsError is missing or non-zero.
                    AppUtils.showAlertDialog(requireActivityCtx(), getString(R.string.invalid_resposne_error), "", false, null)
                }
            } else {
                // An empty array is treated as outside the boundary.
                AppUtils.showAlertDialog(requireActivityCtx(), getString(R.string.label_out_of_boundary), "", false, null)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setUpMap(googleMap: GoogleMap) {
        Log.d(
            "ReportAccidentFragment",
            "  setUpMap CaseStageID = " + submittedRequest?.caseStageId + "  requestModel : " + submittedRequest + " "
        )
        // A stage 3 request clears every marker before the map is set up again.
        if (submittedRequest?.caseStageId == 3) {
            mGoogleMap.clear()
        }
        if (submittedRequest?.requestId == 0) {
            resetRegistrationState()
        }
        // The camera target is confined to the box given by PrefKeys' corner constants.
        googleMap.setLatLngBoundsForCameraTarget(
            LatLngBounds(
                LatLng(
                    PrefKeys.SOUTH_WEST_LAT,
                    PrefKeys.SOUTH_WEST_LNG
                ), LatLng(
                    PrefKeys.NORTH_EAST_LAT,
                    PrefKeys.NORTH_EAST_LNG
                )
            )
        )
        // Either location permission is enough here. Without either one, no listeners or markers
        // are set up.
        if (ContextCompat.checkSelfPermission(
                requireActivityCtx(),
                "android.permission.ACCESS_FINE_LOCATION"
            ) == 0 || ContextCompat.checkSelfPermission(
                requireActivityCtx(),
                "android.permission.ACCESS_COARSE_LOCATION"
            ) == 0
        ) {
            googleMap.isMyLocationEnabled = true
            googleMap.uiSettings.isMapToolbarEnabled = false
            googleMap.uiSettings.isScrollGesturesEnabled = true
            googleMap.uiSettings.isZoomControlsEnabled = false
            googleMap.uiSettings.isMyLocationButtonEnabled = false
            googleMap.setOnMyLocationButtonClickListener(this)
            googleMap.setOnMarkerDragListener(this)
            googleMap.setOnMarkerClickListener(this)
            // Every idle camera, including the end of animateCameraToLocation's animation, saves
            // the target as the current point in preferences and geocodes it.
            googleMap.setOnCameraIdleListener {
                Log.e("GoogleMap", "setOnCameraIdleListener")
                target = mGoogleMap.cameraPosition.target
                zoom = mGoogleMap.cameraPosition.zoom
                latitude = mGoogleMap.cameraPosition.target.latitude
                longitude = mGoogleMap.cameraPosition.target.longitude
                val editor = appPreferences()!!.edit()
                editor.putString(PrefKeys.KEY_LATITUDE, "" + latitude)
                editor.putString(PrefKeys.KEY_LONGITUDE, "" + longitude)
                editor.apply()
                fetchAddress()
            }
            animateCameraToLocation()
            Log.d("HomeFragmemntData", loadActiveRequests().toString())
            // Markers are tagged with their index in this list, matching onMarkerClick's lookup.
            val requestModelList: ArrayList<SubmittedRequestModel>? =
                loadActiveRequests()
            if (!requestModelList.isNullOrEmpty()) {
                val size = requestModelList.size
                for (i in 0 until size) {
                    this.addRequestMarker(mGoogleMap, requestModelList, i)
                }
            }
        }
    }

    /**
     * Called through CaseCallback. It removes the surveyor marker and everything else on the map.
     */
    override fun resetMap() {
        clearSurveyorMarker()
    }

    fun animateSurveyorMarker(
        toPosition: LatLng,
        isNear: Boolean
    ) {
        // isNear receives the request's isMoving flag from updateSurveyorMarker. In either case
        // the old marker is replaced by one at toPosition, rotated by submittedRequest's bearing.
        if (isNear) {
            val handler = Handler()
            val startTime = SystemClock.uptimeMillis()
            val duration: Long = 2050
            val proj = mGoogleMap.projection
            // Converting to screen pixels and back snaps the start point to the nearest pixel.
            val startPoint = proj.toScreenLocation(surveyorMarker!!.position)
            val startLatLng = proj.fromScreenLocation(startPoint)
            val interpolator = LinearInterpolator()
            // The first frame runs only after this method returns, by which time surveyorMarker is
            // the new marker. That new marker is therefore slid from the old position to
            // toPosition in 16 ms steps over 2050 ms; at 1025 ms, t is 0.5, the midpoint.
            handler.post(object : Runnable {
                override fun run() {
                    val elapsed = SystemClock.uptimeMillis() - startTime
                    val t = interpolator.getInterpolation(elapsed.toFloat() / duration)
                    val lng = t * toPosition.longitude + (1 - t) * startLatLng.longitude
                    val lat = t * toPosition.latitude + (1 - t) * startLatLng.latitude
                    surveyorMarker?.position = LatLng(lat, lng)
                    if (t < 1.0) {
                        handler.postDelayed(this, 16)
                    }
                }
            })
            surveyorMarker?.remove()
            surveyorMarker = mGoogleMap.addMarker(
                MarkerOptions().position(toPosition)
                    .rotation(
                        Math.toDegrees(
                            submittedRequest!!.bearing!!.toDouble()
                        ).toFloat()
                    )
                    .icon(
                        BitmapDescriptorFactory.fromResource(
                            R.drawable.geo_surveyor_active
                        )
                    )
            )
        } else {
            surveyorMarker?.remove()
            surveyorMarker = mGoogleMap.addMarker(
                MarkerOptions().position(toPosition)
                    .rotation(
                        Math.toDegrees(
                            submittedRequest!!.bearing!!.toDouble()
                        ).toFloat()
                    )
                    .icon(
                        BitmapDescriptorFactory.fromResource(
                            R.drawable.geo_surveyor_active
                        )
                    )
            )
        }
    }

    override fun layoutId(): Int {
        return R.layout.fragment_report_accident
    }

    fun checkBoundaryStatus() {
        // Without a network only a message is shown. Otherwise the point is sent as
        // {"Latitude":…,"Longitude":…}.
        if (AppUtils.isNetworkAvailable(requireActivityCtx())) {
            val params = JSONObject()
            try {
                params.put("Latitude", latitude)
                params.put("Longitude", longitude)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            val context = requireActivityCtx()
            homeviewModel.checkNajmBoundaryStatus(
                context,
                params.toString()
            ).observe(viewLifecycleOwner) { resource ->
                if (resource is Resource.Loading) {
                    binding.progressBar.visibility = View.VISIBLE
                } else if (resource is Resource.Success) {
                    binding.progressBar.visibility = View.GONE
                    handleBoundaryResponse(resource.data)
                } else if (resource is Resource.Failure) {
                    binding.progressBar.visibility = View.GONE
                } else if (resource is Resource.Unauthorized) {
                    binding.progressBar.visibility = View.GONE
                    activity?.let { showRmsRegisteredDialog(it) }
                }
            }
        } else {
            AppUtils.showMessage(
                requireActivityCtx(),
                getString(R.string.internet_not_connected)
            )
        }
    }

    fun clearSurveyorMarker() {
        surveyorMarker?.remove()
        // Needs the map to be ready; before onMapReady, mGoogleMap is uninitialized and this
        // throws.
        mGoogleMap.clear()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // -1 is Activity.RESULT_OK. A success for gpsRequestCode marks GPS as on and resumes the
        // permission path.
        if (resultCode == -1 && requestCode == gpsRequestCode) {
            gpsEnabled = true
            requestLocationPermission()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        setupLocationSource(context)
        // Set before any view exists, so it is already true while onCreateView runs.
        sAttached = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        viewGroup: ViewGroup?,
        bundle: Bundle?
    ): View {
        binding = FragmentReportAccidentBinding.inflate(inflater, viewGroup, false)
        val mView: View = binding.root
        // Created here so it exists before onViewCreated and onStart use it; scoped to this
        // fragment.
        homeviewModel = ViewModelProvider(this).get(HomeViewModel::class.java)
        resetRegistrationState()
        return mView
    }

    override fun onDestroyView() {
        AppLogger.info("ReportAccidentDestroy")
        super.onDestroyView()
        try {
            // The case receivers exist only after a launchAccident event, hence the flag. The
            // wizard receiver is always unregistered, and if it was not registered the exception
            // is caught and printed.
            if (caseReceiversRegistered) {
                requireActivity().unregisterReceiver(this.caseUpdateReceiver)
            }
            if (caseReceiversRegistered) {
                requireActivity().unregisterReceiver(this.surveyorUpdateReceiver)
            }
            caseReceiversRegistered = false
            MainActivity.setReportAccidentActive(false)
            requireActivity().unregisterReceiver(wizardFinishReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDetach() {
        super.onDetach()
        RMSAccidentDashboardFragment.setAttached(false)
    }

    /**
     * The marker tag is an index into the list from loadActiveRequests(), which is reloaded here.
     * The tag only resolves correctly while that list keeps the order and length it had when
     * setUpMap or refreshMarkers added the markers. If the list has shrunk in between, the
     * out-of-range index is caught and the map is cleared. Returning false lets the map's default
     * marker-click handling run as well.
     */
    override fun onMarkerClick(marker: Marker): Boolean {
        try {
            val caseIndex = marker.tag as Int
            val requestModel = loadActiveRequests()[caseIndex]
            Log.d("HomeFragment", "CaseStageID = $requestModel")
            logEvent("CaseDetailClick", "ReportAccidentScreen")
            showCaseDetails(requestModel)
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
            mGoogleMap.clear()
        }
        return false
    }

    override fun onMarkerDrag(marker: Marker) {
    }

    override fun onMarkerDragEnd(marker: Marker) {
        // The dropped marker's position becomes the current point and is geocoded.
        latitude = marker.position.latitude
        longitude = marker.position.longitude
        Log.d("HomeFragment", "New Location is $latitude and $longitude")
        fetchAddress()
    }

    override fun onMarkerDragStart(marker: Marker) {
    }

    override fun onMyLocationButtonClick(): Boolean {
        animateCameraToLocation()
        // Returning true consumes the click, so only this zoom-14 animation runs and the map's
        // default recentring does not.
        return true
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == locationPermissionCode) {
            // Clears the pending flag so that requestLocationPermission re-evaluates from the
            // start.
            requestPermissions = false
            requestLocationPermission()
        }
    }

    override fun onResume() {
        super.onResume()
        (requireActivity() as MainActivity).showToolbar(false)
        // Cleared again in onDestroyView.
        MainActivity.setReportAccidentActive(true)
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so returning from settings or another screen re-checks GPS and
        // permission.
        requestLocationPermission()
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        logScreen("ReportAccidentScreen")
        (childFragmentManager.findFragmentById(R.id.activity_location_map) as SupportMapFragment?)?.getMapAsync(
            mapReadyCallback
        )
        // getBoolean is false when the key is missing, but the arguments bundle itself must exist.
        this.openCaseDetail = this.arguments?.getBoolean("openCaseDetail")!!
        val extras = requireActivity().intent.extras
        AppLog.debug("onCreate $extras")
        if (extras != null) {
            if (extras.containsKey("isForCRM")) {
                this.crmType = extras.getInt("isForCRM")
                this.requestIdText = extras.getString("ticketNumber")
                if (this.crmType == 2) {
                    this.quoteRefNumber = extras.getString("QuoteRefNumber")
                    this.requestNumber = extras.getString("RequestNumber")
                }
            }
            // Runs after the isForCRM block so that Saaed values win.
            handleSaaedRedirect(extras)
            this.caseProgress = extras.getInt("isCaseProgress")
            this.submittedRequest = extras.getParcelable<SubmittedRequestModel>("submittedRequestList")
            extraText = extras.getString(PrefKeys.KEY_EXTRA_TEXT, "")
            referenceText = extras.getString(PrefKeys.KEY_REFERENCE_TEXT, "")
        } else {
            extraText = ""
            referenceText = ""
        }
        // The RMS case is stored locally and its mobile user id saved before the map loads cases.
        // This lets loadActiveRequests and loadSubmittedRequests find it under that id.
        if (openCaseDetail) {
            val b = CacheCleaner(requireActivity())
            val requestModel = fetchSubmittedRequestForRms()
            b.insertSubmittedRequest(requestModel)
            AppUtils.getPreferences(requireContext()).edit()
                .putString(PrefKeys.KEY_MOBILE_USER_ID, requestModel.mobileUserId.toString())
                .apply()
            showCaseDetails(requestModel)
        }
        setupViews(view)
        initPubnub(view)
        if (isAdded) {
            val p = ViewModelProvider(requireActivity()).get(ReportAccidentStateStore::class.java)
            // These observers use the view lifecycle as owner, so they end with each view of
            // this fragment.
            p.closeCaseDetail().observe(viewLifecycleOwner) { bool ->
                if (bool!!) {
                    try {
                        (childFragmentManager.findFragmentById(R.id.info_bottom_sheet_fragment) as NavHostFragment)
                            .navController.popBackStack(
                                R.id.action_nav_case_detail,
                                true
                            )
                    } catch (e: IllegalStateException) {
                        e.printStackTrace()
                    }
                    binding.infoBottomSheetContainer.visibility = View.GONE
                    binding.infoBottomSheetContainer?.setBackgroundColor(
                        ContextCompat.getColor(requireContext(), R.color.white)
                    )
                    if (this::mGoogleMap.isInitialized) {
                        setUpMap(mGoogleMap)
                    }
                }
            }
            p.hideCaseDetail().observe(viewLifecycleOwner) { bool ->
                if (bool!!) {
                    binding.layoutReportAccident?.visibility = View.GONE
                    if (binding.infoBottomSheetContainer != null) {
                        binding.infoBottomSheetContainer?.visibility = View.GONE
                        binding.infoBottomSheetContainer?.setBackgroundColor(
                            ContextCompat.getColor(requireContext(), R.color.white)
                        )
                    }
                }
            }
            p.showSaaedService().observe(viewLifecycleOwner) { bool ->
                if (bool!!) {
                    val showService = AppUtils.getPreferences(requireActivityCtx())?.getBoolean(
                        PrefKeys.KEY_SHOW_SAAED_SERVICE,
                        false
                    )
                    // Needs the preference on and no ConfirmDialog already open.
                    // showSaaedServiceDialog checks the preference once more.
                    if (showService!! && !ConfirmDialog.isDialogShowing()) {
                        showSaaedServiceDialog()
                    }
                }
            }
            p.launchAccident().observe(viewLifecycleOwner) { bundle1 ->
                if (bundle1 != null) {
                    launchAccidentScreen = bundle1.getBoolean("launchAccidentScreen")
                    if (launchAccidentScreen) {
                        val parcelable = bundle1.getParcelable<SubmittedRequestModel>("submittedRequestList")

                        // The parcel becomes submittedRequest, so the receivers' matching and the
                        // surveyor bearing refer to this case.
                        submittedRequest = parcelable
                        if (parcelable != null) {
                            updateNotificationSubscription(parcelable)
                        }
                        Log.d(
                            ReportAccidentFragment::class.java.simpleName,
                            "submittedRequestList:: $parcelable"
                        )
                        if (parcelable != null) {
                            // The case's coordinates are replaced by the last saved point,
                            // defaulting to "0.0".
                            parcelable.latitude =
                                appPreferences()!!.getString(PrefKeys.KEY_LATITUDE, "0.0")
                        }
                        if (parcelable != null) {
                            parcelable.longitude =
                                appPreferences()!!.getString(PrefKeys.KEY_LONGITUDE, "0.0")
                        }
                        Log.d(
                            ReportAccidentFragment::class.java.simpleName,
                            "submittedRequestList: Latitude: " + parcelable?.latitude
                        )
                        initPreferences(AppUtils.getPreferences(requireActivityCtx()))
                        if (submittedRequest != null) {
                            requestId = submittedRequest!!.requestId
                            caseNumber = submittedRequest!!.caseNumber
                            // partyCount must be non-null in the bundled request.
                            partyCount = submittedRequest!!.partyCount!!
                            try {
                                // submittedRequest is the same object whose coordinates were just
                                // copied from preferences, so this reads those saved values. The
                                // catch applies only if they fail to parse.
                                latitude = submittedRequest!!.latitude!!.toDouble()
                                longitude = submittedRequest!!.longitude!!.toDouble()
                            } catch (e: Exception) {
                                e.printStackTrace()
                                latitude = appPreferences()?.getString(PrefKeys.KEY_LATITUDE, "0")?.toDouble()!!
                                longitude = appPreferences()?.getString(PrefKeys.KEY_LONGITUDE, "0")?.toDouble()!!
                            }
                        }
                        Log.e(
                            "TAg",
                            " callCaseDetailsFragment  4 " + System.currentTimeMillis()
                        )
                        if (activity != null && !requireActivity().isFinishing) {
                            // Set before registering so onDestroyView will try to unregister both
                            // receivers.
                            caseReceiversRegistered = true
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                requireActivity().registerReceiver(
                                    caseUpdateReceiver,
                                    IntentFilter("UpdateUI"),
                                    Context.RECEIVER_NOT_EXPORTED
                                )
                                requireActivity().registerReceiver(
                                    surveyorUpdateReceiver,
                                    IntentFilter("UpdateUI_Surveyor"),
                                    Context.RECEIVER_NOT_EXPORTED
                                )
                            } else {
                                requireActivity().registerReceiver(
                                    caseUpdateReceiver,
                                    IntentFilter("UpdateUI")
                                )
                                requireActivity().registerReceiver(
                                    surveyorUpdateReceiver,
                                    IntentFilter("UpdateUI_Surveyor")
                                )
                            }
                        }
                        if (parcelable != null) {
                            showCaseDetails(parcelable)
                        }
                    }
                }
            }
        }
    }

    override fun onResponse(response: String?) {}

    override fun onError(response: String?) {
        // An API error shows the RMS-registered dialog on the host activity.
        showRmsRegisteredDialog(requireActivity())
    }

    fun loadSavedLocation() {
        // Defaults to (0.0, 0.0) when nothing is saved; a stored value that does not parse throws.
        latitude = appPreferences()!!.getString(PrefKeys.KEY_LATITUDE, "0.0")!!.toDouble()
        longitude = appPreferences()!!.getString(PrefKeys.KEY_LONGITUDE, "0.0")!!.toDouble()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && fragmentManager != null) {
            val fragmentManager: FragmentManager? = this.fragmentManager
            // Detaching and reattaching rebuilds the view, which reruns onCreateView and
            // onViewCreated each time the fragment becomes visible.
            fragmentManager?.beginTransaction()?.detach(this)?.attach(this)?.commit()
        }
    }

    fun validateCountry() {
        if (AppUtils.isNetworkAvailable(activity)) {
            // Needs a geocoded country name, which is URI-encoded into the path, so "Saudi Arabia"
            // becomes "Saudi%20Arabia". The response goes to onCountryValidated. Because it runs
            // on the thread-pool executor, several requests can run at once.
            if (AppUtils.isNotNullOrEmpty(countryName)) {
                val apiCallback =
                    ApiCallbacks(activity, "GET", null, object : ApiCallbacks.ApiResponseListener {
                        override fun onResponse(response: String) {
                            onCountryValidated(response)
                        }

                        override fun onError(response: String) {
                            activity?.let { showRmsRegisteredDialog(it) }
                        }
                    })
                val str =
                    "https://api.example/saeedapis/api/v1/Common/country/validate/" + Uri.encode(
                        countryName
                    )
                AppLog.debug("saaedUrl $str")
                apiCallback.setShowProgress(true)
                apiCallback.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, str)
                return
            }
            AppUtils.showAlert(
                activity,
                getString(R.string.activity_accident_report_inquiry_city_validation),
                ""
            )
            return
        }
        AppUtils.showAlert(
            activity,
            getString(R.string.internet_not_connected),
            ""
        )
    }

    override fun onClick(view: View) {}

    /**
     * Coroutine form of the reverse geocoding that fetchAddress drives. Lookup and field updates
     * happen on IO, and only the returned string reaches the main thread.
     */
    inner class GetAddressAsycnTask {
        var address: String? = null

        suspend fun doInBackground(): String {
            val builder = StringBuilder()
            return withContext(Dispatchers.IO) {
                try {
                    val addresses = Geocoder(requireContext(), Locale.ENGLISH)
                        .getFromLocation(latitude, longitude, 1)
                    if (!addresses.isNullOrEmpty()) {
                        val location = addresses[0]
                        countryCode = location.countryCode
                        countryName = location.countryName
                        cityName = location.locality
                        areaName = location.subLocality
                        // Lines are joined with no separator, so "A" and "B" give "AB". When there
                        // are no lines, maxAddressLineIndex is -1 and the range is empty.
                        for (i in 0..location.maxAddressLineIndex) {
                            builder.append(location.getAddressLine(i))
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                builder.toString()
            }
        }

        suspend fun onPostExecute(result: String) {
            withContext(Dispatchers.Main) {
                // Stored on this task only; fetchAddress does not read it back.
                address = result
            }
        }

        suspend fun onPreExecute() {
            withContext(Dispatchers.Main) {

            }
        }
    }
}
