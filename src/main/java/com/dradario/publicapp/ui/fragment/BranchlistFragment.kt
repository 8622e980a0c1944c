/*
 * Shows a searchable list of branches next to a map with one marker per branch, plus a bottom
 * sheet with the tapped branch's contact, location and working-hours details. onViewCreated asks
 * for the map asynchronously and calls initViews3, which wires the bottom sheet, the list adapter
 * and the search field before fetchBranches loads the data through the view model. The raw
 * response string goes to onResponse, which rebuilds the shared branches list with a synthetic
 * "all" entry at the front, passes it to the adapter and draws markers through showBranchesOnMap.
 * The map and the data can arrive in either order, so onMapReady also draws markers when branches
 * is already filled. A marker tap reads the BranchLocationModel stored in the marker's tag and
 * fills the detail views in the language saved in shared preferences.
 */
package com.dradario.publicapp.ui.fragment

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import base.BaseFragment
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.dradario.publicapp.R
import com.dradario.publicapp.adapter.BranchSearchAdapter
import com.dradario.publicapp.model.BranchLocationModel
import com.dradario.publicapp.viewmodel.BranchViewModel
import databinding.ActivityFindLocationBinding as FindLocationBinding
import network.Resource
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import reporting.ErrorReportTask
import utils.ApiCallbacks
import utils.AppUtils
import utils.PrefKeys
import java.util.Locale

/**
 * Implements ApiCallbacks.ApiResponseListener, so onResponse and onError can serve as callbacks;
 * fetchBranches also calls onResponse directly from its observer.
 */
class BranchlistFragment : BaseFragment(), ApiCallbacks.ApiResponseListener {
    private lateinit var viewModel: BranchViewModel
    private lateinit var binding: FindLocationBinding

    /**
     * Stays null until onMapReady stores the map, and showBranchesOnMap returns early while it is
     * null, so markers appear only once both the map and the data exist.
     */
    private var googleMap: GoogleMap? = null
    /**
     * Set by setupBottomSheet, which runs first in initViews3; every later access uses !!, so the
     * click, search and map handlers depend on that order.
     */
    private var bottomSheetBehavior: BottomSheetBehavior<*>? = null
    /**
     * A single MarkerOptions is reused for every marker, and only its position changes per branch,
     * so the icon set once in initViews3 applies to all of them.
     */
    private lateinit var markerOptions: MarkerOptions
    /**
     * Assigned in the second try block of initViews3, before fetchBranches runs, so both
     * collections exist by the time a response or the map callback draws markers.
     */
    private lateinit var markers: ArrayList<Marker>
    private lateinit var branchByMarkerId: HashMap<String, BranchLocationModel> //HashMap to map markerId to branch
    /**
     * One list is shared by the search adapter, showBranchesOnMap and onResponse; onResponse
     * clears and refills it in place, and after a successful response index 0 is the synthetic
     * "all" entry with cityId "-1".
     */
    private val branches = ArrayList<BranchLocationModel>()
    private var bottomSheetView: View? = null

    override fun getLayoutId(): Int = R.layout.activity_find_location

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // The binding is created here, before onViewCreated, and every later view access in this
        // class goes through it.
        binding = FindLocationBinding.inflate(inflater, container, false)
        // ViewModelProvider(this) scopes the view model to this fragment, not to the hosting
        // activity.
        viewModel = ViewModelProvider(this).get(BranchViewModel::class.java)
        return binding.root

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        applyLocale(AppUtils.getAppLocale(fragmentContext()))

        // The map is a child fragment inside this layout, so it is looked up with
        // childFragmentManager; if it is missing, the safe cast yields null, no callback is
        // registered and googleMap stays null.
        val mapFragment =
            childFragmentManager.findFragmentById(R.id.activity_find_location_mapBranch) as SupportMapFragment?
        mapFragment?.getMapAsync(mapReadyCallback)

