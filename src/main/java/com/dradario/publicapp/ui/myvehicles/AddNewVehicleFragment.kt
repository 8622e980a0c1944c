/*
 * Lets a user add or edit a vehicle by looking up its insurance policy and saving it. The user
 * picks one of four lookup methods in an input-type spinner: plate number, sequence number, custom
 * ID or chassis number. On the plate path the plate comes from NumberPlateControl, either typed or
 * filled by an OCR camera scan, and its letters are turned into numeric codes. Submitting
 * validates the form, builds a JSON request and asks ReportAccidentViewModel for the policy; on
 * success the first policy record is copied into a second JSON body sent to
 * MyVehicleViewModel.saveVehicleDetails. The plate-type and registration-type spinners, filled
 * from string resources and from a preferences cache that a web API refills, write shared fields
 * such as plateType and registrationTypeId that the request builders read later, and onViewCreated
 * fixes the order in which all this is set up.
 */
package com.dradario.publicapp.ui.myvehicles

import android.Manifest
import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.text.InputFilter
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.AdapterView.OnItemSelectedListener
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.google.gson.Gson
import com.dradario.publicapp.OCRActivity
import com.dradario.publicapp.R
import com.dradario.publicapp.customviews.ErrorEditText
import com.dradario.publicapp.customviews.NoDefaultSpinner
import com.dradario.publicapp.customviews.NumberPlateControl
import com.dradario.publicapp.model.DialogModel
import com.dradario.publicapp.model.GetVehicleEntity
import com.dradario.publicapp.model.RegistrationTypeModel
import com.dradario.publicapp.model.UserPolicy
import com.dradario.publicapp.model.VehicleInfoModel
import com.dradario.publicapp.model.ocr.OCRFinalResult
import com.dradario.publicapp.ui.reportAccident.ReportAccidentViewModel
import adapter.PlateTypeAdapter
import adapter.RegistrationTypeAdapter
import base.BaseFragment
import sa.CacheCleaner
import databinding.FragmentAddNewVehicleBinding
import dialogs.MsgDlg
import network.Resource
import utils.ApiCallbacks
import utils.AppUtils
import utils.PrefKeys
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * All form state lives in mutable fields shared by the spinner listeners, the validators and the
 * request builders, so the order in which listeners fire decides which values a request carries.
 */
class AddNewVehicleFragment : BaseFragment() {
    /**
     * Lets outside code reload the registration spinner from the cache on a given instance; it
     * must run after bindViews, because loadRegistrationTypes dereferences cacheCleaner with !!.
     */
    companion object {
        /** The registration types cached by RegistrationTypeSaver, into the spinner. */
        fun refreshRegistrationType(fragment: AddNewVehicleFragment) = fragment.loadRegistrationTypes()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_add_new_vehicle
    }

    /**
     * Shown only while registration types are fetched from the web API; initRegistrationTypes also
     * dismisses it when the cache already yields types.
     */
    private var progressDialog: ProgressDialog? = null

    private lateinit var binding: FragmentAddNewVehicleBinding
    private var numberPlateControl: NumberPlateControl? = null
    private var llVehicleDetails: LinearLayout? = null
    private var genderId: Int = 0 // 0 none, 1 male, 2 female
    private var vehicleInfo: VehicleInfoModel? = null
    private var rbMale: RadioButton? = null
    private var rbFemale: RadioButton? = null
    private var isEdit: Boolean = false
    private var userPolicies: ArrayList<UserPolicy>? = null
    /**
     * Position chosen in the input-type spinner: 0 plate number, 1 sequence number, 2 custom ID, 3
     * chassis number. onSubmitClick branches on it.
     */
    private var inputType: Int = 0
    private var carTypeId: Int = 0
    private var modelTypeId: Int = 0
    private var edtOtherNumberPlate: ErrorEditText? = null
    private var edtSaudiPlateSuffix1: ErrorEditText? = null
    private var edtSaudiPlateSuffix2: ErrorEditText? = null
    private var edtSaudiPlateSuffix3: ErrorEditText? = null
    private var rdgGender: RadioGroup? = null
    private var spinnerPlateTypes: NoDefaultSpinner? = null
    private var spinnerRegistrationTypes: NoDefaultSpinner? = null
    private var spinnerTypes: NoDefaultSpinner? = null

    private var relRegistrationTypes: FrameLayout? = null

    private var captureImage: ImageView? = null
    /**
     * Plate string sent to the server, set by buildPlateNumber or fillVehicleInfo, for example
     * prefix digits joined to letter codes by dashes.
     */
    private var fullPlateNumber: String = ""
    private var registrationTypes: List<RegistrationTypeModel> = ArrayList()
    /**
     * Matched in onActivityResult to recognise the result of the OCR scan activity.
     */
    private val ocrRequestCode: Int = 105
    /**
     * Id of the selected plate type, which is the 1-based position in the plate_type string array;
     * -1 means none, and validateForm rejects anything below 1. Types 1 and 3 use the
     * prefix-plus-letters plate, types 2 and 10 the single free-text plate field.
     */
    private var plateType: Int = -1

    private var plateText: String = ""
    private val cameraRequestCode: Int = 109
    private var userInputTypes: ArrayList<DialogModel> = ArrayList()
    /**
     * Main-thread scope used only by getRegistrationFromAPI; it is not bound to any lifecycle, so
     * its jobs are cancelled by hand.
     */
    private val uiScope = CoroutineScope(Dispatchers.Main)
    private var vehicleEntity: GetVehicleEntity? = null
    private lateinit var viewModel: MyVehicleViewModel
    private lateinit var reportAccidentViewModel: ReportAccidentViewModel
    /**
     * Set together with saudiPlateTypeId from the registration spinner's selection, forced to 0
     * for plate type 2, and passed with plateType to reRenderControls; -1 until a registration
     * type is chosen.
     */
    private var registrationTypeId: Int = -1
    private var selectedRegistrationTypeId: Int = -1
    private var userId: Int = 0
    private var saudiPlateTypeId: Int = -1
    private var selectedPlateType: Int = -1
    /**
     * Compared with the newly built plate number in validateForm; only when they match are
     * makeName, makeModelName and yearName copied into the model, otherwise empty strings are
     * written.
     */
    private var lastPlateNumber: String = ""
    private var makeName: String = ""
    private var makeModelName: String = ""
    private var yearName: String = ""
    private var edtSaudiNumberPrefix: ErrorEditText? = null
    /**
     * Dash-joined letter codes without the prefix, for example 1-5-10, stored as the model's plate
     * suffix.
     */
    private var plateSuffixNumbers: String = ""
    private val permissionRequestCode: Int = 106
    /**
     * When true, submit skips the policy lookup; every selection in the input-type spinner resets
     * it to false.
     */
    private var skipInsuranceCheck: Boolean = false
    /**
     * Language code from AppUtils.getCulture, refreshed by loadRegistrationTypes. It selects the
     * registration-type language and the OCR letter mapping, and it is sent as the Culture field
     * in both requests.
     */
    private var currentCulture: String? = null
    private var edtSequenceNo: ErrorEditText? = null
    private var edtChassisNo: ErrorEditText? = null
    private var rootView: View? = null
    /**
     * -1 until onSubmitClick parses PrefKeys.MOBILE_ID; sent as MobileId on the model and as
     * MobileUserId when the vehicle is saved.
     */
    private var mobileId: Int = -1
    private var cacheCleaner: CacheCleaner? = null
    /**
     * Not reassigned in this class, so the model's accident-party flag is written as 1.
     */
    private var isAccidentParty: Boolean = true
    private var otherPlateNumber: String = ""
    private var plateSuffix: String = ""
    private var platePrefix: String = ""

