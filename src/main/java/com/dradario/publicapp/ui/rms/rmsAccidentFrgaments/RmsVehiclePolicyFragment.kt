package com.dradario.publicapp.ui.rms.rmsAccidentFrgaments

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.findNavController
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import store.DraftStore
import com.google.gson.Gson
import com.dradario.publicapp.MainActivity
import com.dradario.publicapp.R
import com.dradario.publicapp.model.ObjPolicyDetailsData
import com.dradario.publicapp.model.ObjRMSVehicleDetails
import com.dradario.publicapp.model.PartyDetailRequest
import com.dradario.publicapp.model.VehicleEntity
import com.dradario.publicapp.ui.ecr.dashboard.vehicles.EcrvehiclesViewModel
import base.BaseFragment
import com.dradario.publicapp.ui.remoteserverying.accidentregistration.AccidentRegistrationFragment
import com.dradario.publicapp.ui.remoteserverying.selectcar.CarListAdapter
import com.dradario.publicapp.ui.remoteserverying.selectcar.CarPolicyAdapter
import com.dradario.publicapp.ui.remoteserverying.selectcar.RSSelectCarFragment
import com.dradario.publicapp.ui.rms.fragments.RMSAccidentDashboardFragment
import com.dradario.publicapp.ui.rms.model.QRNumericCodeEntity
import com.dradario.publicapp.ui.rms.rmsviewmodel.RMSPartyCountOneVehicleViewModel
import databinding.RmsAccidentVehicleDetailsFragmentBinding
import dialogs.PickListDialog
import dialogs.TicketSuccessDialog as SuccessDialog
import helpers.AppNavDirections
import helpers.CityAddressFormatter
import decoration.SpaceItemDecoration
import api.ECRApiStage
import network.Resource
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import network.Resource as ApiResource
import session.SessionManager
import sheets.CivilDefenseBottomSheet
import utils.AppUtils
import utils.PrefKeys

class RmsVehiclePolicyFragment : BaseFragment()  {

    private lateinit var binding : RmsAccidentVehicleDetailsFragmentBinding

    private  lateinit var adapter : CarPolicyAdapter
    private lateinit var viewModel: EcrvehiclesViewModel
    private var selectedVehicle: VehicleEntity? = null
     private var vehicleDetail: VehicleEntity? = null
    private lateinit var partyCountViewModel: RMSPartyCountOneVehicleViewModel
    /**
     * One sheet instance per fragment, reused each time a reject case is returned.
     */
    private val civilDefenseDialog = CivilDefenseBottomSheet()


    override fun getLayoutId(): Int {
        return R.layout.rms_accident_vehicle_details_fragment
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?

    ): View {
        // Use data binding to inflate and bind the layout
        binding = RmsAccidentVehicleDetailsFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        trackScreen("RmsVehiclePolicyFragment")

        viewModel = ViewModelProvider(requireActivity())[EcrvehiclesViewModel::class.java]
        partyCountViewModel = ViewModelProvider(requireActivity())[RMSPartyCountOneVehicleViewModel::class.java]
        setupNextButton()
        // initVehicleList creates the adapter, so it must run before setupRecyclerView reads it.
        initVehicleList()
        setupRecyclerView()

    }

    private fun setupRecyclerView() {
        val recyclerView = binding.recyclerView
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = adapter
    }

