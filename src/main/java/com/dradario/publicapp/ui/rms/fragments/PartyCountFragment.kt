/*
 * Lets the user pick how many parties are involved, from 1 to 10 on a seat counter, and routes
 * onward from that count. When the view is created it copies the location arguments into the
 * session singleton and wires the counter and the Next and Back buttons. It reads the device
 * identifier directly if READ_PHONE_STATE is held, otherwise after the permission request returns,
 * and caches image types fetched through the view model. Next sends any count other than 1 to the
 * information screen and opens the seat number sheet for 1. The fragment is also the listener for
 * the mobile, plate, OTP, login and seat sheets, which call back into it to dismiss one another
 * and navigate.
 */
package com.dradario.publicapp.ui.rms.fragments

import android.Manifest
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.Navigation
import androidx.navigation.fragment.findNavController
import com.google.gson.Gson
import com.dradario.publicapp.MainActivity
import com.dradario.publicapp.R
import com.dradario.publicapp.model.GetImageTypeResponse
import com.dradario.publicapp.ui.rms.bottomsheet.OTPBottomSheet
import com.dradario.publicapp.ui.rms.rmsviewmodel.PartyCountViewModel
import helpers.CityAddressFormatter
import helpers.NavOptionsFactory
import network.Resource
import org.json.JSONException
import org.json.JSONObject
import utils.AppUtils
import utils.PrefKeys
import databinding.FragmentPartyCountBinding
import bottomsheets.LoginBottomSheet
import bottomsheets.MobilePlateBottomSheet
import bottomsheets.MobileFieldBottomSheet
import bottomsheets.SeatNumberBottomSheet
import base.BaseFragment
import listeners.OtpResultListener
import logging.AppLogger
import session.SessionManager

/**
 * Acts as the callback target for every bottom sheet below, since each sheet is constructed with
 * this fragment as its argument.
 */
class PartyCountFragment : BaseFragment(),  OtpResultListener {
    private lateinit var binding: FragmentPartyCountBinding
    private lateinit var viewModel: PartyCountViewModel
    /**
     * Stay at 0.0 and 0 when no arguments arrive, and are passed forward unchanged in that case.
     */
    private var latitude: Double = 0.0
    private var longitude: Double = 0.0
    private var locationHeight = 0
    /**
     * Matched in onRequestPermissionsResult to recognise the answer to this fragment's own
     * request.
     */
    private val permissionRequestCode = 78
    /**
     * Empty until readImei runs; only written and logged here.
     */
    private var imei: String = ""

    private fun hasPhoneStatePermission() = ContextCompat.checkSelfPermission(
        requireActivity(), Manifest.permission.READ_PHONE_STATE
    ) == PackageManager.PERMISSION_GRANTED
    private fun requestPhonePermission(requestCode: Int) {requestPermissions(
        arrayOf(Manifest.permission.READ_PHONE_STATE), requestCode)}
    /**
     * Each sheet is created once per fragment instance and reused, which is why the isAdded checks
     * below guard against showing or dismissing one twice.
     */
    private val mobileFieldSheet = MobileFieldBottomSheet(this)
    private val mobilePlateSheet = MobilePlateBottomSheet(this)
    private val seatNumberSheet = SeatNumberBottomSheet(this)

    private val loginSheet = LoginBottomSheet(this)
    private val otpSheet = OTPBottomSheet(this)
    /**
     * Nullable singleton; every use goes through ?. so the session updates are skipped when no
     * instance exists.
     */
    private var presenter: SessionManager? = SessionManager.getInstance()

    override fun getLayoutId(): Int = R.layout.fragment_party_count


    override fun onDataCleared() {
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The lateinit binding is first set here, so no view access may happen before
        // onCreateView.
        binding = FragmentPartyCountBinding.inflate(inflater, container, false)
        return binding.root
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must be assigned before initView, because fetchImageTypes observes this view model.
        viewModel = ViewModelProvider(this)[PartyCountViewModel::class.java]
        binding.apply {
            initView()
        }
        trackScreen("RMSPartyCountPage")
    }

    private fun initView() {

        if (arguments != null) {
            // Arguments hold the coordinates as Float, so they are widened here and narrowed back
            // to Float in navigateToInformation, which keeps only about seven significant digits.
            latitude = requireArguments().getFloat("latitude").toDouble()
            longitude = requireArguments().getFloat("longitude").toDouble()
            locationHeight = requireArguments().getInt("my_location_height")
            presenter?.setLatitude(latitude)
            presenter?.setLongitude(longitude)
        }


        // Seat count increment/decrement
        setupSeatCounterButtons()

        // Navigation buttons
        setupActionButtons()

        // Check phone permission
        if (hasPhoneStatePermission()) {
            readImei()
        } else {
            requestPhonePermission(permissionRequestCode)
        }

        // Runs whether or not the phone permission was granted, because the request does not
        // depend on the identifier.
        fetchImageTypes()
    }

    private fun setupSeatCounterButtons() {

        binding.btnDecrement.setOnClickListener {
            decrementSeatCount()
        }

        binding.btnIncrement.setOnClickListener {
            incrementSeatCount()
        }
    }