    /**
     * Looks up the views, wires the camera and gender handlers and lays out the plate sub-fields.
     * It reads binding, so it must run after onCreateView has inflated it, and it creates
     * cacheCleaner, which loadRegistrationTypes uses without a null check.
     */
    private fun bindViews(v: View) {
        userPolicies = ArrayList()
        cacheCleaner = CacheCleaner(activity)
        edtSequenceNo = v.findViewById(R.id.activity_vehicle_info_edtSequenceNo)
        edtChassisNo = v.findViewById(R.id.activity_vehicle_info_edtChassisNo)
        // Chassis characters are upper-cased as they are typed.
        edtChassisNo?.filters = arrayOf(InputFilter.AllCaps())
        spinnerTypes = v.findViewById(R.id.activity_vehicle_info_spinnerTypes)
        spinnerPlateTypes = v.findViewById(R.id.activity_vehicle_info_spinnerPlateTypes)
        spinnerRegistrationTypes = v.findViewById(R.id.activity_vehicle_info_spinnerRegistrationTypes)
        numberPlateControl = v.findViewById(R.id.activity_vehicle_info_najmPlanteControl)
        relRegistrationTypes = v.findViewById(R.id.rel_registrationTypes)


        llVehicleDetails = v.findViewById(R.id.ll_vehicle_details)
        captureImage = v.findViewById(R.id.captureImage)
        captureImage?.visibility = View.VISIBLE
        // The OCR scan needs camera and image-storage access. Without both, a tap only asks for
        // permission, and onRequestPermissionsResult starts the scan once both are held.
        captureImage?.setOnClickListener { _ ->
            if (hasPermissions()) {
                startOcrScan()
            } else {
                requestCameraPermission()
            }
        }

        v.findViewById<CardView>(R.id.activity_vehicle_info_editImageNumber).visibility = View.GONE

        // Prefilled from PrefKeys.MOBILE_NUMBER; populateEditFields runs later in onViewCreated
        // and replaces it with PrefKeys.USER_MOBILE.
        binding.layoutVehicleDetails.edtMobileNumber.setText(getPreferences()!!.getString(PrefKeys.MOBILE_NUMBER, ""))
        binding.layoutVehicleDetails.edtMobileNumber.isFocusable = true
        binding.layoutVehicleDetails.edtMobileNumber.isEnabled = true
        // Zero width with weight 6 makes the field take its share of the row by weight instead of
        // by its own measured size.
        val params = LinearLayout.LayoutParams(
            0, ViewGroup.LayoutParams.WRAP_CONTENT,
            6f
        )
        binding.layoutVehicleDetails.edtMobileNumber.layoutParams = params

        rbMale = v.findViewById(R.id.activity_vehicle_txtRadioMale)
        rbFemale = v.findViewById(R.id.activity_vehicle_txtRadioFemale)
        rdgGender = v.findViewById<View>(R.id.rdg_gender) as RadioGroup
        // Checking either button clears the red error border that validation puts on the gender
        // row, then maps the checked id to genderId.
        rdgGender!!.setOnCheckedChangeListener { _, i ->
            binding.layoutVehicleDetails.llGender.setBackgroundColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.white
                )
            )
            genderId = when (i) {
                R.id.activity_vehicle_txtRadioMale -> {
                    1
                }
                R.id.activity_vehicle_txtRadioFemale -> {
                    2
                }
                else -> {
                    0
                }
            }
        }


        // These casts need the plate control and each named child to exist, or they throw here.
        // validateForm later sets and clears errors on these same fields.
        edtSaudiPlateSuffix1 = numberPlateControl?.findViewById<View>(R.id.edtSaudiPlateSuffix1) as ErrorEditText
        edtSaudiPlateSuffix2 = numberPlateControl?.findViewById<View>(R.id.edtSaudiPlateSuffix2) as ErrorEditText
        edtSaudiPlateSuffix3 = numberPlateControl?.findViewById<View>(R.id.edtSaudiPlateSuffix3) as ErrorEditText
        edtOtherNumberPlate = numberPlateControl?.findViewById<View>(R.id.edtOtherNumberPlate) as ErrorEditText
        edtSaudiNumberPrefix = numberPlateControl?.findViewById<View>(R.id.edtSaudiNumberPrefix) as ErrorEditText
        // The prefix box gets centered text and a 0.3 weight share of its row, centered
        // vertically.
        edtSaudiNumberPrefix!!.gravity = Gravity.CENTER
        val topMargin =
            LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 0.3f)
        topMargin.gravity = Gravity.CENTER_VERTICAL
        edtSaudiNumberPrefix!!.layoutParams = topMargin
    }



    /**
     * In edit mode, copies gender, plate type and plate number from vehicleEntity into the form.
     * It reads registrationTypeId as setupRegistrationSpinner left it. When the types still have
     * to come from the web API, that value can still be -1 here, and the registration spinner's
     * listener later re-renders the controls and refills the plate once the list arrives.
     */
    private fun populateEditFields() {
        binding.layoutVehicleDetails.edtMobileNumber.setText(AppUtils.getPreferences(requireContext()).getString(PrefKeys.USER_MOBILE, ""))
        if (isEdit) {
            if (vehicleEntity != null) {

                binding.btnAddVehicle!!.text =
                    requireContext().getString(R.string.add_vehicle_button_label)
                binding.tvTitle.text =
                    requireContext().getString(R.string.update_vehicle_label)
                binding.tvHeaderTitle.text =
                    requireContext().getString(R.string.update_vehicle_label)

                genderId = vehicleEntity!!.DriverGenderID!!.toInt()

                updateGenderRadio()

                // The stored plate type drives the control layout and the branch below. Types 1
                // and 3 split PlateNo back into the plate fields; any other type hides the
                // registration types and keeps only the raw number in otherPlateNumber.
                plateType = vehicleEntity!!.PlateTypeId!!.toInt()
                numberPlateControl!!.reRenderControls(plateType, registrationTypeId)
                selectedRegistrationTypeId = registrationTypeId
                selectedPlateType = plateType
                if (plateType == 1 || plateType == 3) {
                    numberPlateControl!!.applyPlateNo(
                        vehicleEntity!!.PlateNo.toString(),
                        plateType,
                        AppUtils.getPreferences(requireContext())
                            .getString(PrefKeys.LANGUAGE, "en")!!
                    )
                } else {
                    relRegistrationTypes!!.visibility = View.GONE
                    otherPlateNumber = vehicleEntity!!.PlateNo.toString()

                }
            }
        }
    }

    /**
     * Turns the plate_type string array into spinner items whose id is the 1-based index, so the
     * third string gets id 3. Those ids become plateType, so the order of the array decides which
     * entries count as types 1, 2, 3 and 10. If the array cannot be read, the exception is only
     * printed and the spinner gets no adapter.
     */
    private fun loadPlateTypes() {
        try {
            val stringsTypes = resources.getStringArray(R.array.plate_type)
            val typeMasters = ArrayList<DialogModel>()
            var model: DialogModel
            var j = 0
            for (strings in stringsTypes) {
                j++
                model = DialogModel()
                model.setName(strings.toString())
                model.setId(j)
                typeMasters.add(model)
            }

            setupPlateTypeSpinner(typeMasters)

        } catch (e: Resources.NotFoundException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds the input-type items with 1-based ids in the same way, but the spinner listener uses
     * the position, not the id, so the first entry is input type 0. setupCarTypeSpinner is called
     * after the try, so a failed read still installs an adapter over whatever items were added.
     */
    private fun loadUserInputTypes() {
        try {
            val stringsTypes =
                resources.getStringArray(R.array.user_input_type)
            userInputTypes = ArrayList()
            var model: DialogModel
            var j = 0
            for (strings in stringsTypes) {
                j++
                model = DialogModel()
                model.setName("" + strings)
                model.setId(j)
                userInputTypes.add(model)
            }
        } catch (e: Resources.NotFoundException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        setupCarTypeSpinner(userInputTypes)
    }

    /**
     * Installs the plate-type adapter, preselects the edited vehicle's type and re-renders the
     * plate control when the user changes the choice.
     */
    private fun setupPlateTypeSpinner(typeMasters: ArrayList<DialogModel>) {
        val plateTypeAdapter = PlateTypeAdapter(
            requireContext(),
            typeMasters
        )
        spinnerPlateTypes!!.adapter = plateTypeAdapter

        if (isEdit) {
            // In edit mode the item whose id equals the entity's PlateTypeId is selected; with no
            // match the spinner keeps its default.
            if (typeMasters != null) {
                for (i in typeMasters.indices) {
                    val list = typeMasters[i]
                    if (list.getId() == vehicleEntity!!.PlateTypeId!!.toInt()) spinnerPlateTypes!!.setSelection(i)
                }
            }
        }


        // Returning false leaves each touch to the spinner's own handling.
        spinnerPlateTypes!!.setOnTouchListener { _, _ -> false }

        spinnerPlateTypes!!.onItemSelectedListener = object : OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                spinnerPlateTypes!!.setError(false)
                // While editing, selections leave plateType unchanged, so the type loaded from the
                // entity stays in force; a negative position means no item is selected.
                if (!isEdit && position >= 0) {
                    plateType = typeMasters[position].getId()

                    numberPlateControl!!.reRenderControls(plateType, registrationTypeId)

                    // Type 2 has no registration type and no OCR scan, so both ids are zeroed and
                    // later requests send 0; every other type shows both controls again.
                    if (plateType == 2) {
                        relRegistrationTypes!!.visibility = View.GONE

                        registrationTypeId = 0
                        saudiPlateTypeId = 0
                        captureImage!!.visibility = View.GONE

                    } else {
                        relRegistrationTypes!!.visibility = View.VISIBLE
                        captureImage?.visibility = View.VISIBLE
                    }
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    /**
     * Installs the registration-type adapter. It is rebuilt each time loadRegistrationTypes runs,
     * including after the web API refresh.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun setupRegistrationSpinner(typeMasters: ArrayList<RegistrationTypeModel>) {
        val registrationTypeAdapter = RegistrationTypeAdapter(
            typeMasters,
            getAppContext()
        )
        spinnerRegistrationTypes!!.adapter = registrationTypeAdapter

        if (isEdit) {
            // A stored SaudiPlateTypeId of "0" preselects nothing. Otherwise the matching item is
            // selected and both ids are copied at once, so populateEditFields can render the plate
            // before any listener fires.
            if (vehicleEntity!!.SaudiPlateTypeId != "0") {
                for (i in typeMasters.indices) {
                    val list = typeMasters[i]
                    if (list.getNajmNetPlateTypeId() == vehicleEntity!!.SaudiPlateTypeId!!
                            .toInt()
                    ) {
                        spinnerRegistrationTypes!!.setSelection(i)
                        registrationTypeId = typeMasters[i].getNajmNetPlateTypeId()
                        saudiPlateTypeId = typeMasters[i].getNajmNetPlateTypeId()
                    }
                }
            }
        }

        spinnerRegistrationTypes!!.setOnTouchListener { _, _ -> false }

        spinnerRegistrationTypes!!.onItemSelectedListener = object : OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                spinnerRegistrationTypes!!.setError(false)
                // Each selection keeps registrationTypeId and saudiPlateTypeId equal and rebuilds
                // the plate fields for the new pair. In edit mode the stored PlateNo is then
                // written into the rebuilt fields, using the language from PrefKeys.LANGUAGE with
                // en as the default.
                if (position >= 0) {
                    registrationTypeId = typeMasters[position].getNajmNetPlateTypeId()
                    saudiPlateTypeId = typeMasters[position].getNajmNetPlateTypeId()
                    numberPlateControl!!.reRenderControls(plateType, registrationTypeId)
                    if (isEdit) numberPlateControl!!.applyPlateNo(
                        vehicleEntity!!.PlateNo.toString(),
                        plateType,
                        AppUtils.getPreferences(requireContext())
                            .getString(PrefKeys.LANGUAGE, "en")!!
                    )
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    /**
     * Shows exactly one input group per lookup method. Choosing position 2, for example, hides the
     * plate, registration, sequence and chassis rows and shows only the custom ID row, and
     * onSubmitClick then takes its custom ID branch.
     */
    private fun setupCarTypeSpinner(typeMasters: ArrayList<DialogModel>) {
        val registrationTypeAdapter = PlateTypeAdapter(
            requireContext(),
            typeMasters
        )
        binding.layoutVehicleDetails.spinnerInputType.adapter = registrationTypeAdapter

        // Position 0 is selected first, so the form opens in plate-number mode.
        binding.layoutVehicleDetails.spinnerInputType!!.setSelection(0)
        binding.layoutVehicleDetails.spinnerInputType!!.onItemSelectedListener = object : OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Each change clears the error marks on both type spinners and turns the insurance
                // check back on before the rows are switched.
                setFieldsEnabled(true)
                skipInsuranceCheck = false
                spinnerTypes!!.setError(false)
                spinnerRegistrationTypes!!.setError(false)
                skipInsuranceCheck = false
                inputType = position
                when (position) {
                    0 -> {
                        binding.layoutVehicleDetails.llPlateType!!.visibility = View.VISIBLE
                        binding.layoutVehicleDetails.llPlateNumber!!.visibility = View.VISIBLE
                        binding.layoutVehicleDetails.llRegistrationType!!.visibility = View.VISIBLE
                        binding.layoutVehicleDetails.llSequenceNumber!!.visibility = View.GONE
                        binding.layoutVehicleDetails.llCustomId!!.visibility = View.GONE
                        binding.layoutVehicleDetails.llChassisNumber!!.visibility = View.GONE

                    }

                    1 -> {
                        binding.layoutVehicleDetails.llPlateType!!.visibility = View.GONE
                        binding.layoutVehicleDetails.llPlateNumber!!.visibility = View.GONE
                        binding.layoutVehicleDetails.llRegistrationType!!.visibility = View.GONE
                        binding.layoutVehicleDetails.llSequenceNumber!!.visibility = View.VISIBLE
                        binding.layoutVehicleDetails.llCustomId!!.visibility = View.GONE
                        binding.layoutVehicleDetails.llChassisNumber!!.visibility = View.GONE
                    }

                    2 -> {
                        binding.layoutVehicleDetails.llPlateType!!.visibility = View.GONE
                        binding.layoutVehicleDetails.llPlateNumber!!.visibility = View.GONE
                        binding.layoutVehicleDetails.llRegistrationType!!.visibility = View.GONE
                        binding.layoutVehicleDetails.llSequenceNumber!!.visibility = View.GONE
                        binding.layoutVehicleDetails.llCustomId!!.visibility = View.VISIBLE
                        binding.layoutVehicleDetails.llChassisNumber!!.visibility = View.GONE
                    }

                    3 -> {
                        binding.layoutVehicleDetails.llPlateType!!.visibility = View.GONE
                        binding.layoutVehicleDetails.llPlateNumber!!.visibility = View.GONE
                        binding.layoutVehicleDetails.llRegistrationType!!.visibility = View.GONE
                        binding.layoutVehicleDetails.llSequenceNumber!!.visibility = View.GONE
                        binding.layoutVehicleDetails.llCustomId!!.visibility = View.GONE
                        binding.layoutVehicleDetails.llChassisNumber!!.visibility = View.VISIBLE
                    }
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    private fun setFieldsEnabled(isEnable: Boolean) {}

    /**
     * Handles the submit button. Plate-number mode goes straight to validateForm. The other three
     * modes force plate type 1, check gender and mobile number here, then send a policy lookup of
     * type 3, 5 or 6 built from the one field that mode shows.
     */
    private fun onSubmitClick(view: View) {
        AppUtils.hideKeyboard(requireActivity())
        logEvent("AddVehicleSubmitTapped", "AddVehicleScreen")

        try {
            // Both ids are stored as strings in preferences. If parsing throws, userId becomes 0,
            // and mobileId keeps its earlier value when its own parse is the one that fails, which
            // is -1 on the first submit.
            mobileId = AppUtils.getPreferences(activity).getString(PrefKeys.MOBILE_ID, "0")?.toInt() ?: 0
            userId = AppUtils.getPreferences(activity).getString(PrefKeys.USER_ID, "0")?.toInt() ?: 0
        } catch (e: Exception) {
            userId = 0
        }
        // Plate mode skips the gender and mobile checks below, because validateForm runs them
        // after its plate checks.
        if (inputType == 0) {
            validateForm()
            return
        }
        // Non-plate lookups still fill vehicleInfo as a type 1 plate from whatever the plate
        // control holds; vehicleInfo must already exist, which onViewCreated ensures.
        plateType = 1
        vehicleInfo!!.setPlateType(plateType)
        fillVehicleInfo()
        if (skipInsuranceCheck) {
            inputType = 0
            validateForm()
            return
        }
        // Only an unchecked group gets the red border; either way the submit stops until a gender
        // is chosen.
        if (genderId == 0) {
            if (rdgGender!!.getCheckedRadioButtonId() <= 0) {
                binding.layoutVehicleDetails.llGender!!.background =
                    ContextCompat.getDrawable(requireContext(), R.drawable.layout_error_border)
            }
            return
        }
        if (!AppUtils.isValidMobileNumber(binding.layoutVehicleDetails.edtMobileNumber!!.text.toString().trim { it <= ' ' })) {
            binding.layoutVehicleDetails.edtMobileNumber!!.error = requireContext().getString(R.string.enter_phone_number)
            AppUtils.showToast(
                getAppContext(),
                requireContext().getString(R.string.ecr_pls_enter_mobile_number)
            )
            return
        }
        // Sequence number flow
        if (inputType == 1) {
            // A blank or whitespace-only sequence number marks the field and sends no request.
            if (AppUtils.hasValue(edtSequenceNo!!.text.toString().trim { it <= ' ' })) {
                fetchInsurancePolicy(buildRequestJson(3), 3)
            } else {
                edtSequenceNo!!.setCustomError(getString(R.string.activity_policy_inquiry_sequence_no_black_validation))
            }
        }
        // Custom ID flow
        else if (inputType == 2) {
            // The length test uses the untrimmed text, so exactly 9 characters are needed.
            // 123456789 is sent, 12345678 gets the length error, and nine spaces pass the length
            // test but fail hasValue, which lands in the last branch.
            if (AppUtils.hasValue(
                    binding.layoutVehicleDetails.edtCustomId!!.text.toString().trim { it <= ' ' }
                ) && binding.layoutVehicleDetails.edtCustomId!!.text.toString().length == 9
            ) {
                fetchInsurancePolicy(buildRequestJson(5), 5)
            } else if (binding.layoutVehicleDetails.edtCustomId!!.text.toString().length != 9) {
                binding.layoutVehicleDetails.edtCustomId!!.setCustomError(getString(R.string.custom_id_validation_))
            } else {
                binding.layoutVehicleDetails.edtCustomId!!.setCustomError(getString(R.string.activity_ncd_custom_card_id_hint))
            }
        }
        // Chassis number flow
        else if (inputType == 3) {
            if (AppUtils.hasValue(edtChassisNo!!.text.toString().trim { it <= ' ' })) {
                fetchInsurancePolicy(buildRequestJson(6), 6)
            } else {
                edtChassisNo!!.setCustomError(getString(R.string.activity_add_vehicle_enter_chassis_number))
            }
        }
    }

    private fun proceedWithVehicleInfo() {}

    /**
     * Validates the plate-number form and, if it passes, builds a fresh VehicleInfoModel and looks
     * up the policy by plate. Each failed check marks its field and returns, so each tap shows
     * only the first problem.
     */
    private fun validateForm() {
        val culture =
            AppUtils.getPreferences(requireContext())
                .getString(PrefKeys.LANGUAGE, "en")
        // plateType is still -1 when no plate type has been picked.
        if (plateType < 1) {
            spinnerPlateTypes!!.setError(true)
            return
        } else if (plateType == 1 || plateType == 3) {
            if (numberPlateControl!!.getPlateNoPrefix().toString().trim { it <= ' ' } == "") {
                edtSaudiNumberPrefix!!.setCustomError("")
                AppUtils.showAlert(
                    requireContext(),
                    getString(R.string.plate_number_validation_message)
                )
                return
            }
        }
        // Types 2 and 10 use the single free-text plate field, which must not be blank.
        if (plateType == 2 || plateType == 10) {
            if (numberPlateControl!!.getPlateNoWithoutPrefixSuffix().toString().trim { it <= ' ' } == "") {
                edtOtherNumberPlate!!.setCustomError("")
                return
            }
        }

        // Suffix letters are counted after spaces are removed. In English the first suffix box
        // must be filled when there is at most one letter, so a single letter typed into the
        // second box still counts as one and fails because box 1 is empty.
        if (culture.equals("en") && (plateType == 1 || plateType == 3)) {
            val array =
                numberPlateControl!!.getPlateNoSufix().toString().replace(" ", "").toCharArray()
            val size: Int = array.size
            if (size <= 1
                && edtSaudiPlateSuffix1!!.text!!.toString().length == 0
            ) {
                if (edtSaudiPlateSuffix1!!.text!!.toString().length == 0) {
                    edtSaudiPlateSuffix1!!.setCustomError("")
                }
                edtSaudiPlateSuffix2!!.setCustomError(null)
                edtSaudiPlateSuffix3!!.setCustomError(null)
                AppUtils.showAlert(
                    requireContext(),
                    getString(R.string.plate_number_validation_message)
                )
                return
            }
        }

        // With two letters, the first and second boxes must both be filled; three letters pass
        // without a check.
        if (culture.equals("en") && (plateType == 1 || plateType == 3)) {
            val array2 =
                numberPlateControl!!.getPlateNoSufix().toString().replace(" ", "").toCharArray()
            val size2: Int = array2.size
            if (size2 == 2
                && (edtSaudiPlateSuffix2!!.text!!.toString().length == 0
                        || edtSaudiPlateSuffix1!!.text!!.toString().length == 0)
            ) {
                if (edtSaudiPlateSuffix1!!.text!!.toString().length == 0) {
                    edtSaudiPlateSuffix1!!.setCustomError("")
                }
                if (edtSaudiPlateSuffix2!!.text!!.toString().length == 0) {
                    edtSaudiPlateSuffix2!!.setCustomError("")
                }
                edtSaudiPlateSuffix3!!.setCustomError(null)
                AppUtils.showAlert(
                    requireContext(),
                    getString(R.string.plate_number_validation_message)
                )
                return
            }
        }

        // The Arabic checks mirror the English ones from the other end: a single letter must be in
        // box 3, and two letters in boxes 2 and 3. Cultures other than en and ar skip the
        // letter-position checks.
        if (culture.equals("ar") && (plateType == 1 || plateType == 3)) {
            val array3 =
                numberPlateControl!!.getPlateNoSufix().toString().replace(" ", "").toCharArray()
            val size3: Int = array3.size
            if (size3 <= 1
                && edtSaudiPlateSuffix3!!.text!!.toString().length == 0
            ) {
                if (edtSaudiPlateSuffix3!!.text!!.toString().length == 0) {
                    edtSaudiPlateSuffix3!!.setCustomError("")
                }
                edtSaudiPlateSuffix2!!.setCustomError(null)
                edtSaudiPlateSuffix1!!.setCustomError(null)
                AppUtils.showAlert(requireContext(), getString(R.string.plate_number_validation_message))
                return
            }
        }

        if (culture.equals("ar") && (plateType == 1 || plateType == 3)) {
            val array4 =
                numberPlateControl!!.getPlateNoSufix().toString().replace(" ", "").toCharArray()
            val size4: Int = array4.size
            if (size4 == 2
                && (edtSaudiPlateSuffix2!!.text!!.toString().length == 0
                        || edtSaudiPlateSuffix3!!.text!!.toString().length == 0)
            ) {
                if (edtSaudiPlateSuffix2!!.text!!.toString().length == 0) {
                    edtSaudiPlateSuffix2!!.setCustomError("")
                }
                if (edtSaudiPlateSuffix3!!.text!!.toString().length == 0) {
                    edtSaudiPlateSuffix3!!.setCustomError("")
                }
                edtSaudiPlateSuffix1!!.setCustomError(null)
                AppUtils.showAlert(
                    requireContext(),
                    getString(R.string.plate_number_validation_message)
                )
                return
            }
        }
        // Reached only when the plate passes, so letter-box errors left by an earlier tap are
        // cleared.
        edtSaudiPlateSuffix1!!.setCustomError(null)
        edtSaudiPlateSuffix3!!.setCustomError(null)
        edtSaudiPlateSuffix2!!.setCustomError(null)
        // Gender and then mobile validity are checked only after the plate passes; each failure
        // stops without a request.
        if (genderId == 0) {
            if (rdgGender!!.getCheckedRadioButtonId() <= 0) {
                binding.layoutVehicleDetails.llGender!!.background =
                    ContextCompat.getDrawable(requireContext(), R.drawable.layout_error_border)
            }
        } else if (!AppUtils.isValidMobileNumber(
                binding.layoutVehicleDetails.edtMobileNumber!!.text.toString().trim()
            )
        ) {
            binding.layoutVehicleDetails.edtMobileNumber!!.error = requireContext().getString(R.string.enter_phone_number)
            AppUtils.showToast(
                getAppContext(),
                requireContext().getString(R.string.ecr_pls_enter_mobile_number)
            )
        } else {
            // Besides passing isValidMobileNumber, the trimmed number must be 10 characters long
            // and start with 05. For example, 0512345678 goes on, while 5123456789 or any 9-digit
            // number reaches the toast at the end of this block.
            if (binding.layoutVehicleDetails.edtMobileNumber.text.toString().trim().length == 10) {
                val prefix2: String =
                    binding.layoutVehicleDetails.edtMobileNumber.text.toString().trim().substring(0, 2)
                if (prefix2 == "05") {
                    // A new model is built on every valid submit, so nothing from an earlier
                    // attempt carries over except the fields set below.
                    vehicleInfo = VehicleInfoModel()
                    buildPlateNumber()
                    vehicleInfo!!.setIsAccidentPary(if (isAccidentParty) 1 else 0)
                    vehicleInfo!!.setMobileId(mobileId)
                    vehicleInfo!!.setUserId(userId)
                    vehicleInfo!!.setName("")
                    vehicleInfo!!.setPlateNoPrefix(numberPlateControl!!.getPlateNoPrefix())
                    vehicleInfo!!.setPlateNoSufix(plateSuffixNumbers)
                    vehicleInfo!!.setPlateNumber(fullPlateNumber)
                    vehicleInfo!!.setPlateType(plateType)
                    vehicleInfo!!.setRegTypes(registrationTypeId)
                    vehicleInfo!!.setGender(genderId)
                    vehicleInfo!!.setCarTypeID(carTypeId)
                    vehicleInfo!!.setModelTypeID(modelTypeId)
                    if (lastPlateNumber == vehicleInfo!!.getPlateNumber()) {
                        vehicleInfo?.setMakeName(makeName)
                        vehicleInfo?.setMakeModelname(makeModelName)
                        vehicleInfo?.setYearName(yearName)
                    } else {
                        vehicleInfo?.setMakeName("")
                        vehicleInfo?.setMakeModelname("")
                        vehicleInfo?.setYearName("")
                    }
                    try {
                        if (AppUtils.hasValue(
                                binding.layoutVehicleDetails.edtMobileNumber!!.text.toString().trim()
                            )
                        ) {
                            // The trimmed field text is used when present; an empty field falls
                            // back to PrefKeys.MOBILE_NUMBER.
                            val driverMobile =
                                StringBuilder()
                            val string2 =
                                binding.layoutVehicleDetails.edtMobileNumber!!
                                    .text.toString().trim()
                            driverMobile.append("" + string2)
                            vehicleInfo!!.setDriverMobile(driverMobile.toString())
                        } else {
                            vehicleInfo!!.setDriverMobile(getPreferences()!!.getString(PrefKeys.MOBILE_NUMBER, ""))
                        }
                    } catch (e: NumberFormatException) {
                        e.printStackTrace()
                    }
                    // Plate type 2 and a skipped insurance check go on without a policy query.
                    if (plateType == 2) {
                        proceedWithVehicleInfo()
                        return
                    }
                    if (skipInsuranceCheck) {
                        proceedWithVehicleInfo()
                        return
                    }
                    // The request is built as lookup type 2, but fetchInsurancePolicy receives 0,
                    // and that 0 is what fillFromPolicy writes as InsuranceCheckByTypeId.
                    if (AppUtils.isNetworkAvailable(context)) {
                        fetchInsurancePolicy(buildRequestJson(2), 0)
                        return
                    }
                    proceedWithVehicleInfo()
                    return
                }
            }
            AppUtils.showToast(requireContext(), getString(R.string.mobile_number_validation))
        }
    }

    /**
     * From API level TIRAMISU the storage check is READ_MEDIA_IMAGES, before it
     * WRITE_EXTERNAL_STORAGE; that permission and CAMERA must both be granted.
     */
    private fun hasPermissions(): Boolean {
        val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Manifest.permission.READ_MEDIA_IMAGES
        } else {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        }

        val readStorage = ContextCompat.checkSelfPermission(requireActivity(), permission)
        val hasCamera = ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.CAMERA) ==
                PackageManager.PERMISSION_GRANTED
        return hasCamera && readStorage == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Asks for the camera and the same storage permission that hasPermissions checks, under
     * permissionRequestCode.
     */
    private fun requestCameraPermission() {
        val storagePermission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Manifest.permission.READ_MEDIA_IMAGES
        } else {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        }

        requestPermissions(
            arrayOf(Manifest.permission.CAMERA, storagePermission),
            permissionRequestCode
        )
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The grant array is not read entry by entry; hasPermissions is asked again, so the scan
        // starts only when both permissions are now held, and a denial does nothing.
        if (requestCode == permissionRequestCode) {
            if (grantResults.isNotEmpty() && hasPermissions()) {
               startOcrScan()
            }
        }
    }

    /**
     * The OCR activity starts only with a network connection; its result returns to
     * onActivityResult under ocrRequestCode.
     */
    private fun startOcrScan() {
        logEvent("AddVehicleOCRScanTapped", "AddVehicleScreen")
        if (AppUtils.isNetworkAvailable(getAppContext())) {
            startActivityForResult(Intent(context, OCRActivity::class.java), ocrRequestCode)
        } else {
            AppUtils.showToast(getAppContext(), getString(R.string.internet_not_connected))
        }
    }

    /**
     * Mirrors genderId onto the two radio buttons; any value other than 1 or 2 unchecks both.
     * Checking a button also fires the group listener from bindViews, which writes the same
     * genderId back.
     */
    private fun updateGenderRadio() {
        when (genderId) {
            1 -> {
                rbMale!!.isChecked = true
                rbFemale!!.isChecked = false
            }
            2 -> {
                rbMale!!.isChecked = false
                rbFemale!!.isChecked = true
            }
            else -> {
                rbMale!!.isChecked = false
                rbFemale!!.isChecked = false
            }
        }
    }

    /**
     * Builds the plate number the same way as buildPlateNumber, then copies it into the existing
     * vehicleInfo together with the ids, the gender and the driver mobile number.
     */
    private fun fillVehicleInfo() {
        if (plateType == 1 || plateType == 3) {
            fullPlateNumber = ""
            plateSuffix = numberPlateControl!!.getPlateNoSufix()
            platePrefix = numberPlateControl!!.getPlateNoPrefix()
            val i: Int = plateSuffix.length
            var j = 0
            // Each plate letter becomes its 1-based position in the letter tables
            while (j < i) {
                val toCharArray: Char = plateSuffix.get(j)
                val strArr: Array<String> = PrefKeys.arrEn
                var k = 0
                for (element in strArr) {
                    // Matching ignores case and accepts the character from either the English or
                    // the Arabic table at index k; the code is k + 1. For example, letters found
                    // at indexes 0, 4 and 9 with prefix 1234 give 1-5-10 and then 1234-1-5-10.
                    // Spaces and characters in neither table add nothing.
                    if (toCharArray != ' ' && (("" + toCharArray).equals(
                            PrefKeys.arrEn.get(k),
                            true
                        ) || ("" + toCharArray).equals(
                            PrefKeys.arrAr.get(k),
                            true
                        ))
                    ) {
                        if (j + 1 == plateSuffix.length) {
                            fullPlateNumber = "$fullPlateNumber${k + 1}"
                        } else {
                            fullPlateNumber = "$fullPlateNumber${k + 1}"+"-"
                        }
                    }
                    k++

                }
                j++
            }
            // A space or unmatched last character leaves the dash added after the previous letter,
            // and that dash is dropped here.
            if (fullPlateNumber.endsWith("-")) fullPlateNumber = fullPlateNumber.substring(0, fullPlateNumber.length - 1)

            plateSuffixNumbers = fullPlateNumber
            fullPlateNumber = platePrefix + "-" + plateSuffixNumbers

        } else fullPlateNumber = numberPlateControl!!.getPlateNoWithoutPrefixSuffix()

        Log.d("TAG", "Plate Number : ${numberPlateControl!!.getPlateNoPrefix()}")

        if (isAccidentParty) vehicleInfo!!.setIsAccidentPary(1) else vehicleInfo!!.setIsAccidentPary(0)
        vehicleInfo!!.setMobileId(mobileId)
        vehicleInfo!!.setUserId(userId)
        vehicleInfo!!.setPlateNoPrefix(numberPlateControl!!.getPlateNoPrefix())
        vehicleInfo!!.setPlateNoSufix(plateSuffixNumbers)
        vehicleInfo!!.setPlateNumber(fullPlateNumber)
        vehicleInfo!!.setPlateType(plateType)
        vehicleInfo!!.setRegTypes(registrationTypeId)
        vehicleInfo!!.setGender(genderId)
        vehicleInfo!!.setCarTypeID(carTypeId)
        vehicleInfo!!.setModelTypeID(modelTypeId)
        try {
            if (AppUtils.hasValue(
                    binding.layoutVehicleDetails.edtMobileNumber!!.text.toString().trim()
                )
            ) {
                val driverMobl =
                    StringBuilder()
                val st = binding.layoutVehicleDetails.edtMobileNumber!!
                    .text.toString().trim()
                vehicleInfo!!.setDriverMobile(java.lang.String.valueOf(driverMobl.append("" + st)))
            } else {
                vehicleInfo!!.setDriverMobile(getPreferences()!!.getString(PrefKeys.MOBILE_NUMBER, ""))
            }
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }
    }

    /**
     * Builds the policy lookup body for one lookup type: 2 by plate and mobile number, 3 by
     * sequence number, 5 by custom ID, 6 by chassis number, and any other value a default body
     * read from the sequence field. Every type then gets the same version, OS, source and culture
     * fields, and the type itself as InsuranceCheckByTypeId.
     */
    private fun buildRequestJson(ProceedType: Int): String {
        val stringJInput = JSONObject()
        try {

            // In edit mode fullPlateNumber is rebuilt from the plate control before type 2 reads
            // it.
            if (isEdit) buildPlateNumber()

            when (ProceedType) {
                2 -> {
                    stringJInput.put("PlateNumber", AppUtils.stringParam(fullPlateNumber))
                    stringJInput.put(
                        "MobileNumber",
                        AppUtils.stringParam(
                            binding.layoutVehicleDetails.edtMobileNumber!!
                                .text.toString().trim()
                        )
                    )
                    stringJInput.put("PlateTypeId", AppUtils.intParam(plateType))
                    stringJInput.put("SaudiPlateTypeId", AppUtils.intParam(saudiPlateTypeId))
                    // Seqnumber is the string "0" here but the number 0 for chassis lookups.
                    stringJInput.put("Seqnumber", "0")
                }
                3 -> {
                    stringJInput.put(
                        "Seqnumber",
                        edtSequenceNo?.text?.trim()
                    )
                    stringJInput.put("PlateTypeId", AppUtils.stringParam("1"))
                }
                5 -> {
                    stringJInput.put(
                        "CustomID",
                        AppUtils.stringParam(
                            binding.layoutVehicleDetails.edtCustomId?.text.toString().trim()
                        )
                    )
                    stringJInput.put("PlateTypeId", AppUtils.stringParam("1"))
                }
                6 -> {
                    stringJInput.put("PlateNumber", AppUtils.stringParam("0"))
                    stringJInput.put("PlateTypeId", AppUtils.intParam(plateType))
                    stringJInput.put("SaudiPlateTypeId", AppUtils.intParam(saudiPlateTypeId))
                    stringJInput.put("Seqnumber", 0)
                    stringJInput.put(
                        "ChassisNumber",
                        AppUtils.stringParam(
                            edtChassisNo!!
                                .text.toString().trim()
                        )
                    )
                    stringJInput.put("CustomID", AppUtils.intParam(1))
                }
                else -> {
                    stringJInput.put("PlateNumber", AppUtils.stringParam("0"))
                    stringJInput.put("PlateTypeId", AppUtils.stringParam("1"))
                    stringJInput.put("SaudiPlateTypeId", AppUtils.intParam(saudiPlateTypeId))
                    stringJInput.put("Seqnumber", edtSequenceNo!!.text.toString())
                }
            }

            stringJInput.put("InsuranceCheckByTypeId", AppUtils.intParam(ProceedType))
            stringJInput.put("VersionCode", AppUtils.getAppVersion(getAppContext()))
            stringJInput.put("SponsorNumber", "")
            stringJInput.put("OSVersion", Build.VERSION.RELEASE)
            stringJInput.put("SourceId", "1")
            // With org.json, putting a null value removes the key, so Culture is left out when
            // currentCulture is null.
            stringJInput.put(
                "Culture",
                currentCulture?.trim()
            )

            Log.d("TAG", "Input for create accident : $stringJInput")
        } catch (anException: JSONException) {
            // A JSON error is only printed, and the fields added before it are still returned.
            anException.printStackTrace()
        }

        return stringJInput.toString()
    }

    /**
     * Sets fullPlateNumber and plateSuffixNumbers from the plate control without touching
     * vehicleInfo. For types 1 and 3 the result is the prefix, a dash, and the dash-joined letter
     * codes: prefix 55 with letters at table indexes 2 and 7 gives 55-3-8. Other types use the
     * control's plain number.
     */
    private fun buildPlateNumber() {
        if (plateType == 1 || plateType == 3) {
            fullPlateNumber = ""
            plateSuffix = numberPlateControl!!.getPlateNoSufix()
            platePrefix = numberPlateControl!!.getPlateNoPrefix()
            val i: Int = plateSuffix.length
            var j = 0
            // Each plate letter becomes its 1-based position in the letter tables
            while (j < i) {
                val toCharArray: Char = plateSuffix.get(j)
                val strArr: Array<String> = PrefKeys.arrEn
                var k = 0
                for (element in strArr) {
                    if (toCharArray != ' ' && (("" + toCharArray).equals(
                            PrefKeys.arrEn.get(k),
                            true
                        ) || ("" + toCharArray).equals(
                            PrefKeys.arrAr.get(k),
                            true
                        ))
                    ) {
                        if (j + 1 == plateSuffix.length) {
                            fullPlateNumber = "$fullPlateNumber${k + 1}"
                        } else {
                            fullPlateNumber = "$fullPlateNumber${k + 1}"+"-"
                        }
                    }
                    k++

                }
                j++
            }
            if (fullPlateNumber.endsWith("-")) fullPlateNumber = fullPlateNumber.substring(0, fullPlateNumber.length - 1)

            plateSuffixNumbers = fullPlateNumber
            fullPlateNumber = platePrefix + "-" + plateSuffixNumbers
        } else {
            fullPlateNumber = numberPlateControl!!.getPlateNoWithoutPrefixSuffix()
        }
    }


    /**
     * Stores the attach context through setAppContext; getAppContext returns it in later calls
     * such as starting the OCR scan and fetching registration types.
     */
    override fun onAttach(c: Context) {
        super.onAttach(c)
        setAppContext(c)

    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {

        // The binding must exist before onViewCreated, because bindViews reads
        // binding.layoutVehicleDetails.
        binding = FragmentAddNewVehicleBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Cancelling uiScope's jobs also stops a registration-type request that is still in flight.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        uiScope.coroutineContext.cancelChildren()
    }

    /**
     * Sets up the screen in a fixed order: arguments and preferences, views, plate and
     * registration spinners, input types, view models and submit handler, and the edit prefill
     * last. Preferences must be set before bindViews reads them, and the registration spinner must
     * exist before populateEditFields uses registrationTypeId.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rootView = view
        if (arguments != null) {
            isEdit = arguments!!.getBoolean("isEdit")
            // vehicleEntity is the vehicle being edited and is dereferenced with !! wherever
            // isEdit is true.
            vehicleEntity = arguments!!.getParcelable("vehicleEntity")
            vehicleInfo = arguments!!.getParcelable("vehicleinfo")
        }
        setPreferences(AppUtils.getPreferences(activity))
        currentCulture = AppUtils.getCulture(getAppContext())
        logScreen("AddVehicleScreen")
        bindViews(view)
        loadPlateTypes()
        initRegistrationTypes()
        loadUserInputTypes()
        viewModel = ViewModelProvider(this)[MyVehicleViewModel::class.java]
        reportAccidentViewModel = ViewModelProvider(this)[ReportAccidentViewModel::class.java]
        // From here vehicleInfo is always a fresh model, which fillVehicleInfo dereferences
        // without a check.
        vehicleInfo = VehicleInfoModel()
        binding.btnAddVehicle.setOnClickListener(::onSubmitClick)
        populateEditFields()
    }

    /**
     * Fills the registration spinner from the cache and calls the web API only when the cache
     * yields no types. Both branches do the same work apart from dismissing progressDialog, so a
     * cached string that parses to an empty list still triggers a fetch.
     */
    private fun initRegistrationTypes() {
        if (!AppUtils.isEmpty(getPreferences()?.getString("registrationType", ""))) {

            loadRegistrationTypes()
            if (registrationTypes.isNotEmpty()) {
                progressDialog?.dismiss()
                // loadRegistrationTypes has already installed an adapter, so this builds it a
                // second time with the same list.
                setupRegistrationSpinner(registrationTypes as ArrayList<RegistrationTypeModel>)
            } else {
                getRegistrationFromAPI()
            }
        } else {

            loadRegistrationTypes()
            if (registrationTypes.isNotEmpty()) setupRegistrationSpinner(registrationTypes as ArrayList<RegistrationTypeModel>) else getRegistrationFromAPI()
        }
    }

    /**
     * Maps the culture to a language number (ar 2, hi 3, ur 4, anything else 1), asks cacheCleaner
     * for that language's types and rebuilds the spinner. It runs again after every fetch and from
     * the companion function.
     */
    private fun loadRegistrationTypes() {
        val culture = AppUtils.getCulture(getAppContext())
        currentCulture = culture

        val lang = when (currentCulture?.trim()) {
            "ar" -> 2
            "hi" -> 3
            "ur" -> 4
            else -> 1
        }
        val cacheCleaner = cacheCleaner!!
        val registrationTypes = cacheCleaner.getRegistrationTypes(activity, lang)
        this.registrationTypes = registrationTypes
        setupRegistrationSpinner(this.registrationTypes as ArrayList<RegistrationTypeModel>)
    }

    /**
     * Shows a blocking progress dialog on the main thread while the fetch runs; the finally block
     * dismisses it whether the fetch succeeds, throws or is cancelled.
     */
    fun getRegistrationFromAPI() {
        uiScope.launch {
            progressDialog = ProgressDialog.show(
                activity,
                "",
                getString(R.string.please_wait)
            )
            progressDialog!!.show()
            try {
                registrationTypeFromAPI()
            } finally {
                progressDialog?.dismiss()
            }
        }
    }

    /**
     * Fetches the registration types off the main thread with ApiCallbacks.get, then switches back
     * to Main to cache the raw response under registrationType and reload the spinner. A null or
     * empty response is not cached, but the reload still runs and rebuilds the spinner from the
     * earlier cache; there is no retry.
     */
    suspend fun registrationTypeFromAPI() {
        withContext(Dispatchers.IO) {
            var asyncResponse = ApiCallbacks.get(
                getAppContext(),
                "https://publicapprestapis.example/api/v2/auth/GetVehicleRegistrationTypes",
                null
            )

            Log.e("asyncResponse", "getRegisrationType:$asyncResponse")

            withContext(Dispatchers.Main) {
                if (!asyncResponse.isNullOrEmpty()) {
                    getPreferences()?.edit()?.putString("registrationType", asyncResponse)?.apply()
                }
                loadRegistrationTypes()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only OCR results are handled. The plate text from the OCRPlate extra is rewritten as
        // digits, a dash, then letters before it goes to the plate control.
        if (requestCode == ocrRequestCode) {
            try {
                val ocrResult: OCRFinalResult? = data?.getParcelableExtra<OCRFinalResult>("OCRPlate")
                if (ocrResult != null && !ocrResult.plate.isNullOrEmpty()) {
                    val ocrOutput = ocrResult.plate.orEmpty()
                    val resultStr = StringBuilder()
                    // A scan of ABC1234, for example, becomes 1234-ABC: all digits first, in
                    // order, then every other character.
                    for (i in ocrOutput.indices) {
                        if (ocrOutput[i].isDigit()) {
                            resultStr.append(ocrOutput[i])
                        }
                    }
                    resultStr.append("-")
                    for (i in ocrOutput.indices) {
                        if (!ocrOutput[i].isDigit()) {
                            // In Arabic, each non-digit found in the English table is replaced by
                            // the Arabic entry at the same index. This lookup is case-sensitive,
                            // and characters missing from the table are dropped. Other cultures
                            // keep the characters as scanned.
                            if (currentCulture?.trim() == "ar") {
                                if (PrefKeys.arrEn.contains(ocrOutput[i].toString())) {
                                    resultStr.append(
                                        PrefKeys.arrAr[PrefKeys.arrEn.indexOf(
                                            ocrOutput[i].toString()
                                        )]
                                    )
                                }
                            } else {
                                resultStr.append(ocrOutput[i])
                            }
                        }
                    }

                    numberPlateControl?.setPlateNoForSaudi(resultStr.toString())

                } else {
                    // A missing or empty result clears the plate fields and shows the failure
                    // message; an exception while parsing shows the same message.
                    numberPlateControl?.setPlateNoForSaudi("")
                    Toast.makeText(context, getString(R.string.ocr_failed_msg), Toast.LENGTH_LONG)
                        .show()
                }
            } catch (e: Exception) {
                Toast.makeText(context, getString(R.string.ocr_failed_msg), Toast.LENGTH_LONG).show()
                e.printStackTrace()
            }
        }
    }

    /**
     * Asks ReportAccidentViewModel for the policy matching inputParams and observes the result for
     * the view's lifetime. Only a success whose isError is 0 goes on to fillFromPolicy, with
     * proceedType passed through; otherwise the server's error text, or a generic message, is
     * shown. When offline it only shows a not-connected dialog.
     */
    private fun fetchInsurancePolicy(inputParams: String, proceedType: Int) {
        val isConnected: Boolean = AppUtils.isNetworkAvailable(activity)
        if (isConnected) {
            reportAccidentViewModel.getInsurancePolicyData(inputParams)
                .observe(viewLifecycleOwner) { response ->
                    when (response.status) {
                        Resource.Status.SUCCESS -> {
                            binding.progressBar.visibility = View.GONE
                            val policyData = response.data?.getInsurancePolicyData
                            // GenericData is turned back into a JSON string so that fillFromPolicy
                            // can parse it with org.json.
                            val genericDataString =
                                Gson().toJson(policyData?.GenericData)
                            if (policyData?.isError != null && policyData.isError
                                    .toInt() == 0
                            ) {
                                fillFromPolicy(genericDataString.toString(), proceedType)
                            } else {
                                if (policyData?.errorDescription != null && policyData.errorDescription.length > 0) {
                                    AppUtils.showAlert(
                                        requireContext(),
                                        policyData.errorDescription
                                    )
                                } else {
                                    AppUtils.showAlert(
                                        requireContext(),
                                        getString(R.string.error_add_vehicle)
                                    )
                                }
                            }
                        }

                        // A transport error shows the response message in a toast; every final
                        // state hides the progress bar.
                        Resource.Status.ERROR -> {
                            binding.progressBar.visibility = View.GONE
                            Toast.makeText(
                                requireContext(),
                                response.message,
                                Toast.LENGTH_SHORT
                            ).show()
                        }

                        Resource.Status.LOADING -> {
                            binding.progressBar.visibility = View.VISIBLE
                        }

                        else -> {}

                    }
                }

        } else {
            AppUtils.showAlertDialog(
                activity,
                getString(R.string.internet_not_connected),
                "",
                false,
                null
            )
        }
    }
    /**
     * Maps the first policy record into the save-vehicle body, sends it to MyVehicleViewModel and
     * observes the save for the view's lifetime. Fields come from the record, from form state
     * (gender, saudiPlateTypeId, mobileId, culture) and from PrefKeys.NATIONAL_ID in preferences.
     */
    private fun fillFromPolicy(genericDataString: String, proceedType: Int) {
        try {
            val selectedPolicyInputJson = JSONObject()
            // The generic data is serialized with Gson and read back as a JSON array, and only its
            // first element is used. A null, empty or non-array payload throws, the outer catch
            // shows the generic error, and nothing is saved.
            val genericDataObj: JSONObject = JSONArray(genericDataString).get(0) as JSONObject
            val plateLetter1 = genericDataObj.optString("FirstPlateLetter")
            val plateLetter2 = genericDataObj.optString("SecondPlateLetter")
            val plateLetter3 = genericDataObj.optString("ThirdPlateLetter")
            val plateNumber = genericDataObj.optString("PlateNumber")
            selectedPolicyInputJson.put("PolicyID", genericDataObj.optString("PolicyID"))
            selectedPolicyInputJson.put(
                "PolicyNumber",
                genericDataObj.optString("PolicyNumber")
            )
            selectedPolicyInputJson.put("StartDate", genericDataObj.optString("CreationDate"))
            selectedPolicyInputJson.put(
                "ExpireDate",
                genericDataObj.optString("ExpireGreDate")
            )
            selectedPolicyInputJson.put(
                "CoverageType",
                genericDataObj.optString("CoverageType")
            )
            // In add mode VehicleId is 0; in edit mode it is the entity's id, and a null id drops
            // the key, since org.json removes keys put with null.
            selectedPolicyInputJson.put(
                "VehicleId",
                if (isEdit) vehicleEntity?.Vehicleid else 0
            )
            selectedPolicyInputJson.put("Model", genericDataObj.optString("Model"))
            selectedPolicyInputJson.put("CustomId", genericDataObj.optString("CustomID"))
            selectedPolicyInputJson.put(
                "InsuranceCompanyName",
                genericDataObj.optString("InsuranceCompanyName")
            )
            selectedPolicyInputJson.put(
                "ExpiryDate",
                genericDataObj.optString("ExpireGreDate")
            )
            selectedPolicyInputJson.put("DriverGenderID", genderId)
            // The plate is rebuilt from the record's parts, and each non-empty later letter
            // rewrites the whole string. Number 1234 with letters A, B and an empty third gives
            // 1234-A, then 1234-A-B. An empty first letter gives an empty plate unless a later
            // letter is present.
            var plateNumberInmodify =
                if (plateLetter1.isEmpty()) "" else "$plateNumber-$plateLetter1"
            plateNumberInmodify =
                if (plateLetter2.isEmpty()) plateNumberInmodify else "$plateNumber-$plateLetter1-$plateLetter2"
            plateNumberInmodify =
                if (plateLetter3.isEmpty()) plateNumberInmodify else "$plateNumber-$plateLetter1-$plateLetter2-$plateLetter3"
            selectedPolicyInputJson.put("PlateNumber", plateNumberInmodify)
            // InsuranceCompanyId and PlateTypeId are fixed values here and are not read from the
            // record.
            selectedPolicyInputJson.put("InsuranceCompanyId", 2)
            selectedPolicyInputJson.put(
                "IsPolicyNotificationActive",
                vehicleEntity?.IsPolicyNotificationActive
            )
            selectedPolicyInputJson.put("PlateTypeId", 1)
            selectedPolicyInputJson.put(
                "NationalId",
                getPreferences()?.getString(
                    PrefKeys.NATIONAL_ID,
                    ""
                )
            )
            selectedPolicyInputJson.put("SaudiPlateTypeId", saudiPlateTypeId)
            selectedPolicyInputJson.put("MobileUserId", mobileId)
            selectedPolicyInputJson.put(
                "Culture",
                currentCulture?.trim()
            )
            // ChassisNumber and SequenceNumber are sent only when the record has them; putting
            // null leaves the key out.
            selectedPolicyInputJson.put(
                "ChassisNumber",
                if (genericDataObj.has("ChassisNumber")) genericDataObj.optString("ChassisNumber") else null
            )
            selectedPolicyInputJson.put(
                "SequenceNumber",
                if (genericDataObj.has("SequenceNumber")) genericDataObj.optString("SequenceNumber") else null
            )
            // This is the lookup type the caller passed in, not the one inside the lookup request
            // body.
            selectedPolicyInputJson.put("InsuranceCheckByTypeId", proceedType)

            viewModel.saveVehicleDetails(selectedPolicyInputJson.toString())
                .observe(viewLifecycleOwner) { response ->
                    when (response.status) {
                        Resource.Status.SUCCESS -> {
                            binding.progressBar.visibility = View.GONE
                            dismissCommonUploadingDialog()
                            val vehicleData = response.data?.saveVehicleDetailsResult
                            // Success needs a result with IsError 0, whose message MsgDlg shows.
                            // Any other result shows the server's error description or the generic
                            // add-vehicle error.
                            if (vehicleData != null && vehicleData.IsError == 0) {
                                MsgDlg.show(
                                    parentFragmentManager,
                                    vehicleData.message
                                )
                            } else {
                                if (vehicleData?.errorDescription != null && vehicleData.errorDescription.length > 0) {
                                    AppUtils.showAlert(
                                        requireContext(),
                                        vehicleData.errorDescription
                                    )
                                } else {
                                    AppUtils.showAlert(
                                        requireContext(),
                                        getString(R.string.error_add_vehicle)
                                    )
                                }
                            }
                        }

                        // A failed save only hides the progress indicators and shows no message.
                        Resource.Status.ERROR -> {
                            binding.progressBar.visibility = View.GONE
                            dismissCommonUploadingDialog()
                        }

                        Resource.Status.LOADING -> {
                            binding.progressBar.visibility = View.VISIBLE
                            showCommonUploadingDialog(getString(R.string.please_wait))
                        }

                        // An unauthorized response is handed to handleUnauthorized with the host
                        // activity.
                        Resource.Status.UNAUTHORIZED -> {
                            binding.progressBar.visibility = View.GONE
                            dismissCommonUploadingDialog()
                            handleUnauthorized(requireActivity())
                        }

                        else -> {}

                    }
                }
        } catch (e: Exception) {
            // Errors while parsing the record or building the body, before any save request, land
            // here and show the generic add-vehicle error.
            e.printStackTrace()
            AppUtils.showAlert(
                requireContext(),
                getString(R.string.error_add_vehicle)
            )
        }
    }

}