    private fun initVehicleList() {

        val chassisNumber=arguments?.getString("chassisNumber");
        var sequenceNumber = ""
        // A sequence number of "0" counts as absent, the same as null or blank.
        if ( arguments?.getString("sequenceNumber").isNullOrBlank() || arguments?.getString("sequenceNumber").equals("0") )
        {
            sequenceNumber = ""
        }
        else{
            sequenceNumber =   arguments?.getString("sequenceNumber")!!
        }

        var platnumber = arguments?.getString("platenumber").takeIf { it?.isNotBlank() == true } ?: ""


        binding.bottomBar.backButton.visibility = View.INVISIBLE

        // The vehicleDetail argument is required. The non-null cast throws when it is missing or
        // of another type.
        vehicleDetail =  arguments?.get("vehicleDetail") as VehicleEntity

        adapter = CarPolicyAdapter( object : CarListAdapter.OnCarSelectedListener{
           override fun onCarSelected(vehicleEntity : VehicleEntity) {
               // A tap marks the vehicle as chosen in three places: this fragment,
               // RSSelectCarFragment and AccidentRegistrationFragment.
               selectedVehicle  = vehicleEntity
               updateVehicleFromPolicy(selectedVehicle!!)
               //save Selected Vehicle :
                RSSelectCarFragment.selectVehicle(selectedVehicle)
               AccidentRegistrationFragment.setVehicleSelected(true) }
        })

        binding.recyclerView.addItemDecoration(SpaceItemDecoration(
            resources.getDimension(R.dimen.margin_5dp).toInt()))
        binding.recyclerView.adapter = binding.recyclerView.adapter

        // The lookup runs only when at least one of chassis, plate or sequence number is given.
        // Otherwise the empty state is shown and no request is made.
        if ((!chassisNumber.isNullOrEmpty() ||  platnumber.isNotEmpty() || sequenceNumber.isNotEmpty())) {
            if(AppUtils.isNetworkAvailable(requireContext())) {
                val objshomePage = JSONObject()
                val sharedPreferences = getAppPreferences()
                // Without the hasNationalId flag, the lookup sends an empty NationalId.
                if (sharedPreferences != null && sharedPreferences.getBoolean(PrefKeys.hasNationalId, false)) {
                    objshomePage.put(
                        "NationalId",
                        AppUtils.formatNationalId(
                            AppUtils.getPreferences(appContext())
                                .getString(PrefKeys.nationalId, "")
                        )
                    )
                } else {
                    objshomePage.put("NationalId", "")
                }
                objshomePage.put("ChessisNumber", chassisNumber)
                objshomePage.put("SequenceNumber", sequenceNumber)
                objshomePage.put("PlatNumber", platnumber)

                objshomePage.put("Culture", AppUtils.getCulture(appContext()))

                // Only the first page of 25 vehicles is requested, and later pages are never
                // loaded.
                objshomePage.put("pageSize", 25)
                objshomePage.put("pageNumber", 1)


                viewModel.loadVehiclePolicy(objshomePage.toString())
                    .observe(viewLifecycleOwner, Observer { data ->
                        when (data.status) {
                            ApiResource.Status.SUCCESS -> {
                                binding.emptyState.visibility = View.GONE

                                val dataResponse =
                                    data.data?.getVehiclesResult
                                // isError 0 fills the list, and 1 shows the message with the empty
                                // state. Any other value, a null result or a non-success status
                                // leaves the list empty with the empty state hidden.
                                if (dataResponse != null && dataResponse.isError == 0) {

                                    adapter.setVehicles(dataResponse.vehicles)

                                    //select the vehicle matching the stored claim policy
                                       selectMatchingVehicle()

                                 }
                                else if (dataResponse != null && dataResponse.isError == 1) {
                                    binding.emptyState.visibility = View.VISIBLE

                                    AppUtils.showAlertMessage(
                                        requireContext(),
                                        dataResponse.message
                                    )
                                }


                            }
                            else -> {
                            }
                        }
                    })
            }
            else{
                AppUtils.showToast(requireContext(), getString(R.string.internet_not_connected))
            }
        }
        else {
            binding.emptyState.visibility = View.VISIBLE

        }
    }


    private  fun setupNextButton() {
        (requireActivity() as MainActivity).setBottomNavVisible(true)
        binding.bottomBar.nextButton.setOnClickListener { onNextClicked(it) }
    }

