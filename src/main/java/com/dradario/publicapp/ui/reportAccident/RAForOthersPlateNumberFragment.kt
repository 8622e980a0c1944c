package com.dradario.publicapp.ui.reportAccident

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavOptions
import androidx.navigation.Navigation
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import sheets.CodeScannedBottomSheet
import com.google.gson.Gson
import com.dradario.publicapp.MainActivity
import com.dradario.publicapp.OCRActivity
import com.dradario.publicapp.R
import com.dradario.publicapp.TakePhotoActivity
import com.dradario.publicapp.model.DialogModel
import com.dradario.publicapp.model.GenericPolicyData
import com.dradario.publicapp.model.GetVehicleEntity
import com.dradario.publicapp.model.RegistrationTypeModel
import com.dradario.publicapp.model.ocr.OCRFinalResult
import com.dradario.publicapp.ui.rms.bottomsheet.QRCodeBottomSheet
import com.dradario.publicapp.ui.rms.fragments.RMSAccidentDashboardFragment
import common.AccidentHistoryDirections
import base.BaseFragment
import bottomsheets.MobilePlateBottomSheet
import databinding.FragmentForOthersPlateNumberBinding
import dialogs.TicketSuccessDialog as SuccessDialog
import helpers.CityAddressFormatter
import helpers.NavOptionsFactory
import listeners.OtpResultListener
import logging.AppLogger
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import network.Resource
import session.SessionManager
import state.DataState
import utils.AppUtils
import utils.PrefKeys

