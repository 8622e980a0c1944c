/*
 * Shows one submitted accident request on a Google map with a case marker, an optional surveyor
 * marker and a two-tab pager of location and gallery pages, and keeps all of them current.
 * onViewCreated reads the request from the arguments, sets the map coordinates, starts the
 * asynchronous map load through initViews and registers two broadcast receivers; onMapReady then
 * draws the first markers. Matching "UpdateUI" and "UpdateUI_Surveyor" broadcasts post to the
 * handler, which rereads the request through CacheCleaner and redraws. PubNub case-channel
 * messages and every onResume call fetchNotificationsFor instead, which merges server notification
 * fields over the stored request, saves it, acknowledges each notification and reloads. Every
 * reload rebuilds the pager through refreshViewPager, which also subscribes or unsubscribes the
 * case channel by stage, and may show the upload-photo dialog while the request is at stage 3.
 */
package com.dradario.publicapp.ui.fragment

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.os.SystemClock
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapFragment
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.dradario.publicapp.R
import com.dradario.publicapp.model.SubmittedRequestModel
import com.dradario.publicapp.pubnub.PubnubService
import com.pubnub.api.Callback
import com.pubnub.api.Pubnub
import com.pubnub.api.PubnubException

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import utils.PrefKeys
import qa.PubnubClientFactory
import utils.AppUtils

import sa.CacheCleaner

import databinding.FragmentMyAccidentDetailsBinding

import reporting.ErrorReportTask

import network.Resource

/**
 * Implements the marker-click, map-ready and click interfaces itself, so it passes this to
 * getMapAsync, setOnMarkerClickListener and the back button's click listener.
 */
