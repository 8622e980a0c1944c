/*
 * Drives a dashboard for two roadside services, shown as a towing card and an assessment card, and
 * gates it on location and storage permissions. setupViews reverse-geocodes the last known
 * location on a worker thread and asks the view model whether that country is served. At the same
 * time it loads the active service types and the terms text, caching both as JSON in shared
 * preferences. Tapping a card builds a message from the cached terms and shows a terms dialog;
 * accepting it either navigates to towing or, for assessment, runs a server check first.
 * Permission results come back through onRequestPermissionsResult into ensureLocationEnabled and
 * requestLocationPermission, which repeat their dialogs until location is granted and GPS is on.
 */
package com.dradario.publicapp.ecr.saaed

import android.Manifest
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Typeface
import android.location.Address
import android.location.Geocoder
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.gson.Gson
import com.dradario.publicapp.MainActivity
import com.dradario.publicapp.R
import base.BaseFragment
import databinding.FragmentSaaedServicesBinding
import dialogs.ServiceUnavailableDialog
import dialogs.SessionExpiredDialog
import dialogs.TermsConditionsDialog
import listeners.FragmentInteractionListener
import models.ActiveServiceTypesData
import models.CancelChargesResponse
import models.ServiceTerms
import models.ServiceTermsResponse
import api.ECRApiStage as Resource
import utils.AppUtils
import utils.PrefKeys
import java.io.IOException
import java.util.Locale

/**
 * The fragment passes itself as the listener when it builds a SessionExpiredDialog in
 * showSessionExpiredDialog.
 */
class SaaedServicesFragment : BaseFragment(), SessionExpiredDialog.Listener {

    /*------------------------------------------------------------------*
     *   Constants
     *------------------------------------------------------------------*/
    companion object {
        /**
         * Matched in onRequestPermissionsResult, where granting both requested entries opens the
         * towing terms dialog with an empty message; the requests made in this class use codes 200
         * and 500.
         */
        private var STORAGE_REQUEST_CODE = 1111
    }


    /*------------------------------------------------------------------*
     *   Properties
     *------------------------------------------------------------------*/
    private var listener: FragmentInteractionListener? = null
    /**
     * Assigned in onCreateView; any access before that throws
     * UninitializedPropertyAccessException, so observers and click handlers must only run once the
     * view exists.
     */
    private lateinit var binding: FragmentSaaedServicesBinding
    /**
     * Scoped to this fragment through ViewModelProvider(this), so it survives configuration
     * changes for as long as the fragment does.
     */
    private lateinit var viewModel: SaaedServicesViewModel
    private var initialized = false
    /**
     * Holds the entry shown on the towing card: element 0 of the active service types whenever at
     * least one towing entry is returned.
     */
    private var primaryServiceData: ActiveServiceTypesData? = null
    /**
     * Holds the entry shown on the assessment card: element 1 when two or more types come back, or
     * the single entry when its text mentions "Assessment".
     */
    private var secondaryServiceData: ActiveServiceTypesData? = null
    /**
     * Keeps requestLocationPermission from stacking rationale dialogs; it is set while one is up
     * and cleared by either dialog button or by a code 200 result.
     */
    private var permissionRationaleShown = false
    /**
     * Ensures onResume makes its storage request only once per fragment instance, even when the
     * user denies it.
     */
    private var storagePermissionRequested = false
    /**
     * Created in onCreateView from the host activity; setupViews reads lastLocation from it.
     */
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    private var servicesLoaded = false

    /**
     * Read from arguments and forwarded unchanged to the tracking screen; together with
     * referenceNumber it must be non-null for the CRM redirect in performPendingClick.
     */
    private var requestNumber: String? = null
    private var referenceNumber: String? = null
    /**
     * The value 2, set through arguments, triggers the one-time tracking redirect; it is reset to
     * 0 after the redirect and in onDestroy.
     */
    private var isForCRM = 0
    /**
     * Bundle.getInt returns 0 for a missing key, so after arguments are read this holds a number
     * rather than null.
     */
    private var serviceRequestId: Int? = null
    private var serviceQuoteId: Int? = null
    /**
     * Guards the one-time tracking redirect in performPendingClick; it stays true until that
     * redirect fires or the fragment is destroyed.
     */
    private var locationCheckPending = true

    /*------------------------------------------------------------------*
    *   Lifecycle Methods
    *------------------------------------------------------------------*/