    /**
     * The count lives only in the TextView text, so a non-numeric text would throw here. Example:
     * 3 becomes 2, while 1 stays 1, so 1 is the floor.
     */
    private fun decrementSeatCount() {
        var count = binding.tvSeatCount.text.toString().toInt()

        // Re-enables increment because any decrement moves back below the cap of 10.
        binding.btnIncrement.isEnabled = true

        if (count == 1) {
            binding.tvSeatCount.text = 1.toString()
        } else {
            binding.tvSeatCount.text = (count - 1).toString()
        }
    }
    /**
     * Example: 9 becomes 10 and increment is disabled, so 10 is the ceiling until a decrement
     * re-enables the button.
     */
    private fun incrementSeatCount() {
        var count = binding.tvSeatCount.text.toString().toInt()
        count += 1

        if (count == 10) {
            binding.btnIncrement.isEnabled = false
        }

        binding.tvSeatCount.text = count.toString()

    }

    private fun readImei() {
        val formatter = CityAddressFormatter()
        imei = formatter.getImei(requireContext())
        AppLogger.log("imei=$imei")
    }

    /**
     * Builds a body such as {"Culture":"ar"}, falling back to "ar" when no language preference is
     * stored.
     */
    private fun fetchImageTypes() {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("Culture", AppUtils.getPreferences(requireContext()).getString(PrefKeys.LANGUAGE, "ar"))

        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val requestBody = jsonObject.toString()
        // Observed with viewLifecycleOwner so results stop being delivered once the view is
        // destroyed.
        viewModel.getPartyCount(requestBody).observe(viewLifecycleOwner) { response ->
            when (response.status) {
                Resource.Status.SUCCESS -> {
                    // The response body is read once into a string and cached raw, so later
                    // readers parse the same JSON.
                    val json = response.data?.string()
                    val typesResponse =
                        Gson().fromJson(json, GetImageTypeResponse::class.java)!!
                    // Caches only when the result reports isError 0; every non-success status is
                    // ignored.
                    if (typesResponse.getImageTypeResult.isError == 0) {
                        val prefs: SharedPreferences = getPrefs()!!
                        val editor = prefs.edit()
                        editor.putString(PrefKeys.IMAGE_TYPES, json)
                        editor.apply()

                    }
                }

                else -> {}
            }
        }
    }

    private fun setupActionButtons() {
        binding.navLayout.btnNext.setOnClickListener {
            // Saves the count to the session before branching so later screens can read it.
            val partyCount = binding.tvSeatCount.text.toString().toInt()
            presenter?.setSeatCount(partyCount)
            // Both branches lead to the same navigation, so any count other than 1 reaches
            // navigateToInformation. For example, 2 navigates whether or not the plate flag is
            // set.
            if (partyCount == 2 && AppUtils.getPreferences(requireContext())
                    ?.getBoolean(PrefKeys.HAS_VEHICLE_PLATE, false) == true
            ) {
                navigateToInformation(partyCount)
            } else if (partyCount != 1) {
                navigateToInformation(partyCount)
            } else {
                showSeatNumberSheet()
            }

        }

        binding.navLayout.btnBack.setOnClickListener {
            logEvent("PreviousButtonClick", "PartyCountFragment")
            (requireActivity() as MainActivity).onBackPressed()
        }
    }

    fun navigateToInformation(partyCount: Int) {
        // Reuses the argument keys read in initView, so the next screen can read location the same
        // way.
        logEvent("NextClickToNormalRA", "PartyCountFragment")
        val bundle = bundleOf(
            "partyCount" to partyCount,
            "latitude" to latitude.toFloat(),
            "longitude" to longitude.toFloat(),
            "my_location_height" to locationHeight
        )
        findNavController().navigate(R.id.nav_information, bundle)
    }

    override fun onSheetDismissed() {}
    /**
     * Closes any open plate or OTP sheet first, then goes to registration if the user is logged in
     * or the mobile field sheet is already added, and shows that sheet otherwise.
     */
    override fun onMobileFieldCompleted(status: Boolean) {
        if (mobilePlateSheet.isAdded) dismissMobilePlateSheet()
        if (otpSheet.isAdded) dismissOtpSheet()
        val userLoggedIn = AppUtils.getPreferences(requireContext()).getBoolean(PrefKeys.IS_LOGGED_IN, false)
        if (userLoggedIn || mobileFieldSheet.isAdded) {
            navigateToRegistration()
        } else {
            showMobileFieldSheet(status)
        }
    }

    // Clears the stored plate data and opens the accident registration screen
    private fun navigateToRegistration() {
        val navController =
            Navigation.findNavController(requireActivity(), R.id.nav_host_fragment)
        val editor = AppUtils.getPreferences(requireContext()).edit()
        // Plate number resets to "0" and both city names to empty, clearing values left over from
        // an earlier plate entry.
        editor.putString(PrefKeys.PLATE_NUMBER, "0")
        editor.putString(PrefKeys.PLATE_CITY_AR, "")
        editor.putString(PrefKeys.PLATE_CITY_EN, "")
        editor.apply()
        navController.navigate(
            R.id.rms_accident_registration_fragment,
            null,
            NavOptionsFactory.defaultOptions()
        )
    }