class RAForOthersPlateNumberFragment : BaseFragment(), View.OnClickListener,
    AccidentHistoryDirections, OtpResultListener, AppStorageComponent.PlateCallbacks {

    override fun getLayoutId(): Int = R.layout.fragment_for_others_plate_number

    // Bundle defaults
    private var isAccidentParty = true
    lateinit var infoModel: GetVehicleEntity
    private var vehicleSaveRequired = false
    private var insuranceCheckByTypeId = 0
    private var partySize = 0
    private var locationHeight = 0

    private var registrationTypes: ArrayList<RegistrationTypeModel>? = null
    private lateinit var currentLocale: String
    private var genericPolicy: ArrayList<GenericPolicyData>? = null
    private var plateNumber: String? = null

    private var selectedPlateNumber: String? = null
    private var saudiPlateTypeId = 0
    private var driverGenderId = 0
    private var plateNo: String? = ""
    private var isWizard = 0
    private var pendingPlateText = ""

    private var plateTypeIds = arrayListOf<Int>()
    private var plateListener: AccidentHistoryDirections? = null
    private lateinit var viewModel: ReportAccidentViewModel
    private lateinit var binding: FragmentForOthersPlateNumberBinding
    private var imei = ""

    private val qrCodeSheet = QRCodeBottomSheet(this)
    private val codeScannedSheet = CodeScannedBottomSheet(this)

    var plateData: SessionManager? = SessionManager.getInstance()
        private set
    private var otherPlatNumbers: MutableList<OtherPlatNumner> = mutableListOf()
    private var adapter: OtherPlatNumberAdapter? = null
    private var mobilePlateSheet: MobilePlateBottomSheet? = null
    private var addedPartyCount: Int = 1
    private var plateTypeModels = arrayListOf<DialogModel>()
    private var plateTypeId: Int = -1
    private var lastPlateTypeId: Int = -1
    private val REQUEST_TAKE_PHOTO = 103
    private val REQUEST_CAMERA_PERMISSION = 104
    private val REQUEST_OCR = 105
    private val REQUEST_OCR_PERMISSION = 106
    private val REQUEST_PLATE_INFO = 109


    private fun requestQrCode() {

        trackEvent("RMSNextClick", "PartyCountFragment")

        if (AppUtils.isNetworkAvailable(requireContext())) {
            val jsonObject = JSONObject()
            try {
                val sharedPrefs = AppUtils.getPreferences(requireContext())
                jsonObject.put("Culture", AppUtils.getAppLocale(requireContext()))
                jsonObject.put("IMEINumber", imei)
                if (sharedPrefs != null && sharedPrefs.getBoolean(PrefKeys.IS_LOGGED_IN, false)) {
                    jsonObject.put("NationalID", AppUtils.encrypt(AppUtils.getPreferences(requireContext()).getString(PrefKeys.NATIONAL_ID, "")))
                } else {
                    jsonObject.put("NationalID", "")
                }
                jsonObject.put("LatID", plateData?.latitude)
                jsonObject.put("LongID", plateData?.longitude)
                jsonObject.put("SourceId", 1)
                jsonObject.put("CountryCode", SessionManager.getInstance()?.countryCode ?: "966")
                jsonObject.put("VersionCode", AppUtils.getVersionCode(requireContext()))
                jsonObject.put("GoogleAreaName", sharedPrefs?.getString(PrefKeys.GOOGLE_AREA_NAME, "")!!.split("\$\$\$\$\$")[0].toString())
                jsonObject.put("GoogleCityName", sharedPrefs?.getString(PrefKeys.GOOGLE_CITY_NAME, ""))
                if (AppUtils.getPreferences(requireContext()).getBoolean(PrefKeys.IS_LOGGED_IN, false)) {
                    jsonObject.put("MobileNumber", sharedPrefs.getString(PrefKeys.MOBILE_NUMBER, ""))
                } else {
                    jsonObject.put("MobileNumber", SessionManager.getInstance()?.mobileNumber ?: "")
                }
                jsonObject.put("DeviceTokenId", sharedPrefs.getString("fcm_registration_id", ""))
                jsonObject.put("plateType", plateData?.plateType)
                jsonObject.put("plateNumber", plateData?.plateNumber)
                jsonObject.put("RegistraionTypeID", plateData?.registrationTypeId)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            viewModel.getQrNumericCode(requireContext(), jsonObject.toString()).observe(viewLifecycleOwner) {
                when (it) {
                    is DataState.Loading -> {
                        binding.loadingView.visibility = View.VISIBLE
                    }

                    is DataState.Success -> {
                        binding.loadingView.visibility = View.GONE
                        val result = it.data
                        if (result.getGetQRNumericCodeResult().isError == 0) {

                            (requireActivity() as MainActivity).setQrCodeGenerated(true)
                            plateData?.qrCodeEntity = result.getGetQRNumericCodeResult().entity
                            plateData?.isMandatoryInApp = result.getGetQRNumericCodeResult().entity.isMandaroryInApp
                            plateData?.partyNo = result.getGetQRNumericCodeResult().entity.partyNo
                            plateData?.partyId = result.getGetQRNumericCodeResult().entity.partyID
                            AppUtils.getPreferences(requireContext()).edit()
                                .putString(PrefKeys.REQUEST_ID, result.getGetQRNumericCodeResult().entity.requestId)
                                .apply()
                            AppUtils.getPreferences(requireContext()).edit()
                                .putString(PrefKeys.MOBILE_USER_ID, result.getGetQRNumericCodeResult().entity.mobileUserID)
                                .apply()
                            AppUtils.saveMobileUserId(result.getGetQRNumericCodeResult().entity.mobileUserID, requireContext())

                            if (qrCodeSheet.isAdded.not()) {
                                qrCodeSheet.isCancelable = false
                                qrCodeSheet.show(childFragmentManager, "QRCodeBottomSheet")
                            }
                        } else {
                            Toast.makeText(
                                requireContext(),
                                result.getGetQRNumericCodeResult().errorDescription ?: result.getGetQRNumericCodeResult().message,
                                Toast.LENGTH_SHORT
                            ).show()

                        }
                    }

                    is DataState.Failure -> {
                        binding.loadingView.visibility = View.GONE
                    }

                    is DataState.ErrorState -> {
                        binding.loadingView.visibility = View.GONE
                        openNextStep(requireActivity())
                    }

                    else -> {}
                }
            }
        }
    }


    private fun hasRequiredPermissions(): Boolean {
        val fineLocationPermission = ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
        val readStoragePermission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.READ_MEDIA_IMAGES)
        } else {
            ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
        val cameraPermission = ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.CAMERA)
        return fineLocationPermission == PackageManager.PERMISSION_GRANTED &&
            cameraPermission == PackageManager.PERMISSION_GRANTED &&
            readStoragePermission == PackageManager.PERMISSION_GRANTED
    }

    private fun applyLayoutMargins(view: View?) {
        val mainLayout = view?.findViewById<View>(R.id.activity_vehicle_info_mainLayout) as RelativeLayout
        val margin20 = (resources.getDimension(R.dimen.margin_20dp) / resources.displayMetrics.density).toInt()
        val margin40 = (resources.getDimension(R.dimen.margin_40dp) / resources.displayMetrics.density).toInt()
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        layoutParams.apply {
            if (locationHeight == 0) {
                setMargins(0, AppUtils.dpToPx(margin40) + (AppUtils.dpToPx(margin20) * 2), 0, -14)
            } else {
                setMargins(0, AppUtils.dpToPx(margin20) * 2 + locationHeight, 0, -14)
            }
        }
        mainLayout.layoutParams = layoutParams
    }

    private fun navigateToCaptured() {
        if (infoModel != null) {
            val bundle = bundleOf(
                "isWizard" to isWizard,
                "vehicleinfo" to infoModel,
                "IsAccidentParty" to isAccidentParty,
                "plateNumber" to (plateNumber),
                "my_location_height" to locationHeight,
                "isVehicleSaveRequired" to vehicleSaveRequired,
                "insuranceCheckByTypeId" to insuranceCheckByTypeId,
                "partySize" to partySize,
                "genericPolicy" to genericPolicy,
                "otherPlatNumberList" to otherPlatNumbers
            )
            findNavController().navigate(R.id.nav_captured_image_fragment, bundle)
        } else {
            Log.d("InformationFragment", "Error in captured Fragment")
        }
    }

    private fun checkAndProceed() {
        val isQrFlowEnabled = AppUtils.getPreferences(requireContext()).getBoolean(PrefKeys.QR_CODE_FLOW_ENABLED, false)
        val userTypeId = SessionManager.getInstance()?.userTypeId ?: 0
        if (isQrFlowEnabled && userTypeId == 2) {
            requestQrCode()
        } else {
            startCapture()
        }
    }

    private fun requestCameraPermissions(requestCode: Int) {
        requestPermissions(
            arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    Manifest.permission.READ_MEDIA_IMAGES
                } else {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                }
            ), requestCode
        )
    }

    private fun launchOcr() {
        if (AppUtils.isNetworkAvailable(realContext)) {
            startActivityForResult(Intent(context, OCRActivity::class.java), REQUEST_OCR)
        } else {
            AppUtils.showMessage(realContext, getString(R.string.internet_not_connected))
        }
    }
    private fun loadImei() {
        imei = CityAddressFormatter().getDeviceId(requireContext())
        AppLogger.log("imei=$imei")
    }

    private fun updateStepper() {
        with(binding) {
            layoutStepper.tvStepOne.setTextAppearance(activity, R.style.textView_selected)
            layoutStepper.tvStepTwo.setTextAppearance(activity, R.style.textView_unselected)
            layoutStepper.tvStepThree.setTextAppearance(activity, R.style.textView_unselected)
            layoutStepper.ivStepOne.setImageResource(R.drawable.stepper_circle_orange)
            layoutStepper.ivStepTwo.setImageResource(R.drawable.stepper_circle_small_grey)
            layoutStepper.ivStepThree.setImageResource(R.drawable.stepper_circle_small_grey)
        }
    }


    private fun loadPlateTypes() {
        try {
            val plateTypes = realContext.resources.getStringArray(R.array.plate_type)
            plateTypeModels = ArrayList<DialogModel>().apply {
                plateTypes.forEachIndexed { index, type ->
                    val dialogModel = DialogModel()
                    dialogModel.setName(type)
                    dialogModel.setId(index + 1)
                    add(dialogModel)
                }
            }
        } catch (e: Resources.NotFoundException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun startTakePhoto() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (hasRequiredPermissions()) {
                Intent(activity, TakePhotoActivity::class.java).apply {
                    putExtra("isWizard", 1)
                    putExtra("noOfParties", partySize)
                    startActivityForResult(this, REQUEST_TAKE_PHOTO)
                }
            } else {
                requestCameraPermissions(REQUEST_CAMERA_PERMISSION)
            }
        } else {
            Intent(realContext, TakePhotoActivity::class.java).apply {
                putExtra("isWizard", 1)
                putExtra("noOfParties", partySize)
                startActivityForResult(this, REQUEST_TAKE_PHOTO)
            }
        }
    }

    fun startCapture() {
        if (PrefKeys.reuseCapturedImages) {
            if (AppUtils.getCapturedImageCount(realContext, 1) >= 4) {
                navigateToCaptured()
            } else {
                startTakePhoto()
            }
        } else {
            startTakePhoto()
        }
        isAccidentParty = true
    }


    private fun showDialog(message: String) {
        try {
            val ft = requireActivity().supportFragmentManager.beginTransaction()
            val prev = requireActivity().supportFragmentManager.findFragmentByTag("dialog")
            if (prev != null) {
                ft.remove(prev)
            }
            ft.addToBackStack(null)
            val dialogFragment = SuccessDialog.newInstance("", message, object : SuccessDialog.OnDismissListener {
                override fun onDismiss() {
                    trackEvent("RAForOtherPartyPlatNumberOkButtonClick", "RAForOthersPLateNumberFragment")
                    (requireActivity() as MainActivity).navigateToHome()
                }
            })

            dialogFragment.isCancelable = false
            dialogFragment.show(ft, "dialog")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun addPartyRow() {
        otherPlatNumbers.add(OtherPlatNumner("", -1, "", -1, "", -1, -1, 0))
        adapter?.notifyItemInserted(otherPlatNumbers.size - 1)
    }

    fun setupRecyclerView() {
        binding.layoutButtons.fabBack.setOnClickListener(this)
        binding.layoutButtons.fabNext.setOnClickListener(this)
        binding.addPlateNumber.setOnClickListener(this)
        binding.rvPlateNumbers.layoutManager = LinearLayoutManager(requireContext())
        adapter = OtherPlatNumberAdapter(requireContext(), this, otherPlatNumbers, plateTypeModels, registrationTypes)
        binding.rvPlateNumbers.adapter = adapter
        adapter!!.setOnClickListener(this)
    }

    /** Build JSON from list */
    @Throws(JSONException::class)
    fun buildOtherPartyJson(plateNumberList: List<OtherPlatNumner>, numberof_plat: Int): JSONObject {
        val otherPartyPlateArray = JSONArray()

        if (plateNumberList.isNotEmpty()) {
            for (i in 0 until numberof_plat) {
                val platObject = JSONObject()
                try {
                    platObject.put("PlateNumber", plateNumberList[i].platNo)
                    platObject.put("PlateTypeId", plateNumberList[i].platTypeId)
                    platObject.put("SaudiPlateTypeId", plateNumberList[i].regTypeId)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                otherPartyPlateArray.put(platObject)
            }
        }

        if (infoModel != null) {
            try {
                val platObject = JSONObject()
                platObject.put("PlateNumber", selectedPlateNumber)
                platObject.put("PlateTypeId", infoModel.PlateTypeId)
                platObject.put("SaudiPlateTypeId", infoModel.SaudiPlateTypeId)
                otherPartyPlateArray.put(platObject)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        val jsonObject = JSONObject()
        jsonObject.put("OtherPartyPlateNumberDetails", otherPartyPlateArray)
        return jsonObject
    }


    override fun showMobilePlateSheet(position: Int) {
        try {
            mobilePlateSheet = MobilePlateBottomSheet(this, position, otherPlatNumbers)
            mobilePlateSheet?.isCancelable = false
            mobilePlateSheet?.show(childFragmentManager, "MobilePlateBottomSheet")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun dismissMobilePlateSheet() {
        mobilePlateSheet?.dismiss()
    }

    override fun onEditPlateNumber(platNumberList: MutableList<OtherPlatNumner>, itemPosition: Int) {
        Log.d("RAForOtherPlatNoFra", " openAddPlatNumberBottomSheet platNumberList : ${platNumberList}")

        adapter?.notifyItemChanged(itemPosition)
    }

    override fun showCodeScannedSheet(valueToShow: Boolean) {
        if (codeScannedSheet.isAdded.not()) {
            val args = Bundle()
            args.putBoolean("showMobileField", true)
            codeScannedSheet.arguments = args
            codeScannedSheet.isCancelable = false
            codeScannedSheet.show(childFragmentManager, "CodeScannedBottomSheet")
        }
    }

    override fun dismissQrCodeSheet() {
        qrCodeSheet.dismiss()
    }

    override fun onFinished() {
    }

    override fun onSkipped() {
    }

    override fun onCancelled() {
    }

    override fun onPlateNumberSet(platNumber: String) {
    }

    override fun onValueChanged(valueToShow: Boolean) {
    }

    override fun onDismissed() {
    }

    override fun onMobileNumberChanged(mobileNumber: String) {
    }

    override fun onLoadingChanged(valueToShow: Boolean) {
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Log.e("TAG", "State Information onActivityCreated")
        if (savedInstanceState != null) {
            val infoModelString = savedInstanceState.getString("infoModel")
            locationHeight = savedInstanceState.getInt("my_location_height")
            isAccidentParty = savedInstanceState.getBoolean("IsAccidentParty")
            vehicleSaveRequired = savedInstanceState.getBoolean("isVehicleSaveRequired")
            insuranceCheckByTypeId = savedInstanceState.getInt("insuranceCheckByTypeId")
            partySize = savedInstanceState.getInt("partySize")
            selectedPlateNumber = savedInstanceState.getString("plateNumber")
            if (infoModelString!!.isNotEmpty()) {
                infoModel = Gson().fromJson(infoModelString, GetVehicleEntity::class.java)

            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentForOthersPlateNumberBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            try {
                if (grantResults.isNotEmpty()) {
                    val locationGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED
                    val cameraGranted = grantResults[1] == PackageManager.PERMISSION_GRANTED
                    if (locationGranted && cameraGranted && hasRequiredPermissions()) {
                        AppUtils.clearCapturedImages()
                        startTakePhoto()
                    } else {
                        Toast.makeText(activity, getString(R.string.app_permission_request_case), Toast.LENGTH_SHORT).show()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        if (requestCode == REQUEST_OCR_PERMISSION && grantResults.isNotEmpty() && hasRequiredPermissions()) {
            launchOcr()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (::infoModel.isInitialized) {
            outState.putString("infoModel", Gson().toJson(infoModel))
            outState.putInt("my_location_height", locationHeight)
            outState.putBoolean("IsAccidentParty", isAccidentParty)
            outState.putBoolean("isVehicleSaveRequired", vehicleSaveRequired)
            outState.putInt("insuranceCheckByTypeId", insuranceCheckByTypeId)
            outState.putInt("partySize", partySize)
            outState.putString("plateNumber", selectedPlateNumber)
            Log.e("TAG", "State Information onSaveInstanceState")
        }
    }

 override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d("Information.java", "onActivityResult called $REQUEST_TAKE_PHOTO")

        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_TAKE_PHOTO) {
            navigateToCaptured()
        }
        if (requestCode == REQUEST_OCR) {
            try {
                val ocr = data?.getParcelableExtra<OCRFinalResult>("OCRPlate")
                if (ocr != null) {
                    val plateNumber = ocr.plate
                    if (plateNumber != null && plateNumber.isNotEmpty()) {
                        val ocrPlateNumber = StringBuilder()
                        for (i in plateNumber.indices) {
                            if (Character.isDigit(plateNumber[i])) {
                                ocrPlateNumber.append(plateNumber[i])
                            }
                        }
                        ocrPlateNumber.append("-")
                        for (i in plateNumber.indices) {
                            if (!Character.isDigit(plateNumber[i])) {
                                // In the Arabic locale only letters found in arrEn are kept, mapped to arrAr
                                if (currentLocale.trim() == "ar") {
                                    if (PrefKeys.arrEn.contains(plateNumber[i].toString())) {
                                        ocrPlateNumber.append(PrefKeys.arrAr[PrefKeys.arrEn.indexOf(plateNumber[i].toString())])
                                    }
                                } else {
                                    ocrPlateNumber.append(plateNumber[i])
                                }
                            }
                        }

                        plateListener?.onPlateNumberSet(ocrPlateNumber.toString())

                    } else {
                        plateListener?.onPlateNumberSet("")
                        Toast.makeText(context, getString(R.string.ocr_failed_msg) + " else ocrPlateNumber : $plateNumber", Toast.LENGTH_LONG).show()

                    }
                } else {
                    // ocr plat data not found
                    plateListener?.onPlateNumberSet("")
                    Toast.makeText(context, getString(R.string.ocr_failed_msg) + " else ocr null", Toast.LENGTH_LONG).show()

                }
            } catch (e: Exception) {
                Toast.makeText(context, getString(R.string.ocr_failed_msg) + " , exception: ${e.message}", Toast.LENGTH_LONG).show()
                e.printStackTrace()

            }
        }
    }

    override fun onClick(v: View?) {
        val id = v?.id
        if (id == R.id.add_plate_number) {
            addNextParty()
        } else if (id == R.id.ivCancelPlatNumber) {
            if (v?.tag != null) {
                try {
                    val position: Int = v.tag as Int
                    addedPartyCount--
                    otherPlatNumbers.removeAt(position)
                    adapter?.notifyItemRemoved(position)
                    adapter?.notifyItemRangeChanged(position, otherPlatNumbers.size)
                    if (addedPartyCount >= 1) {
                        binding.addPlateNumber.visibility = View.VISIBLE
                    }

                    Log.d(
                        "UNDER_LOGPRINT",
                        " after RAForOtherPlatNumberFrag ivCancelPlatNumber  plateNumberListSize : ${otherPlatNumbers.size} , position : $position , plateNumberList size : ${otherPlatNumbers.size}  , mRaAdapter size : ${adapter?.itemCount}"
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else if (id == R.id.captureImage) {
            trackEvent("OCRButtonClick", "RAForOtherPlateNumberScreen")
            if (hasRequiredPermissions()) {
                launchOcr()
            } else {
                requestCameraPermissions(REQUEST_OCR_PERMISSION)
            }
        } else if (id == R.id.fab_back) {
            trackEvent("RAForOtjersPlateNumberFragmentBackClick", "Other Plat Number")
            findNavController().popBackStack()
        } else if (id == R.id.fab_next) {
            try {
                trackEvent("RAForOtjersPlateNumberFragmentNextClick", "Other Plat Number")
                validateAndSubmit()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    override fun navigateToRmsCamera() {
        val args: NavOptions? = if (RMSAccidentDashboardFragment.isAttached()) {
            NavOptionsFactory.rmsNavOptions()
        } else {
            NavOptionsFactory.defaultNavOptions()
        }
        Navigation.findNavController(requireActivity(), R.id.nav_host_fragment).navigate(R.id.nav_rms_camera_screen, null, args)
    }

    fun addNextParty() {

        val no_of_parties_count = partySize - 1

        if (addedPartyCount == no_of_parties_count) {
            binding.addPlateNumber.visibility = View.GONE
        }

        if (partySize > 0 && addedPartyCount <= no_of_parties_count) {
            if (binding.rvPlateNumbers.visibility == View.GONE) {
                binding.rvPlateNumbers.visibility = View.VISIBLE
                addPartyRow()
            } else {
                addPartyRow()
            }
            addedPartyCount++
        }
    }

    fun validateAndSubmit() {
        try {

            // Call otherparty submit service

            if (otherPlatNumbers.size > 0) {
                val noOfParties = otherPlatNumbers.size
                for (i in 0 until noOfParties) {

                    if (otherPlatNumbers[i].platTypeId != null && otherPlatNumbers[i].platTypeId == -1) {
                        Toast.makeText(context, getString(R.string.add_other_party_empty_message), Toast.LENGTH_SHORT).show()
                        return
                    }

                    if (otherPlatNumbers[i].platTypeId != null && otherPlatNumbers[i].platTypeId == -1) {
                        if (otherPlatNumbers[i].regTypeId != null && otherPlatNumbers[i].regTypeId == -1) {
                            Toast.makeText(context, getString(R.string.add_other_party_empty_message), Toast.LENGTH_SHORT).show()
                            return
                        }
                    }

                    if (otherPlatNumbers[i].platTypeId == 2 == false) {
                        if (otherPlatNumbers[i].regTypeId != null && otherPlatNumbers[i].regTypeId == -1) {
                            Toast.makeText(context, getString(R.string.add_other_party_empty_message), Toast.LENGTH_SHORT).show()
                            return
                        }
                    }
                    if (otherPlatNumbers[i].platNo == "") {
                        Toast.makeText(context, getString(R.string.add_other_party_empty_message), Toast.LENGTH_SHORT).show()
                        return
                    } else {
                        if (i == noOfParties - 1) {
                            submitOtherParties()
                        }
                    }
                }
            } else {
                // no plate number for other party, submit directly
                submitOtherParties()
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun submitOtherParties() {
        try {
            if (AppUtils.isNetworkAvailable(activity)) {
                val otherPartyDetails = buildOtherPartyJson(otherPlatNumbers, otherPlatNumbers.size)
                val jsonObj = otherPartyDetails
                jsonObj?.put("Culture", AppUtils.getAppLocale(requireContext()))
                jsonObj?.put("VersionCode", AppUtils.getVersionCode(requireContext()))
                jsonObj?.put("SourceId", "1")
                jsonObj?.put("UserId", AppUtils.getPreferences(requireContext())!!.getInt(PrefKeys.USER_ID, 0))
                jsonObj?.put("NationalId", AppUtils.getPreferences(requireContext())!!.getString(PrefKeys.NATIONAL_ID, "0"))


                Log.d(
                    "UNDER_LOGPRINT",
                    " RAForOtherPlatNumberFrag  plateNumberListSize : ${otherPlatNumbers.size}  plateNumberList : $otherPlatNumbers  requestjson : ${jsonObj.toString()}"
                )

                binding.loadingView.visibility = View.VISIBLE
                viewModel.getOtherPartyDetails(jsonObj.toString()).observe(viewLifecycleOwner) {
                    when (it.status) {
                        Resource.Status.SUCCESS -> {
                            binding.loadingView.visibility = View.GONE

                            Log.d("UNDER_LOGPRINT", " RAForOtherPlatNumberFrag  callGetOtherPartyDetails : ${it.data?.toString()}")

                            it.data?.let {
                                if (it.isAlreadyReported == false) {
                                    checkAndProceed()
                                } else if (it.hasCaseNumber == true) {
                                    val policyNumber: String? = it.extraInfo?.let { CityAddressFormatter().format(it) }
                                    val label: String = if (it.isRequestNumber == true) {
                                        resources.getString(R.string.list_item_claim_history_request_number)
                                    } else {
                                        resources.getString(R.string.activity_accident_report_inquiry_case_number)
                                    }

                                    val message = buildString {
                                        append(it.message + " \n")
                                        append("$label: ${it.caseNumber}")
                                        policyNumber?.let {
                                            append(" \n (${policyNumber})")
                                        }
                                    }
                                    showDialog(message)
                                } else {
                                    AppUtils.showAlertDialog(activity, it.message, "", false, null)
                                }
                            } ?: Unit
                        }

                        Resource.Status.LOADING -> {
                            binding.loadingView.visibility = View.VISIBLE

                        }

                        Resource.Status.ERROR -> {

                            binding.loadingView.visibility = View.GONE
                            Toast.makeText(getContext(), "Error: ${it.message}", Toast.LENGTH_SHORT).show()

                        }

                        Resource.Status.UNAUTHORIZED -> {
                            binding.loadingView.visibility = View.GONE
                        }

                        else -> {}
                    }
                }

            } else {
                AppUtils.showMessage(activity, getString(R.string.internet_not_connected))
            }
        } catch (e: Exception) {

            e.printStackTrace()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(this).get(ReportAccidentViewModel::class.java)
        val args = arguments
        if (arguments != null) {
            partySize = requireArguments().getInt("partySize", 0)
            registrationTypes = requireArguments().getParcelableArrayList<RegistrationTypeModel>("mRegTypes")
            locationHeight = requireArguments().getInt("my_location_height")
            isAccidentParty = requireArguments().getBoolean("IsAccidentParty")
            infoModel = requireArguments().getParcelable<Parcelable>("vehicleinfo")!! as GetVehicleEntity
            vehicleSaveRequired = requireArguments().getBoolean("isVehicleSaveRequired")
            insuranceCheckByTypeId = requireArguments().getInt("insuranceCheckByTypeId")
            genericPolicy = requireArguments().getParcelableArrayList<GenericPolicyData>("genericPolicy")
            plateNumber = requireArguments().getString("plateNumber")
            selectedPlateNumber = requireArguments().getString("plateNumber")
            plateTypeId = infoModel.PlateTypeId!!.toInt()
            if (infoModel.SaudiPlateTypeId != null) {
                saudiPlateTypeId = infoModel.SaudiPlateTypeId!!.toInt()
            }
            driverGenderId = infoModel.DriverGenderID!!.toInt()
            plateNo = infoModel.PlateNo

            val bundleForSkip = BundleForSkip(
                isWizard,
                infoModel,
                isAccidentParty,
                plateNumber,
                locationHeight,
                vehicleSaveRequired,
                insuranceCheckByTypeId,
                partySize,
                genericPolicy,
                otherPlatNumbers
            )

            val gson = Gson()
            val jsonBundleForSkip = gson.toJson(bundleForSkip)
            preferences?.edit()?.let {
                it.putString("jsonBundleForSkip", jsonBundleForSkip)
                it.apply()
            }


        }

        currentLocale = AppUtils.getAppLocale(realContext)
        loadImei()
        applyLayoutMargins(view)
        updateStepper()
        loadPlateTypes()
        setupRecyclerView()
        addNextParty()
    }

    data class BundleForSkip(
        val isWizard: Int,
        val vehicleinfo: GetVehicleEntity?,
        val isAccidentParty: Boolean,
        val plateNumber: String?,
        val my_location_height: Int,
        val isVehicleSaveRequired: Boolean,
        val insuranceCheckByTypeId: Int,
        val partySize: Int,
        val genericPolicy: ArrayList<GenericPolicyData>?,
        val otherPlatNumberList: MutableList<OtherPlatNumner>
    )

}