    private fun onNextClicked(nextButton: View) {

            logEvent("RmsVehiclePolicyNextButtonClicked", "RmsVehiclePolicyFragment")


        // Flow type 1 asks the accident cause and checks the other party without needing a chosen policy. Every other flow
        // needs a selected vehicle and a network before submitting. The !! throws when there is no
        // session.
        when (SessionManager.current()!!.flowType()) {
            1 ->{
                pickAccidentCause()
            }
            else ->{
                if (validatePolicySelected()) {
                    if(AppUtils.isNetworkAvailable(requireContext()))
                        submitRequest()
                    else
                        AppUtils.showToast(requireContext(), getString(R.string.internet_not_connected))
                }
            }
        }

    }

    private fun validatePolicySelected(): Boolean {
        // This fails whenever no vehicle has been tapped in this fragment, even if one was
        // preselected from the claim.
        return  if (selectedVehicle == null){
            showErrorMessage(getString(R.string.plz_select_policy_for_vehicle))
              false
        }
        else
            true

    }

    private fun selectMatchingVehicle() {

        try {
            if (DraftStore.current()?.getClaimSession() != null)
            {

                val claimSession = DraftStore.current()?.getClaimSession()
                // Every item whose policyNumber equals the stored claim's is selected in turn, so
                // with duplicates the last match is the final one passed to RSSelectCarFragment.
                // selectedVehicle is not set here, so validatePolicySelected still waits for a
                // tap. A null claim policyNumber matches items whose policyNumber is null.
                adapter.getItems().forEachIndexed()  { index, _ ->

                    if ( adapter.getItems()[index].policyNumber == claimSession?.policyNumber)
                    {
                        adapter.selectPosition(index)
                        RSSelectCarFragment.selectVehicle(adapter.getItems()[index])
                        adapter.notifyDataSetChanged()
                    }

                }

            }
        } catch (e: IndexOutOfBoundsException) {
            // Only IndexOutOfBoundsException is caught and printed, and the loaded list is left as
            // is.
            e.printStackTrace()

        }
    }

 /**
  * This copies the chosen policy's fields onto the vehicleDetail taken from the arguments, so
  * later requests carry the policy data. Nothing happens when vehicleDetail is null. mobile,
  * CHASSISNUMBER and colorId fall back to "" when null.
  */
 private fun updateVehicleFromPolicy(selectedVehicle: VehicleEntity) {
     vehicleDetail?.plateNo = selectedVehicle.plateNo
     vehicleDetail?.nationalId = selectedVehicle.nationalId
     vehicleDetail?.policyId = selectedVehicle.policyId
     vehicleDetail?.policyNumber = selectedVehicle.policyNumber
     vehicleDetail?.policyType = selectedVehicle.policyType
     vehicleDetail?.ownerName = selectedVehicle.ownerName
     vehicleDetail?.icName = selectedVehicle.icName
     vehicleDetail?.isActive = selectedVehicle.isActive
     vehicleDetail?.nationality = selectedVehicle.nationality
     vehicleDetail?.birthDate = selectedVehicle.birthDate
     vehicleDetail?.phone = selectedVehicle.phone
     vehicleDetail?.mobile = selectedVehicle.mobile ?: ""
     vehicleDetail?.manufacturer = selectedVehicle .manufacturer
     vehicleDetail?.model = selectedVehicle.model
     vehicleDetail?.year = selectedVehicle.year
     vehicleDetail?.effectiveDate = selectedVehicle.effectiveDate
     vehicleDetail?.expiryDate = selectedVehicle.expiryDate
     vehicleDetail?.sequenceNumber = selectedVehicle.sequenceNumber
     vehicleDetail?.customID = selectedVehicle.customID
     vehicleDetail?.isNotificationOn  = selectedVehicle.isNotificationOn
     vehicleDetail?.plat_number = selectedVehicle.plat_number
     vehicleDetail?.first_plat_letter = selectedVehicle.first_plat_letter
     vehicleDetail?.second_plate_letter = selectedVehicle.second_plate_letter
     vehicleDetail?.third_plate_letter = selectedVehicle.third_plate_letter
     vehicleDetail?.plate_type = selectedVehicle.plate_type
     vehicleDetail?.insuranceExpiryNotificationId = selectedVehicle.insuranceExpiryNotificationId
     vehicleDetail?.vehicleId = selectedVehicle.vehicleId
     vehicleDetail?.CHASSISNUMBER = selectedVehicle.CHASSISNUMBER ?: ""
     vehicleDetail?.isPolicyNotificationActive = selectedVehicle.isPolicyNotificationActive
     vehicleDetail?.notificationOnVehiclesMappingId = selectedVehicle.notificationOnVehiclesMappingId
     vehicleDetail?.coverageTypeId = selectedVehicle.coverageTypeId
     vehicleDetail?.ownerId = selectedVehicle.ownerId
     vehicleDetail?.colorId = selectedVehicle.colorId ?: ""
     vehicleDetail?.makeId = selectedVehicle.makeId
     vehicleDetail?.modelId = selectedVehicle.modelId
     vehicleDetail?.isAgeUnder21 = selectedVehicle.isAgeUnder21
     vehicleDetail?.sponsorNumber = selectedVehicle.sponsorNumber
     vehicleDetail?.insuranceCompanyId = selectedVehicle.insuranceCompanyId
 }