    @Override
    override fun onAttach(context: Context) {
        // Base context is set up before the listener check, and a host that does not implement
        // FragmentInteractionListener fails fast here instead of later in the location dialog's
        // cancel handler.
        super.onAttach(context)
        initBaseContext(context)
        if (context is FragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    @Override
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, the fragment would not receive the toolbar home tap handled in
        // onOptionsItemSelected.
        setHasOptionsMenu(true)
    }

    @Override
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned root itself.
        binding = FragmentSaaedServicesBinding.inflate(inflater, container, false)
        viewModel = ViewModelProvider(this).get(SaaedServicesViewModel::class.java)
        initialized = false
        // Requires an attached activity: if activity is null the let yields null and !! throws.
        fusedLocationClient = activity?.let { LocationServices.getFusedLocationProviderClient(it) }!!

        // The expiry flag is consumed here: the dialog is shown once, and both flags are cleared
        // so the next view creation does not show it again.
        if (PrefKeys.sessionExpired) {
            val message = getString(R.string.activity_session_expired)
            showSessionExpiredDialog(message)
            PrefKeys.isLoggedIn = false
            PrefKeys.sessionExpired = false
        }

        // Missing int keys read as 0 and missing string keys as null, so a fragment opened without
        // arguments keeps isForCRM at 0 and never redirects.
        arguments?.let {
            isForCRM = it.getInt("isForCRM")
            serviceRequestId = it.getInt("serviceRequestId")
            requestNumber = it.getString("requestNumber")
            referenceNumber = it.getString("referenceNumber")
            serviceQuoteId = it.getInt("serviceQuoteId")
        }
        return binding.root
    }