class MyAccidentDetailsFragment : BaseFragment(), GoogleMap.OnMarkerClickListener, OnMapReadyCallback,
    View.OnClickListener {
    private var mapFragment: MapFragment? = null

    private var map: GoogleMap? = null

    /**
     * Case position read only by onMapReady for the first case marker and the camera. It stays 0.0
     * when no request arrives in the arguments.
     */
    private var userLatitude = 0.0
    private var userLongitude = 0.0

    // Whether the upload photo dialog is currently shown
    private var uploadDialogShown = false

    /**
     * Upper bound on dialog shows for the two upload checks that compare uploadAttempts against
     * it. The image-count check later in handleMessage uses uploadDialogShown and the stored image
     * count instead of this bound.
     */
    private val maxUploadAttempts = 10

    /**
     * Incremented by showUploadDialog after each successful show and never reset in this class.
     * After ten shows, the bounded upload checks stop prompting for this fragment instance.
     */
    private var uploadAttempts = 0

    /**
     * PubNub client created in initViews from the stored UUID. unsubscribeCaseChannel builds a
     * temporary client from the factory while this is still null.
     */
    private var pubnub: Pubnub? = null
    /**
     * Party count copied from the request on every reload. The gallery page receives it and is
     * given at least 1.
     */
    private var partyCount = 0
    /**
     * Found in initViews. The back button, map clicks and marker clicks all force-unwrap it, so
     * they rely on initViews having run first.
     */
    private var bottomSheet: View? = null

    private lateinit var binding: FragmentMyAccidentDetailsBinding
    /**
     * Readable from outside but set only inside this class. It selects the row that the handler
     * and fetchNotificationsFor reload through CacheCleaner.getRequest.
     */
    var requestId = 0
        private set
    private lateinit var viewModel: MyAccidentDetailViewModel

    private var pagerAdapter: CaseDetailsPagerAdapter? = null
    /**
     * The request currently shown. The handler and fetchNotificationsFor replace it on every
     * reload, and the pager adapter reads it each time it builds a page.
     */
    var submittedRequest: SubmittedRequestModel? = null
    /**
     * Assigned only by the handler after map.clear(). The first case marker drawn in onMapReady is
     * not stored here.
     */
    var caseMarker: Marker? = null
    /**
     * When null, moveSurveyorMarker adds a fresh marker; otherwise it goes through
     * animateSurveyorMarker. map.clear() in the handler removes the drawn marker but leaves this
     * reference set.
     */
    var surveyorMarker: Marker? = null
    /**
     * Set from the request in onViewCreated and again in the handler. setSurveyorMarker draws a
     * surveyor only while this matches the request's case number, ignoring case.
     */
    var caseNumber: String? = null
    /**
     * Matched in onRequestPermissionsResult, which reads two entries from grantResults for this
     * code.
     */
    private val PERM_REQUEST_CODE = 202
    /**
     * Layout id reported to BaseFragment. The view actually returned comes from the binding in
     * onCreateView.
     */
    override val layoutResId: Int
        get() = R.layout.myaccident_details

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Hands the attached context to BaseFragment, which the requireContextOrNull calls later
        // read.
        setAttachedContext(context)
    }

    /**
     * Only the back button is handled. It hides itself and the bottom sheet, then delegates to the
     * activity's back handling.
     */
    override fun onClick(view: View) {
        if (view == binding.fabBack) {
            binding.fabBack.hide()
            bottomSheet!!.visibility = View.GONE
            requireActivity().onBackPressed()
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // binding is lateinit. The receivers, tab listener, handler and pager code all rely on
        // this inflation having run.
        binding = FragmentMyAccidentDetailsBinding.inflate(inflater, container, false)
        // Scoped to this fragment, so it survives configuration changes with it.
        // fetchNotificationsFor and the per-notification acknowledgements both go through it.
        viewModel = ViewModelProvider(this)[MyAccidentDetailViewModel::class.java]
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        try {
            // The map fragment lives in the activity's platform fragment manager, not in this
            // fragment's child manager, so it is removed here by hand. The removal is skipped
            // while the activity is finishing.
            if (mapFragment != null) {
                try {
                    if (!requireActivity().isFinishing) requireActivity().fragmentManager.beginTransaction()
                        .remove(mapFragment!!).commit()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            // Unregistering a receiver that was never registered throws. That happens when
            // onViewCreated found no live activity, and the catch absorbs it.
            requireActivity().unregisterReceiver(updateReceiver)
            requireActivity().unregisterReceiver(surveyorUpdateReceiver)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Runs after getMapAsync in initViews. The case marker and camera use userLatitude and
     * userLongitude, which onViewCreated fills from the request or, failing that, from the stored
     * location.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        // Until this runs, map is null, and the handler skips all marker work.
        map = googleMap
        googleMap.setOnMarkerClickListener(this)
        map!!.uiSettings.isScrollGesturesEnabled = true
        map!!.uiSettings.isZoomControlsEnabled = false
        map!!.uiSettings.isMyLocationButtonEnabled = false

        // Tapping empty map brings the bottom sheet back without showing the back button.
        map!!.setOnMapClickListener {
            bottomSheet!!.visibility = View.VISIBLE
        }
        // This first case marker is not kept in caseMarker. The handler's map.clear() later
        // removes it and adds its own.
        val markerOptions = MarkerOptions()
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(createCaseBitmap()))
        map!!.addMarker(
            markerOptions.position(LatLng(userLatitude,
                userLongitude))
                .title("")
        )
        // Centres on the case position at zoom 16, a street-level view.
        map!!.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(userLatitude,
            userLongitude),
            16.0f))
        // Only stage 4 draws a surveyor here. From the main thread, Activity.runOnUiThread runs
        // its action at once, so when setSurveyorMarker finds coordinates the marker already
        // exists and the block below is skipped. The block covers the case where setSurveyorMarker
        // added nothing, for example when the request has a null case number.
        if (submittedRequest!!.caseStageId == 4) {
            setSurveyorMarker()
            if (surveyorMarker == null && submittedRequest!!.surveyorLatitude != null && submittedRequest!!.surveyorLongitude != null && submittedRequest!!.surveyorLatitude != "" && submittedRequest!!.surveyorLongitude != "") {
                // Coordinates are stored as strings and parsed through Float before widening to
                // Double, so only about seven significant digits reach the map.
                val sLat = submittedRequest!!.surveyorLatitude!!.toFloat()
                val sLng = submittedRequest!!.surveyorLongitude!!.toFloat()
                surveyorMarker =
                    map!!.addMarker(MarkerOptions().position(LatLng(sLat.toDouble(), sLng.toDouble()))
                        .rotation(Math.toDegrees(submittedRequest!!.bearing!!.toDouble())
                            .toFloat())
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.geo_surveyor_active)))
            }
        }
    }

    /**
     * Any marker click shows the back button and the sheet and rebuilds the pager. Returning false
     * also lets the map run its default behaviour of centring on the marker and opening its info
     * window.
     */
    override fun onMarkerClick(marker: Marker): Boolean {
        binding.fabBack.show()
        bottomSheet!!.visibility = View.VISIBLE
        refreshViewPager()
        return false
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Both results must be granted before requestId is reread; otherwise a toast explains the
        // permission need.
        if (requestCode == PERM_REQUEST_CODE && grantResults.isNotEmpty()) {
            val firstGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED
            val secondGranted = grantResults[1] == PackageManager.PERMISSION_GRANTED
            if (firstGranted && secondGranted) {
                // Closes any progress indicator left open while permission was requested, before
                // reloading.
                AppUtils.dismissProgress()
                loadRequestId()
            } else {
                Toast.makeText(activity, getString(R.string.app_permission_request_case), Toast.LENGTH_SHORT)
                    .show()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.e("TAg", " callCaseDetailsFragment  3 " + System.currentTimeMillis())
        val bundle = arguments
        setSharedPrefs(AppUtils.getPrefs(requireContextOrNull()))
        if (bundle != null) {
            // The key must match the one CaseDetailsPagerAdapter uses for the location page's
            // arguments.
            submittedRequest = bundle.getParcelable("submittedRequestList")
            if (submittedRequest != null) {
                requestId = submittedRequest!!.requestId
                caseNumber = submittedRequest!!.caseNumber
                // partyCount is copied here for the gallery page; the handler and
                // fetchNotificationsFor refresh it later.
                partyCount = submittedRequest!!.partyCount!!
                // Latitude and longitude arrive as strings. A null or non-numeric value throws
                // here and falls through to the stored location below.
                try {
                    userLatitude = submittedRequest!!.latitude!!.toDouble()
                    userLongitude = submittedRequest!!.longitude!!.toDouble()
                } catch (e1: Exception) {
                    e1.printStackTrace()
                    // Fall back to the last location stored in the preferences
                    val locationLat = getSharedPrefs()?.getString(PrefKeys.LATITUDE, "0")?.toDouble()
                    userLatitude = locationLat!!
                    val locationLng = getSharedPrefs()?.getString(PrefKeys.LONGITUDE, "0")?.toDouble()
                    userLongitude = locationLng!!
                }
            }
        }
        Log.e("TAg", " callCaseDetailsFragment  4 " + System.currentTimeMillis())
        // initViews starts the asynchronous map load; onMapReady later reads the coordinates set
        // above.
        initViews(binding.root)
        // Registration is skipped without a live activity. Not exported means only broadcasts sent
        // from this app reach the receivers, which stay registered until onDestroyView.
        if (activity != null && !requireActivity().isFinishing) {
            requireActivity().registerReceiver(updateReceiver,
                IntentFilter("UpdateUI"), Context.RECEIVER_NOT_EXPORTED)
            requireActivity().registerReceiver(surveyorUpdateReceiver,
                IntentFilter("UpdateUI_Surveyor"), Context.RECEIVER_NOT_EXPORTED)
        }
    }

    /**
     * Rereads requestId from the current request once both permissions are granted.
     */
    private fun loadRequestId() {
        requestId = submittedRequest!!.requestId
    }

    /**
     * Wires the map, the PubNub client, the tabs and the pager, and ends with the first pager
     * build.
     */
    private fun initViews(mView: View) {
        // The map is looked up by id in the activity's platform fragment manager, so the layout
        // must host a MapFragment under that id or the cast throws.
        mapFragment =
            requireActivity().fragmentManager.findFragmentById(R.id.fragment_case_details_map_view) as MapFragment
        mapFragment!!.getMapAsync(this)
        // Created before refreshViewPager runs at the end of this method, because
        // subscribeForStage can reach subscribeCaseChannel, which force-unwraps pubnub.
        pubnub = PubnubClientFactory.getInstance(AppUtils.getPrefs(activity)
            .getString(PrefKeys.PUBNUB_UUID, ""), activity)

        bottomSheet = mView.findViewById(R.id.bottom_sheet)
        // Two tabs, location then gallery. tabCount becomes the adapter's page count, so adding a
        // tab adds a page.
        binding.tabs.addTab(binding.tabs.newTab().setIcon(R.drawable.ic_location_case_details))
        binding.tabs.addTab(binding.tabs.newTab().setIcon(R.drawable.ic_gallery))
        binding.tabs.tabGravity = TabLayout.GRAVITY_FILL
        binding.fabBack.setOnClickListener(this)
        // Keeps the selected tab in step when the pager is swiped. The second listener below has
        // empty bodies and changes nothing.
        binding.viewPager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(binding.tabs))
        binding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {}

            override fun onPageScrollStateChanged(state: Int) {}
        })
        // A tab click moves the pager and tints icons: the selected tab turns app_green and the
        // unselected one turns fab_disable_color.
        binding.tabs.setOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                binding.viewPager.currentItem = tab.position
                tab.icon!!.setColorFilter(ContextCompat.getColor(requireContextOrNull()!!,
                    R.color.app_green),
                    PorterDuff.Mode.SRC_IN)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                tab.icon!!.setColorFilter(ContextCompat.getColor(requireContextOrNull()!!,
                    R.color.fab_disable_color),
                    PorterDuff.Mode.SRC_IN)
            }

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        // First pager build, which also subscribes or unsubscribes the case channel for the
        // current stage.
        refreshViewPager()
    }

    /**
     * Builds a new adapter on every call instead of notifying the old one, so both pages are
     * rebuilt from the current submittedRequest. It then re-evaluates the PubNub subscription for
     * the request's stage. initViews, marker clicks, the handler and fetchNotificationsFor all
     * call it.
     */
    private fun refreshViewPager() {
        val manager = childFragmentManager
        pagerAdapter = CaseDetailsPagerAdapter(manager, binding.tabs.tabCount)
        binding.viewPager.adapter = pagerAdapter
        subscribeForStage()
    }

    /**
     * Same as refreshViewPager; the reload paths call this name.
     */
    private fun setupViewPager() {
        refreshViewPager()
    }

    /**
     * Failures are printed and reported through ErrorReportTask rather than thrown, so a bad
     * coordinate string only loses the surveyor marker.
     */
    private fun setSurveyorMarker() {
        if (submittedRequest == null) return
        try {
            Log.e("setSurveyorMarker ",
                " getSurveyorEstArriveTime " + submittedRequest!!.surveyorEstArriveTime)
            // Compares the request's case number with the stored caseNumber, ignoring case. A null
            // case number on the request disables the marker.
            val isSameCase = submittedRequest!!.caseNumber != null && submittedRequest!!.caseNumber.equals(
                caseNumber, ignoreCase = true)
            // Empty strings count as missing coordinates. fetchNotificationsFor stores an empty
            // string when the server sends null for a surveyor coordinate.
            if (isSameCase && submittedRequest!!.surveyorLatitude != null && submittedRequest!!.surveyorLongitude != null && submittedRequest!!.surveyorLatitude != "" && submittedRequest!!.surveyorLongitude != "") {
                val sLat = submittedRequest!!.surveyorLatitude!!.toFloat()
                val sLng = submittedRequest!!.surveyorLongitude!!.toFloat()
                // Marker changes must run on the main thread. From the main thread this call runs
                // immediately; from another thread it is queued.
                requireActivity().runOnUiThread { moveSurveyorMarker(sLat, sLng) }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            ErrorReportTask(requireContext().applicationContext,
                MyAccidentDetailsFragment::class.java.name,
                "setSurveyorMarker()",
                ex).execute()
        }
    }

    /**
     * The first call adds the marker. Later calls pass the request's isMoving flag as hideMarker,
     * so a moving surveyor is animated toward the new point and a stationary one is not.
     */
    private fun moveSurveyorMarker(sLat: Float, sLng: Float) {
        if (surveyorMarker == null) {
            surveyorMarker = map!!.addMarker(MarkerOptions().position(LatLng(sLat.toDouble(), sLng.toDouble()))
                .rotation(Math.toDegrees(submittedRequest!!.bearing!!.toDouble())
                    .toFloat())
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.geo_surveyor_active)))
        } else {
            if (submittedRequest!!.isMoving) {
                animateSurveyorMarker(LatLng(sLat.toDouble(), sLng.toDouble()), true)
            } else {
                animateSurveyorMarker(LatLng(sLat.toDouble(), sLng.toDouble()), false)
            }
        }
    }

    /**
     * With hideMarker true, a runnable moves surveyorMarker from its current position toward
     * toPosition over 2050 ms. In both branches, a new marker is then added at toPosition and
     * stored in surveyorMarker.
     */
    fun animateSurveyorMarker(toPosition: LatLng, hideMarker: Boolean) {
        if (hideMarker) {
            val handler = Handler()
            val start = SystemClock.uptimeMillis()
            // The start position is converted through screen coordinates, so it snaps to a
            // whole-pixel location at the current zoom.
            val projection = map!!.projection
            val startPoint = projection.toScreenLocation(surveyorMarker!!.position)
            val startLatLng = projection.fromScreenLocation(startPoint)
            val duration = 2050L
            val interpolator = LinearInterpolator()
            // Moves the surveyor marker step by step from its current position to the new one
            handler.post(object : Runnable {
                override fun run() {
                    val elapsed = SystemClock.uptimeMillis() - start
                    // LinearInterpolator returns its input, so t is the elapsed fraction. At 1025
                    // ms, t is 0.5 and the position is the midpoint of start and target.
                    val t = interpolator.getInterpolation(elapsed.toFloat() / duration)
                    val lng = t * toPosition.longitude + (1 - t) * startLatLng.longitude
                    val lat = t * toPosition.latitude + (1 - t) * startLatLng.latitude
                    surveyorMarker?.position = LatLng(lat, lng)
                    if (t < 1.0) {
                        // Re-posts about every 16 ms, roughly one frame at 60 fps, until t reaches
                        // 1.
                        handler.postDelayed(this, 16)
                    }
                }
            })
            surveyorMarker = map!!.addMarker(MarkerOptions().position(toPosition)
                .rotation(Math.toDegrees(submittedRequest!!.bearing!!.toDouble())
                    .toFloat())
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.geo_surveyor_active)))
        } else {
            // Without animation, a marker is simply added at the new position with the current
            // bearing.
            surveyorMarker = map!!.addMarker(MarkerOptions().position(toPosition)
                .rotation(Math.toDegrees(submittedRequest!!.bearing!!.toDouble())
                    .toFloat())
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.geo_surveyor_active)))
        }
    }

    /**
     * The marker label is the case number. While AppUtils.isValidText rejects the case number, the
     * "request sent" string is used instead.
     */
    private fun createCaseBitmap(): Bitmap {
        return if (AppUtils.isValidText(submittedRequest!!.caseNumber)) {
            AppUtils.makeBitmap(activity, submittedRequest!!.caseNumber)
        } else {
            AppUtils.makeBitmap(activity, getString(R.string.activity_submitted_request_request_sent))
        }
    }

    /**
     * Every resume pulls pending notifications for the stored mobile user id, so changes made
     * while the fragment was paused are merged in.
     */
    override fun onResume() {
        super.onResume()
        val sharedPreferences = getSharedPrefs()
        val userId = sharedPreferences!!.getString(PrefKeys.MOBILE_USER_ID, "")
        fetchNotificationsFor(userId!!)
    }

    /**
     * Stage 3 or 4 subscribes to the case's channel, stage 5 unsubscribes, and other stages leave
     * the subscription as it is. Exceptions are only printed.
     */
    private fun subscribeForStage() {
        try {
            if (submittedRequest != null) {
                if (submittedRequest!!.caseStageId == 3 || submittedRequest!!.caseStageId == 4) {
                    // When PubnubService is already running, it owns the subscription through
                    // AppUtils. Otherwise this fragment subscribes its own client and starts the
                    // service.
                    if (AppUtils.isServiceRunning(requireContextOrNull())) {
                        AppUtils.subscribeCaseFromService(submittedRequest!!.caseNumber,
                            requireContextOrNull())
                    } else {
                        subscribeCaseChannel(submittedRequest!!.caseNumber)
                        // From API 26, background service starts are restricted, so
                        // startForegroundService is used; the service must then call
                        // startForeground promptly.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            requireActivity().startForegroundService(Intent(activity, PubnubService::class.java))
                        } else {
                            requireActivity().startService(Intent(activity, PubnubService::class.java))
                        }
                    }
                } else if (submittedRequest!!.caseStageId == 5) {
                    Log.d("CaseStageId", "Connect on channel")
                    if (AppUtils.isServiceRunning(requireContextOrNull())) {
                        AppUtils.unsubscribeCaseFromService(submittedRequest!!.caseNumber,
                            requireContextOrNull())
                    } else {
                        unsubscribeCaseChannel(submittedRequest!!.caseNumber)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Handles "UpdateUI". A broadcast for another case is ignored, and one with no extras triggers
     * a reload. The reload itself runs later in handleMessage.
     */
    private val updateReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            Log.d("setSurveyorMarker ",
                " 1 MyAccidentDetailsFragment broadcastReceiverForUpdateView ")
            if (intent.extras != null) {
                val caseNumber = intent.getStringExtra("casenumber")
                // The extra may be null. Kotlin's nullable equals then matches only when the
                // request's case number is also null.
                if (caseNumber.equals(submittedRequest?.caseNumber, ignoreCase = true)) {
                    handler.sendEmptyMessage(0)
                }
            } else {
                handler.sendEmptyMessage(0)
            }
        }
    }

    /**
     * Same case filtering for "UpdateUI_Surveyor", but any progress indicator is dismissed first,
     * even for broadcasts about other cases.
     */
    private val surveyorUpdateReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            AppUtils.dismissProgress()
            if (intent.extras != null) {
                val caseNumber = intent.getStringExtra("casenumber")
                if (caseNumber.equals(submittedRequest?.caseNumber, ignoreCase = true)) {
                    handler.sendEmptyMessage(0)
                }
            } else {
                handler.sendEmptyMessage(0)
            }
        }
    }

    /**
     * Requires pubnub from initViews. Each message on the channel triggers a full notification
     * fetch rather than a direct marker update.
     */
    private fun subscribeCaseChannel(channelName: String?) {
        try {
            pubnub!!.subscribe(arrayOf(channelName), object : Callback() {
                override fun errorCallback(channel: String, error: Any) {
                    Log.d("TAG", "Error : $error")
                }

                // Runs on PubNub's thread. getSharedPrefs and the user id read happen there before
                // switching threads.
                override fun successCallback(channel: String, message: Any) {
                    val sharedPreferences = getSharedPrefs()
                    val userId: String? = sharedPreferences!!.getString(PrefKeys.MOBILE_USER_ID, "")
                    // PubNub calls back on its own thread; the fetch observes LiveData on the main one.
                    activity?.runOnUiThread { fetchNotificationsFor(userId!!) }
                    Log.d("TAG", "Sucess---------$message")
                }
            })
        } catch (e: PubnubException) {
            e.printStackTrace()
        }
        // Reads pubnub again after the subscribe, so it also needs a non-null client.
        Log.e("TAG", "pubnub.getUUID : SubscribeCaseChannel" + pubnub!!.uuid)
    }

    /**
     * Uses this fragment's client when it exists. Otherwise it builds a temporary one from the
     * stored UUID through PubnubClientFactory. Errors are only printed.
     */
    private fun unsubscribeCaseChannel(channelName: String?) {
        try {
            if (pubnub != null) {
                pubnub!!.unsubscribe(arrayOf(channelName), object : Callback() {
                    override fun successCallback(channel: String, message: Any) {}
                })
            } else {
                val uId = AppUtils.getPrefs(activity).getString(PrefKeys.PUBNUB_UUID, "")
                val tempPubnub = PubnubClientFactory.getInstance(uId, activity)
                tempPubnub.unsubscribe(arrayOf(channelName), object : Callback() {
                    override fun successCallback(channel: String, message: Any) {}
                })
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    // Reloads the request from the database and refreshes the map and pages
    @SuppressLint("HandlerLeak")
    val handler: Handler = object : Handler() {
        // Runs once per matching broadcast, in this order: reload the request, copy partyCount and
        // caseNumber, attach the image-upload flag, persist stage 6, rebuild the pager, maybe
        // prompt for photos, and, once the map is ready, redraw both markers.
        override fun handleMessage(msg: Message) {
            try {
                val mView = activity
                val cacheCleaner = CacheCleaner(mView)
                submittedRequest = SubmittedRequestModel()
                // The row for requestId replaces the request held in memory. Any exception from
                // here on is caught below and reported.
                submittedRequest = cacheCleaner.getRequest(requestId)
                partyCount = submittedRequest?.partyCount!!
                caseNumber = submittedRequest?.caseNumber
                // The image-upload state is looked up by case number and attached to the model, so
                // the rebuilt pages see it.
                val imageUpload = cacheCleaner.isImageUploaded(submittedRequest?.caseNumber)

                submittedRequest?.imageUploaded = imageUpload
                if (submittedRequest?.caseNumber!!.isNotEmpty()) {
                    // At stage 6, the request id is flagged in preferences under "isCase" plus the
                    // id (for example, isCase42), and the whole model is saved as Gson JSON under
                    // "submitmodel". commit writes synchronously before the pager is rebuilt.
                    if (submittedRequest != null && submittedRequest!!.caseStageId == 6) {
                        AppUtils.getPrefs(activity).edit().putBoolean("isCase" + submittedRequest?.requestId,
                            true).commit()
                        val gson = Gson()
                        val mStringObject = gson.toJson(submittedRequest)
                        AppUtils.getPrefs(activity).edit()
                            .putString("submitmodel", mStringObject).commit()
                    }
                }

                setupViewPager()
                if (submittedRequest?.caseNumber!!.isNotEmpty()) {
                    // Prompts only when all of these hold: the request is at stage 3, a network is
                    // available, fewer than maxUploadAttempts dialogs have been shown, no dialog
                    // is open, and isReject equals "false" ignoring case. A null or other isReject
                    // value gives no prompt.
                    if (submittedRequest != null && submittedRequest!!.caseStageId == 3 && AppUtils.isNetworkAvailable(
                            activity) && uploadAttempts < maxUploadAttempts) {
                        Log.d("TAG", "Upload from the Handler ")
                        if (!uploadDialogShown) {
                            if (submittedRequest?.isReject.equals("false", ignoreCase = true)) {
                                showUploadDialog(activity,
                                    getString(R.string.case_progress_upload_photo_msg,
                                        submittedRequest?.caseNumber),
                                    "",
                                    submittedRequest?.caseNumber,
                                    submittedRequest?.requestId ?: 0, null)
                            }
                        }

                    }
                }
                // Marker work waits until onMapReady has stored the map. clear() removes every
                // marker, including the surveyor's.
                if (submittedRequest != null && map != null) {
                    map!!.clear()

                    // Unlike onMapReady, this parses the request's own coordinates with no
                    // stored-location fallback. A parse failure lands in the catch below and is
                    // reported.
                    caseMarker = map!!.addMarker(MarkerOptions().position(LatLng(submittedRequest!!.latitude!!.toDouble(),
                        submittedRequest!!.longitude!!.toDouble()))
                        .draggable(false)
                        .icon(BitmapDescriptorFactory.fromBitmap(createCaseBitmap()))
                    )
                    // surveyorMarker still holds the cleared marker, so setSurveyorMarker goes
                    // through animateSurveyorMarker, which adds a new marker at the current
                    // position.
                    setSurveyorMarker()
                    setupViewPager()
                    // This check uses the stored image count instead of the attempt bound. It
                    // prompts at stage 3 only while no image has been recorded for the case and no
                    // dialog is open.
                    val imageUploaded = cacheCleaner.getImageCount(submittedRequest!!.caseNumber)

                    if (submittedRequest!!.caseNumber!!.isNotEmpty()) {
                        if (submittedRequest!!.caseStageId == 3 && AppUtils.isNetworkAvailable(
                                activity) && imageUploaded == 0 && !uploadDialogShown) {
                            showUploadDialog(activity,
                                getString(R.string.case_progress_upload_photo_msg,
                                    submittedRequest!!.caseNumber),
                                "",
                                submittedRequest!!.caseNumber,
                                submittedRequest!!.requestId, null)
                        }
                    }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
                // Reports the failure with the class name and handler method to ErrorReportTask;
                // nothing is rethrown.
                ErrorReportTask(requireContext().applicationContext,
                    javaClass.name,
                    "handleMessage(android.os.Message msg)",
                    ex).execute()
            }
        }
    }

    /**
     * Sends the encoded mobile user id as {"MobileUserId": ...} through the view model. The result
     * is observed with this fragment as lifecycle owner, so delivery stops once it is destroyed.
     * Each call attaches a new observer to the returned data.
     */
    private fun fetchNotificationsFor(userId: String) {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("MobileUserId", AppUtils.encodeValue(userId))
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val data = viewModel.getNotificationMessages(requireContext(), jsonObject.toString())
        data.observe(this) { result ->
            when (result) {
                is Resource.Loading -> {
                }

                is Resource.Success<*> -> {
                    // Only a body that starts with "{" is parsed. The payload nests JSON in
                    // strings: the GetNotificationMessageByMobileUserIdResult string holds an
                    // object, whose Data string holds the notification array.
                    if (result.value.toString().startsWith("{")) {
                        val u = CacheCleaner(activity)
                        val collections: MutableList<SubmittedRequestModel>
                        val jobj = JSONObject(result.value
                            .toString())
                        val jData = jobj.getString("GetNotificationMessageByMobileUserIdResult")
                        val jResult = JSONObject(jData)
                        // Nothing is merged unless IsError is present and equals 0.
                        if (jResult.has("IsError") && jResult.optInt("IsError") == 0) {
                            val data = jResult.getString("Data")
                            val jsonArray = JSONArray(data)
                            collections = ArrayList()
                            // Each notification carries an outer CaseStageId and a JSONMessage
                            // string, which is parsed again into the request fields merged below.
                            for (i in 0 until jsonArray.length()) {
                                val jsonObject = jsonArray.getJSONObject(i)
                                val notificationId: String =
                                    jsonObject.getString("NotificationId")
                                jsonObject.getString("MobileUserId")
                                val caseStageId: String = jsonObject.getString("CaseStageId")
                                val jsonMsg: String = jsonObject.getString("JSONMessage")
                                val json = JSONObject(jsonMsg)
                                val model = SubmittedRequestModel()
                                model.requestId = json.getInt("RequestId")
                                // The mobile user id must be numeric here, or toInt throws.
                                model.mobileUserId = userId.toInt()
                                try {
                                    // The stored user id defaults to "0". Any failure while
                                    // reading it also falls back to "0".
                                    val storedUserId: String =
                                        AppUtils.getPrefs(activity).getString(PrefKeys.USER_ID,
                                            "0")!!
                                    model.userId = storedUserId.toString()
                                } catch (e1: Exception) {
                                    model.userId = "0"
                                    e1.printStackTrace()
                                }
                                try {
                                    if (json.has("RequestTypeId")) {
                                        model.requestTypId = json.getInt("RequestTypeId")
                                    }
                                } catch (e1: Exception) {
                                    e1.printStackTrace()
                                }
                                // Stored row for the same request. A field absent from the message
                                // keeps its stored value. A field present as JSON null becomes an
                                // empty string, 0 or false, depending on its type.
                                val dbModel = u
                                    .getRequest(json.getInt("RequestId"))
                                if (json.has("CaseNo")) {
                                    // For example, {"CaseNo": null} stores an empty string, while
                                    // a message without a CaseNo key keeps dbModel.caseNo.
                                    model.caseNo =
                                        if (json.isNull("CaseNo")) "" else json.getString(
                                            "CaseNo")
                                } else {
                                    model.caseNo = dbModel.caseNo
                                }
                                if (json.has("DateCreated")) {
                                    model.dateCreated =
                                        if (json.isNull("DateCreated")) "" else json.getString(
                                            "DateCreated")
                                } else {
                                    model.dateCreated = dbModel.dateCreated
                                }
                                if (json.has("CaseNumber")) {
                                    model.caseNumber =
                                        if (json.isNull("CaseNumber")) "" else json.getString(
                                            "CaseNumber")
                                } else {
                                    model.caseNumber = dbModel.caseNumber
                                }
                                if (json.has("CaseStatus")) {
                                    model.caseStatus =
                                        if (json.isNull("CaseStatus")) "" else json.getString(
                                            "CaseStatus")
                                } else {
                                    model.caseStatus = dbModel.caseStatus
                                }
                                if (json.has("CaseTypeId")) {
                                    model.caseTypeId =
                                        if (json.isNull("CaseTypeId")) "" else json.getString(
                                            "CaseTypeId")
                                } else {
                                    model.caseTypeId = dbModel.caseTypeId
                                }
                                if (json.has("CaseStageId")) {
                                    // The stage never moves back below the stored one
                                    if (json.isNull("CaseStageId") || json.getInt(
                                            "CaseStageId") < dbModel.caseStageId) {
                                        // Worked cases: stored 4 with message 3 stays 4; message 5
                                        // gives 5; JSON null keeps the stored 4.
                                        model.caseStageId = dbModel.caseStageId
                                    } else model.caseStageId =
                                        if (json.isNull("CaseStageId")) 0 else json.getInt(
                                            "CaseStageId")
                                } else {
                                    model.caseStageId = dbModel.caseStageId
                                }
                                if (json.has("CaseRegistrationTime")) {
                                    model.caseRegistrationTime = if (json.isNull(
                                            "CaseRegistrationTime")) "" else json.getString(
                                        "CaseRegistrationTime")
                                } else {
                                    model.caseRegistrationTime = dbModel.caseRegistrationTime
                                }
                                if (json.has("SurveyorAssigned")) {
                                    model.surveyorAssigned = if (json.isNull(
                                            "SurveyorAssigned")) 0 else json.getInt(
                                        "SurveyorAssigned")
                                } else {
                                    model.surveyorAssigned = dbModel.surveyorAssigned
                                }
                                if (json.has("SurveyorEnglishName")) {
                                    model.surveyorEnglishName = if (json.isNull(
                                            "SurveyorEnglishName")) "" else json.getString(
                                        "SurveyorEnglishName")
                                } else {
                                    model.surveyorEnglishName = dbModel.surveyorEnglishName
                                }
                                if (json.has("SurveyorArabicName")) {
                                    model.surveyorArabicName = if (json.isNull(
                                            "SurveyorArabicName")) "" else json.getString(
                                        "SurveyorArabicName")
                                } else {
                                    model.surveyorArabicName = dbModel.surveyorArabicName
                                }
                                if (json.has("SurveyorAssignedTime")) {
                                    model.surveyorAssignedTime = if (json.isNull(
                                            "SurveyorAssignedTime")) "" else json.getString(
                                        "SurveyorAssignedTime")
                                } else {
                                    model.surveyorAssignedTime = dbModel.surveyorAssignedTime
                                }
                                if (json.has("SurveyorArrivalTime")) {
                                    // The server key SurveyorArrivalTime maps to the model field
                                    // spelled surveyorArrivelTime.
                                    model.surveyorArrivelTime = if (json.isNull(
                                            "SurveyorArrivalTime")) "" else json.getString(
                                        "SurveyorArrivalTime")
                                } else {
                                    model.surveyorArrivelTime = dbModel.surveyorArrivelTime
                                }
                                if (json.has("SurveyorClosingTime")) {
                                    model.surveyorClosingTime = if (json.isNull(
                                            "SurveyorClosingTime")) "" else json.getString(
                                        "SurveyorClosingTime")
                                } else {
                                    model.surveyorClosingTime = dbModel.surveyorClosingTime
                                }
                                if (json.has("SurveyorLatitude")) {
                                    // An empty string stored here is what setSurveyorMarker treats
                                    // as a missing coordinate.
                                    model.surveyorLatitude = if (json.isNull(
                                            "SurveyorLatitude")) "" else json.getString(
                                        "SurveyorLatitude")
                                } else {
                                    model.surveyorLatitude = dbModel.surveyorLatitude
                                }
                                if (json.has("SurveyorLongitude")) {
                                    model.surveyorLongitude = if (json.isNull(
                                            "SurveyorLongitude")) "" else json.getString(
                                        "SurveyorLongitude")
                                } else {
                                    model.surveyorLongitude = dbModel.surveyorLongitude
                                }
                                if (json.has("DataUploadTime")) {
                                    model.dataUploadTime = if (json.isNull(
                                            "DataUploadTime")) "" else json.getString(
                                        "DataUploadTime")
                                } else {
                                    model.dataUploadTime = dbModel.dataUploadTime
                                }
                                if (json.has("CaseMoveToCallCenterTime")) {
                                    model.caseMoveToCallCenter = if (json.isNull(
                                            "CaseMoveToCallCenterTime")) "" else json.getString(
                                        "CaseMoveToCallCenterTime")
                                } else {
                                    model.caseMoveToCallCenter = dbModel.caseMoveToCallCenter
                                }
                                if (json.has("DataEntryCompletedTime")) {
                                    model.dataEntryCompletedTime = if (json.isNull(
                                            "DataEntryCompletedTime")) "" else json.getString(
                                        "DataEntryCompletedTime")
                                } else {
                                    model.dataEntryCompletedTime = dbModel.dataEntryCompletedTime
                                }
                                if (json.has("CaseClosingTime")) {
                                    model.caseClosingTime = if (json.isNull(
                                            "CaseClosingTime")) "" else json.getString(
                                        "CaseClosingTime")
                                } else {
                                    model.caseClosingTime = dbModel.caseClosingTime
                                }
                                if (json.has("InvoiceGeneratedTime")) {
                                    model.invoiceGenerationTime = if (json.isNull(
                                            "InvoiceGeneratedTime")) "" else json.getString(
                                        "InvoiceGeneratedTime")
                                } else {
                                    model.invoiceGenerationTime = dbModel.invoiceGenerationTime
                                }
                                if (json.has("InsuranceReceivedTime")) {
                                    model.insuranceReceivedTime = if (json.isNull(
                                            "InsuranceReceivedTime")) "" else json.getString(
                                        "InsuranceReceivedTime")
                                } else {
                                    model.insuranceReceivedTime = dbModel.insuranceReceivedTime
                                }
                                // The subscription follows the notification's outer CaseStageId
                                // string, not the merged model stage: "3" or "4" subscribes the
                                // case channel, and any other value unsubscribes it.
                                if (caseStageId.equals("3", ignoreCase = true)) {
                                    Log.d("CaseStageId", "Connect on channel")
                                    Log.e("TAG ",
                                        " subscribeCaseChannel getSubmittedRequestHistory CaseProgress ${model.caseNumber}")
                                    subscribeCaseChannel(model.caseNumber)
                                } else if (caseStageId.equals("4", ignoreCase = true)) {
                                    subscribeCaseChannel(model.caseNumber)
                                } else {
                                    unsubscribeCaseChannel(model.caseNumber)
                                }
                                if (json.has("IsRejected")) {
                                    // The boolean is stored as the text "true" or "false". That
                                    // text is what the upload checks compare against "false".
                                    model.isReject =
                                        if (json.isNull("IsRejected")) "" else "" + json.getBoolean(
                                            "IsRejected")
                                } else {
                                    model.isReject = dbModel.isReject
                                }
                                if (json.has("CaseRejectedTime")) {
                                    model.caseRejectTime = if (json.isNull(
                                            "CaseRejectedTime")) "" else json.getString(
                                        "CaseRejectedTime")
                                } else {
                                    model.caseRejectTime = dbModel.caseRejectTime
                                }
                                if (json.has("IsNotificationSent")) {
                                    // A JSON null counts as false; only a present true sets the
                                    // flag.
                                    model.isNotificationSent =
                                        !json.isNull("IsNotificationSent") && json.getBoolean(
                                            "IsNotificationSent")
                                } else {
                                    model.isNotificationSent = dbModel.isNotificationSent
                                }
                                if (json.has("InsertedDateTime")) {
                                    model.insertedDateTime = if (json.isNull(
                                            "InsertedDateTime")) "" else json.getString(
                                        "InsertedDateTime")
                                } else {
                                    model.insertedDateTime = dbModel.insertedDateTime
                                }
                                if (json.has("UpdatedDateTime")) {
                                    model.updatedDateTime = if (json.isNull(
                                            "UpdatedDateTime")) "" else json.getString(
                                        "UpdatedDateTime")
                                } else {
                                    model.updatedDateTime = dbModel.updatedDateTime
                                }
                                if (json.has("CaseTypeReasonId")) {
                                    // The integer reason id is stored as text, for example 7
                                    // becomes "7".
                                    model.caseTypeReasonId =
                                        if (json.isNull("CaseTypeReasonId")) "" else "" + json.getInt(
                                            "CaseTypeReasonId")
                                } else {
                                    model.caseTypeReasonId = dbModel.caseTypeReasonId
                                }

                                if (json.has("Latitude")) {
                                    model.latitude =
                                        if (json.isNull("Latitude")) "" else "" + json.getString(
                                            "Latitude")
                                } else {
                                    model.latitude = dbModel.latitude
                                }

                                if (json.has("Longitude")) {
                                    model.longitude =
                                        if (json.isNull("Longitude")) "" else "" + json.getString(
                                            "Longitude")
                                } else {
                                    model.longitude = dbModel.longitude
                                }


                                if (json.has("CaseTypeReasonHindi")) {
                                    model.caseRejectionReasonHI =
                                        if (json.isNull("CaseTypeReasonHindi")) "" else "" + json.getString(
                                            "CaseTypeReasonHindi")
                                } else {
                                    model.caseRejectionReasonHI = dbModel.caseRejectionReasonHI
                                }

                                if (json.has("CaseTypeReasonUrdu")) {
                                    model.caseRejectionReasonUR =
                                        if (json.isNull("CaseTypeReasonUrdu")) "" else "" + json.getString(
                                            "CaseTypeReasonUrdu")
                                } else {
                                    model.caseRejectionReasonUR = dbModel.caseRejectionReasonUR
                                }


                                if (json.has("CaseTypeReason")) {
                                    model.caseRejectionReason =
                                        if (json.isNull("CaseTypeReason")) "" else "" + json.getString(
                                            "CaseTypeReason")
                                } else {
                                    model.caseRejectionReason = dbModel.caseRejectionReason
                                }

                                if (json.has("EstimatedArrivalTime")) {
                                    model.surveyorEstArriveTime =
                                        if (json.isNull("EstimatedArrivalTime")) "" else "" + json.getString(
                                            "EstimatedArrivalTime")
                                } else {
                                    model.surveyorEstArriveTime = dbModel.surveyorEstArriveTime
                                }



                                if (json.has("PlateNumber")) {
                                    model.plateNumber =
                                        if (json.isNull("PlateNumber")) "" else "" + json.getString(
                                            "PlateNumber")
                                } else {
                                    model.plateNumber = dbModel.plateNumber
                                }


                                // SaudiPlateTypeId fills regTypes and PlateTypeId fills plateType;
                                // a JSON null gives 0 for both.
                                if (json.has("SaudiPlateTypeId")) {
                                    model.regTypes = if (json.isNull("SaudiPlateTypeId")) {
                                        0
                                    } else {
                                        json.getInt("SaudiPlateTypeId")
                                    }
                                } else {
                                    model.regTypes = dbModel.regTypes
                                }


                                if (json.has("PlateTypeId")) {
                                    model.plateType = if (json.isNull("PlateTypeId")) {
                                        0
                                    } else {
                                        json.getInt("PlateTypeId")
                                    }
                                } else {
                                    model.plateType = dbModel.plateType
                                }


                                if (json.has("CaseTypeReasonArabic")) {
                                    model.caseRejectionReasonAR =
                                        if (json.isNull("CaseTypeReasonArabic")) "" else "" + json.getString(
                                            "CaseTypeReasonArabic")
                                } else {
                                    model.caseRejectionReasonAR = dbModel.caseRejectionReasonAR
                                }

                                // Inserts the merged model when its request id is new and updates
                                // the stored row otherwise. This upsert is what the reload after
                                // the loop reads back.
                                if (!u.isRequestExists(model.requestId)) {
                                    Log.d("TAG", "Insert pull Request")
                                    u.insertRequest(model)
                                } else u.updateRequest(model)

                                collections.add(model)
                                // Acknowledges each notification to the server with its stage,
                                // notification id and user id, each encoded through
                                // AppUtils.encodeValue.
                                val msgJObj = JSONObject()
                                try {
                                    msgJObj.put("CaseStageId", AppUtils.encodeValue(caseStageId))
                                    msgJObj.put("NotificationId", AppUtils.encodeValue(notificationId))
                                    msgJObj.put("MobileUserId", AppUtils.encodeValue(userId))
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }

                                val data =
                                    viewModel.updateNotificationMessage(requireContext(),
                                        msgJObj.toString())
                                // One observer per notification. Only an error state reacts, by
                                // showing the API error handling.
                                data.observe(this) { status ->
                                    if (status is Resource.ErrorState) {
                                        handleApiError(activity!!)
                                    }
                                }
                            }
                            // After the loop, the fragment's own request is reloaded from the
                            // store, so a merged update for requestId is picked up even when other
                            // requests arrived too.
                            Log.d("TAG", "Request ID  : $requestId")
                            submittedRequest = u.getRequest(requestId)
                            partyCount = submittedRequest?.partyCount!!
                            val imageUpload =
                                u.isImageUploaded(submittedRequest?.caseNumber)
                            submittedRequest?.imageUploaded = imageUpload
                            // Rebuilding the pager also re-runs subscribeForStage with the newly
                            // merged stage.
                            setupViewPager()
                            if (submittedRequest?.caseNumber!!.isNotEmpty()) {
                                // Same prompt conditions as the first check in the handler.
                                if (submittedRequest != null && submittedRequest!!.caseStageId == 3 && AppUtils.isNetworkAvailable(
                                        activity) && uploadAttempts < maxUploadAttempts) {
                                    Log.d("TAG", "Upload from the swipe ")
                                    if (!uploadDialogShown) {
                                        if (submittedRequest?.isReject.equals("false", ignoreCase = true)) {
                                            showUploadDialog(activity,
                                                getString(R.string.case_progress_upload_photo_msg,
                                                    submittedRequest?.caseNumber),
                                                "",
                                                submittedRequest?.caseNumber,
                                                submittedRequest?.requestId ?: 0, null)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                is Resource.Failure -> {
                }
                is Resource.ErrorState -> {
                    // An error from the fetch itself goes to BaseFragment's API error handling
                    // with the host activity.
                    handleApiError(activity!!)
                }
            }
        }


    }

    /**
     * Shows a cancelable dialog with one OK button. Any dismissal, whether OK, the back key or a
     * touch outside, resets uploadDialogShown through the dismiss listener.
     */
    private fun showUploadDialog(context: Context?,
                                 msg: String?,
                                 title: String?,
                                 caseNumber: String?,
                                 requestId: Int,
                                 view: View?) {
        try {
            val alertdialog = AlertDialog.Builder(context).setTitle(title).setMessage(msg)
                .setNeutralButton(requireContext().getString(R.string.dialog_ok)) { dialog, _ ->
                    dialog.dismiss()
                    uploadDialogShown = false
                }.setCancelable(true).create()
            alertdialog.setCanceledOnTouchOutside(true)
            alertdialog.setOnDismissListener {
                uploadDialogShown = false
            }
            alertdialog.show()
            // The flag and counter are set only after show() returns, so a show that throws is
            // caught below and leaves both unchanged.
            uploadDialogShown = true
            uploadAttempts++
        } catch (ex: Exception) {
            ex.printStackTrace()
            ErrorReportTask(requireActivity().applicationContext,
                MyAccidentDetailsFragment::class.java.name,
                "showUploadPhotoMessage",
                ex).execute()
        }
    }

    /**
     * Builds pages from the outer fragment's current fields each time getItem is called. Together
     * with getItemPosition, every new adapter yields freshly built pages.
     */
    inner class CaseDetailsPagerAdapter(fm: FragmentManager, private val numOfTabs: Int) :
        FragmentStatePagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            var frag: Fragment
            when (position) {
                0 -> {
                    // The location page gets the request id, the closed flag false and the whole
                    // parcelled request, under the same key this fragment reads.
                    frag = CaseLocationFragment()
                    val args1 = Bundle()
                    args1.putInt("requestId", requestId)
                    args1.putBoolean("isApplicationClosed", false)
                    args1.putParcelable("submittedRequestList", submittedRequest)
                    frag.arguments = args1
                    return frag
                }

                1 -> {
                    // The gallery page gets the ids, stage and party count it needs, not the whole
                    // request.
                    frag = CaseGalleryFragment()
                    val caseNumber = submittedRequest!!.caseNumber
                    val args2 = Bundle()
                    args2.putInt("requestId", requestId)
                    args2.putString("caseNumber", caseNumber)
                    args2.putInt("caseStage", submittedRequest!!.caseStageId)
                    // A null isReject is passed as an empty string, so the key is always present.
                    val isReject =
                        if (submittedRequest!!.isReject == null) "" else submittedRequest!!.isReject
                    args2.putString("isReject", isReject)
                    // A zero party count becomes 1 before being passed, and the change is written
                    // back to the outer field.
                    if (partyCount == 0) partyCount = 1
                    args2.putInt("partyCount", partyCount)
                    frag.arguments = args2
                    return frag
                }

                else -> {
                    frag = CaseLocationFragment()
                    val args3 = Bundle()
                    args3.putInt("requestId", requestId)
                    args3.putBoolean("isApplicationClosed", false)
                    args3.putParcelable("submittedRequestList", submittedRequest)
                    frag.arguments = args3
                    return frag
                }
            }
        }

        // POSITION_NONE, so pages are recreated when the adapter is refreshed
        override fun getItemPosition(`object`: Any): Int {
            return -2
        }

        /**
         * Equals the tab count given at construction: two with the tabs added in initViews.
         */
        override fun getCount(): Int {
            return numOfTabs
        }
    }

}
