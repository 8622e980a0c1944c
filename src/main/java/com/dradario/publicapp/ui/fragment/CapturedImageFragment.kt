/*
 * Runs the photo step of a multi-party accident report: it lists the photos cached for each party,
 * lets the user select, delete or add photos, and on Next builds and submits the accident request.
 * Photos sit in numbered party folders under a cache root; PhotoLoadTask scans them into
 * allImages, and PartyPagerAdapter shows one PartyImageFragment page per party, tied to the tab
 * layout. Fused location updates run between onResume and onPause and supply the coordinates and
 * geocoded address sent with the request. A successful response moves or copies the photos into a
 * c_<requestId> folder, stores a SubmittedRequestModel in the local database and navigates home,
 * using the activity-scoped ReportAccidentStateStore to carry wizard state. isRequestInProgress is
 * set when a submission starts and is checked by the refresh observer and by the verified-user
 * Next path, so those two triggers don't start a second submission while one is running.
 */
package com.dradario.publicapp.ui.fragment

import callback.ImageAdapterCallbacks as PhotoAdapter
import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.viewpager.widget.ViewPager
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.google.android.material.tabs.TabLayout
import com.google.firebase.iid.FirebaseInstanceId
import com.google.gson.Gson
import com.dradario.publicapp.MainActivity
import com.dradario.publicapp.NavActivity
import com.dradario.publicapp.R
import com.dradario.publicapp.TakePhotoActivity
import com.dradario.publicapp.model.CaptureImage
import com.dradario.publicapp.model.GenericPolicyData
import com.dradario.publicapp.model.GetImageTypeResponse
import com.dradario.publicapp.model.GetVehicleEntity
import com.dradario.publicapp.model.ImageData
import com.dradario.publicapp.model.ImageModel
import com.dradario.publicapp.model.NajmResult
import com.dradario.publicapp.model.SubmittedRequestModel
import com.dradario.publicapp.model.UserPolicy
import com.dradario.publicapp.model.VehicleInfoModel
import com.dradario.publicapp.ui.reportAccident.OtherPlatNumner
import com.dradario.publicapp.ui.reportAccident.ReportAccidentViewModel
import base.BaseFragment
import common.CapturedImageAdapter
import sa.CacheCleaner as DatabaseHelper
import databinding.FragmentCapturedImageBinding
import dialogs.LogoutDialog
import dialog.ProcessingDialog
import logging.AppLog as DebugLog
import api.ECRApiStage as ResourceState
import com.dradario.publicapp.ui.ecr.dashboard.da.CorporateNavDirection
import org.apache.commons.io.FileUtils
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import network.Resource
import session.SessionManager
import reporting.ErrorReportTask
import utils.AppUtils
import utils.PrefKeys
import utils.ReportAccidentStateStore
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Every button in the layout uses this fragment as its click listener, and onClick tells them
 * apart by comparing the clicked view with the binding's views by identity.
 */
class CapturedImageFragment : BaseFragment(), View.OnClickListener {
    /**
     * Read only by PhotoLoadTask.onItemChecked, which rebuilds its data from allImages when it is
     * non-null.
     */
    var imageAdapter: CapturedImageAdapter? = null
        private set
    /**
     * Select-all toggle shared by all tabs; onClick flips it on every press and applies the new
     * value to whichever party page is selected at that moment.
     */
    private var allSelected = false
    lateinit var vehicleInfoModel: GetVehicleEntity
    /**
     * Every photo found by the latest scanCachedImages run across all party folders. onItemChecked
     * indexes it by position, so those positions refer to the most recent scan.
     */
    private var allImages: ArrayList<ImageModel>? = null
    /**
     * Reset to a new empty list each time buildCaptureImages runs.
     */
    private var categorizedImages: ArrayList<Pair<String, List<ImageModel>>>? = null

    /**
     * The most recent photo-loading task; a new one is created for each load, on view setup and
     * after TakePhotoActivity returns.
     */
    private var photoLoadTask: PhotoLoadTask? = null
    /**
     * Photos checked through onItemChecked. It is replaced with an empty list whenever photos are
     * reloaded. saveImagesToCache copies only these when the list is non-empty; otherwise it moves
     * every cached photo.
     */
    private var selectedImages: ArrayList<ImageModel>? = null
    /**
     * Policies from the arguments. Each one becomes an object in InsuranceCompanyIdList; null or
     * empty sends an empty array.
     */
    private var genericPolicies: ArrayList<GenericPolicyData>? = null
    /**
     * Starts at 5; parseImageTypes replaces it with the sum of the stored image types' maximums,
     * or with the number of types when that sum is 0.
     */
    private var maxImages = 5

    /**
     * Set from RequestId in a successful response. It names the c_<requestId> photo folder and is
     * the key checked before the request is stored locally.
     */
    private var requestId = 0
    private var plateName = ""
    /**
     * Taken from the vehicle entity; the values 1 and 3 select the prefix-dash-number plate form
     * in submitRequest and when the vehicle model is filled.
     */
    private var plateType = 0
    /**
     * Stays 0 when the vehicle entity has no saudiPlateTypeId.
     */
    private var saudiPlateType = 0
    private var driverGenderId = 0
    private var plateNo: String? = ""

    private var plateNumberPrefix = ""
    /**
     * Built by submitRequest and then stored as the plate number of the saved request, so it is
     * only meaningful after a submission has started.
     */
    var plateNumberFull = ""
        private set
    private var plateNoPrefix = ""
    private var plateNoSuffix = ""
    /**
     * For plate types 1 and 3, submitRequest strips a trailing character from this value when it
     * contains a dash, then joins it to plateNoPrefix.
     */
    private var plateNumberValue: String? = ""
    /**
     * Sent as the string "true" or "false" under IsAccidentParty and stored as 1 or 0 on the
     * vehicle model.
     */
    private var isAccidentPary = true
    private var isVehicleSaveRequired = false
    /**
     * When non-zero, applyMargins uses it as the top offset in place of the 40dp dimension.
     */
    private var locationHeight = 0
    private var insuranceCheckByTypeId = 0
    /**
     * Number of parties. Each party gets one tab, one pager page and one numbered cache folder
     * from 1 to partySize; 0 gives no tabs and an empty scan.
     */
    private var partySize = 0

    private var selectedList: ArrayList<UserPolicy>? = null

    private var modelTypeId = 0
    private var carTypeId = 0
    /**
     * refreshFab multiplies it by partySize to get the photo limit at which the add button hides;
     * parseImageTypes may replace the default of 10.
     */
    private var maxPhotosPerType = 10

    /**
     * Request code that onActivityResult matches to reload the photos after TakePhotoActivity
     * returns.
     */
    private val RC_TAKE_PHOTO = 103

    /**
     * Created once and reused by setupPagerAdapterInternal; select-all and delete reach the party
     * pages through its partyFragments list.
     */
    private var pagerAdapter: PartyPagerAdapter? = null

    /**
     * Sent unchanged as the PlateNumber field of the request.
     */
    private var plateNumber: String? = null
    /**
     * Scoped to this fragment; it provides the device-token update and the accident-request
     * submission, each observed as LiveData.
     */
    private val viewModel: ReportAccidentViewModel by viewModels()
    /**
     * Set to true by sendAccidentRequest. It is set back to false on an error response, a failed
     * result or no network; a successful result leaves it true.
     */
    private var isRequestInProgress = false

    /**
     * Other parties' plates from the arguments; null leaves OtherPartyPlateNumberDetails null in
     * the request.
     */
    private var otherPlateNumbers: List<OtherPlatNumner>? = null

    private lateinit var binding: FragmentCapturedImageBinding
    /**
     * Filled by fetchAddress from the geocoded location and sent as Address1. It stays empty until
     * geocoding succeeds.
     */
    private var address1: String = ""
    /**
     * Sub-locality from the geocoded address, sent as Street. It stays empty until fetchAddress
     * succeeds.
     */
    private var street: String = ""
    override fun getLayoutId() = R.layout.fragment_captured_image

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding is inflated without attaching it to the container; the fragment host
        // attaches the returned root view.
        binding = FragmentCapturedImageBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Keeps this fragment instance, with fields such as allImages and pagerAdapter, across a
        // configuration change of the host activity.
        retainInstance = true
        // applyMargins runs here, before the arguments are read below.
        applyMargins(view)
        selectedList = ArrayList()


        // Each key is read from the navigation arguments. vehicleinfo, plateTypeId and
        // driverGenderID must be present, or the !! operators throw here.
        if (arguments != null) {
            locationHeight = requireArguments().getInt("my_location_height")
            isAccidentPary = requireArguments().getBoolean("IsAccidentParty")
            // The vehicle entity is the source of plate type, registration type, gender and plate
            // number used in the request.
            vehicleInfoModel = requireArguments().getParcelable<GetVehicleEntity>("vehicleinfo")!!
            isVehicleSaveRequired = requireArguments().getBoolean("isVehicleSaveRequired")
            insuranceCheckByTypeId = requireArguments().getInt("insuranceCheckByTypeId")
            partySize = requireArguments().getInt("partySize")
            genericPolicies = requireArguments().getParcelableArrayList("genericPolicy")
            plateNumber = requireArguments().getString("plateNumber")

            // plateTypeId is converted to an Int here, so a value that isn't numeric would throw.
            plateType = vehicleInfoModel.plateTypeId!!.toInt()
            if (vehicleInfoModel.saudiPlateTypeId != null) saudiPlateType =
                vehicleInfoModel.saudiPlateTypeId!!.toInt()

            driverGenderId = vehicleInfoModel.driverGenderID!!.toInt()
            plateNo = vehicleInfoModel.plateNo

            // Kept as given; the size is only logged, and buildOtherPartyArray later uses the
            // list's own size.
            val plateNumberList: List<OtherPlatNumner>? =
                requireArguments().getParcelableArrayList("otherPlatNumberList")
            val plateNumberListSize = plateNumberList?.size

            otherPlateNumbers = plateNumberList
            Log.d(
                "UNDER_LOGPRINT",
                " CapturedImageFragment bundleData plateNumberListSize : $plateNumberListSize  plateNumberList : $plateNumberList"
            )
        }