    @Override
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        logScreenView("SaaedDashboardScreen")
        // Order matters: setupViews installs the trackRequest click listener that
        // performPendingClick then triggers with performClick.
        setupViews()
        performPendingClick()
    }

    @Override
    override fun onResume() {
        super.onResume()
        // With storage access already held, each resume re-runs setupViews, which repeats the
        // location lookup and both service loads and rebinds the click listeners.
        if (!hasStoragePermission() && !storagePermissionRequested) {
            // Asked from here once per fragment instance, so the result reaches this fragment.
            storagePermissionRequested = true
            // On API 33 and above media image access is requested; older versions ask for both
            // external storage permissions. Both branches share request code 500, so their results
            // are handled by the same branch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                requestPermissions(
                    arrayOf(
                        Manifest.permission.READ_MEDIA_IMAGES,
                        Manifest.permission.READ_MEDIA_IMAGES
                    ), 500
                )
            } else {
                requestPermissions(
                    arrayOf(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    ), 500
                )
            }
        } else if (hasStoragePermission()) {
            setupViews()
        }
        // Runs on every resume, so returning from the system location or app settings re-checks
        // permission and GPS.
        ensureLocationEnabled()
    }

    @Override
    override fun onDestroy() {
        super.onDestroy()
        // Clearing these stops a later performPendingClick on this instance from redirecting to
        // tracking again.
        isForCRM = 0
        locationCheckPending = false
    }

    @Override
    override fun onDetach() {
        super.onDetach()
        // After detach, the location dialog's cancel handler calls nothing because listener is
        // read with ?.
        listener = null
    }

    @Override
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Location request result: the rationale flag is cleared first so a following
        // requestLocationPermission may show its dialog. A grant moves on to the GPS check; a
        // denial, or an empty result from a cancelled prompt, asks again, and because the
        // persisted requested flag is already true that second call shows the settings rationale
        // instead of the system prompt.
        if (requestCode == 200) {
            permissionRationaleShown = false
            if (grantResults.isNotEmpty()) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ensureLocationEnabled()
                } else {
                    requestLocationPermission()
                }
            } else {
                requestLocationPermission()
            }
        } else if (requestCode == STORAGE_REQUEST_CODE) {
            if (grantResults.isNotEmpty()) {
                val writeExternalPermission = (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                val readExternalPermission = (grantResults[1] == PackageManager.PERMISSION_GRANTED)
                if (writeExternalPermission && readExternalPermission) {
                    showTowingDialog("", PrefKeys.TOWING_SERVICE)

                } else {
                    Toast.makeText(
                        baseFragmentContext,
                        getString(R.string.storage_permission_required_msg),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        } else if (requestCode == 500) {
            if (grantResults.isNotEmpty()) {
                val imagesPermission = (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                val readExternalPermission = (grantResults[1] == PackageManager.PERMISSION_GRANTED)
                if (!imagesPermission || !readExternalPermission) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        ActivityCompat.requestPermissions(
                            requireActivity(), arrayOf(
                                Manifest.permission.READ_MEDIA_IMAGES,
                                Manifest.permission.READ_MEDIA_IMAGES
                            ), 500
                        )
                    } else {
                        ActivityCompat.requestPermissions(
                            requireActivity(), arrayOf(
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                            ), 500
                        )
                    }
                }
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the home/up item is handled, and only while the activity is not finishing; the cast
        // throws ClassCastException if the host is not MainActivity. Returning false lets other
        // handlers process any other item.
        if (item.getItemId() == android.R.id.home && !requireActivity().isFinishing()) {
            val activity: MainActivity = requireActivity() as MainActivity
            activity.onBackPressed()
            return true
        }
        return false
    }

    /*------------------------------------------------------------------*
      *   Setup Methods
      *------------------------------------------------------------------*/
    private fun setupViews() {

        //Fetch Location
        activity?.let {
            // Without location permission nothing else is set up
            if (ContextCompat.checkSelfPermission(
                    baseFragmentContext,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                // This return leaves setupViews itself, not just the let block, so the loads, card
                // listeners and tracking listener are all skipped; onResume calls setupViews again
                // once storage access is held.
                return
            }

            hasStoragePermission()

            // lastLocation can complete with null when the device has no recent fix; that case is
            // handled in the else branch below.
            val task = fusedLocationClient.lastLocation
            task.addOnSuccessListener { location ->
                val geocoder = Geocoder(requireContext(), Locale("en"))
                if (location != null) {
                    // getFromLocation blocks on I/O, so it runs on a plain thread and every view
                    // change is posted back with runOnUiThread.
                    Thread {
                        try {
                            val addresses: List<Address>? =
                                geocoder.getFromLocation(location.latitude, location.longitude, 1)
                            activity?.runOnUiThread {
                                // The view may have been destroyed while geocoding ran; touching
                                // binding after that would update a stale layout.
                                if (view == null) return@runOnUiThread
                                // An empty or null address list changes no visibility, leaving
                                // whatever the service loads last set.
                                if (addresses != null && addresses.size > 0) {
                                    val fetchedAddress: Address = addresses[0]
                                    val countryName: String? = fetchedAddress.countryName

                                    if (countryName != null) {
                                        fetchCountryServices(countryName)
                                    } else {
                                        // setContentVisible(false) shows the services and
                                        // disclaimer and hides the unavailable message, so a
                                        // location with no country still leaves the services
                                        // usable.
                                        setContentVisible(false)
                                    }
                                }
                            }
                        } catch (e: IOException) {
                            e.printStackTrace()
                            activity?.runOnUiThread {
                                // A geocoder I/O failure is treated like a missing country:
                                // services are shown rather than blocked.
                                if (view != null) setContentVisible(false)
                            }
                        }
                    }.start()
                } else {
                    // With no last known location the services are shown without any country
                    // check.
                    setContentVisible(false)
                }
            }

        }

        // Both loads start right away, in parallel with geocoding. Their Loading states hide the
        // services container, and neither result handler shows it again; only
        // setContentVisible(false), reached through the location path, brings it back.
        loadServiceList()

        loadAndCacheAssessment()

        //Towing Card Tapped
        binding.towingService.setOnClickListener {
            // If the terms have not been cached yet, or fewer than two terms exist,
            // buildDialogMessage throws and the tap is silently swallowed here.
            try {
                showTowingDialog(buildDialogMessage(PrefKeys.TOWING_SERVICE), PrefKeys.TOWING_SERVICE)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }


        //Assessment Card Tapped
        binding.assessmentService.setOnClickListener {
            // The assessment message contains both the towing and the assessment terms, as built
            // in buildDialogMessage.
            try {
                showTowingDialog(buildDialogMessage(PrefKeys.ASSESSMENT_SERVICE), PrefKeys.ASSESSMENT_SERVICE)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

        //View Tracking is Tapped
        binding.trackRequest.setOnClickListener {
            logEvent("SaaedDashboardRequestTrackingTapped", "SaaedDashboardScreen")
            // The id fields are sent as 0 rather than the values read from arguments; the request
            // and reference numbers and the CRM flag are passed through as stored.
            val bundle = bundleOf(
                "serviceRequestId" to 0,
                "requestNumber" to requestNumber,
                "serviceQuoteId" to 0,
                "referenceNumber" to referenceNumber,
                "isForCRM" to isForCRM,
            )
            findNavController().navigate(
                R.id.action_nav_saaed_service_to_view_all_request,
                bundle
            )
        }

        //SetupLanguage
        AppUtils.setupLanguage(requireContext())
        updateNavigation(7)

        //Make Text Bold
        makeTextBold(binding.saaedServiceDisclaimer)
    }

    /*------------------------------------------------------------------*
      *  Webservice
    *------------------------------------------------------------------*/
    private fun loadServiceList() {
        // Load data
        if (AppUtils.isNetworkConnected(baseFragmentContext)) {
            // Each call observes a new LiveData tied to viewLifecycleOwner, so updates stop when
            // the view is destroyed. The observer already runs on the main thread, where
            // runOnUiThread executes the block at once.
            viewModel.fetchMasterData(baseFragmentContext, "1")
                .observe(viewLifecycleOwner) { result ->
                    when (result) {
                        is Resource.Loading -> activity?.runOnUiThread {
                            binding.progressBar.visibility = View.VISIBLE
                            binding.servicesContainer.visibility = View.GONE
                            binding.saaedServiceDisclaimer.visibility = View.GONE
                        }

                        is Resource.ServiceTypesResult -> activity?.runOnUiThread {
                            binding.progressBar.visibility = View.GONE
                            // Set when the service types arrive; nothing in this class reads it
                            // afterwards.
                            servicesLoaded = true
                            val serviceTypesList = result.data.data.activeServiceTypes
                            val sharedPref = AppUtils.getPreferences(requireContext())
                            val editor = sharedPref.edit()
                            // With two or more types, element 0 goes on the towing card and
                            // element 1 on the assessment card, and any further entries are
                            // ignored; for a list of three, the third is never shown. Both enabled
                            // flags are written as true.
                            if (result.data.data.activeServiceTypes.size >= 2) {
                                primaryServiceData =
                                    result.data.data.activeServiceTypes[0]

                                secondaryServiceData =
                                    result.data.data.activeServiceTypes[1]

                                binding.towingService.visibility =
                                    View.VISIBLE

                                binding.assessmentService.visibility =
                                    View.VISIBLE

                                binding.towingService.setText(
                                    getLocalizedServiceNameForData(primaryServiceData!!)
                                )
                                binding.assessmentService.setText(
                                    getLocalizedServiceNameForData(secondaryServiceData!!)
                                )

                                // Stores the whole response as JSON and refreshes the cached
                                // Google API key from it.
                                saveApiConfig(result.data)
                                editor.putBoolean(
                                    PrefKeys.TOWING_ENABLED,
                                    true
                                )
                                editor.putBoolean(
                                    PrefKeys.ASSESSMENT_ENABLED,
                                    true
                                )
                            } else if (serviceTypesList.size == 1) {
                                // The match runs on the string form of the whole list, so it
                                // depends on how the model's toString renders its fields. A single
                                // entry whose rendering contains "Assessment" fills only the
                                // assessment card and stores TOWING_ENABLED false; any other
                                // single entry fills only the towing card.
                                if (serviceTypesList.toString()
                                        .contains("Assessment")
                                ) {
                                    secondaryServiceData =
                                        result.data.data.activeServiceTypes[0]

                                    binding.assessmentService.visibility =
                                        View.VISIBLE

                                    binding.assessmentService.setText(
                                        getLocalizedServiceNameForData(
                                            secondaryServiceData!!
                                        )
                                    )

                                    editor.putBoolean(
                                        PrefKeys.ASSESSMENT_ENABLED,
                                        true
                                    )
                                    editor.putBoolean(
                                        PrefKeys.TOWING_ENABLED,
                                        false
                                    )
                                } else {
                                    primaryServiceData =
                                        result.data.data.activeServiceTypes[0]

                                    binding.towingService.visibility =
                                        View.VISIBLE

                                    binding.towingService.setText(
                                        getLocalizedServiceNameForData(
                                            primaryServiceData!!
                                        )
                                    )

                                    editor.putBoolean(
                                        PrefKeys.TOWING_ENABLED,
                                        true
                                    )
                                    editor.putBoolean(
                                        PrefKeys.ASSESSMENT_ENABLED,
                                        false
                                    )
                                }
                                saveApiConfig(result.data)
                            } else {
                                // An empty list shows the server message; no flags are written and
                                // neither card's visibility is changed.
                                AppUtils.showMessage(
                                    baseFragmentContext,
                                    result.data.message
                                )

                            }
                            // apply writes to disk in the background; the in-memory values are
                            // updated immediately.
                            editor.apply()
                        }

                        is Resource.Unauthorized -> activity?.runOnUiThread {
                            binding.progressBar.visibility = View.GONE
                            // Passes the server message to callLogoutConfirmDialog after hiding
                            // the progress bar.
                            callLogoutConfirmDialog(result.message)
                        }

                        is Resource.Failure -> activity?.runOnUiThread {
                            // A failure only hides the progress bar; the user gets no message, and
                            // the cards keep their current visibility.
                            binding.progressBar.visibility = View.GONE
                        }
                        else -> {}
                    }
                }
        } else
            activity?.runOnUiThread {
                AppUtils.showMessage(baseFragmentContext, getString(R.string.internet_not_connected))
            }
    }

    /**
     * Loads the terms texts and caches them under SERVICE_TERMS; buildDialogMessage later reads
     * them back as ServiceTermsResponse, so the stored data must deserialize to that shape.
     */
    private fun loadAndCacheAssessment() {
        if (AppUtils.isNetworkConnected(baseFragmentContext)) {
            viewModel.fetchMasterDataLegacy(baseFragmentContext, "1")
                .observe(viewLifecycleOwner) { result ->
                    when (result) {
                        is Resource.Loading -> activity?.runOnUiThread {
                            binding.progressBar.visibility = View.VISIBLE
                            binding.servicesContainer.visibility = View.GONE
                            binding.saaedServiceDisclaimer.visibility = View.GONE
                        }

                        is Resource.AssessmentResult -> activity?.runOnUiThread {
                            binding.progressBar.visibility = View.GONE
                            val sharedPref = baseSharedPref
                            // baseSharedPref is read with ?., so if it is null nothing is cached
                            // and later card taps find no terms.
                            val editor = sharedPref?.edit()

                            val json = Gson().toJson(result.data.data)
                            editor?.putString(
                                PrefKeys.SERVICE_TERMS,
                                json
                            )
                            editor?.apply()
                        }

                        is Resource.Unauthorized -> activity?.runOnUiThread {
                            binding.progressBar.visibility = View.GONE
                            callLogoutConfirmDialog(result.message)
                        }

                        is Resource.Failure -> activity?.runOnUiThread {
                            binding.progressBar.visibility = View.GONE
                        }
                        else -> {}
                    }
                }
        } else
            activity?.runOnUiThread {
                AppUtils.showMessage(baseFragmentContext, getString(R.string.internet_not_connected))
            }
    }

    /**
     * Runs only after the assessment terms are accepted. A valid result navigates to the
     * assessment flow; an invalid one opens ServiceUnavailableDialog, whose continue button leads
     * to towing instead. The request goes through fetchServiceConfig.
     */
    private fun loadCountriesData() {
        if (AppUtils.isNetworkConnected(baseFragmentContext)) {
            viewModel.fetchServiceConfig(baseFragmentContext, "1")
                .observe(viewLifecycleOwner) { result ->
                    when (result) {
                        is Resource.Loading -> activity?.runOnUiThread {
                            binding.progressBar.visibility = View.VISIBLE
                        }

                        is Resource.ValidationResult -> activity?.runOnUiThread {
                            binding.progressBar.visibility = View.GONE
                            if (result.data.isValid
                                ) {
                                navigateToTowing(PrefKeys.ASSESSMENT_SERVICE)
                            } else {
                                showErrorDialog(result.data.message)
                            }
                        }

                        is Resource.Unauthorized -> activity?.runOnUiThread {
                            callLogoutConfirmDialog(result.message)
                        }

                        is Resource.Failure -> activity?.runOnUiThread {
                            // Unlike loadServiceList, a failure here tells the user the response
                            // was invalid.
                            AppUtils.showMessage(
                                baseFragmentContext,
                                getString(R.string.invalid_resposne_error)
                            )
                        }
                        else -> {}
                    }
                }
        } else
            activity?.runOnUiThread {
                AppUtils.showMessage(baseFragmentContext, getString(R.string.internet_not_connected))
            }
    }

    /**
     * Checks whether the geocoded country is served; this is the only path that sets the services
     * container back to visible after a load has hidden it.
     */
    private fun fetchCountryServices(countryName: String) {
        if (AppUtils.isNetworkConnected(baseFragmentContext)) {
            viewModel.validateCountry(countryName, "1")
                .observe(viewLifecycleOwner) { result ->
                    when (result) {
                        is Resource.Loading -> activity?.runOnUiThread {
                            binding.progressBar.visibility = View.VISIBLE
                        }

                        is Resource.ValidationResult -> activity?.runOnUiThread {
                            binding.progressBar.visibility = View.GONE
                            // The argument is the negated result: valid gives
                            // setContentVisible(false), which shows the services, while invalid
                            // gives setContentVisible(true), which hides them and shows the
                            // unavailable message.
                            setContentVisible(!result.data.isValid)

                            if (!result.data.isValid) {
                                // The server message fills the inline unavailable text and is also
                                // shown in an alert dialog.
                                binding.unavailableMessage.setText(result.data.message)
                                showMessageDialog(
                                    result.data.message
                                )
                            }
                        }

                        is Resource.Unauthorized -> activity?.runOnUiThread {
                            callLogoutConfirmDialog(result.message)
                        }

                        is Resource.Failure -> activity?.runOnUiThread {
                            AppUtils.showMessage(
                                baseFragmentContext,
                                getString(R.string.invalid_resposne_error)
                            )
                        }
                        else -> {}
                    }
                }
        } else
            activity?.runOnUiThread {
                AppUtils.showMessage(baseFragmentContext, getString(R.string.internet_not_connected))
            }
    }


    /*------------------------------------------------------------------*
     * Callback Methods
     *------------------------------------------------------------------*/
    @Override
    override fun onTowingRequested() {
        // performClick runs the card listener set in setupViews, so nothing happens if setupViews
        // returned early for missing location permission.
        logEvent("SaaedDashboardTowingTapped", "SaaedDashboardScreen")
        binding.towingService.performClick()
    }

    @Override
    override fun onAssessmentRequested() {
        logEvent("SaaedDashboardAssesmentTapped", "SaaedDashboardScreen")
        // Same as the towing callback, routing through the assessment card's listener and its
        // terms dialog.
        binding.assessmentService.performClick()
    }
    /*------------------------------------------------------------------*
    *   Private Methods
    *------------------------------------------------------------------*/

    private fun showSessionExpiredDialog(message: String) {
        // Called from onCreateView before the view exists; the dialog cannot be dismissed by back
        // or by an outside touch, and any exception while building it is only logged.
        try {
            val dialog = SessionExpiredDialog(
                context,
                getString(R.string.activity_cancel_request),
                message,
                this
            )
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setCanceledOnTouchOutside(false)
            dialog.setCancelable(false)
            dialog.show()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * SharedPreferences.apply updates the in-memory values at once, so the getString in
     * getGoogleApiKey already sees the JSON written here.
     */
    private fun saveApiConfig(response: CancelChargesResponse) {
        val sharedPref = baseSharedPref
        val editor = sharedPref?.edit()

        val json = Gson().toJson(response)
        editor?.putString(
            PrefKeys.SERVICE_TYPES_RESPONSE,
            json
        )
        editor?.apply()

        PrefKeys.googleApiKey =
            getGoogleApiKey()
    }

    /**
     * Returns the value of the first api config whose key is "GoogleAPIKey". If nothing is stored,
     * or no entry has that key, it returns an empty string.
     */
    private fun getGoogleApiKey(): String {
        val sharedPref = baseSharedPref
        val json = sharedPref?.getString(
            PrefKeys.SERVICE_TYPES_RESPONSE,
            ""
        )

        if (json != null && json.isNotEmpty()) {
            val gson = Gson()
            val response = gson.fromJson(
                json,
                CancelChargesResponse::class.java
            )

            for (apiConfig in response.data.apiConfigs) {
                if (apiConfig.key == "GoogleAPIKey") {
                    return apiConfig.value
                }
            }
        }
        return ""
    }

    /**
     * Stored before each navigation to towing so the next screen can read which service was
     * chosen.
     */
    private fun saveServiceType(serviceType: Int) {
        val sharedPref = baseSharedPref
        val editor = sharedPref?.edit()
        editor?.putInt(
            PrefKeys.SERVICE_TYPE,
            serviceType
        )
        editor?.apply()
    }

    /**
     * Uses baseAppLocale and falls back to the Arabic name for any other code, so "fr" yields
     * serviceNameAr. getLocalizedText instead reads AppUtils.getLanguage and falls back to
     * English.
     */
    private fun getLocalizedServiceNameForData(activeServiceTypesData: ActiveServiceTypesData): String {
        return when (baseAppLocale) {
            "ar" -> activeServiceTypesData.serviceNameAr
            "en" -> activeServiceTypesData.serviceNameEn
            "hi" -> activeServiceTypesData.serviceNameHi
            "ur" -> activeServiceTypesData.serviceNameUr
            else -> activeServiceTypesData.serviceNameAr
        }
    }

    private fun getLocalizedText(mContext: Context, requestModel: ServiceTerms): String {
        val lang = AppUtils.getLanguage(mContext)
        when (lang) {
            "en" -> return requestModel.textEn
            "ar" -> return requestModel.textAr
            "ur" -> return requestModel.textUr
            "hi" -> return requestModel.textHi
        }
        // Any language other than the four listed, such as "fr", falls back to the English text.
        return requestModel.textEn
    }

    private fun makeTextBold(view: TextView) {
        // Passing the current typeface keeps the font family and only adds bold.
        view.setTypeface(view.typeface, Typeface.BOLD)
    }

    private fun showMessageDialog(message: String) {
        val alertDialogBuilder = AlertDialog.Builder(requireContext())
        // The title is empty and the OK button only closes the dialog.
        alertDialogBuilder.setTitle("").setMessage(message)
            .setPositiveButton(android.R.string.ok) { _, _ -> }
        val dialog = alertDialogBuilder.create()
        dialog.show()
    }

    /**
     * The argument takes either service constant. Towing returns just the towing terms. Assessment
     * returns "<towing heading>\n<towing text>\n\n<assessment heading>\n<assessment text>". Any
     * other value returns an empty string.
     */
    private fun buildDialogMessage(towingService: Int): String {
        var returnMessage = ""

        val sharedPref = baseSharedPref
        val json = sharedPref?.getString(
            PrefKeys.SERVICE_TERMS,
            ""
        )

        val gson = Gson()
        // Gson returns null for empty input, so with no cached terms the next line throws; callers
        // catch that exception.
        val jsonObject = gson.fromJson(json, ServiceTermsResponse::class.java)

        // Terms are positional: index 0 is the towing text and index 1 the assessment text, and
        // fewer than two entries throws IndexOutOfBoundsException.
        val model1: ServiceTerms = jsonObject.terms[0]
        val model2: ServiceTerms = jsonObject.terms[1]

        val towingText = getLocalizedText(requireContext(), model1)
        val assessmentText = getLocalizedText(requireContext(), model2)

        if (towingService == PrefKeys.TOWING_SERVICE) {
            returnMessage = towingText
        } else if (towingService == PrefKeys.ASSESSMENT_SERVICE) {
            returnMessage =
                requireContext().getString(R.string.sa_towing_vehicle) + "\n" + towingText + "\n\n" + requireContext().getString(
                    R.string.sa_assesment
                ) + "\n" + assessmentText
        }

        return returnMessage
    }

    /**
     * Shared check used by showTowingDialog and ensureLocationEnabled to decide between acting and
     * requesting permission.
     */
    fun hasFineLocationPermission(): Boolean {
        return (ContextCompat.checkSelfPermission(
            baseFragmentContext,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED)
    }

    /**
     * Only the GPS provider is checked; if querying it throws, the method reports GPS as off.
     */
    fun isGpsEnabled(): Boolean {
        val manager =
            baseFragmentContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        var isEnabled = false
        try {
            isEnabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return isEnabled
    }

    private fun showTowingDialog(message: String, towingService: Int) {
        // Without fine location no terms dialog appears; the tap turns into a permission request,
        // and the user must tap the card again after granting.
        if (hasFineLocationPermission()) {
            try {
                val dialog: Dialog = TermsConditionsDialog(
                    getDialogContext(),
                    requireContext().getString(R.string.activity_terms_conditions_title),
                    message,
                    object : TermsConditionsDialog.Listener {
                        // Acceptance is the only way forward from the dialog: towing navigates at
                        // once, while assessment first runs the server check in loadCountriesData.
                        override fun onAccepted() {
                            if (towingService == PrefKeys.TOWING_SERVICE) {
                                navigateToTowing(PrefKeys.TOWING_SERVICE)
                            } else if (towingService == PrefKeys.ASSESSMENT_SERVICE) {
                                loadCountriesData()
                            }
                        }
                    }
                )

                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                dialog.setCanceledOnTouchOutside(false)
                dialog.setCancelable(false)
                dialog.show()
            } catch (notFoundException: Resources.NotFoundException) {
                notFoundException.printStackTrace()
            }
        } else {
            requestLocationPermission()
        }
    }

    // Opens request tracking once when the screen was opened for a CRM request
    private fun performPendingClick() {
        // Redirects only when all five conditions hold: isForCRM is 2, both numbers are present,
        // the local pending flag is set, and AppUtils reports a pending CRM redirect. It then
        // clears all three flags, the persisted one included, so later view creations do not
        // redirect again.
        try {
            if (isForCRM == 2 && requestNumber != null && referenceNumber != null && locationCheckPending && AppUtils.isCrmRedirectPending(
                    activity
                )
            ) {
                binding.trackRequest.performClick()
                isForCRM = 0
                locationCheckPending = false
                AppUtils.setCrmRedirectPending(activity, false)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Reached from towing terms acceptance, a valid assessment check, and the continue button of
     * the unavailable dialog; the service type is both saved to preferences and passed in the
     * bundle.
     */
    fun navigateToTowing(serviceType: Int) {
        // Save Service Type to SharedPref
        saveServiceType(serviceType)

        //Navigate to Towing Fragment
        val bundle = bundleOf("serviceType" to serviceType)
        findNavController().navigate(R.id.action_nav_saaed_service_to_towing, bundle)
    }

    /**
     * true hides the services and disclaimer and shows the unavailable message; false does the
     * reverse. fetchCountryServices passes !isValid, so an unserved country ends up with the
     * message shown.
     */
    private fun setContentVisible(isVisible: Boolean) {
        if (isVisible) {
            binding.servicesContainer.visibility = View.GONE
            binding.saaedServiceDisclaimer.visibility = View.GONE
            binding.unavailableMessage.visibility = View.VISIBLE
        } else {
            binding.servicesContainer.visibility = View.VISIBLE
            binding.saaedServiceDisclaimer.visibility = View.VISIBLE
            binding.unavailableMessage.visibility = View.GONE
        }
    }

    /**
     * The persisted flag limits the system prompt to the first call ever, across app launches;
     * later calls show a settings rationale dialog instead, and permissionRationaleShown keeps
     * that to one at a time.
     */
    fun requestLocationPermission() {
        if (!AppUtils.getPreferences(baseFragmentContext).getBoolean(
                PrefKeys.LOCATION_PERMISSION_REQUESTED,
                false
            )
        ) {
            permissionRationaleShown = true
            val editor =
                AppUtils.getPreferences(baseFragmentContext).edit()
            editor.putBoolean(
                PrefKeys.LOCATION_PERMISSION_REQUESTED,
                true
            )
            editor.apply()
            // Request code 200 routes the result to the location branch of
            // onRequestPermissionsResult.
            requestPermissions(
                arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION
                ),
                200
            )
        } else if (!permissionRationaleShown) {
            permissionRationaleShown = true
            val builder =
                AlertDialog.Builder(baseFragmentContext)
            builder.setTitle(getString(R.string.permission_denied_title))
            builder.setCancelable(false)
            builder.setMessage(getString(R.string.phone_permission_required_msg))
            // Both buttons clear the guard so the rationale can appear again on the next call;
            // this one opens this app's details page in system settings.
            builder.setPositiveButton(
                getString(R.string.dialog_settings_title)
            ) { dialog, which ->
                permissionRationaleShown = false
                val intent = Intent()
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                // The package URI makes the settings screen open on this app's details instead of
                // the app list.
                val uri = Uri.fromParts(
                    "package",
                    baseFragmentContext.packageName, null
                )
                intent.data = uri
                startActivity(intent)
            }
            builder.setNegativeButton(
                getString(R.string.upload_cancel)
            ) { dialog, which ->
                permissionRationaleShown = false
                Toast.makeText(
                    baseFragmentContext,
                    getString(R.string.phone_permission_required_msg),
                    Toast.LENGTH_LONG
                ).show()
            }
            builder.show()
        }
    }

    private fun hasStoragePermission(): Boolean {
        // On API 33 and above only media image access is checked; older versions need both
        // external storage permissions.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            (ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.READ_MEDIA_IMAGES
            ) == PackageManager.PERMISSION_GRANTED) &&
                    (ContextCompat.checkSelfPermission(
                        requireContext(),
                        Manifest.permission.READ_MEDIA_IMAGES
                    ) == PackageManager.PERMISSION_GRANTED)
        } else {
            (ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED)
        }
    }

    fun showLocationServiceDialog() {
        // Nothing is shown when GPS is already on. OK opens the system location settings, and
        // onResume re-checks on return; Cancel reports "AgreementFragment" to the host listener.
        if (!isGpsEnabled()) {
            val dialog: AlertDialog.Builder =
                AlertDialog.Builder(baseFragmentContext)
            dialog.setTitle(R.string.enable_location_service_title)
                .setMessage(R.string.enable_location_service_message).setPositiveButton(
                    R.string.dialog_ok
                ) { dialog, which ->
                    val myIntent =
                        Intent(
                            Settings.ACTION_LOCATION_SOURCE_SETTINGS
                        )
                    // The result of this request is not handled in this class; the GPS state is
                    // checked again in onResume instead.
                    startActivityForResult(myIntent, 0)
                }
                .setNegativeButton(R.string.dialog_cancel) { dialogInterface, i ->
                    listener?.onFragmentInteraction("AgreementFragment")
                }.create().show()
        }
    }

    private fun ensureLocationEnabled() {
        // Before API 23 permissions are granted at install time, so only the GPS state needs
        // checking.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (hasFineLocationPermission()) {
                showLocationServiceDialog()
            } else {
                requestLocationPermission()
            }
        } else {
            showLocationServiceDialog()
        }
    }

    /**
     * Shown when the assessment check fails; the dialog cannot be cancelled, and its continue
     * button takes the user to the towing flow instead.
     */
    private fun showErrorDialog(message: String) {
        try {
            val dialog = ServiceUnavailableDialog(
                getDialogContext(), message, object : ServiceUnavailableDialog.Listener {
                    override fun onContinue() {
                        navigateToTowing(PrefKeys.TOWING_SERVICE)
                    }
                }
            )

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setCanceledOnTouchOutside(false)
            dialog.setCancelable(false)
            dialog.show()
            dialog.setOnDismissListener {
            }

        } catch (notFoundException: Resources.NotFoundException) {
            notFoundException.printStackTrace()
        }
    }
}