        // getMapAsync has already been requested, and its callback is asynchronous, so either
        // onMapReady or the branch response can come first.
        initViews3(view)
        trackScreen("BranchListingScreen")
    }

    /**
     * The two try blocks are independent: a failure while wiring the bottom sheet, list or search
     * is reported, but the marker setup and the fetch in the second block still run.
     */
    private fun initViews3(view: View) {
        try {
            // Must run first, because the adapter's click callback and the search watcher
            // dereference bottomSheetBehavior with !!.
            setupBottomSheet(view)
            // Setup RecyclerView
            binding.recyclerView.layoutManager = LinearLayoutManager(
                fragmentContext()
            )
            // The language is read once for the adapter, with "ar" as the default, while the item
            // callback below rereads the preference on every click.
            val currentLang = sharedPreferences()!!.getString(PrefKeys.LANGUAGE, "ar")
            // Item click flow: hide the keyboard and the bottom sheet, hide the details panel, put
            // the localized name in branchName, then redraw the markers for the chosen row. For
            // the "all" row, cityId is "-1", so showBranchesOnMap shows every branch whichever
            // branch of the id check is taken.
            val adapter = BranchSearchAdapter(
                branches,
                currentLang,
                { branch ->
                    if (!activity?.isFinishing!!) AppUtils.hideKeyboard(activity)

                    // Hide the bottom sheet
                    bottomSheetBehavior!!.state = BottomSheetBehavior.STATE_HIDDEN

                    // Hide the details layout
                    binding.detailsLayout.visibility = View.GONE

                    // Update the UI (branch name) based on the current language
                    when (sharedPreferences()!!.getString(PrefKeys.LANGUAGE, "ar")) {
                        "ar" -> {
                            // Only the four listed language codes set the text; any other saved
                            // value leaves branchName as it was.
                            binding.branchName.text = branch.branchArabicName
                        }

                        "en" -> {
                            binding.branchName.text = branch.branchEnglishName
                        }

                        "hi" -> {
                            binding.branchName.text = branch.branchHindiName
                        }

                        "ur" -> {
                            binding.branchName.text = branch.branchUrduName
                        }
                    }

                    // Check if cityId and branchId are available and numeric
                    if (AppUtils.isNotNullOrEmpty(branch.cityId) && AppUtils.isNumeric(branch.cityId)
                        && AppUtils.isNotNullOrEmpty(branch.branchId) && AppUtils.isNumeric(
                            branch.branchId
                        )
                    ) {
                        // Both ids are present and numeric, so only the branch with that exact
                        // city and branch id pair is drawn, and the camera jumps to it at zoom 13.
                        showBranchesOnMap(branch.cityId, branch.branchId, true)
                    } else {
                        // Without a usable branch id, every branch in the row's city is drawn
                        // instead.
                        showBranchesOnMap(branch.cityId, "", false)
                    }
                }
            )
            binding.recyclerView.adapter = adapter
            // Handle search functionality with EditText
            binding.searchEditText.addTextChangedListener(object : TextWatcher {
                // Hiding the sheet on every edit closes stale details while the list is filtered;
                // the matching itself is done by the adapter.
                override fun afterTextChanged(s: Editable) {
                    // Call filter method in adapter when text changes
                    bottomSheetBehavior!!.state = BottomSheetBehavior.STATE_HIDDEN
                    adapter.filter(s)
                }

                // The interface requires the method; before-change events need no handling here.
                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }
            })

            // Tapping the branch-name title reopens the details layout that an item click hid, and
            // keeps the bottom sheet hidden.
            binding.branchName.setOnClickListener {
                logEvent("BranchItemClick", "BranchListingScreen")
                bottomSheetBehavior!!.state = BottomSheetBehavior.STATE_HIDDEN
                binding.detailsLayout.visibility=View.VISIBLE
            }

        } catch (e: Exception) {
            e.printStackTrace()
            // The exception is reported with this class name and a fixed method label, then
            // swallowed, so the screen stays up with whatever was wired before the failure.
            ErrorReportTask(
                activity,
                BranchlistFragment::class.java.name,
                "initViews()",
                e
            ).execute()
        }

        try {

            // These must exist before fetchBranches, because a response leads to
            // showBranchesOnMap, which clears and fills them.
            markerOptions = MarkerOptions()
            markers = ArrayList<Marker>()
            branchByMarkerId = HashMap<String, BranchLocationModel>()

            // The icon is set once on the shared MarkerOptions, so every marker added later uses
            // ic_branch.
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_branch))

            fetchBranches()

        } catch (e: Exception) {
            e.printStackTrace()
            ErrorReportTask(
                activity,
                BranchlistFragment::class.java.name,
                "onCreate(Bundle savedInstanceState)",
                e
            ).execute()
        }
    }

    /**
     * Fetches only when a network is available; otherwise a toast is shown and the list and map
     * stay empty. The result is observed with viewLifecycleOwner as the lifecycle owner.
     */
    private fun fetchBranches() {
        if (AppUtils.isNetworkAvailable(activity)) {
            binding.progressBar.visibility = View.VISIBLE
            viewModel.getBranchList("")
                .observe(viewLifecycleOwner) { result ->
                    when (result) {
                        is Resource.Loading -> binding.progressBar.visibility = View.VISIBLE
                        is Resource.Success -> {
                            try {
                                val response = result.data // This will return the response
                                // An empty body is skipped without a message, and in every case
                                // the progress bar is hidden after the Success branch.
                                if (AppUtils.isNotNullOrEmpty(response)){
                                    response?.let { onResponse(it) } // This will show the results
                                }

                            } catch (e: Exception) {
                                // Exceptions here are only printed; onResponse catches and reports
                                // its own JSON and general failures, so this catches what escapes
                                // it.
                                e.printStackTrace()
                            }
                            binding.progressBar.visibility = View.GONE
                        }

                        is Resource.Failure -> binding.progressBar.visibility = View.GONE
                        is Resource.ErrorState -> {
                            binding.progressBar.visibility = View.GONE
                            activity?.let { showErrorDialog(it) }
                        }

                        else -> {}
                    }
                }
        } else {
            AppUtils.showToast(requireContext(), getString(R.string.internet_not_connected))
        }
    }

    /**
     * Updates the map markers based on the cityId or (cityID and BranchID).
     */
    private fun showBranchesOnMap(
        cityId: String,
        branchId: String,
        isBothAvailable: Boolean
    ) {
        // Filter examples: cityId "-1" uses the whole branches list; ("5", "12", true) keeps only
        // the branch with city 5 and branch 12; ("5", "", false) keeps every branch whose cityId
        // is "5". Ids are compared as exact strings.
        try {
            var branchList = ArrayList<BranchLocationModel>()

            if (cityId.equals("-1", ignoreCase = true)) {
                // branchList becomes the same object as branches, not a copy, so this method only
                // reads from it.
                branchList = branches
            } else {
                for (branch in branches) {
                    if (isBothAvailable) {
                        if (branch.cityId == cityId && branch.branchId == branchId) {
                            branchList.add(branch)
                        }
                    } else if (branch.cityId == cityId) {
                        branchList.add(branch)
                    }
                }
            }

            // googleMap stays null until onMapReady runs, which then draws the markers. The map,
            // the marker list and the id map are cleared together so branchByMarkerId only holds
            // markers currently on the map.
            if (googleMap == null) return
            googleMap!!.clear()
            markers.clear()
            branchByMarkerId.clear()

            // Entries whose English name is "all", in any case, get no marker; every other entry
            // in the filtered list gets one at its latitude and longitude.
            for (i in branchList.indices) {
                if (!branchList[i].branchEnglishName.equals("all", ignoreCase = true)) {
                    val marker: Marker? = googleMap!!.addMarker(
                        markerOptions.position(
                            LatLng(
                                branchList[i].latitude,
                                branchList[i].longitude
                            )
                        )
                    )
                    // The model is stored in the tag, so the marker click listener in onMapReady
                    // can read the branch straight from the marker.
                    marker?.tag = branchList[i]
                    if (marker != null) {
                        val markerId = marker.id
                        branchByMarkerId[markerId] = branchList[i]
                        markers.add(marker)
                    }
                }
            }

            // Adjust the camera to focus on the branches
            if (cityId.equals("-1", ignoreCase = true)) {
                // With all branches shown, the camera animates to zoom 6, centred on the first
                // entry whose cityId and branchId both equal "3"; if no entry matches, the camera
                // stays where it was.
                for (i in branchList.indices) {
                    if (branchList[i].cityId.equals(
                            "3",
                            ignoreCase = true
                        ) && branchList[i].branchId.equals("3", ignoreCase = true)
                    ) {
                        googleMap!!.animateCamera(
                            CameraUpdateFactory.newLatLngZoom(
                                LatLng(
                                    branchList[i].latitude,
                                    branchList[i].longitude
                                ), 6.0f
                            )
                        )
                        break
                    }
                }
            } else {
                // For a city or single-branch filter, the camera jumps without animation to the
                // first entry of the filtered list at zoom 13.
                googleMap!!.moveCamera(
                    CameraUpdateFactory.newLatLngZoom(
                        LatLng(
                            branchList[0].latitude,
                            branchList[0].longitude
                        ), 13.0f
                    )
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ErrorReportTask(
                activity,
                BranchlistFragment::class.java.name,
                "updateMapForCityId(String cityId)",
                e
            ).execute()
        }
    }

    private fun setupBottomSheet(view: View) {
        bottomSheetView =
            view.findViewById<View>(R.id.bottom_sheet_location_detailscontainer)
        // BottomSheetBehavior.from throws IllegalArgumentException if the view has no
        // BottomSheetBehavior in a CoordinatorLayout; that exception lands in the first catch of
        // initViews3.
        bottomSheetBehavior = BottomSheetBehavior.from<View>(bottomSheetView!!)

        // Allow the bottom sheet to be hidden
        bottomSheetBehavior!!.isHideable = true
        bottomSheetBehavior!!.setBottomSheetCallback(object :
            BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                Log.e("TAG", "-------onStateChanged-------$newState")
                // Whatever path hides the sheet, its content goes to GONE here, and the marker
                // click sets it back to VISIBLE before expanding.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    binding.bottomSheetContent.visibility = View.GONE
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }
        })
    }

    /**
     * Stores the map, registers the marker and map click listeners, limits the camera target to
     * the bounds from PrefKeys, and draws markers if the branches have already arrived.
     */
    private fun onMapReady(googleMap: GoogleMap) {
        this.googleMap = googleMap
        // Each tap registers the email, directions and phone listeners again, so they capture this
        // marker's branch in data. Returning false at the end lets the map also apply its default
        // marker behaviour.
        this.googleMap?.setOnMarkerClickListener { marker ->
            logEvent("BranchDetailClick", "BranchListingScreen")

            // The cast relies on the tag that showBranchesOnMap sets on every marker it adds.
            val data = marker.tag as BranchLocationModel
            // Show the bottom sheet
            binding.bottomSheetContent.visibility = View.VISIBLE
            bottomSheetBehavior!!.state = BottomSheetBehavior.STATE_EXPANDED

            // Handle email click
            binding.emailText.setOnClickListener {
                logEvent("NajmBranchEmailClick", "BranchListingScreen")
                try {
                    val emailIntent = Intent(Intent.ACTION_SENDTO).apply {
                        // The address comes from the emailText view, which this tap fills further
                        // down from shared preferences, so it is the same for every branch.
                        this.data = Uri.parse("mailto:${binding.emailText.text}")
                    }
                    startActivity(emailIntent)
                } catch (e: ActivityNotFoundException) {
                    e.printStackTrace()
                }
            }

            // Handle directions click
            binding.directionsButton.setOnClickListener {
                logEvent("GoogleMapDirectionClick", "BranchListingScreen")
                bottomSheetBehavior!!.state = BottomSheetBehavior.STATE_HIDDEN
                // Fallback chain: the Google Maps app with navigation in driving mode; then the
                // same URI without the package restriction, for any handler; then a plain geo:
                // URI. A toast appears only if all three fail.
                val gmmIntentUri = Uri.parse("google.navigation:q=${data.latitude},${data.longitude}&mode=d")
                try {
                    val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri).apply {
                        setPackage("com.google.android.apps.maps")
                    }
                    startActivity(mapIntent)
                } catch (ignored: ActivityNotFoundException) {
                    try {
                        val unrestrictedIntentUri =
                            Uri.parse("google.navigation:q=${data.latitude},${data.longitude}&mode=d")
                        val unrestrictedIntent = Intent(
                            Intent.ACTION_VIEW,
                            unrestrictedIntentUri
                        )
                        startActivity(unrestrictedIntent)
                    } catch (ignored: ActivityNotFoundException) {
                        try {
                            // Locale.ENGLISH keeps ASCII digits and a dot separator whatever the
                            // device locale; for example, 24.7 and 46.6 give
                            // "geo:24.700000,46.600000".
                            val url = String.format(
                                Locale.ENGLISH,
                                "geo:%f,%f",
                                data.latitude,
                                data.longitude
                            )
                            val latLngIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                            startActivity(latLngIntent)
                        } catch (ignored: Exception) {
                            AppUtils.showToast(fragmentContext(), fragmentContext().getString(R.string.install_map_application))
                        }
                    }
                }
            }

            // Handle contact number(s) click
            val contactNumber: String = data.contactNo
            // Made visible first so that a view hidden on an earlier tap comes back; the branches
            // below hide it again when needed.
            binding.phoneNumberOne.visibility = View.VISIBLE
            if (contactNumber.contains("-")) { // two contact numbers are available
                binding.phoneNumberTwo.visibility = View.VISIBLE

                // A "-" separates two numbers, and each piece is trimmed: "111 - 222" shows "111"
                // and "222". A trailing dash, as in "111-", leaves one piece after dropLastWhile,
                // so the second view is hidden again.
                val dataArr = contactNumber.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray() // split contact numbers by "-"
                if (dataArr.size < 2) binding.phoneNumberTwo.visibility = View.GONE
                binding.phoneNumberOne.text = dataArr.getOrElse(0) { "" }.trim { it <= ' ' } // set first contact number
                binding.phoneNumberTwo.text = dataArr.getOrElse(1) { "" }.trim { it <= ' ' } // set second contact number
            } else { // single contact number
                binding.phoneNumberTwo.visibility = View.GONE
                // have only one contact number
                if (AppUtils.isNotNullOrEmpty(data.contactNo)) {
                    binding.phoneNumberOne.text = data.contactNo
                } else {
                    binding.phoneNumberOne.visibility = View.GONE
                }
            }

            // Set up click listener for dialing phone numbers
            binding.phoneNumberOne.setOnClickListener { v: View? ->
                logEvent("NajmBranchMobileNoClick", "BranchListingScreen")
                val callIntent = Intent(Intent.ACTION_DIAL)
                // Dials the text the view currently shows; ACTION_DIAL only opens the dialer with
                // the number filled in and places no call.
                callIntent.data = Uri.parse("tel:${binding.phoneNumberOne.text}")
                try {
                    startActivity(callIntent)
                } catch (e: ActivityNotFoundException) {
                    // No app on this device can handle the dial intent.
                }
            }
            binding.phoneNumberTwo.setOnClickListener { v: View? ->
                logEvent("NajmBranchMobileNoClick", "BranchListingScreen")
                val callIntent = Intent(Intent.ACTION_DIAL)
                callIntent.data = Uri.parse("tel:${binding.phoneNumberTwo.text}")
                try {
                    startActivity(callIntent)
                } catch (e: ActivityNotFoundException) {
                    // No app on this device can handle the dial intent.
                }
            }

            // Set email address, branch name, and location details based on selected language
            binding.emailText.text = sharedPreferences()!!.getString(
                PrefKeys.KEY_BRANCH_LOCATION_EMAIL, ""
            )
            var branchName = ""
            var locationDetail = ""
            var workingHR = ""
            // For each of the four language codes, the name, location and working hours come from
            // the matching fields. Working hours that are empty, or the literal text "null" (what
            // Android's optString returns for a JSON null), are formatted with an empty argument,
            // so the label still shows.
            when (sharedPreferences()!!.getString(PrefKeys.LANGUAGE, "ar")) {
                "ar" -> {
                    branchName = data.branchArabicName
                    locationDetail = data.locationDetailArabic
                    if (AppUtils.isNotNullOrEmpty(data.workingHRArabic)
                        && !data.workingHRArabic.equals("null", ignoreCase = true)
                    ) {
                        workingHR = getString(R.string.working_hours, data.workingHRArabic)
                    }
                    else{
                        workingHR = getString(R.string.working_hours,"")
                    }
                }

                "en" -> {
                    branchName = data.branchEnglishName
                    locationDetail = data.locationDetailEnglish
                    if (AppUtils.isNotNullOrEmpty(data.workingHREnglish)
                        && !data.workingHREnglish.equals("null", ignoreCase = true)
                    ) {
                        workingHR = getString(R.string.working_hours, data.workingHREnglish)
                    }
                    else{
                        workingHR = getString(R.string.working_hours,"")
                    }
                }

                "hi" -> {
                    branchName = data.branchHindiName
                    locationDetail = data.locationDetailsHindi
                    if (AppUtils.isNotNullOrEmpty(data.workingHRHindi)
                        && !data.workingHRHindi.equals("null", ignoreCase = true)
                    ) {
                        workingHR = getString(R.string.working_hours, data.workingHRHindi)
                    }
                    else{
                        workingHR = getString(R.string.working_hours,"")
                    }
                }

                "ur" -> {
                    branchName = data.branchUrduName
                    locationDetail = data.locationDetailsUrdu
                    if (AppUtils.isNotNullOrEmpty(data.workingHRUrdu)
                        && !data.workingHRUrdu.equals("null", ignoreCase = true)
                    ) {
                        workingHR = getString(R.string.working_hours, data.workingHRUrdu)
                    }
                    else{
                        workingHR = getString(R.string.working_hours,"")
                    }
                }
            }

            // Set texts on UI elements
            if (AppUtils.isNotNullOrEmpty(branchName)) {
                binding.branchNameDetail.text = branchName
            }
            if (AppUtils.isNotNullOrEmpty(locationDetail)) {
                binding.locationDetailText.text = locationDetail
            }
            if (AppUtils.isNotNullOrEmpty(workingHR)) {
                binding.workingHoursText.text = workingHR
            }
            false
        }

        // Tapping empty map space hides the bottom sheet.
        this.googleMap!!.setOnMapClickListener { bottomSheetBehavior!!.state = BottomSheetBehavior.STATE_HIDDEN }

        // Set boundaries for the map
        val southWest = LatLng(
            PrefKeys.SOUTH_WEST_LAT,
            PrefKeys.SOUTH_WEST_LNG
        ) // Southwest coordinates
        // LatLngBounds throws IllegalArgumentException if the south-west latitude is above the
        // north-east one, so the PrefKeys constants must keep that order.
        val northEast = LatLng(
            PrefKeys.NORTH_EAST_LAT,
            PrefKeys.NORTH_EAST_LNG
        ) // Northeast coordinates

        // Create the LatLngBounds object
        val latLngBounds = LatLngBounds(southWest, northEast)

        // Set the boundaries for the camera target (controls movement, not zoom)
        googleMap.setLatLngBoundsForCameraTarget(latLngBounds)
        // Stops the map toolbar that would otherwise appear after a marker tap.
        googleMap.uiSettings.isMapToolbarEnabled = false;
        // Covers the case where the response arrived before the map; when the map comes first,
        // onResponse draws the markers instead.
        if (branches.isNotEmpty()) showBranchesOnMap("-1", "-1", true)
    }

    /**
     * Initialised during construction, so it already exists when onViewCreated passes it to
     * getMapAsync.
     */
    private val mapReadyCallback =
        OnMapReadyCallback { googleMap: GoogleMap -> this@BranchlistFragment.onMapReady(googleMap) }

    /**
     * Expected shape: an object whose GetAllBranchDetailResult holds a JSON array, either nested
     * or as text, since getString returns an array's text and JSONArray parses it again. The first
     * element's IsError must be 0, and its Data then holds the branch array the same way.
     */
    override fun onResponse(response: String?) {
        try {
            val jsonObj = JSONObject(response)
            val mainArr: JSONArray = JSONArray(jsonObj.getString("GetAllBranchDetailResult"))
            // A missing IsError, or any non-zero value, goes to the else branch, which shows Data
            // as a toast.
            if (mainArr.getJSONObject(0).has("IsError") && mainArr.getJSONObject(0)
                    .optInt("IsError") == 0
            ) {
                val data: String? = mainArr.getJSONObject(0).getString("Data")
                val dataArr = JSONArray(data)

                // The list is rebuilt from scratch. The first entry is the checked "all" row with
                // cityId "-1", which showBranchesOnMap treats as show-everything.
                branches.clear()
                val branchLocationModel = BranchLocationModel()
                branchLocationModel.branchArabicName =
                    getString(R.string.activity_find_location_all)
                branchLocationModel.branchEnglishName =
                    getString(R.string.activity_find_location_all)
                branchLocationModel.cityId = "-1"
                branchLocationModel.isChecked = true
                branches.add(branchLocationModel)
                if (dataArr.length() > 0) {
                    for (k in 0 until dataArr.length()) {
                        val obj = dataArr.getJSONObject(k)
                        val model = BranchLocationModel()
                        model.branchArabicName = obj.optString("BranchArabicName")
                        model.branchEnglishName = obj.optString("BranchEnglishName")
                        model.branchHindiName = obj.optString("BranchHindiName")
                        model.branchUrduName = obj.optString("BranchUrduName")
                        if ((model.branchEnglishName.equals("Riyadh", ignoreCase = true))) {
                        }
                        model.branchId = obj.optString("BranchID")
                        model.cityId = obj.optString("CityID")
                        model.contactNo = obj.optString("ContactNumber")
                        model.faxNo = obj.optString("Fax")
                        // isNull is true for a missing key or a JSON null, and either leaves the
                        // model's own default. Blank text gives 0.0, and " 24.71 " is trimmed and
                        // parsed to 24.71. Non-numeric text throws NumberFormatException into the
                        // general catch, so the remaining entries are not parsed and neither the
                        // adapter nor the map is updated.
                        if (!obj.isNull("Latitude")) {
                            var lat = obj.optString("Latitude")
                            model.latitude = if (lat != null && !lat.trim().equals("", ignoreCase = true)) lat.trim { it <= ' ' }.toDouble() else 0.0
                        }
                        if (!obj.isNull("Longitude")) {
                            var lng = obj.optString("Longitude")
                            model.longitude = if (lng != null && !lng.trim().equals("", ignoreCase = true)) lng.trim { it <= ' ' }.toDouble() else 0.0
                        }
                        model.locationDetailArabic = obj.optString("LocationDetailsArabic")
                        model.locationDetailEnglish = obj.optString("LocationDetailsEnglish")
                        model.locationDetailsHindi = obj.optString("LocationDetailsHindi")
                        model.locationDetailsUrdu = obj.optString("LocationDetailsUrdu")
                        model.workingHRArabic = obj.optString("WorkingHRArabic")
                        model.workingHREnglish = obj.optString("WorkingHREnglish")
                        model.workingHRHindi = obj.optString("WorkingHRHindi")
                        model.workingHRUrdu = obj.optString("WorkingHRUrdu")
                        model.extentionNo = obj.optString("BrContactNumber")
                        branches.add(model)
                    }
                }
                (binding.recyclerView.adapter as BranchSearchAdapter).updateBranches(branches)
                showBranchesOnMap("-1", "-1", true)
            } else {
                // On error, Data carries a message; if it matches the server_error_in_getallbranch
                // text, the server_error_in_getallbranch_message resource replaces it.
                var data: String = mainArr.getJSONObject(0).getString("Data");
                if (data.equals(
                        getString(R.string.server_error_in_getallbranch),
                        ignoreCase = true
                    )
                ) {
                    data = getString(R.string.server_error_in_getallbranch_message)
                }
                AppUtils.showToast(fragmentContext(), data)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            // A JSONException also covers a response that is not JSON at all. A response equal to
            // the connection-timeout text shows that text; anything else shows the generic
            // invalid-response message.
            if (response == getString(R.string.connection_timeout_error)) AppUtils.showToast(
                fragmentContext(), getString(R.string.connection_timeout_error)
            )
            else AppUtils.showToast(fragmentContext(), getString(R.string.invalid_resposne_error))
        } catch (e: Exception) {
            e.printStackTrace()
            // Other failures, such as a coordinate that does not parse, are printed and reported
            // through ErrorReportTask, with no message for the user.
            ErrorReportTask(
                activity,
                BranchlistFragment::class.java.name,
                "BranchList asyncResponse(String response)",
                e
            ).execute()
        }
    }

    override fun onError(response: String?) {
        // Shows the shared error dialog only while the fragment is attached to an activity.
        activity?.let { showErrorDialog(it) }
    }

}