        // setupViews starts the photo load and builds the tabs and pager; setupLocation must run
        // before onResume because onResume and onPause use the lateinit client, request and
        // callback it creates.
        trackScreen("ReportAccidentGalleryScreen")
        setupViews()
        setupLocation()
        // Makes sure a device token is stored and sent before any submission; sendAccidentRequest
        // calls it again.
        registerFcmToken()
        // The store is scoped to the activity, so the other screens of the wizard read and write
        // the same flags.
        val stateStore =
            ViewModelProvider(requireActivity())[ReportAccidentStateStore::class.java]
        // Next is enabled as soon as this screen shows; onClick disables it while a submission is
        // being made.
        stateStore.enableNext().value = true
        // A refresh signal submits only for a stored non-empty mobile user id and only while no
        // request is in progress.
        stateStore.refreshRequest().observe(viewLifecycleOwner) { show: Boolean ->
            if (show) {
                val preferences = AppUtils.getPreferences(requireContext())
                val uid = preferences.getString(PrefKeys.MOBILE_USER_ID, "")
                if (uid != null && uid.isNotEmpty() && !isRequestInProgress) {
                    // Verified users submit on every refresh. Other users submit only when a
                    // request is pending, and the pending flag is cleared first so that one
                    // refresh sends one request.
                    if (preferences.getBoolean(PrefKeys.IS_VERIFIED_USER, false)) {
                        DebugLog.log("requestNajm from refresh list")
                        sendAccidentRequest()
                    } else if (stateStore.pendingRequest().value == true) {
                        stateStore.pendingRequest().value = false
                        DebugLog.log("requestNajm from refresh list")
                        sendAccidentRequest()
                    }
                }
            }
        }
        // Re-enables Next whenever the store signals it; a false value leaves the button as it is.
        stateStore.enableNext().observe(viewLifecycleOwner) { b: Boolean ->
            if (b) {
                if (binding.btnNext != null) {
                    binding.btnNext.isEnabled = true
                }
            }
        }
    }

    /**
     * Runs after onViewCreated, so values restored here replace those read from the arguments. The
     * keys must match the ones written in onSaveInstanceState.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        Log.e("TAG", "State Information onActivityCreated")
        if (savedInstanceState != null) {
            val infoModelJson = savedInstanceState.getString("infoModel")
            locationHeight = savedInstanceState.getInt("my_location_height")
            isAccidentPary = savedInstanceState.getBoolean("IsAccidentParty")
            isVehicleSaveRequired = savedInstanceState.getBoolean("isVehicleSaveRequired")
            insuranceCheckByTypeId = savedInstanceState.getInt("insuranceCheckByTypeId")
            partySize = savedInstanceState.getInt("partySize")
            // The saved vehicle entity is decoded from Gson JSON; an empty string keeps the entity
            // read from the arguments.
            if (infoModelJson!!.isNotEmpty()) {
                val entity = Gson().fromJson(infoModelJson, GetVehicleEntity::class.java)
                vehicleInfoModel = entity
            }
        }
    }

    /**
     * Applies the check state to the party page of the selected tab, or to the first page when
     * there is no tab layout. If the pager hasn't created that page yet, the index is out of range
     * and the exception is logged and reported through ErrorReportTask.
     */
    private fun selectOrDeselectAllPhotos(isSelectedAll: Boolean) {
        try {
            val fragments = pagerAdapter!!.partyFragments
            fragments[binding.tabLayout?.selectedTabPosition ?: 0].setAllChecked(isSelectedAll)
        } catch (e: Exception) {
            e.printStackTrace()
            ErrorReportTask(
                activity,
                CapturedImageFragment::class.java.name,
                "selectOrDeselectAllNajmPhotos()",
                e
            ).execute()
        }
    }

    /**
     * Handles every button of the screen. Next disables itself, geocodes the address, moves the
     * stepper to step three and then chooses between a direct submission and the OTP dialog.
     */
    @SuppressLint("StringFormatInvalid")
    override fun onClick(view: View) {
        var pos = 0
        val isStartIcon = view === binding.btnSelectAll
        // Select-all toggles: the first press checks all photos on the current page, the second
        // unchecks them, and so on.
        if (isStartIcon) {
            trackEvent("SelectAllImageClick", "ReportAccidentScreen")
            if (this.allSelected) {
                selectOrDeselectAllPhotos(false)
                this.allSelected = false
            } else {
                selectOrDeselectAllPhotos(true)
                this.allSelected = true
            }
        } else if (view === binding.btnDelete) {
            trackEvent("DeleteImageClick", "ReportAccidentScreen")
            val fragments = pagerAdapter!!.partyFragments
            pos = binding.tabLayout?.selectedTabPosition ?: 0
            val pos1 = fragments[pos]
            pos1.confirmDelete(true)
        } else if (view === binding.btnBack) {
            trackEvent("ReportAccidentBackClick", "ReportAccidentScreen")
            findNavController().popBackStack()
        } else if (view === binding.btnNext) {
            try {
                // Disabled at once so repeated taps don't start more submissions; the state
                // store's enableNext signal turns it back on.
                binding.btnNext.isEnabled = false
                // Geocoding runs before the request is built, so street and address1 hold this
                // location's values when submitRequest reads them.
                fetchAddress()

                // Switches the stepper to step three before the outcome of the submission is
                // known.
                updateStepper(true)
                trackEvent("ReportAccidentNextClick", "CapturedImage Information")
                val sessionManager = preferencesOrNull

                // A verified user with a stored mobile user id submits directly, or does nothing
                // while a request is already in progress, and never reaches the OTP check below.
                if (sessionManager != null && sessionManager.getBoolean(PrefKeys.IS_VERIFIED_USER, false)) {
                    val mobileUserId = preferencesOrNull?.getString(PrefKeys.MOBILE_USER_ID, "")
                    if (mobileUserId != null && mobileUserId.isNotEmpty()) {
                        if (!isRequestInProgress) {
                            DebugLog.log("requestNajm from onClick")
                            sendAccidentRequest()
                        }
                        return
                    }
                }
                Log.d(
                    "UNDER_RMSCAPTURE",
                    " PREF_IS_OTP_VERIFIED : " + AppUtils.getPreferences(requireContext()).getBoolean(
                        "PREF_IS_OTP_VERIFIED",
                        false
                    )
                )
                // Unverified users must pass OTP first. The dialog is shown only if it is neither
                // attached to the bottom-sheet container nor already showing, so repeated taps
                // open one dialog.
                if (!AppUtils.getPreferences(requireContext()).getBoolean("PREF_IS_OTP_VERIFIED", false)) {
                    Log.d(
                        "UNDER_RMSCAPTURE",
                        " call Otp screen PREF_IS_OTP_VERIFIED : " + AppUtils.getPreferences(
                            requireContext()
                        ).getBoolean(
                            "PREF_IS_OTP_VERIFIED", false
                        )
                    )
                    if (requireActivity().supportFragmentManager.findFragmentById(R.id.info_bottom_sheet_fragment) !is OTPDialogFragment) {
                        if (!OTPDialogFragment.isDialogShowing()) {
                            val fragmentManager1 =
                                requireActivity().supportFragmentManager
                            val fragment2 = OTPDialogFragment()
                            fragment2.show(fragmentManager1, OTPDialogFragment::class.java.simpleName)
                        }
                    }
                } else {
                    Log.d(
                        "UNDER_RMSCAPTURE",
                        " callRequestNajm APi PREF_IS_OTP_VERIFIED : " + AppUtils.getPreferences(
                            requireContext()
                        ).getBoolean(
                            "PREF_IS_OTP_VERIFIED", false
                        )
                    )
                    // OTP is already verified, so the request is sent; this path doesn't check
                    // isRequestInProgress itself.
                    sendAccidentRequest()
                }
            } catch (e: Exception) {
                // Any exception in the Next flow is only printed; Next then stays disabled until
                // enableNext fires again.
                e.printStackTrace()
            }
        } else if (view === binding.fabAddPhoto) {
            // Opens the camera screen in wizard mode with the party count; onActivityResult
            // reloads the photos when it returns.
            val accidentIntent = Intent(activity, TakePhotoActivity::class.java)
            accidentIntent.putExtra("isWizard", 1)
            accidentIntent.putExtra("noOfParties", partySize)
            startActivityForResult(accidentIntent, RC_TAKE_PHOTO)
        }
    }

    /**
     * Runs only with a network connection. It stores a token from FirebaseInstanceId when none is
     * saved, then posts the mobile user id and the stored token. A success is only logged, a
     * failure is ignored and an error state shows the session logout dialog.
     */
    private fun registerFcmToken() {

        if (AppUtils.isNetworkAvailable(activity)) {
            val deviceTokenId = JSONObject()

            // The stored token is prefixed with an empty string and compared case-insensitively to
            // empty, so only a missing or empty token triggers a fetch.
            if (("" + AppUtils.getPreferences(activity).getString("fcm_registration_id", ""))
                    .equals("", ignoreCase = true)
            ) {
                // No token stored yet, fetch and save the generated token
                val getDeviceToken = FirebaseInstanceId.getInstance().token

                saveFcmRegistrationId(activity, getDeviceToken)
            }
            try {
                // The JSON body has two fields, MobileUserId and DeviceTokenId, both read from
                // preferences at this moment.
                deviceTokenId.put(
                    "MobileUserId",
                    AppUtils.getPreferences(activity).getString(PrefKeys.MOBILE_USER_ID, "")
                )
                deviceTokenId.put(
                    "DeviceTokenId", "" + AppUtils.getPreferences(activity).getString(
                        "fcm_registration_id", ""
                    )
                )
            } catch (e1: JSONException) {
                e1.printStackTrace()
            }
            // Observed with the view's lifecycle owner, so responses stop being delivered once
            // this view is destroyed.
            viewModel.updateDeviceToken(requireContext(), deviceTokenId.toString()).observe(
                viewLifecycleOwner
            ) { response ->
                if (response is ResourceState.Success<*>) {
                    val responseData = response.data
                    Log.d("TAG", "InsuranceRecordModel $responseData")
                } else if (response is ResourceState.Failure<*>) {
                    // nothing to do on failure
                } else if (response is ResourceState.ErrorState<*>) {
                    showSessionLogoutDialog(requireActivity())
                }
            }
        }
    }

    /**
     * Saves the token together with the current app version under APP_VERSION_KEY.
     */
    private fun saveFcmRegistrationId(context: Context?, regId: String?) {
        val preferences = AppUtils.getPreferences(activity)
        // App's version number
        val versionNumber = AppUtils.getAppVersion(context)

        Log.i("GCM", "Saving regId on app version $versionNumber")

        val editor = preferences.edit()
        editor.putString("fcm_registration_id", regId)
        editor.putInt(APP_VERSION_KEY, versionNumber)
        // commit writes synchronously, so the token is already stored when registerFcmToken reads
        // it back right after.
        editor.commit()
    }

    /**
     * Set Empty View
     */
    private fun setEmptyView(isEmptyView: Boolean) {
        // INVISIBLE keeps the space of the select-all and delete buttons in the layout; the empty
        // view is GONE whenever photos exist.
        if (isEmptyView) {
            binding.btnSelectAll.visibility = View.INVISIBLE
            binding.btnDelete.visibility = View.INVISIBLE

            binding.emptyView.visibility = View.VISIBLE
        } else {
            binding.btnSelectAll.visibility = View.VISIBLE
            binding.btnDelete.visibility = View.VISIBLE

            binding.emptyView.visibility = View.GONE
        }
    }

    /**
     * Any return from the camera screen reloads the photos, whatever the result code, including a
     * cancel.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Log.d("Information.java", "onActivityResult called")
        if (requestCode == RC_TAKE_PHOTO) {
            // The selection is reset before reloading, because positions in the new scan can
            // differ from those of the old one.
            selectedImages = ArrayList()

            // Run AsyncTask to load images from captured list
            photoLoadTask = PhotoLoadTask()
            // Runs on the thread-pool executor, so this load doesn't wait behind other AsyncTasks
            // queued on the default serial executor.
            photoLoadTask!!.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        }
    }


    /**
     * Created in setupLocation; onResume and onPause read it, so setupLocation must have run
     * first.
     */
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    private lateinit var locationRequest: LocationRequest
    private lateinit var locationCallback: LocationCallback
    /**
     * Holds the last location delivered. Readers check isInitialized or run inside a try block,
     * because no fix may have arrived yet.
     */
    private lateinit var mLocation: Location

    /** Requests location updates if a location permission has been granted.  */
    private fun startLocationUpdates() {
        // Either fine or coarse permission is enough. Without both, the method returns silently
        // and mLocation stays uninitialized, so the request sends empty coordinates.
        if (ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }
        // A null looper delivers the callbacks on the calling thread's looper, here the main
        // thread, which is also where mLocation is read.
        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, null)
    }

    /**
     * Only builds the client, the request and the callback; updates start in onResume.
     */
    private fun setupLocation() {
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(
            requireActivity()
        )
        // High accuracy with a 5000 ms interval, accepting updates as often as every 16 ms.
        locationRequest = LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, 5000)
            .setMinUpdateIntervalMillis(16).build()
        locationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult) {
                // A result can hold several locations; the loop leaves mLocation at the last one
                // in the batch.
                for (location in locationResult.locations) {
                    mLocation = location
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Location updates run only while the fragment is resumed, paired with stopLocationUpdates
        // in onPause.
        startLocationUpdates()
        (requireActivity() as MainActivity).setBottomNavVisible(false)
    }

    override fun onPause() {
        super.onPause()
        // Stops location updates when the fragment pauses; the last known mLocation is kept.
        stopLocationUpdates()
    }

    /** Suspends location requests  */
    private fun stopLocationUpdates() {
        // Removes the same callback object that startLocationUpdates registered.
        fusedLocationClient.removeLocationUpdates(locationCallback)
    }


    /**
     * Writes state only when vehicleInfoModel is initialized; the vehicle entity is saved as Gson
     * JSON and the rest as primitives.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (this::vehicleInfoModel.isInitialized) {
            outState.putString("infoModel", Gson().toJson(vehicleInfoModel))
            outState.putInt("my_location_height", locationHeight)
            outState.putBoolean("IsAccidentParty", isAccidentPary)
            outState.putBoolean("isVehicleSaveRequired", isVehicleSaveRequired)
            outState.putInt("insuranceCheckByTypeId", insuranceCheckByTypeId)
            outState.putInt("partySize", partySize)
            Log.e("TAG", "State Information onSaveInstanceState")
        }
    }

    /**
     * Sums maxNumber over the stored image types into both maxImages and maxPhotosPerType. With
     * types of maximum 3 and 2, both become 5. An empty list leaves both values unchanged.
     */
    private fun parseImageTypes(response: String): Int {
        val gson = Gson()
        val getImageTypeResponse = gson.fromJson(
            response,
            GetImageTypeResponse::class.java
        )
        val imageTypeList = getImageTypeResponse.getImageTypeResult.imageTypeList

        if (imageTypeList.isNotEmpty()) {
            maxImages = 0
            maxPhotosPerType = 0
            for (type in imageTypeList) {
                maxImages += type.maxNumber
                maxPhotosPerType += type.maxNumber
            }
        }
        // Fallback when the summed maximums are 0: maxImages becomes the type count (for example 4
        // types gives 4) and maxPhotosPerType goes back to 10.
        if (maxImages == 0) {
            maxImages = imageTypeList.size
            maxPhotosPerType = 10
        }

        return maxImages
    }


    /**
     * Show submitted Dialog
     * @param submittedRequestList
     */
    private fun showSubmittedDialog(submittedRequestList: SubmittedRequestModel) {
        val processingDialog: Dialog =
            ProcessingDialog(requireContext(), getString(R.string.report_accident_step_3))
        // Title bar removed and both outside-touch and back cancellation turned off, so the
        // dismiss listener below is the only way out of this step.
        processingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        processingDialog.setCanceledOnTouchOutside(false)
        processingDialog.setCancelable(false)
        processingDialog.show()

        // Navigation happens only on dismissal, so nothing leaves this screen while the dialog is
        // showing.
        processingDialog.setOnDismissListener {

            val data = bundleOf(
                "launchAccidentScreen" to true,
                "submittedRequestList" to submittedRequestList
            )

            val stateStore =
                ViewModelProvider(requireActivity())[ReportAccidentStateStore::class.java]
            // Sets the step-three flag only when it isn't already true.
            if (stateStore.startAtStepThree().value != true) {
                stateStore.setStartAtStepThree(true)
            }
            // The wizard state is cleared before the new arguments are stored, so the next screen
            // sees only this request's data.
            stateStore.clearWizardState()
            stateStore.setWizardArguments(data)

            findNavController().navigate(R.id.action_nav_home, data)
        }
    }

    /**
     * Show Accident Dialog
     */
    private fun showAccidentDialog(message: String) {
        val logoutDialog: Dialog = LogoutDialog(
            context,
            message,
            getString(R.string.label_report_accident) + " " + getString(
                R.string.label_report_accident_no
            )
        )
        logoutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        logoutDialog.setCanceledOnTouchOutside(false)
        logoutDialog.setCancelable(false)
        logoutDialog.show()

        // Home navigation runs only after the dialog is dismissed, so the message stays until the
        // user closes it.
        logoutDialog.setOnDismissListener {
            val direction = CorporateNavDirection.actionNavHome()
            findNavController().navigate(direction)
        }
    }

    /**
     * Builds the request JSON from the plate data, preferences, location, policies and other
     * parties, then observes the submission. Status LOADING shows progress, SUCCESS stores and
     * hands off the request or shows an error, ERROR shows a toast and UNAUTHORIZED shows the
     * logout dialog. Without a network connection it offers to send the request by SMS.
     */
    private fun submitRequest() {
        var callerLanguageId = 2
        // Plate types 1 and 3 use the prefix-dash-number form. For example, prefix "ABC" and value
        // "1234-" become value "1234" and full plate "ABC-1234". Other plate types use plateNo as
        // it is.
        if (plateType == 1 || plateType == 3) {

            val value = plateNumberValue
            // When the value contains a dash, only the last character is removed, wherever the
            // dash is.
            if (value != null && value.contains("-")) {
                plateNumberValue = value.substring(0, value.length - 1)
            }
            plateNumberFull = plateNumberValue.toString()
            plateNoSuffix = plateNumberValue.toString()
            plateNumberFull = "$plateNoPrefix-$plateNumberFull"
        } else  // Saudi plate types
            plateNumberFull = plateNo.toString()
        // The JSON is built only when a network connection is available; otherwise the SMS dialog
        // at the end is shown.
        if (AppUtils.isNetworkAvailable(activity)) {
            binding.btnNext.isEnabled = false

            val requestInfo = JSONObject()
            val deviceId = AppUtils.getDeviceId(requireContext())
            val sessionManager = AppUtils.getPreferences(activity)
            val lan = sessionManager.getString(PrefKeys.LANGUAGE, "en")
            // Maps the saved language to the caller language id: ar to 2, en to 1, hi to 3, ur to
            // 4, and any other value to 1.
            callerLanguageId = when (lan) {
                "ar" -> 2
                "en" -> 1
                "hi" -> 3
                "ur" -> 4
                else -> 1
            }
            val userDetailPref = AppUtils.getPreferences(requireContext())
            // MobileUserId is added only when a non-empty id is stored; otherwise the key is left
            // out.
            if (!userDetailPref.getString(PrefKeys.MOBILE_USER_ID, "")
                    .isNullOrEmpty()
            ) {
                val mobileUserId = userDetailPref.getString(PrefKeys.MOBILE_USER_ID, "")
                Log.d("MobileUserID", mobileUserId.toString())
                requestInfo.put("MobileUserId", mobileUserId)
            }
            // MobileNumber first takes the contact number; for a user who isn't verified, the put
            // below replaces it with the stored mobile number.
            requestInfo.put("MobileNumber", sessionManager.getString(PrefKeys.CONTACT_NUMBER, ""))

            if (!AppUtils.getPreferences(requireContext()).getBoolean(PrefKeys.IS_VERIFIED_USER, false)) {
                requestInfo.put("MobileNumber", sessionManager.getString(PrefKeys.MOBILE_NUMBER, ""))
            }

            requestInfo.put("DeviceId", deviceId)
            requestInfo.put("ContactNumber", sessionManager.getString(PrefKeys.CONTACT_NUMBER, ""))
            requestInfo.put("Street", street)
            requestInfo.put("Address1", address1)
            requestInfo.put("Landmark", sessionManager.getString("landmark", ""))
            // Latitude and Longitude come from preferences, while RequestLatitude and
            // RequestLongitude below come from the live fix in mLocation.
            requestInfo.put("Latitude", sessionManager.getString(PrefKeys.LATITUDE, ""))
            requestInfo.put("Longitude", sessionManager.getString(PrefKeys.LONGITUDE, ""))
            requestInfo.put("VehicleName", "") //Not used yet

            requestInfo.put("PlateNumber", plateNumber)
            requestInfo.put("PlateTypeId", plateType)
            requestInfo.put("SaudiPlateTypeId", saudiPlateType)
            requestInfo.put("CallerLanguageId", callerLanguageId)
            requestInfo.put(
                "DeviceTokenId", "" + AppUtils.getPreferences(activity).getString(
                    "fcm_registration_id", ""
                )
            )

            requestInfo.put("UserId", "")
            // Sent as the string "true" or "false" rather than as a JSON boolean.
            requestInfo.put("IsAccidentParty", isAccidentPary.toString())
            requestInfo.put("SourceId", "1")
            requestInfo.put("DriverName", "")

            // Used by the server to measure the distance to the mobile app
            requestInfo.put("RequestLatitude", if (this::mLocation.isInitialized) mLocation.latitude.toString() else "")
            // Both coordinates are sent empty until mLocation has received at least one location.
            // The lateinit field is only read once it is initialized.
            requestInfo.put("RequestLongitude", if (this::mLocation.isInitialized) mLocation.longitude.toString() else "")

            // JSONObject.put replaces an existing key, so keys written twice, such as SourceId
            // here and the plate keys in the policy loop, hold the value of the last put.
            requestInfo.put("VersionCode", AppUtils.getAppVersion(activity))
            requestInfo.put("OSVersion", Build.VERSION.RELEASE)
            requestInfo.put("MobileType", Build.MODEL)
            requestInfo.put("SourceId", "1")
            requestInfo.put("DriverGenderID", driverGenderId)
            requestInfo.put("CarTypeID", carTypeId)
            requestInfo.put("ModelTypeID", modelTypeId)
            requestInfo.put("IsVehicleSaveRequired", isVehicleSaveRequired)
            requestInfo.put("InsuranceCheckByTypeId", insuranceCheckByTypeId)

            // Each policy becomes one object in InsuranceCompanyIdList. A null or empty list sends
            // an empty array, so the key is always present.
            if (genericPolicies != null) {
                if (genericPolicies!!.isNotEmpty()) {
                    val genericPolicyDataArray = JSONArray()
                    for (i in genericPolicies!!.indices) {
                        val genericPolicyDataObj = JSONObject()
                        // InsuranceCompanyId takes the policy's customerID, the same value sent as
                        // CustomerID below.
                        genericPolicyDataObj.put(
                            "InsuranceCompanyId",
                            genericPolicies!![i].customerID
                        )
                        genericPolicyDataObj.put("PolicyID", genericPolicies!![i].policyID)
                        genericPolicyDataObj.put(
                            "PolicyNumber",
                            genericPolicies!![i].policyNumber
                        )
                        genericPolicyDataObj.put(
                            "CoverageType",
                            genericPolicies!![i].coverageType
                        )
                        genericPolicyDataObj.put("CustomerID", genericPolicies!![i].customerID)
                        genericPolicyDataObj.put(
                            "EffectiveGreDate",
                            genericPolicies!![i].effectiveGreDate
                        )
                        genericPolicyDataObj.put("ChassisNo", genericPolicies!![i].chassisNo)
                        genericPolicyDataObj.put(
                            "EffectiveHijriDate",
                            genericPolicies!![i].effectiveHijriDate
                        )
                        genericPolicyDataObj.put(
                            "ExpireHijriDate",
                            genericPolicies!![i].expireHijriDate
                        )
                        genericPolicyDataObj.put(
                            "FirstPlateLetter",
                            genericPolicies!![i].firstPlateLetter
                        )
                        genericPolicyDataObj.put(
                            "InsuranceType",
                            genericPolicies!![i].insuranceType
                        )
                        genericPolicyDataObj.put(
                            "InsuredTypeID",
                            genericPolicies!![i].insuredTypeID
                        )
                        genericPolicyDataObj.put(
                            "IssueGreDate",
                            genericPolicies!![i].issueGreDate
                        )
                        genericPolicyDataObj.put(
                            "IssueHijriDate",
                            genericPolicies!![i].issueHijriDate
                        )
                        genericPolicyDataObj.put("MakeId", genericPolicies!![i].makeId)
                        genericPolicyDataObj.put(
                            "OWNERDATEOFBIRTH",
                            genericPolicies!![i].getOWNERDATEOFBIRTH()
                        )
                        genericPolicyDataObj.put("PlateNumber", genericPolicies!![i].plateNumber)
                        genericPolicyDataObj.put("PlateType", genericPolicies!![i].plateType)
                        genericPolicyDataObj.put(
                            "SecondPlateLetter",
                            genericPolicies!![i].secondPlateLetter
                        )
                        genericPolicyDataObj.put(
                            "SponsorNumber",
                            genericPolicies!![i].sponsorNumber
                        )
                        genericPolicyDataObj.put("CustomID", genericPolicies!![i].customID)
                        genericPolicyDataObj.put(
                            "ThirdPlateLetter",
                            genericPolicies!![i].thirdPlateLetter
                        )
                        genericPolicyDataObj.put("VehicleID", genericPolicies!![i].vehicleID)
                        genericPolicyDataObj.put(
                            "SequenceNumber",
                            genericPolicies!![i].sequenceNumber
                        )
                        genericPolicyDataObj.put("PlateNumber", genericPolicies!![i].plateNumber)
                        genericPolicyDataObj.put("PlateType", genericPolicies!![i].plateType)
                        genericPolicyDataObj.put(
                            "SecondPlateLetter",
                            genericPolicies!![i].secondPlateLetter
                        )
                        genericPolicyDataObj.put(
                            "SponsorNumber",
                            genericPolicies!![i].sponsorNumber
                        )
                        // StartDate is filled from the policy's creationDate and ExpireDate from
                        // its expireGreDate.
                        genericPolicyDataObj.put("StartDate", genericPolicies!![i].creationDate)
                        genericPolicyDataObj.put("ExpireDate", genericPolicies!![i].expireGreDate)
                        genericPolicyDataObj.put(
                            "CoverageType",
                            genericPolicies!![i].coverageType
                        )
                        genericPolicyDataArray.put(genericPolicyDataObj)
                    }
                    requestInfo.put("InsuranceCompanyIdList", genericPolicyDataArray)
                } else {
                    requestInfo.put("InsuranceCompanyIdList", JSONArray())
                }
            } else {
                requestInfo.put("InsuranceCompanyIdList", JSONArray())
            }


            // City and area names are read from preferences as stored; empty strings are sent when
            // none are saved.
            requestInfo.put("GoogleCityName", sessionManager.getString(PrefKeys.CITY_NAME, ""))
            requestInfo.put("GoogleAreaName", sessionManager.getString(PrefKeys.AREA_NAME, ""))

            // One entry per other-party plate, with PlateNumber, PlateTypeId and SaudiPlateTypeId.
            val otherPartyArray: JSONArray? =
                otherPlateNumbers?.let { buildOtherPartyArray(it, it.size) }

            // null when no other party plate numbers were passed
            requestInfo.put("OtherPartyPlateNumberDetails", otherPartyArray)

            // Observed with this fragment's view as owner, so updates stop arriving once the view
            // is destroyed.
            viewModel.submitAccidentRequest(requestInfo.toString()).observe(
                viewLifecycleOwner
            ) { response ->
                when (response.status) {
                    // Shows the progress view and the please-wait dialog until SUCCESS, ERROR or
                    // UNAUTHORIZED hides them.
                    Resource.Status.LOADING -> {
                        binding.progressView?.visibility = View.VISIBLE

                        // Show please wait dialog
                        showCommonUploadingDialog(getString(R.string.please_wait))
                    }

                    Resource.Status.SUCCESS -> {
                        binding.progressView?.visibility = View.GONE

                        // Clears the OTP flag after any successful response, so an unverified user
                        // must pass OTP again on the next report.
                        AppUtils.getPreferences(requireContext()).edit()
                            .putBoolean("PREF_IS_OTP_VERIFIED", false).apply()

                        // Copies the current session token from SessionManager into preferences.
                        val editor = AppUtils.getPreferences(requireContext()).edit()
                        editor.putString(
                            PrefKeys.SESSION_TOKEN,
                            SessionManager.getInstance()!!.getSessionToken()
                        ).apply()

                        // Dismiss please wait dialog
                        dismissCommonUploadingDialog()
                        Log.d(
                            CapturedImageFragment::class.java.simpleName,
                            "Response = $response"
                        )
                        val result = response.data
                        val requestNajmResult = result?.requestNajmResult

                        // Only the first entry of requestNajmResult is read; a null result or null
                        // list gives null and goes to the error branch.
                        val firstResult: NajmResult? = if (
                            result != null &&
                            requestNajmResult != null
                        ) {
                            requestNajmResult[0]
                        } else {
                            null
                        }

                        // isError 0 means success. The stored mobile number is cleared, and the
                        // entry's data string is parsed as JSON that must contain an integer
                        // RequestId.
                        if (firstResult != null && firstResult.isError == 0) {
                            AppUtils.getPreferences(requireContext()).edit()
                                .putString(PrefKeys.MOBILE_NUMBER, "")
                                .apply()

                            val strData = response.data!!.requestNajmResult[0].data
                            val jsonObject = JSONObject(strData)
                            requestId = jsonObject.getInt("RequestId")

                            // Photos are moved into the request folder before the record is stored
                            // and the dialog shown, so they are in place for the next screen.
                            saveImagesToCache(requestId)

                            // The local database gets the submitted request below; the vehicle
                            // model is filled with the same plate fields.
                            val databaseHelper = DatabaseHelper(activity)
                            val infoModel = VehicleInfoModel()
                            infoModel.regTypes = saudiPlateType
                            infoModel.plateType = plateType
                            infoModel.name = plateName
                            // Plate types 1 and 3 store the prefix and suffix separately; every
                            // other type stores plateNo.
                            if (plateType != 1 && plateType != 3) {
                                infoModel.plateNumber = plateNo
                            } else {
                                infoModel.plateNoPrefix = plateNoPrefix
                                infoModel.plateNoSufix = plateNoSuffix
                            }
                            infoModel.isAccidentPary = if (isAccidentPary) 1 else 0

                            val submittedRequestList = SubmittedRequestModel()

                            val preferences = AppUtils.getPreferences(requireContext())

                            submittedRequestList.requestId = requestId

                            val mobileUserId =
                                AppUtils.getPreferences(requireContext())
                                    .getString(PrefKeys.MOBILE_USER_ID, "")

                            // mobileUserId is parsed as an Int only when it is non-empty; it must
                            // be numeric, or parseInt throws.
                            if (mobileUserId?.isNotEmpty() == true) {
                                val storedUserId = AppUtils.getPreferences(requireContext())
                                    .getString(PrefKeys.MOBILE_USER_ID, "")
                                submittedRequestList.mobileUserId =
                                    if (storedUserId != null) Integer.parseInt(storedUserId) else 0
                            }

                            // Falls back to "0" when no user id is stored.
                            submittedRequestList.userId =
                                AppUtils.getPreferences(requireContext())
                                    .getString(PrefKeys.USER_ID, "0") ?: "0"

                            submittedRequestList.caseNo = ""
                            // Each response field is copied as a string, or as an empty string
                            // when it is JSON null; surveyorAssigned uses 0 and notificationSent
                            // uses false for null.
                            submittedRequestList.dateCreated =
                                if (jsonObject.isNull("DateCreated")) "" else jsonObject.getString(
                                    "DateCreated"
                                )

                            submittedRequestList.caseNumber = ""
                            submittedRequestList.caseStatus =
                                if (jsonObject.isNull("CaseStatus")) "" else jsonObject.getString(
                                    "CaseStatus"
                                )

                            submittedRequestList.caseTypeId =
                                if (jsonObject.isNull("CaseTypeId")) "" else jsonObject.getString(
                                    "CaseTypeId"
                                )
                            // The case stage is always set to 2 here, not read from the response.
                            submittedRequestList.caseStageId = 2
                            submittedRequestList.caseRegistrationTime =
                                if (jsonObject.isNull("CaseRegistrationTime")) "" else jsonObject.getString(
                                    "CaseRegistrationTime"
                                )
                            submittedRequestList.surveyorAssigned =
                                if (jsonObject.isNull("SurveyorAssigned")) 0 else jsonObject.getInt(
                                    "SurveyorAssigned"
                                )
                            submittedRequestList.surveyorEnglishName = ""
                            submittedRequestList.surveyorArabicName = ""
                            submittedRequestList.surveyorAssignedTime =
                                if (jsonObject.isNull("SurveyorAssignedTime")) "" else jsonObject.getString(
                                    "SurveyorAssignedTime"
                                )
                            submittedRequestList.surveyorArrivelTime =
                                if (jsonObject.isNull("SurveyorArrivalTime")) "" else jsonObject.getString(
                                    "SurveyorArrivalTime"
                                )
                            submittedRequestList.surveyorClosingTime =
                                if (jsonObject.isNull("SurveyorClosingTime")) "" else jsonObject.getString(
                                    "SurveyorClosingTime"
                                )
                            submittedRequestList.surveyorLatitude =
                                if (jsonObject.isNull("SurveyorLatitude")) "" else jsonObject.getString(
                                    "SurveyorLatitude"
                                )
                            submittedRequestList.surveyorLongitude =
                                if (jsonObject.isNull("SurveyorLongitude")) "" else jsonObject.getString(
                                    "SurveyorLongitude"
                                )
                            submittedRequestList.dataUploadTime =
                                if (jsonObject.isNull("DataUploadTime")) "" else jsonObject.getString(
                                    "DataUploadTime"
                                )
                            submittedRequestList.caseMoveToCallCenter =
                                if (jsonObject.isNull("CaseMoveToCallCenterTime")) "" else jsonObject.getString(
                                    "CaseMoveToCallCenterTime"
                                )
                            submittedRequestList.dataEntryCompletedTime =
                                if (jsonObject.isNull("DataEntryCompletedTime")) "" else jsonObject.getString(
                                    "DataEntryCompletedTime"
                                )
                            submittedRequestList.caseClosingTime =
                                if (jsonObject.isNull("CaseClosingTime")) "" else jsonObject.getString(
                                    "CaseClosingTime"
                                )
                            submittedRequestList.invoiceGenerationTime =
                                if (jsonObject.isNull("InvoiceGeneratedTime")) "" else jsonObject.getString(
                                    "InvoiceGeneratedTime"
                                )
                            submittedRequestList.insuranceReceivedTime =
                                if (jsonObject.isNull("InsuranceReceivedTime")) "" else jsonObject.getString(
                                    "InsuranceReceivedTime"
                                )
                            submittedRequestList.reject =
                                if (jsonObject.isNull("IsRejected")) "" else jsonObject.getString(
                                    "IsRejected"
                                )
                            submittedRequestList.caseRejectTime =
                                if (jsonObject.isNull("CaseRejectedTime")) "" else jsonObject.getString(
                                    "CaseRejectedTime"
                                )
                            submittedRequestList.notificationSent =
                                !jsonObject.isNull("IsNotificationSent") && jsonObject.getBoolean(
                                    "IsNotificationSent"
                                )
                            submittedRequestList.insertedDateTime =
                                if (jsonObject.isNull("InsertedDateTime")) "" else jsonObject.getString(
                                    "InsertedDateTime"
                                )
                            submittedRequestList.updatedDateTime =
                                if (jsonObject.isNull("UpdatedDateTime")) "" else jsonObject.getString(
                                    "UpdatedDateTime"
                                )

                            // The saved request takes its coordinates from preferences, the same
                            // values sent as Latitude and Longitude.
                            submittedRequestList.latitude = preferences.getString(PrefKeys.LATITUDE, "")

                            submittedRequestList.longitude = preferences.getString(PrefKeys.LONGITUDE, "")

                            submittedRequestList.plateNumber = plateNumberFull

                            submittedRequestList.regTypes = saudiPlateType
                            submittedRequestList.plateType = plateType
                            submittedRequestList.carTypeID = carTypeId
                            submittedRequestList.modelTypeID = modelTypeId
                            submittedRequestList.partyCount = partySize
                            submittedRequestList.fromRMS = false

                            // This second write replaces the InsertedDateTime copied from the
                            // response with the device's current local time in the pattern
                            // yyyy-MM-dd'T'HH:mm:ss.
                            submittedRequestList.insertedDateTime =
                                SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(
                                    Date()
                                )

                            Log.d(
                                CapturedImageFragment::class.java.simpleName,
                                "Insurting Data are $submittedRequestList"
                            )

                            // A request id that is already stored isn't inserted again, so a
                            // repeated response doesn't create a duplicate row.
                            if (!databaseHelper.isRequestExists(requestId)) {
                                databaseHelper.insertSubmittedRequest(submittedRequestList)
                            }

                            // Leaving the screen happens through this dialog's dismiss listener.
                            showSubmittedDialog(submittedRequestList)
                        } else {
                            // Any result other than isError 0 clears the in-progress flag so the
                            // user can submit again.
                            isRequestInProgress = false
                            val errorMessage = firstResult?.data

                            // isError 2 shows the server message in the accident dialog, which
                            // leads home. A null message shows nothing.
                            if (firstResult != null && firstResult.isError == 2) {
                                if (errorMessage != null) {
                                    showAccidentDialog(errorMessage)
                                }
                            } else if (errorMessage?.trim { it <= ' ' } == getString(R.string.activity_confirm_req_error_could_not_save_request)) {
                                // The known server messages for save failures, invalid
                                // coordinates, missing parameters and missing plate type are
                                // matched after trimming and all show one generic server-error
                                // alert.
                                AppUtils.showAlertMessage(
                                    activity,
                                    getString(R.string.server_error_in_signup_message),
                                    "",
                                    false,
                                    null
                                )
                            } else if (errorMessage?.trim { it <= ' ' } == getString(R.string.activity_confirm_req_error_lat_long_greater_than_0)) {
                                AppUtils.showAlertMessage(
                                    activity,
                                    getString(R.string.server_error_in_signup_message),
                                    "",
                                    false,
                                    null
                                )
                            } else if (errorMessage?.trim { it <= ' ' } == getString(R.string.activity_confirm_req_error_lat_long_not_null)) {
                                AppUtils.showAlertMessage(
                                    activity,
                                    getString(R.string.server_error_in_signup_message),
                                    "",
                                    false,
                                    null
                                )
                            } else if (errorMessage?.trim { it <= ' ' } == getString(R.string.activity_confirm_req_error_parameter_missing)) {
                                AppUtils.showAlertMessage(
                                    activity,
                                    getString(R.string.server_error_in_signup_message),
                                    "",
                                    false,
                                    null
                                )
                            } else if (errorMessage?.trim { it <= ' ' } == getString(R.string.activity_confirm_req_error_plate_type_not_null)) {
                                AppUtils.showAlertMessage(
                                    activity,
                                    getString(R.string.server_error_in_signup_message),
                                    "",
                                    false,
                                    null
                                )
                            } else if (errorMessage?.trim { it <= ' ' } == getString(R.string.activity_confirm_req_error_mobile_not_verified)) {
                                // A mobile-not-verified message shows the alert that signs the
                                // user out and restarts NavActivity.
                                showAlertMessageMobile(
                                    activity,
                                    getString(R.string.activity_confirm_req_error_mobile_not_verified_message),
                                    "",
                                    false,
                                    null
                                )
                            } else {
                                // Any other message is shown as the server sent it.
                                AppUtils.showAlertMessage(activity, errorMessage, "", false, null)
                            }
                        }
                    }

                    // Network or server error: hides progress, clears the flag and shows the
                    // message in a toast.
                    Resource.Status.ERROR -> {
                        binding.progressView?.visibility = View.GONE
                        dismissCommonUploadingDialog()
                        isRequestInProgress = false
                        Toast.makeText(requireContext(), response.message, Toast.LENGTH_SHORT)
                            .show()
                    }

                    // Hides progress and shows the session logout dialog. The flag is left true,
                    // so the refresh observer and the verified Next path don't submit again.
                    Resource.Status.UNAUTHORIZED -> {
                        binding.progressView?.visibility = View.GONE
                        dismissCommonUploadingDialog()
                        isRequestInProgress = true
                        showSessionLogoutDialog(requireActivity())
                    }

                    else -> {
                    }
                }
            }
        } else {
            // Offline fallback: OK hands the request to AppUtils.sendRequestViaSms, and Cancel
            // only closes the dialog.
            AlertDialog.Builder(activity)
                .setTitle(R.string.app_name)
                .setMessage("Internet is not awailable want to send the request via SMS?")
                .setPositiveButton(R.string.dialog_ok) { _, _ -> AppUtils.sendRequestViaSms(context) }
                .setNegativeButton(R.string.dialog_cancel) { _, _ -> }
                .create().show()
        }
    }

    /**
     * Single entry point for submissions from onClick and from the refresh observer.
     */
    private fun sendAccidentRequest() {
        // The flag is set before anything else, so a refresh signal arriving during submission
        // sees a request in progress.
        isRequestInProgress = true
        // Re-sends the device token before each submission; the token is read from preferences
        // when the request JSON is built.
        registerFcmToken()
        if (activity != null) {
            if (AppUtils.isNetworkAvailable(activity)) {
                submitRequest()
            } else {
                // Without a network connection, the flag is cleared at once because no request was
                // started.
                isRequestInProgress = false
                AlertDialog.Builder(activity)
                    .setTitle("")
                    .setMessage("Internet is not available want to send the request via SMS?")
                    .setPositiveButton(R.string.dialog_ok) { _, _ -> AppUtils.sendRequestViaSms(context) }
                    .setNegativeButton(R.string.dialog_cancel) { _, _ -> }
                    .create().show()
            }
        }
    }

    /**
     * Fills street and address1 from the first geocoder result for mLocation, with results in
     * English. If no location has arrived yet, or any step throws, both keep their previous
     * values.
     */
    private fun fetchAddress() {
        val geocoder = Geocoder(getSafeContext(), Locale("en"))
        try {
            var addresses: List<Address>? = null
            // getFromLocation blocks until the geocoder answers, and this call runs on the main
            // thread from onClick.
            addresses =
                geocoder.getFromLocation(mLocation.latitude, mLocation.longitude, 1)
            if (addresses != null && addresses.size > 0) {
                val add = addresses[0]
                street = add.subLocality
                val sb = StringBuilder()
                var i = 0
                // Joins every address line with a trailing space, stopping at the first index for
                // which getAddressLine returns null. For example, lines "A" and "B" give "A B ".
                while (add.getAddressLine(i) != null) {
                    sb.append(add.getAddressLine(i))
                    sb.append(" ")
                    i++
                }
                address1 = sb.toString()
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    /**
     * Groups photos into one CaptureImage per image category, in the order in which each category
     * is first met. A category comes from the second underscore-separated part of the photo name,
     * and each photo's ImageData takes the names and limits of the matching stored image type.
     */
    private fun buildCaptureImages(imageList: ArrayList<ImageModel>?): List<CaptureImage> {
        val gson = Gson()
        // Requires stored image types in preferences; the stored JSON must decode to a response
        // whose image type list is present.
        val preferences = preferencesOrNull!!
        val stringJson = preferences.getString(PrefKeys.IMAGE_TYPES, "")
        val getImageTypeResponse = gson.fromJson(
            stringJson,
            GetImageTypeResponse::class.java
        )
        val imageTypeList = getImageTypeResponse.getImageTypeResult.imageTypeList

        categorizedImages = ArrayList()

        // Despite its name this is a list of single-key maps, one per category id, each mapping
        // the id to that category's ImageData list.
        val hashMap = ArrayList<Any>()
        for (imageModel in imageList!!) {

            // Only names with at least three underscore-separated parts are grouped. For example,
            // "p_4_123.jpg" splits into p, 4 and 123.jpg, giving category "4"; names with fewer
            // parts are skipped.
            if (imageModel.photoName.split("_").toTypedArray().size > 2) {
                // The category id is the second part of the photo name
                val stringList: MutableList<String> =
                    imageModel.photoName.split("_").toMutableList()
                val catType = stringList.toTypedArray()[1]

                // The category part must parse as an Int. A photo is added once for every stored
                // type whose id equals it, so duplicate type ids add it more than once.
                for (type in imageTypeList) {
                    if (type.imageTypeID == catType.toInt()) {
                        // Finds the existing map for this category, if any, so the photo is
                        // appended to that category's list and the map is written back at its old
                        // index.
                        if (!hashMap.isEmpty()) {
                            var tempHashMap: HashMap<String, Any>? = null
                            var tempArrayList: MutableList<ImageData>? = null
                            val it = hashMap.iterator()
                            while (it.hasNext()) {
                                val map: HashMap<String, Any> =
                                    it.next() as HashMap<String, Any>
                                if (map.containsKey(catType)) {
                                    tempArrayList = map[catType] as MutableList<ImageData>?
                                    tempHashMap = map
                                }
                            }

                            var index = -1 // Element does not exist
                            // No existing map means a new category: a new map is created and
                            // appended at the end of the list.
                            if (tempHashMap == null) {
                                tempHashMap = HashMap()
                            } else {
                                index = hashMap.indexOf(tempHashMap)
                            }

                            if (tempArrayList == null) {
                                tempArrayList = ArrayList()
                            }

                            val imageData = ImageData()
                            imageData.photoName = imageModel.photoName
                            imageData.photoPath = imageModel.photoPath
                            imageData.photoPath = imageModel.photoPath
                            imageData.imageTypeEnglishName = type.imageTypeEnglishName
                            imageData.imageTypeHindiName = type.imageTypeHindiName
                            imageData.imageTypeUrduName = type.imageTypeUrduName
                            imageData.imageTypeArabicName = type.imageTypeArabicName
                            imageData.imageTypeID = type.imageTypeID
                            imageData.maxNumber = type.maxNumber
                            imageData.minNumber = type.minNumber
                            imageData.parentId = type.parentId
                            tempArrayList.add(imageData)
                            tempHashMap[catType] = tempArrayList

                            if (index != -1) {
                                hashMap[index] = tempHashMap
                            } else {
                                hashMap.add(tempHashMap)
                            }
                        } else {
                            // First photo overall: starts the list with a new single-entry map.
                            val imageDataArrayList = ArrayList<ImageData>()
                            val imageData = ImageData()
                            imageData.photoName = imageModel.photoName
                            imageData.photoPath = imageModel.photoPath
                            imageData.photoPath = imageModel.photoPath
                            imageData.imageTypeEnglishName = type.imageTypeEnglishName
                            imageData.imageTypeHindiName = type.imageTypeHindiName
                            imageData.imageTypeUrduName = type.imageTypeUrduName
                            imageData.imageTypeArabicName = type.imageTypeArabicName
                            imageData.imageTypeID = type.imageTypeID
                            imageData.maxNumber = type.maxNumber
                            imageData.minNumber = type.minNumber
                            imageData.parentId = type.parentId
                            imageData.parentId = type.parentId
                            imageDataArrayList.add(imageData)
                            val map = HashMap<String, Any>()
                            map[catType] = imageDataArrayList

                            hashMap.add(map)
                        }
                    }
                }
            }
        }
        Log.d("HashMaps", "" + hashMap.size)
        val captureImageArrayList = ArrayList<CaptureImage>()
        // Each single-key map becomes one CaptureImage named by its category id and holding that
        // category's photos in the order they were added.
        for (hashObj in hashMap) {
            val tempCategoryhashMap = hashObj as HashMap<String, Any>
            val it: Iterator<Map.Entry<String, Any>> =
                tempCategoryhashMap.entries.iterator()
            while (it.hasNext()) {
                val entry = it.next()
                val captureImage = CaptureImage()
                captureImage.categoryName = entry.key
                val imageDataArrayList = entry.value as List<ImageData>
                for (imgData in imageDataArrayList) {
                    captureImage.lstImage.add(imgData)
                }

                captureImageArrayList.add(captureImage)
            }
        }
        return captureImageArrayList
    }

    /**
     * Loads the image types stored as JSON in the preferences.
     */
    private fun loadImageTypes() {
        // Parses the image type limits only when a non-empty value is stored; otherwise maxImages
        // and maxPhotosPerType keep their current values.
        val preferences = preferencesOrNull!!
        if (AppUtils.hasValue(preferences.getString(PrefKeys.IMAGE_TYPES, ""))) {
            val preferences1 = preferencesOrNull!!
            parseImageTypes(preferences1.getString(PrefKeys.IMAGE_TYPES, "")!!)
        }
    }


    /**
     * Pages are the party photo pages; the page count is fixed when the adapter is created, and
     * the adapter keeps its own list of the fragments it creates.
     */
    inner class PartyPagerAdapter(fm: FragmentManager?, private val numOfTabs: Int) :
        FragmentPagerAdapter(fm!!) {
        /**
         * Grows as pages are requested. Select-all and delete index it by tab position, which only
         * works once the pager has created that page.
         */
        val partyFragments: ArrayList<PartyImageFragment> = ArrayList()

        override fun getCount(): Int {
            return numOfTabs
        }

        /**
         * Position 0 is the user's own photos, and later positions are labelled with party numbers
         * starting at 2. These match the tab titles set up in setupViews.
         */
        override fun getPageTitle(position: Int): CharSequence? {
            super.getPageTitle(position)
            if (position == 0) return getString(R.string.fragment_photo_upload_your_photo)
            return getString(R.string.photo_party_number_label, "" + (position + 1))
        }

        override fun getItem(position: Int): Fragment {
            // Fills the list up to the requested position, so asking for page 2 first also creates
            // the fragments for pages 0 and 1.
            while (position >= partyFragments.size) partyFragments.add(PartyImageFragment())

            val fragment = partyFragments[position]
            // Party numbers are 1-based: page 0 gets partypos 1. Arguments are set only once, so a
            // fragment asked for again keeps its original number.
            if (fragment.arguments == null) {
                val b = Bundle()
                b.putInt("partypos", position + 1)
                fragment.arguments = b
            }
            return fragment
        }
    }

    /**
     * Scans the cached images of all parties
     * @return
     */
    private fun scanCachedImages(): ArrayList<ImageModel> {
        // Lists the files directly inside each party folder from 1 to partySize under the cache
        // root, all unchecked. Subfolders, and with them the c_<requestId> request folders, are
        // not included.
        val list = ArrayList<ImageModel>()
        // With partySize 0 the range is empty and the list is empty.
        for (i in 1..partySize) {
            val dir =
                File(requireContext().cacheDir, "najm_original/$i")
            if (dir.exists()) {
                val files = dir.listFiles()
                if (files.isNotEmpty()) {
                    for (f in files) {
                        if (!f.isDirectory) {
                            val imageModel = ImageModel()
                            imageModel.setChecked(false)
                            imageModel.photoName = "" + f.name
                            // The path keeps the party folder as parent, which saveImagesToCache
                            // uses to find each photo's party.
                            imageModel.photoPath = f.absolutePath
                            list.add(imageModel)
                        }
                    }
                }
            }
        }

        return list
    }

    /**
     * A PhotoLoadTask represents a background task that loads photos from cache directory.
     */
    private inner class PhotoLoadTask : AsyncTask<Void?, Void?, Void?>(), PhotoAdapter.ItemClickListener {
        /**
         * Shown in onPreExecute and dismissed in onPostExecute if it is still showing.
         */
        private var progressDialog: ProgressDialog? = null


        /**
         * Runs off the main thread and replaces allImages with a new scan; onPostExecute reads the
         * result on the main thread.
         */
        override fun doInBackground(vararg params: Void?): Void? {
            allImages = ArrayList()
            allImages = scanCachedImages()
            return null
        }

        /**
         * Runs on the main thread after the scan. With photos, the empty view is hidden, the add
         * button refreshed and the pager adapter set; with none, only the empty view is shown.
         */
        override fun onPostExecute(aVoid: Void?) {
            super.onPostExecute(aVoid)

            // Dismiss progress dialog
            if (progressDialog != null) {
                if (progressDialog!!.isShowing) progressDialog!!.dismiss()
            }

            // refreshFab runs only in this branch, after allImages has been assigned.
            if (allImages != null && allImages!!.size > 0) {
                setEmptyView(false)

                // Update Floating Toolbar
                refreshFab()

                setupPagerAdapterInternal()
            } else {
                setEmptyView(true)
            }
        }

        /**
         * The progress dialog is shown before the scan starts, on the main thread.
         */
        override fun onPreExecute() {
            super.onPreExecute()
            progressDialog = ProgressDialog.show(
                activity, "", getString(R.string.please_wait)
            )
        }

        /**
         * Adds or removes the photo at this position of allImages in the selection, marks it
         * checked, and rebuilds the adapter's grouped data from all photos.
         */
        override fun onItemChecked(position: Int, checked: Boolean) {
            if (checked) {
                selectedImages!!.add(allImages!![position])
            } else {
                selectedImages!!.remove(allImages!![position])
            }

            allImages!![position].setChecked(checked)
            if (imageAdapter != null) {
                imageAdapter!!.setData(buildCaptureImages(allImages))
            }
        }
    }

    /**
     * Called both from setupViews and after each photo load, and sets the same adapter each time.
     */
    private fun setupPagerAdapterInternal() {
        try {
            // One adapter, one page per party, kept across calls: the pager reuses the party
            // fragments it made, which select-all and delete reach through partyFragments. Errors
            // are only logged.
            pagerAdapter = pagerAdapter ?: PartyPagerAdapter(childFragmentManager, partySize)
            binding.viewPager.adapter = pagerAdapter
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Wires the buttons, starts the photo load, marks step two, loads the image-type limits and
     * builds one tab per party bound to the pager. PhotoLoadTask.onPostExecute is delivered on the
     * main thread, so it runs only after this method has returned and the limits are loaded.
     */
    private fun setupViews() {
        val preferences = AppUtils.getPreferences(activity)
        setupLocationAndPrefs(preferences)
        binding.btnBack.setOnClickListener(this)
        binding.btnNext.setOnClickListener(this)
        binding.fabAddPhoto.setOnClickListener(this)
        binding.btnSelectAll.setOnClickListener(this)
        binding.btnDelete.setOnClickListener(this)
        // Starts with an empty selection before the first load.
        selectedImages = ArrayList()

        // Run AsyncTask to load photos
        photoLoadTask = PhotoLoadTask()
        photoLoadTask!!.executeOnExecutor(
            AsyncTask.THREAD_POOL_EXECUTOR
        )
        // Step two is marked current here; onClick moves the stepper to step three.
        updateStepper(false)

        // Must run before the photo load's onPostExecute calls refreshFab, which uses
        // maxPhotosPerType.
        loadImageTypes()
        // The first tab is the user's own photos and tab i is labelled with party number i,
        // matching the adapter's page titles.
        for (i in 1..partySize) {
            val tab = if (i == 1) {
                binding.tabLayout?.newTab()
                    ?.setText(getString(R.string.fragment_photo_upload_your_photo))
            } else {
                binding.tabLayout?.newTab()
                    ?.setText(getString(R.string.photo_party_number_label, "" + i))
            }
            if (tab != null) {
                binding.tabLayout?.addTab(tab)
            }
        }
        binding.tabLayout?.tabGravity = TabLayout.GRAVITY_FILL

        binding.tabLayout?.setupWithViewPager(binding.viewPager)

        // A limit equal to the party count keeps every party page created and attached, so
        // partyFragments holds each page that select-all and delete index.
        binding.viewPager.offscreenPageLimit = partySize

        setupPagerAdapterInternal()

        // Page changes and tab selections both set the pager's current item, keeping the tabs and
        // pages in step whichever one the user moves.
        binding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                binding.viewPager.currentItem = position

                binding.tabLayout?.verticalScrollbarPosition = position
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
        // Tab taps move the pager to the same position.
        binding.tabLayout?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                binding.viewPager.currentItem = tab.position
                binding.tabLayout?.verticalScrollbarPosition = tab.position
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })
    }

    /**
     * Hides the add button once the total photos reach maxPhotosPerType times partySize. For
     * example, with 10 per type and 2 parties the button hides at 20 photos.
     */
    private fun refreshFab() {
        // Update Floating Toolbar
        if (allImages!!.size >= maxPhotosPerType * partySize) {
            binding.fabAddPhoto?.hide()
        } else {
            binding.fabAddPhoto?.show()
        }
    }

    /**
     * This will save all captured images to the request folder, so it can be submitted later to server
     */
    private fun saveImagesToCache(requestNajmId: Int) {
        // Does nothing when partySize is 0. Otherwise it creates the cache root and a
        // c_<requestId> folder, for example c_57 for request 57, and puts each party's photos into
        // a numbered subfolder there.
        if (partySize > 0) {
            val rc = requireActivity().cacheDir
            val cacheRoot = File(rc, "najm_original")
            if (!cacheRoot.exists()) cacheRoot.mkdirs()
            val fc = File(cacheRoot, "c_$requestNajmId")
            if (!fc.exists()) fc.mkdirs()
            var copyFailed = false
            // With a selection, only the selected photos are copied, each into the subfolder named
            // after its current party folder, with the same file name.
            if (selectedImages!!.size > 0) {
                for (m in selectedImages!!.indices) {
                    for (i in 1..partySize) {
                        // check selectedImages party number and the loop one
                        val input = File(selectedImages!![m].photoPath)
                        // The party is found from the numbered party folder the photo is cached
                        // in, checked from 1 upward. The break stops at the first match, so each
                        // image is copied into one party folder only.
                        if (input.parentFile?.name == "" + i) {
                            val partyFolder = File(fc.absolutePath + "/" + i) //like 1,2,3
                            // create party folder if not exist
                            if (!partyFolder.exists()) partyFolder.mkdirs()
                            val output =
                                File(partyFolder, selectedImages!![m].photoName)
                            try {
                                FileInputStream(input).use { inStream ->
                                    FileOutputStream(output).use { outStream ->
                                        val buffer = ByteArray(1024)
                                        var length: Int
                                        // Copies in 1024-byte chunks until read returns -1 at the
                                        // end of the file.
                                        while ((inStream.read(buffer).also { length = it }) != -1) {
                                            outStream.write(buffer, 0, length)
                                        }
                                        inStream.close()

                                        // To save the file
                                        outStream.flush()
                                        outStream.close()
                                    }
                                }
                            } catch (e: FileNotFoundException) {
                                e.printStackTrace()
                                // Any failed copy sets copyFailed, which keeps the party cache
                                // folders from being cleared afterwards.
                                copyFailed = true
                            } catch (e: IOException) {
                                e.printStackTrace()
                                copyFailed = true
                            }
                            break
                        }
                    }
                }
            } else if (allImages != null) {
                // No selected images: move the cached images of every party
                if (allImages!!.size > 0) {
                    // With no selection, every party folder from 1 to partySize has its contents
                    // moved into the request folder. The destination is created first, so
                    // moveFolderContents moves files one by one rather than the whole folder.
                    for (i in 1..partySize) {
                        val source = File(cacheRoot, "" + i) //like 1,2,3
                        val partyFolder =
                            File(fc, "" + i) //like 1,2,3, move to its destination folder
                        // create party folder if not exist
                        if (!partyFolder.exists()) partyFolder.mkdirs()

                        if (source.exists()) {
                            moveFolderContents(source.absolutePath, partyFolder.absolutePath)
                        }
                    }
                }
            }

            // Clear cache
            if (!copyFailed) clearCacheFolders()
        }
    }

    /**
     * Deletes the party folders 1 to 10 under the cache root on a background thread; the
     * c_<requestId> folders are not touched.
     */
    @SuppressLint("StaticFieldLeak")
    private fun clearCacheFolders() {
        Log.d("Tag", " CapturedImageFragment removeAllFolder UploadPhotoFragment ")
        object : AsyncTask<Void, Void, Void>() {
            override fun doInBackground(vararg params: Void): Void? {
                val context: Context = activity!!
                val cacheDir = context.cacheDir
                val cacheRoot = File(cacheDir, "najm_original")
                if (cacheRoot.exists()) {
                    // The range 1 until 11 covers party folders 1 to 10, whatever partySize is.
                    for (i in 1 until 11) {
                        val partyFolder = File(cacheRoot, "" + i)
                        if (partyFolder.exists()) {
                            deleteDirectory(partyFolder.absolutePath)
                        }
                    }
                }
                return null
            }
        }.execute()
    }

    /**
     * Marks step three as current when isNext is true, and step two otherwise; step one is always
     * shown as done.
     */
    private fun updateStepper(isNext: Boolean) {
        if (isNext) {
            binding.stepper.stepOneText.setTextAppearance(
                requireContext(),
                R.style.textView_unselected
            )
            binding.stepper.stepTwoText.setTextAppearance(
                requireContext(),
                R.style.textView_unselected
            )
            binding.stepper.stepThreeText.setTextAppearance(
                requireContext(),
                R.style.textView_selected
            )
            binding.stepper.stepOneIcon.setImageResource(R.drawable.stepper_circle_green)
            binding.stepper.stepTwoIcon.setImageResource(R.drawable.stepper_circle_green)
            binding.stepper.stepThreeIcon.setImageResource(R.drawable.stepper_circle_orange)
        } else {
            binding.stepper.stepOneText.setTextAppearance(
                requireContext(),
                R.style.textView_unselected
            )
            binding.stepper.stepTwoText.setTextAppearance(
                requireContext(),
                R.style.textView_selected
            )
            binding.stepper.stepThreeText.setTextAppearance(
                requireContext(),
                R.style.textView_unselected
            )
            binding.stepper.stepOneIcon.setImageResource(R.drawable.stepper_circle_green)
            binding.stepper.stepTwoIcon.setImageResource(R.drawable.stepper_circle_orange)
            binding.stepper.stepThreeIcon.setImageResource(R.drawable.stepper_circle_small_grey)
        }
    }

    /**
     * Sets the content container's top margin below the header. The dimensions are converted from
     * pixels to dp and back with dpToPx, so the margin is density-independent.
     */
    private fun applyMargins(root: View) {
        // For example, if margin_20dp resolves to 20dp, dividing its pixel value by the density
        // gives 20, which dpToPx converts back to pixels.
        val top = (resources.getDimension(R.dimen.margin_20dp)
                / resources.displayMetrics.density).toInt()

        val height =
            (resources.getDimension(R.dimen.margin_40dp) / resources.displayMetrics.density).toInt()

        val lp: ViewGroup.MarginLayoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        // With no location height, the top margin is the 40dp dimension plus twice the 20dp one;
        // otherwise locationHeight replaces the 40dp part. The bottom margin of -14 is applied as
        // raw pixels.
        if (locationHeight == 0) {
            lp.setMargins(
                0,
                AppUtils.dpToPx(height) + AppUtils.dpToPx(top) * 2,
                0,
                -14
            )
        } else {
            lp.setMargins(
                0,
                AppUtils.dpToPx(top) * 2 + locationHeight,
                0,
                -14
            )
        }
        binding.contentContainer.layoutParams = lp
    }

    /**
     * Shows an alert whose OK button finishes the given activity, clears the stored user id, user
     * data and user id, and restarts NavActivity as a new task. Any exception while building or
     * showing the dialog is reported through ErrorReportTask.
     */
    fun showAlertMessageMobile(
        context: Context?,
        msg: String?,
        title: String?,
        isFinish: Boolean,
        view: View?
    ) {
        try {
            // context must be an Activity, because OK casts it to one to finish it.
            val builder = AlertDialog.Builder(context)
                .setTitle(title).setMessage(msg)
                .setNeutralButton(
                    requireContext().getString(R.string.dialog_ok)
                ) { dialog, _ ->
                    (context as Activity?)!!.finish()
                    dialog.dismiss()
                    // commit writes the cleared user values synchronously before NavActivity
                    // starts.
                    val editor = AppUtils.getPreferences(activity).edit()
                    editor.putString(PrefKeys.MOBILE_USER_ID, "")
                    editor.putString(PrefKeys.USER_ID, "0")
                    editor.putString(PrefKeys.USER_DATA, "")
                    editor.commit()
                    // These flags clear the existing task, so NavActivity starts alone on a fresh
                    // stack; isStart false is passed to it.
                    val intent = Intent(activity, NavActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    intent.putExtra("isStart", false)
                    startActivity(intent)
                }
                .setCancelable(true)
                .create()
            builder.setCanceledOnTouchOutside(false)
            builder.show()
        } catch (e: Exception) {
            e.printStackTrace()
            ErrorReportTask(
                activity,
                CapturedImageFragment::class.java.name,
                "showAlertMessageMobile",
                e
            ).execute()
        }
    }

    /**
     * Builds the other parties' plate number array for the request
     */
    fun buildOtherPartyArray(
        plateNumberList: List<OtherPlatNumner>,
        numberof_students: Int
    ): JSONArray {
        // Builds one JSON object per plate for the first numberof_students entries of the list, so
        // the count must not exceed the list size; it is called with the list's own size.
        val json = JSONArray()

        // A JSONException on one entry still appends that entry's partly filled object.
        for (i in 0 until numberof_students) {
            val info = JSONObject()
            try {
                info.put("PlateNumber", plateNumberList[i].platNo)
                info.put("PlateTypeId", plateNumberList[i].platTypeId)
                info.put("SaudiPlateTypeId", plateNumberList[i].regTypeId)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            json.put(info)
        }
        return json
    }

    /**
     * Recursively deletes the folder through commons-io; an IOException is only printed and leaves
     * whatever wasn't deleted.
     */
    fun deleteDirectory(dir: String) {
        Log.e("deleteDirectory", "dir $dir")
        val file = File(dir)
        try {
            FileUtils.deleteDirectory(file)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Moves the cached images of a party folder into the request folder.
     * @param src
     * @param des
     */
    fun moveFolderContents(src: String, des: String) {
        // When the destination doesn't exist, the whole source folder is moved, so the source no
        // longer exists and the per-file loop below is skipped. When the destination exists, each
        // file is moved on its own and subfolders stay behind.
        val sourceDir = File(src)
        val destinationDir = File(des)

        try {
            if (sourceDir.isDirectory) {
                // only if destination does not exist move the whole directory
                if (!destinationDir.exists()) FileUtils.moveDirectory(sourceDir, destinationDir)

                if (sourceDir.exists()) {
                    if (!destinationDir.exists()) destinationDir.mkdirs()
                    val files = sourceDir.listFiles()
                    if (files != null && files.isNotEmpty()) {
                        for (f in files) {
                            if (!f.isDirectory) {
                                if (!f.isDirectory) {
                                    if (File(f.absolutePath).exists()) {
                                        // commons-io moveFile throws when the destination file
                                        // already exists; the outer catch then stops the remaining
                                        // moves and only prints the error.
                                        FileUtils.moveFile(File(f.absolutePath), File(destinationDir, "" + f.name))
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shared constants of the fragment.
     */
    companion object {
        private val DEFAULT_LOCATION_REQUEST = LocationRequest.create()
            .setInterval(5000).setFastestInterval(16).setPriority(Priority.PRIORITY_HIGH_ACCURACY)

        /**
         * Preference key under which saveFcmRegistrationId stores the app version alongside the
         * token.
         */
        private val APP_VERSION_KEY = "appVersion"
    }
}