    override fun onFieldVisibilityChanged(status: Boolean) {
    }

    private fun showMobileFieldSheet(status: Boolean) {
        // Arguments are set before show so the sheet can read the flag when it is created.
        mobileFieldSheet.arguments = Bundle().apply {
            putBoolean("showMobileField", status)
        }
        mobileFieldSheet.isCancelable = false
        mobileFieldSheet.show(childFragmentManager, "MobilePlateBottomSheet")
    }

    override fun showMobilePlateSheet(status: Boolean) {
        mobilePlateSheet.arguments = Bundle().apply {
            putBoolean("showMobileField", status)
        }
        mobilePlateSheet.isCancelable = false
        mobilePlateSheet.show(childFragmentManager, "MobilePlateBottomSheet")
    }

    override fun showOtpSheet(mobileNumber: String) {
        // Returning early stops the same OTP sheet instance from being added twice.
        if (otpSheet.isAdded) return
        otpSheet.arguments = bundleOf(
            "mobilenumber" to mobileNumber,
            "From" to "Generate"
        )
        otpSheet.isCancelable = false
        otpSheet.show(childFragmentManager, "OTPBottomSheet")
    }

    override fun onShowMobileField(status: Boolean) {
        val userLoggedIn = AppUtils.getPreferences(requireContext()).getBoolean(PrefKeys.IS_LOGGED_IN, false)
        // Logged-in users, or users whose plate sheet is already added, get their plate data
        // cleared and go to registration. Everyone else sees the plate sheet.
        if (userLoggedIn || mobilePlateSheet.isAdded) {
            val navController =
                Navigation.findNavController(requireActivity(), R.id.nav_host_fragment)
            val prefs: SharedPreferences = AppUtils.getPreferences(requireContext())
            val editor = prefs.edit()

            editor.putString(PrefKeys.PLATE_NUMBER, "0")
            editor.putString(PrefKeys.PLATE_CITY_AR, "")
            editor.putString(PrefKeys.PLATE_CITY_EN, "")
            editor.apply()

            val presenter = SessionManager.getInstance()
            if (presenter != null) {
                val isLogin: Int? = presenter.getRegistrationType()
                // Registration type 1 navigates through this fragment's own controller and
                // returns. Every other case uses the activity's nav host controller.
                if (isLogin == 1) {
                    findNavController().navigate(R.id.rms_accident_registration_fragment)
                    return
                }
            }
            navController.navigate(
                R.id.rms_accident_registration_fragment,
                null
            )
        } else {
            showMobilePlateSheet(status)
        }
    }

    override fun onVehicleDetailRequested() {
        // A single vehicle: the policy step asks the cause and opens the party's own request (flow 1).
        presenter?.setFlowType(1)
        val userLoggedIn = AppUtils.getPreferences(requireContext())
        // Logged-in users get the login sheet. Others go straight to vehicle details with a party
        // count fixed at 1.
        if (userLoggedIn != null && userLoggedIn.getBoolean(PrefKeys.IS_LOGGED_IN, false)) {
            showLoginSheet()
        } else {
            val navController = Navigation.findNavController(requireActivity(), R.id.nav_host_fragment)
            val bundle = Bundle().apply {

                putInt("partyCount", 1)
                putInt("my_location_height", locationHeight)
            }
            navController.navigate(R.id.nav_vehicle_detail_aprty_one,bundle)
        }
        // Closes the seat sheet that started this callback, if it is still shown.
        if (seatNumberSheet.isAdded)
        seatNumberSheet.dismiss()
    }
    private fun showLoginSheet() {
        loginSheet.isCancelable = false
        loginSheet.show(childFragmentManager, "COALoginBottomSheet")
    }

    /**
     * Dismisses the plate sheet only when it is added. dismissOtpSheet makes its own check.
     */
    override fun onSheetsConfirmed() {
        if (mobilePlateSheet.isAdded) dismissMobilePlateSheet()
        dismissOtpSheet()
    }

    override fun dismissMobileFieldSheet() {
        mobileFieldSheet.dismiss()
    }
    fun dismissOtpSheet() {
        if (otpSheet.isAdded) otpSheet.dismiss()
    }


    fun showSeatNumberSheet() {
        // Passes the current counter text, trimmed, as a string, together with the location
        // height.
        seatNumberSheet.arguments = bundleOf("My_location_height" to locationHeight,
        "seatNumber" to binding.tvSeatCount.text.toString().trim())
        seatNumberSheet.isCancelable = false
        seatNumberSheet.show(childFragmentManager, "MobilePlateBottomSheet")
    }

    override fun dismissMobilePlateSheet() {
        mobilePlateSheet.dismiss()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Handles the answer to the request made in initView, recognised by request code, and
        // calls readImei when the result array is not empty.
        if (requestCode == permissionRequestCode && grantResults.isNotEmpty()) readImei()
    }
}