    private fun submitRequest() {
        val gson = Gson()
        val pref = AppUtils.getPreferences(requireContext())
        val session = SessionManager.current()

        // Fields come from vehicleDetail as updated by updateVehicleFromPolicy. toString on a null
        // value gives the text "null", not an empty string. expiryDate fills two positions.
        val policyDetails = ObjPolicyDetailsData(
            "",
            vehicleDetail?.expiryDate,
            vehicleDetail?.coverageTypeId.toString(),
            vehicleDetail?.insuranceCompanyId.toString(),
            vehicleDetail?.customID,
            vehicleDetail?.expiryDate,
            "",
            vehicleDetail?.effectiveDate,
            "",
            formatPlateNumber(vehicleDetail?.plateNo),
            vehicleDetail?.policyNumber,
            vehicleDetail?.policyId.toString(),
            true,
            pref.getString(PrefKeys.nationalId, ""),
            "",
            vehicleDetail?.sponsorNumber.toString(),
            vehicleDetail?.vehicleId.toString()
        )

        val vehicleDetails = ObjRMSVehicleDetails(
            "",
            vehicleDetail?.makeId.toString(),
            vehicleDetail?.modelId.toString(),
            vehicleDetail?.CHASSISNUMBER,
            vehicleDetail?.colorId,
            "",
            vehicleDetail?.year,
            vehicleDetail?.ownerName.toString(),
            "",
            "",
            vehicleDetail?.sequenceNumber.toString()
        )

        // The plate type goes into two positions, and the plate number uses the same dashed format
        // as the other requests.
        val requestjson = gson.toJson(
            PartyDetailRequest(
                "966",
                0,
                "",
                AppUtils.getCulture(requireContext()),
                "3",
                vehicleDetail?.customID,
                pref.getString("fcm_registration_id", ""),
                CityAddressFormatter().getImei(requireContext()),
                pref.getString(PrefKeys.nationalId, ""),
                "",
                "",
                pref.getString(PrefKeys.mobileNumber, ""),
                vehicleDetail?.ownerId.toString(),
                session?.accidentId().toString(),
                "",
                vehicleDetail?.plate_type.toString(),
                "",
                session?.qrEntity()?.requestId.toString(),
                "",
                vehicleDetail?.plate_type.toString(),
                "1",
                formatPlateNumber(vehicleDetail?.plateNo),
                AppUtils.getVersionCode(requireContext()).toString(),
                session?.accidentDate(),
                null,
                policyDetails,
                vehicleDetails
            )
        )

        viewModel.saveRmsPartyDetails(requestjson.toString()).observe(
            viewLifecycleOwner,
            Observer { resource ->
                when (resource.status) {
                    ApiResource.Status.SUCCESS -> {
                        // Only isError 0 moves on, and the camera action depends on whether the
                        // plus flow is active. Any other value shows the server message and stays
                        // here.
                        if (resource.data?.saveRMSPartyDetailsResult?.isError == 0) {
                            val argsNav =
                                if (RMSAccidentDashboardFragment.isPlusFlow())
                                    AppNavDirections.CameraActions.withPhotoPrompt()
                                else
                                    AppNavDirections.CameraActions.defaultAction()

                            requireActivity().findNavController(R.id.nav_host_fragment)
                                .navigate(R.id.nav_rms_camera_screen, null, argsNav)
                        } else {
                            AppUtils.showAlertMessage(
                                requireContext(),
                                resource.data?.saveRMSPartyDetailsResult?.message
                            )
                        }
                    }
                    ApiResource.Status.ERROR -> {
                        Toast.makeText(
                            requireContext(),
                            resource.message,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    else -> {
                    }
                }
            })
    }


    /** The one-party flow: the user picks the accident's cause (GetAccidentCauseList), kept as the session's, then the other-party check. */
    private fun pickAccidentCause() {
        partyCountViewModel.getAccidentCauseList(AppUtils.getCulture(requireContext())).observe(viewLifecycleOwner) {
            when (it) {
                is ECRApiStage.Loading -> showLoading(getString(R.string.loading))
                is ECRApiStage.Success -> {
                    hideLoading()
                    val english = AppUtils.getCulture(requireContext()) == "en"
                    PickListDialog(requireContext(), it.data.RemoteAccidentCauseListResult.Entity, getString(R.string.rms_accident_cause_title)) { cause ->
                        if (english) cause.CauseNameEnglish else cause.CauseNameArabic
                    }.apply {
                        setOnItemClickListener { cause -> SessionManager.current()!!.setAccidentCause(cause); checkOtherParty() }
                    }.show()
                }
                else -> hideLoading()
            }
        }
    }

    fun checkOtherParty() {
        // Only the synchronous request building is inside this try. The observer runs later, and
        // its exceptions are not caught here.
        try {
            if (AppUtils.isNetworkAvailable(activity)) {
                val requestjson = buildOtherPartyJson()
                requestjson.put("Culture", AppUtils.getCulture(requireContext()))
                requestjson.put("VersionCode", AppUtils.getVersionCode(requireContext()))
                requestjson.put("SourceId", "1")
                val pref = AppUtils.getPreferences(requireContext())
                requestjson.put("UserId", pref.getInt(PrefKeys.userId, 0))
                // NationalId defaults to "0" here, while the other requests in this class default
                // it to "".
                requestjson.put("NationalId", pref.getString(PrefKeys.nationalId, "0"))

                Log.d("UNDER_LOGPRINT", """ RAForOtherPlatNumberFrag  requestjson : $requestjson""")

                viewModel.getOtherPartyDetails(requestjson.toString()).observe(
                    viewLifecycleOwner,
                    Observer { resource ->
                        when (resource.status) {
                            ApiResource.Status.LOADING -> showLoading(getString(R.string.loading))
                            ApiResource.Status.SUCCESS -> {

                                hideLoading()
                                Log.d(
                                    "UNDER_LOGPRINT",
                                    """ RAForOtherPlatNumberFrag  callGetOtherPartyDetails : ${resource.data?.toString()}"""
                                )

                                val result = resource.data
                                if (result != null ) {
                                    // exists must be exactly false to count the party. A null
                                    // exists falls through to the hasCase check.
                                    if(result.exists == false){


                                        triggerPartyCount();

                                    }
                                    else if(result.hasCase == true){
                                        val decodedMsg : String? = result.encodedReference?.let {
                                            CityAddressFormatter().decodeText(
                                                it
                                            )
                                        }

                                        // This picks the label shown before referenceNumber: the
                                        // request number label when isRequest is true, otherwise
                                        // the case number label.
                                        val msgRequestNo: String = if (resource.data?.isRequest == true) {
                                            resources.getString(R.string.list_item_claim_history_request_number)
                                        } else {
                                            resources.getString(R.string.activity_accident_report_inquiry_case_number)
                                        }

                                        val msg = StringBuilder()
                                        msg.append(result.message + " \n")
                                        msg.append(msgRequestNo +": " + result.referenceNumber)
                                        // The decoded reference line is added only when
                                        // encodedReference was present.
                                        if (decodedMsg != null) {
                                            msg.append(" \n ($decodedMsg)")
                                        }
                                        showOtherPartyDialog(msg.toString())

                                    }
                                    else{
                                        AppUtils.showInfoDialog(activity, result.message, "", false, null)
                                    }
                                }
                            }
                            ApiResource.Status.ERROR -> {
                                hideLoading()
                                Toast.makeText(
                                    context,
                                    "Error: " + resource.message,
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                            ApiResource.Status.UNAUTHORIZED -> {
                                hideLoading()
                            }
                            else -> {
                            }
                        }
                    })
            } else {
                AppUtils.showToast(activity, getString(R.string.internet_not_connected))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    @Throws(JSONException::class)
    fun buildOtherPartyJson(): JSONObject {
        val session = SessionManager.current();

        val argsArray = JSONArray()
        val keyValues = JSONObject()
        try {
            // In Kotlin, toString on a null plate_type gives the text "null", and that text is
            // sent as is.
            keyValues.put("PlateNumber", formatPlateNumber(vehicleDetail?.plateNo))
            keyValues.put("PlateTypeId", vehicleDetail?.plate_type.toString())
            // With org.json, putting a null value removes the key, so a null registrationType
            // leaves SaudiPlateTypeId out of the body.
            keyValues.put("SaudiPlateTypeId", session?.registrationType())

        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // The body is a single-element array under OtherPartyPlateNumberDetails. The caller adds
        // Culture, VersionCode, SourceId, UserId and NationalId at the top level.
        argsArray.put(keyValues)
        val jBody = JSONObject()
        jBody.put("OtherPartyPlateNumberDetails", argsArray)
        return jBody
    }

    private fun showOtherPartyDialog(msg: String) {
        try {
            val ft : FragmentTransaction = requireActivity().supportFragmentManager.beginTransaction()
            // Any dialog already shown under the "dialog" tag is removed first, so only one is on
            // screen.
            val prev = requireActivity().supportFragmentManager.findFragmentByTag("dialog")
            if (prev != null) {
                ft.remove(prev)
            }
            ft.addToBackStack(null)
            val msgDialog = SuccessDialog.SuccessDialogFactory.create("", msg, object : SuccessDialog.OnDismissListener {
                override fun onDismiss() {
                    logEvent(
                        "RAForOtherPartyPlatNumberOkButtonClick",
                        "RAForOthersPLateNumberFragment"
                    )
                    (requireActivity() as MainActivity).openEServiceDetails()

                }
            })
            // The dialog is not cancelable, so the only way out is the OK dismissal, which also
            // opens the e-service details.
            msgDialog.isCancelable = false
            msgDialog.show(ft, "dialog")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    private fun triggerPartyCount() {
        val session = SessionManager.current()

        val jsObjPartytypeDetails = JSONObject()

        val shPr = AppUtils.getPreferences(requireContext())
        jsObjPartytypeDetails.put("PlateNumber", formatPlateNumber(vehicleDetail?.plateNo))
        jsObjPartytypeDetails.put("PlateTypeID", vehicleDetail?.plate_type.toString())
        // This needs a current session with an accident cause, and either being null throws here.
        jsObjPartytypeDetails.put( "CauseOfAccidentID" , session!!.accidentCause()!!.causeID)
        jsObjPartytypeDetails.put("PartyTypeID" , session.accidentCause()!!.partyTypeID)
        jsObjPartytypeDetails.put("NationalID" , shPr.getString(PrefKeys.nationalId, "").toString())
        jsObjPartytypeDetails.put("RegistrationID" , shPr.getInt(PrefKeys.registrationId, 0))
        jsObjPartytypeDetails.put( "RegistraionTypeID" , session.registrationType())
        jsObjPartytypeDetails.put( "MobileNumber" , shPr.getString(PrefKeys.mobileNumber, ""))
        jsObjPartytypeDetails.put( "PartyNo" , 1)
        jsObjPartytypeDetails.put("IsNaturalDisaster" , session.accidentCause()!!.isNaturalDisaster)
        // Coordinates are stored as strings. A missing value parses as 0.0, but a non-numeric
        // string throws NumberFormatException before any request is made.
        val lat = getAppPreferences()?.getString(PrefKeys.latitude, "0")?.toDouble()!!
        jsObjPartytypeDetails.put( "Lat" , lat)
        val lng = getAppPreferences()?.getString(PrefKeys.longitude, "0")?.toDouble()!!
        jsObjPartytypeDetails.put("Long" , lng)
        jsObjPartytypeDetails.put( "CountryCode" , "966")
        // The stored area name may carry extra text after a run of five dollar signs, and only the
        // part before it is sent. For example, "Area$$$$$More" sends "Area". The split is literal,
        // not a regex.
        jsObjPartytypeDetails.put("GoogleAreaName", getAppPreferences()?.getString(PrefKeys.areaName, "")!!.split("$\$\$\$\$")[0].toString())
        jsObjPartytypeDetails.put( "GoogleCityName" , getAppPreferences()?.getString(PrefKeys.cityName, ""))
        jsObjPartytypeDetails.put("Culture" , shPr.getString(PrefKeys.culture, "en"))
        jsObjPartytypeDetails.put("SourceId" , 1)
        jsObjPartytypeDetails.put("DeviceTokenId" , getAppPreferences()?.getString("fcm_registration_id", ""))
        jsObjPartytypeDetails.put("VersionCode" , AppUtils.getVersionCode(requireContext()))
        val formatter = CityAddressFormatter()
        jsObjPartytypeDetails.put("IMEI" , formatter.getImei(requireContext()))

        partyCountViewModel.getCountryCodes(jsObjPartytypeDetails.toString()).observe(viewLifecycleOwner) {
            when (it) {
                is Resource.Loading -> {showLoading(getString(R.string.loading))}
                is Resource.Success -> {
                    hideLoading()
                    val result = it.data?.rmsNaturalDisasterPartyDetailsResult
                    if (result != null && result.isError == 0) {

                        // There are three outcomes. A reject case opens the civil defense sheet, a
                        // normal case goes to the information screen with a one-party bundle, and
                        // anything else continues to the camera.
                        if (result.entity.isRejectCase){

                            civilDefenseDialog.show(childFragmentManager, "CivilDefenseBottomSheet")
                        }
                        else if (result.entity.isNormal)
                        {

                            val bundle = bundleOf(
                                "partyCount" to 1,
                                "latitude" to lat.toFloat(),
                                "longitude" to lng.toFloat(),
                                "mobileNumber" to (AppUtils.getPreferences(requireContext()).getString(PrefKeys.loginMobileNumber , "")),
                                "platNumber" to vehicleDetail!!.plateNo,
                                "plateType" to  vehicleDetail?.plate_type!!,
                                "registrationType" to session.registrationType()
                            )
                            findNavController().navigate(R.id.nav_information, bundle)
                        }
                        else
                        {
                            // The mobile user id and QR entity are saved before navigating.
                            // submitRequest later sends this entity's requestId from the same
                            // session.
                            AppUtils.saveMobileUserId(result.entity.mobileUserID, requireContext())
                            // The camera records the photos under the party's mobile number (the session token).
                            session.setSessionToken(jsObjPartytypeDetails.getString("MobileNumber"))

                            SessionManager.current()?.setQrEntity(QRNumericCodeEntity(
                                result.entity.requestId.toString() ,"","",
                                    result.entity.requestNumber,
                                    result.entity.mobileUserID.toString() ,
                                    result.entity.partyID.toString() ,
                                result.entity.partyNo,
                                0
                            ))

                            val argsNav =
                                if (RMSAccidentDashboardFragment.isPlusFlow())
                                    AppNavDirections.CameraActions.withPhotoPrompt()
                                else
                                    AppNavDirections.CameraActions.defaultAction()

                            requireActivity().findNavController(R.id.nav_host_fragment)
                                .navigate(R.id.nav_rms_camera_screen, null, argsNav)
                        }
                     }
                    else {
                        hideLoading()
                        Toast.makeText(requireContext(), result?.errorDescription, Toast.LENGTH_SHORT).show()
                    }
                }

                is Resource.Error -> {
                    hideLoading()
                }

                is Resource.Unauthorized -> {
                    hideLoading()
                }

                else -> {
                }
            }
        }}


 // Converts the plate letters to their index numbers and joins the plate parts with dashes
 @SuppressLint("SuspiciousIndentation")
 private fun formatPlateNumber(plateNumber: String?): String {

        // Null is treated as empty. An empty plate yields an empty string because split gives one
        // empty token and the final trim drops the lone space.
        var plateNumberLett = plateNumber ?: ""
        val plateNumberLetters = StringBuilder()
        var isSingleDesignSelected = true
        // Every non-space character is checked against every table entry, and each hit appends its
        // 1-based position. One character can therefore add more than one number, and a character
        // with no hit adds nothing.
        for (i in plateNumberLett.indices) {
            val c = plateNumberLett[i]
            for (j in PrefKeys.plateLetters.indices) {
                if (c != ' ') {
                    // One hit in alternatePlateLetters switches the whole plate to the other
                    // layout, even if every other character matched plateLetters.
                    if (PrefKeys.alternatePlateLetters[j].toString().trim()
                            .contains(c, true)
                    ) {
                        plateNumberLetters.append(j + 1).append(" ")
                        isSingleDesignSelected = false
                    }
                    else if (PrefKeys.plateLetters[j].equals(c.toString(), ignoreCase = true)) {
                        plateNumberLetters.append(j + 1).append(" ")
                    }
                }
            }
        }
        var lettersString = plateNumberLetters.toString().trim()
        var letters = ""
        // With only plateLetters hits, the first space-separated token leads. For "1234 x y",
        // where x and y hit entries 3 and 7 and no digit hits, the result is "1234-3-7".
        if (isSingleDesignSelected) {
            letters =  plateNumberLett.split(" ".toRegex()).toTypedArray()[0]
        }
        else {
            // After any alternate hit, the last token leads and the positions are listed in
            // reverse. Hits 3 then 7 on a plate ending in "1234" give "1234-7-3".
            letters = plateNumberLett.split(" ".toRegex()).toTypedArray()[plateNumberLett.split(" ".toRegex())
                .toTypedArray().size - 1]
            val digitsWithAlphabetIds = StringBuilder()
            for (s in lettersString.split(" ").reversed()) {
                digitsWithAlphabetIds.append(s).append(" ")
            }
            lettersString = digitsWithAlphabetIds.toString().trim()
        }

        var fPatt = letters + " " + lettersString

        // Every space becomes a dash, including any inside the leading token.
        fPatt = fPatt.trim().replace(" ", "-")
        return fPatt
    }

    }
