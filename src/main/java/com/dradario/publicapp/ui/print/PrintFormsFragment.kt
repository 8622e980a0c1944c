/*
 * Lets the user choose a form type, a reason and a case number (or a barcode for one special form
 * code) and then either download and open the form as a PDF or have it sent by email. onCreateView
 * builds the binding and two view models. setupViews then starts the loads for case info, print
 * reasons, cities and cases, and each load builds its selection dialog when its LiveData reports
 * success. Picking from a dialog fills a field, updates the shared selection state
 * (selectedFormTypes, selectedReasonId, caseNumber, the national-ID choice) and calls
 * updateButtonsEnabled. The E and F buttons go through validateEmail and checkEmailAndUpdate,
 * which saves a missing email before printOrSendForm picks the barcode or case-number request, and
 * resetForm puts the state back to its defaults after a print.
 */
package com.dradario.publicapp.ui.print

import android.app.DatePickerDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import base.BaseFragment
import base.CorporateResultListener
import cases.CaseItem
import cases.CasesByNationalIdResult
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dradario.publicapp.R
import com.dradario.publicapp.model.CityModel
import com.dradario.publicapp.model.PrintFormType
import com.dradario.publicapp.model.PrintReasonModel
import com.dradario.publicapp.model.PrintReasonsResult
import com.dradario.publicapp.ui.claim.AddClaimViewModel
import com.dradario.publicapp.ui.claim.corporate.CorporateFragment
import databinding.FragmentPrintFormsBinding
import dialogs.CaseListDialog
import dialogs.CityListDialog
import dialogs.PrintFormTypeDialog
import dialogs.PrintReasonDialog
import helpers.CityAddressFormatter
import de.InputValidator
import java.io.File
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import network.Resource
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import reporting.ErrorReportTask
import utils.AppUtils
import utils.PrefKeys

/**
 * Implements CorporateResultListener so that the screen opened from D's click can return a case
 * number and national ID through onCorporateResult.
 */
class PrintFormsFragment : BaseFragment(), CorporateResultListener {

    private lateinit var binding: FragmentPrintFormsBinding
    private lateinit var printreceipttypedialog: PrintFormTypeDialog
    private lateinit var printreasontypedialog: PrintReasonDialog
    private lateinit var caselistdialog: CaseListDialog
    private lateinit var citylistdialog: CityListDialog
    /**
     * Set from the chosen city in showCityList and set back to 0 by resetForm.
     */
    private var cityId: Int = 0
    /**
     * Read from PrefKeys.PROVE_REVIEW_FORM_CODE with a default of 0. A chosen form whose
     * downloadFormCode equals this value switches the screen to the barcode path: C is shown, G
     * and K are hidden, and printOrSendForm routes the form to the barcode requests.
     */
    private var proveReviewFormCode: Int = 0
    /**
     * The downloadFormCode of the last form picked in the form-type dialog. It is 0 before any
     * pick and after resetForm.
     */
    private var selectedFormCode: Int = 0
    /**
     * Null until loadPrintFormTypes parses the stored JSON. Once parsed, the list is handed to the
     * form-type dialog.
     */
    private var printFormTypes: List<PrintFormType>? = null
    /**
     * Created in setupViews before J's click listener is registered, because the date callback
     * writes the picked day, month and year into it.
     */
    private lateinit var calendar: Calendar
    /**
     * Set in setupViews before loadCaseInfo and fetchPrintReasons build their payloads. Every
     * request sends it trimmed under the key "Culture".
     */
    private var culture: String? = null

    /**
     * Scoped to this fragment by ViewModelProvider(this). It supplies the LiveData for every load
     * and request except the email update.
     */
    private lateinit var viewModel: PrintFormViewModel

    /**
     * Used only for updateEmail in checkEmailAndUpdate. onCreateView initializes it with a context
     * before any click can reach that call.
     */
    private lateinit var addClaimVM: AddClaimViewModel

    /**
     * When true, loadCaseInfo, caseInquiryByCaseNumber and sendEmailForm send providedNationalId
     * instead of the stored KEY_NATIONAL_ID. onCorporateResult sets it. Picking a case from the
     * list or calling resetForm clears it.
     */
    private var useProvidedNationalId: Boolean = false
    private var providedNationalId: String = ""

    /**
     * Passed to requestPermissions so that onRequestPermissionsResult can tell this request apart
     * from others.
     */
    private val storagePermissionRequestCode = 540

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Inflated with attachToParent false, because the fragment framework attaches the returned
        // root to the container.
        binding = FragmentPrintFormsBinding.inflate(inflater, container, false)
        viewModel = ViewModelProvider(this).get(PrintFormViewModel::class.java)
        addClaimVM = ViewModelProvider(this).get(AddClaimViewModel::class.java)
        // Must run before checkEmailAndUpdate can call updateEmail on this model.
        addClaimVM.initialize(requireContext())
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Blanks the stored form-type JSON that loadCaseInfo and loadPrintFormTypes read, so the
        // list does not carry over into a later instance of this screen.
        AppUtils.getPreferences(fragmentContext()).edit().putString("printformtype", "")
            .apply()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the storage request code is handled here. Results for any other code fall through
        // with no action.
        when (requestCode) {
            storagePermissionRequestCode -> {
                // Android delivers an empty grantResults when the permission request is
                // interrupted, so an empty array gets the same warning as a denial.
                if (grantResults.isNotEmpty()) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        // A grant continues the same path as a tap on E (validate the email, then
                        // print), so the user does not need to tap again.
                        if (validateEmail()) {
                            checkEmailAndUpdate(true)
                        }
                    } else {
                        AppUtils.showWarning(
                            fragmentContext(),
                            getString(R.string.storage_permission_required_msg)
                        )
                    }
                } else {
                    AppUtils.showWarning(
                        fragmentContext(),
                        getString(R.string.storage_permission_required_msg)
                    )
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews(view)
    }

    private fun setupViews(view: View) {
        // Uses the title passed in the arguments under TAG_TITLE and falls back to the default
        // receipt description string.
        binding.Y.text = arguments?.getString(PrefKeys.TAG_TITLE)
            ?: getString(R.string.form_receipt_description)
        // Prefills T from the stored LAST4_CHAR_MOBILE_NO, or an empty string. printOrSendForm
        // later requires T to hold at least 9 characters.
        binding.T.setText(getBaseSharedPref()?.getString(PrefKeys.LAST4_CHAR_MOBILE_NO, ""))
        trackScreen("PrintFormScreen")
        // Loads proveReviewFormCode before any form-type dialog exists, because that dialog's
        // click handler compares against it.
        loadAccidentFormCode()
        culture = AppUtils.getCulture(fragmentContext())
        // Initial load with the flag false and an empty case number. If a form-type list is
        // already stored, only the dialog is built; otherwise case info is requested with an empty
        // CaseNumber.
        loadCaseInfo(false, "")
        fetchPrintReasons()
        loadCities()
        observeCasesByNationalId()
        // Q is enabled only when no email is stored. Otherwise the stored email fills P, and
        // checkEmailAndUpdate later skips the update call.
        if (InputValidator.isBlank(getBaseSharedPref()?.getString(PrefKeys.EMAIL, ""))) {
            binding.Q.isEnabled = true
        } else {
            binding.Q.isEnabled = false
            binding.P.setText(getBaseSharedPref()?.getString(PrefKeys.EMAIL, ""))
        }
        culture = AppUtils.getCulture(fragmentContext())

        binding.V.setOnClickListener {
            // Each dialog field is lateinit and is assigned only when its load succeeds. This
            // check makes a tap before that point do nothing instead of throwing
            // UninitializedPropertyAccessException.
            if (::printreceipttypedialog.isInitialized) {
                printreceipttypedialog.show()
            }
        }

        binding.X.setOnClickListener {
            if (::printreasontypedialog.isInitialized) {
                printreasontypedialog.show()
            }
        }

        binding.G.setOnClickListener {
            if (::caselistdialog.isInitialized) {
                caselistdialog.show()
            }
        }

        binding.H.setOnClickListener {
            if (::citylistdialog.isInitialized) {
                citylistdialog.show()
            }
        }

        // These year, month and day values are captured once at setup. Every DatePickerDialog
        // created on a later tap opens at this date, not at the last date picked.
        calendar = Calendar.getInstance()
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH)
        val day = calendar.get(Calendar.DAY_OF_MONTH)

        binding.J.setOnClickListener {
            val datePickerDialog = DatePickerDialog(
                fragmentContext(),
                { _, year, month, dayOfMonth ->
                    calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                    // calendar is updated with every pick, even one that fails the date check
                    // below.
                    calendar.set(Calendar.YEAR, year)
                    calendar.set(Calendar.MONTH, month)
                    // A fresh Calendar gets the picked date with the current time of day, so
                    // picking today gives a moment at or just before now and passes the check.
                    val cal = Calendar.getInstance()
                    cal.set(year, month, dayOfMonth)
                    val milliTime = cal.timeInMillis
                    val d = Date(milliTime)
                    if (d.before(Date()) || d.compareTo(Date()) == 0) {
                        // The month is 0-based, hence the +1. For example, a pick with month 2 and
                        // dayOfMonth 5 shows "3/5/" followed by the year and a trailing space.
                        binding.J.text = (month + 1).toString() + "/" + dayOfMonth.toString() + "/" + year + " "
                        AppUtils.hideKeyboard(activity)
                    }
                },
                year,
                month,
                day
            )
            // Caps the picker at the current moment, so future days cannot be selected in the
            // dialog.
            datePickerDialog.datePicker.maxDate = System.currentTimeMillis()
            datePickerDialog.show()
        }


        // Applies the layout for tab position 0.
        initTabs()

        binding.E.setOnClickListener {
            AppUtils.hideKeyboard(activity)
            // Without the file permission the click either asks for it or explains it, then
            // returns. The print continues only from onRequestPermissionsResult or from a later
            // tap once the permission is held.
            if (!checkFilePermission()) {
                // The KEY_STORAGE_PERMISSION flag records that the system request was already made
                // once. After that, taps without the permission get the settings dialog instead of
                // a new request.
                if (!AppUtils.getPreferences(fragmentContext()).getBoolean(PrefKeys.KEY_STORAGE_PERMISSION, false)) {
                    // The permission to request is chosen by SDK level: READ_MEDIA_IMAGES on
                    // Android 13 (TIRAMISU) and later, WRITE_EXTERNAL_STORAGE below it.
                    val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        android.Manifest.permission.READ_MEDIA_IMAGES
                    } else {
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                    }
                    val prefs = AppUtils.getPreferences(fragmentContext())
                    val editor = prefs.edit()
                    // The flag is written before the request, so it is true whether the user
                    // grants or denies.
                    editor.putBoolean(PrefKeys.KEY_STORAGE_PERMISSION, true)
                    editor.apply()
                    requestPermissions(arrayOf(permission), storagePermissionRequestCode)
                } else {
                    AlertDialog.Builder(fragmentContext()!!).apply {
                        setTitle(getString(R.string.permission_denied_title))
                        setCancelable(false)
                        setMessage(getString(R.string.storage_permission_required_msg))
                        setPositiveButton(getString(R.string.dialog_settings_title)) { _, _ ->
                            val intent = Intent()
                            // Opens this app's details page in system settings, where the user can
                            // grant the permission by hand.
                            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                            val uri =
                                Uri.fromParts("package", fragmentContext()!!.packageName, null)
                            intent.data = uri
                            startActivity(intent)
                        }
                        setNegativeButton(getString(R.string.upload_cancel)) { _, _ ->
                            AppUtils.showWarning(
                                fragmentContext(),
                                getString(R.string.storage_permission_required_msg)
                            )
                        }
                    }.show()
                }
                return@setOnClickListener
            }
            if (validateEmail()) {
                checkEmailAndUpdate(true)
            }
        }

        // The email path uses the same email check but passes false, so printOrSendForm takes its
        // send branch. It does not check storage permission.
        binding.F.setOnClickListener {
            if (validateEmail()) {
                checkEmailAndUpdate(false)
            }
        }

        binding.D.setOnClickListener {
            // isFromClaim is false because this navigation starts from the print screen.
            val bundle = bundleOf("isFromClaim" to false)
            findNavController().navigate(R.id.nav_corporate_screen, bundle)
            // Registers this fragment as the listener right after navigating, so the next screen
            // can call onCorporateResult.
            CorporateFragment.setOnCorporateResultListener(this)
        }
    }

    // region "Private Methods"
    private fun initTabs() {
        // Only position 0 is applied here, which shows G and K and hides the city, date and U
        // views.
        setTabVisibility(0)
    }

    private fun showCityList(cities: List<CityModel>) {
        // A new dialog is built on each call from a copy of the sorted list.
        citylistdialog = CityListDialog(
            fragmentContext(),
            ArrayList(cities),
            getString(R.string.activity_accident_report_inquiry_city)
        ).apply {
            setOnItemClickListener { item ->
                binding.H.setText(item.getName(item.languageType))
                cityId = item.cityId
            }
        }
    }

    /**
     * Position 0 shows G and K and hides H, L, J, M and U. Position 1 does the reverse. Any other
     * value leaves every visibility unchanged.
     */
    private fun setTabVisibility(selectedTabPosition: Int) {
        if (selectedTabPosition == 0) {
            binding.H.visibility = View.GONE
            binding.L.visibility = View.GONE
            binding.J.visibility = View.GONE
            binding.M.visibility = View.GONE
            binding.G.visibility = View.VISIBLE
            binding.K.visibility = View.VISIBLE
            binding.U.visibility = View.GONE
        } else if (selectedTabPosition == 1) {
            binding.H.visibility = View.VISIBLE
            binding.L.visibility = View.VISIBLE
            binding.J.visibility = View.VISIBLE
            binding.M.visibility = View.VISIBLE
            binding.G.visibility = View.GONE
            binding.K.visibility = View.GONE
            binding.U.visibility = View.VISIBLE
        }
    }


    private fun showPrintReasons(printReasonsResult: PrintReasonsResult?) {
        // A dialog is built only for a non-null result whose isError is 0. On any other result
        // printreasontypedialog stays uninitialized, and taps on X do nothing.
        if (printReasonsResult != null && printReasonsResult.isError?.toInt() == 0) {
            // The list is cleared and refilled in place so that repeated loads do not duplicate
            // reasons. The new dialog receives this same list instance.
            reasonList.clear()
            printReasonsResult.entity?.let { reasonList.addAll(it) }
            printreasontypedialog = PrintReasonDialog(
                fragmentContext(), reasonList,
                getString(R.string.activity_print_detail_form_reason_title)
            ).apply {
                setOnItemClickListener { item ->
                    binding.X.setText(getReasonName(item))
                    // Stores the reason's LDReasonId. The value "-1" means no reason and is
                    // checked in printOrSendForm.
                    selectedReasonId = item.LDReasonId
                    AppUtils.hideKeyboard(activity)
                    updateButtonsEnabled()
                }
            }
        }
    }

    private fun getReasonName(printformtype: PrintReasonModel): String? {
        // Reads PrefKeys.LANGUAGE with "ar" as the default. Any code other than ar, en, ur or hi
        // falls back to the English name; for example, "fr" returns ReasonEnglishName.
        when (AppUtils.getPreferences(context).getString(PrefKeys.LANGUAGE, "ar")) {
            "ar" -> return printformtype.ReasonArabicName
            "en" -> return printformtype.ReasonEnglishName
            "ur" -> return printformtype.ReasonUrduName
            "hi" -> return printformtype.ReasonHindiName
        }
        return printformtype.ReasonEnglishName
    }

    private fun getFormTypeName(printformtype: PrintFormType): String? {
        // Uses the same language lookup as getReasonName, with the English form name as the
        // fallback for unknown codes.
        when (AppUtils.getPreferences(context).getString(PrefKeys.LANGUAGE, "ar")) {
            "ar" -> return printformtype.downloadFormArabicName
            "en" -> return printformtype.downloadFormEnglishName
            "ur" -> return printformtype.downloadFormUrduName
            "hi" -> return printformtype.downloadFormHindiName
        }
        return printformtype.downloadFormEnglishName
    }

    private fun showCaseList(caseList: List<CaseItem>) {
        caselistdialog = CaseListDialog(
            fragmentContext(), caseList,
            getString(R.string.select_case_number)
        ).apply {
            setOnItemClickListener { item ->
                useProvidedNationalId = false
                caseNumber = item.caseNumber
                // Publishes the case number through caseNumberLiveData as well as the field, which
                // matches what setCaseNumber does.
                viewModel.caseNumberLiveData.setValue(caseNumber)
                binding.G.setText(caseNumber)
                // Passes true so that case info is always requested for the picked case, even when
                // a form-type list is already stored.
                loadCaseInfo(true, caseNumber)
                updateButtonsEnabled()
            }
        }
    }

    private fun loadCaseInfo(isNonNajm: Boolean, caseNo: String) {
        // The stored list is reused only when the flag is false and "printformtype" holds a value.
        // For example, loadCaseInfo(false, "") with a stored list skips the request, while
        // loadCaseInfo(true, "A1") always requests.
        if (!isNonNajm && !AppUtils.isEmptyValue(
                AppUtils.getPreferences(
                    fragmentContext()
                ).getString("printformtype", "")
            )
        ) {
            loadPrintFormTypes()
        } else {
            val nationalId = if (useProvidedNationalId) {
                providedNationalId
            } else {
                getBaseSharedPref()?.getString(PrefKeys.KEY_NATIONAL_ID, "").toString()
            }
            val jsonObject = JSONObject()
            try {
                jsonObject.put("Culture", culture.toString().trim())
                // The national ID is the one from onCorporateResult when useProvidedNationalId is
                // true, otherwise the stored one, passed through AppUtils.formatNationalId.
                jsonObject.put("NationalId", AppUtils.formatNationalId(nationalId))
                jsonObject.put("CaseNumber", caseNo)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            // Clears V before the request, so the form type shown for the previous case does not
            // stay on screen.
            binding.V.text = ""
            
            val jsonobject = jsonObject.toString()
            // Each call observes a new LiveData from fetchPrintData. W is made VISIBLE while
            // loading and is hidden on every other handled state.
            viewModel.fetchPrintData(jsonobject).observe(viewLifecycleOwner) { resource ->
                when (resource) {
                    is Resource.Loading -> binding.W.visibility =
                        View.VISIBLE

                    is Resource.SuccessString -> {
                        // On success the form types are read from the "printformtype" preference,
                        // not from the response object.
                        loadPrintFormTypes()
                        binding.W.visibility =
                            View.GONE
                    }

                    is Resource.Failure -> {
                        binding.W.visibility =
                            View.GONE
                    }

                    is Resource.ErrorState -> {
                        binding.W.visibility =
                            View.GONE
                        // ErrorState hides W and then shows the logout dialog.
                        showAppLogoutDialog()
                    }

                    else -> {

                    }


                }
            }
        }

    }

    private fun loadPrintFormTypes() {
        // Parses the stored JSON into form types, builds the form-type dialog, and then attaches a
        // single email watcher to P. If the preference holds no value, no dialog is built, but the
        // watcher is still replaced.
        try {
            val printFormsJson = AppUtils.getPreferences(fragmentContext())
                .getString("printformtype", "")
            if (AppUtils.hasValue(printFormsJson)) {
                // The anonymous TypeToken subclass keeps List<PrintFormType> at runtime, which
                // Gson needs because generic types are erased.
                val turnsType = object : TypeToken<List<PrintFormType>>() {}.type
                printFormTypes = Gson().fromJson<List<PrintFormType>>(printFormsJson, turnsType)
                printreceipttypedialog = PrintFormTypeDialog(
                    fragmentContext(),
                    printFormTypes!!,
                    getString(R.string.activity_print_detail_form_recepit_by_title)
                ).apply {
                    setOnItemClickListener { item ->
                        AppUtils.hideKeyboard(activity)
                        // Clearing before adding keeps at most one form in selectedFormTypes, even
                        // though the request methods take the whole list.
                        selectedFormTypes.clear()
                        binding.V.setText(getFormTypeName(item))
                        selectedFormTypes.add(item)
                        selectedFormCode = item.downloadFormCode
                        // For example, with PROVE_REVIEW_FORM_CODE missing, proveReviewFormCode is
                        // 0, so only a form whose downloadFormCode is 0 switches to the barcode
                        // layout.
                        if (proveReviewFormCode == selectedFormCode) {
                            binding.C.visibility = View.VISIBLE
                            binding.G.visibility = View.GONE
                            binding.K.visibility = View.GONE
                        } else {
                            binding.C.visibility = View.GONE
                            binding.G.visibility = View.VISIBLE
                            binding.K.visibility = View.VISIBLE
                        }
                        updateButtonsEnabled()
                    }
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // Removing the previous watcher first means each call leaves exactly one watcher on P, not
        // one per load.
        emailWatcher?.let { binding.P.removeTextChangedListener(it) }
        emailWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Runs validateEmail on each text change, and it shows a message whenever the text
                // is blank or invalid. updateButtonsEnabled runs only when the email is valid.
                if (validateEmail()) {
                    updateButtonsEnabled()
                }
            }

            override fun afterTextChanged(s: Editable) {

            }
        }
        emailWatcher?.let { binding.P.addTextChangedListener(it) }
    }

    private fun loadAccidentFormCode() {
        val prefs = getBaseSharedPref()!!
        // Defaults to 0 when the key is absent.
        proveReviewFormCode = prefs.getInt(PrefKeys.PROVE_REVIEW_FORM_CODE, 0)
    }

    private fun fetchPrintReasons() {
        val context = fragmentContext()
        val jsonObject = JSONObject()
        try {
            // The payload sends Culture, SourceId "1" and the app version code from
            // AppUtils.getVersionCode.
            jsonObject.put("Culture", culture.toString().trim())
            jsonObject.put("SourceId", "1")
            jsonObject.put("VersionCode", AppUtils.getVersionCode(fragmentContext()))
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        viewModel.getPrintReasons(jsonObject.toString())
            .observe(viewLifecycleOwner) { resource ->
                when (resource) {
                    is Resource.Loading -> binding.W.visibility =
                        View.VISIBLE

                    is Resource.SuccessReasons -> {
                        // showPrintReasons handles a null inner result and a non-zero isError
                        // itself.
                        showPrintReasons(resource.data!!.printReasonsResult)
                        binding.W.visibility = View.GONE
                    }
                    is Resource.Failure -> {
                        binding.W.visibility = View.GONE
                    }
                    is Resource.Error -> {
                        binding.W.visibility = View.GONE
                    }
                    is Resource.ErrorState -> {
                        binding.W.visibility = View.GONE
                        showAppLogoutDialog()
                    }
                    else -> {}

                }
            }
    }

    private fun loadCities() {
        val context = requireContext()
        // The city list arrives as a JSON string. Only a SuccessString with non-null data is
        // parsed; other states just hide W.
        viewModel.getCityList(context).observe(viewLifecycleOwner) { resource ->
            when (resource) {
                is Resource.Loading -> binding.W.visibility =
                    View.VISIBLE

                is Resource.SuccessString -> {
                    resource.data?.let {
                        parseCities(it)
                    }
                    binding.W.visibility = View.GONE
                }
                is Resource.Failure -> {
                    binding.W.visibility = View.GONE
                }
                is Resource.ErrorState -> {
                    binding.W.visibility = View.GONE
                    showAppLogoutDialog()
                }
                else -> {}

            }
        }
    }

    private fun parseCities(data: String) {
        // Parses a JSON array of cities, sets each city's display language, and shows them sorted.
        // Any failure in parsing or sorting is caught and reported through ErrorReportTask.
        try {
            if (AppUtils.hasValue(data)) {
                // The text is parsed only when it contains both brackets. Otherwise cityList keeps
                // its previous contents, and showCityList still runs with that list, which may be
                // empty.
                if (data.contains("[") && data.contains("]")) {
                    // Cleared so that a repeated load replaces the cities instead of appending to
                    // them.
                    cityList.clear()
                    val espjsonArray = JSONArray(data)
                    for (i in 0 until espjsonArray.length()) {
                        val city = CityModel()
                        val jsonObject = espjsonArray.getJSONObject(i)
                        // CityID, CityArabicName and CityEnglishName are required: a missing key
                        // throws JSONException, which the catch reports. The Hindi and Urdu names
                        // are optional and default to "".
                        city.cityId = jsonObject.getInt("CityID")
                        city.cityArabiName = jsonObject.getString("CityArabicName")
                        city.cityEngName = jsonObject.getString("CityEnglishName")
                        if (jsonObject.has("CityHindiName")) {
                            city.cityHindiName = jsonObject.getString("CityHindiName")
                        } else {
                            city.cityHindiName = ""
                        }
                        if (jsonObject.has("CityUrduName")) {
                            city.cityUrduName = jsonObject.getString("CityUrduName")
                        } else {
                            city.cityUrduName = ""
                        }
                        // Maps the app locale to languageType: en is 1, ar is 2, hi is 3, ur is 4,
                        // and anything else is 1. For example, locale "ur" gives 4, which
                        // showCityList passes to getName.
                        when (getBaseAppLocale()) {
                            "en" -> city.languageType = 1
                            "ar" -> city.languageType = 2
                            "ur" -> city.languageType = 4
                            "hi" -> city.languageType = 3
                            else -> city.languageType = 1
                        }
                        cityList.add(city)
                    }
                }

                // sortedWith returns a new list ordered by each city's CityAddressFormatter
                // output, and cityList keeps its parse order. Each comparison formats both cities
                // again.
                showCityList(cityList.sortedWith { o1, o2 ->
                    val formatter1: CityAddressFormatter = CityAddressFormatter()
                    val address1 = formatter1.format(o1, requireContext())

                    val formatter2: CityAddressFormatter = CityAddressFormatter()
                    val address2 = formatter2.format(o2, requireContext())

                    compareValues(address1, address2)
                })
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
            // Reports the failure with the label "getCity()" and this class's name.
            ErrorReportTask(activity, PrintFormsFragment::class.java.name, "getCity()", exception).execute()
        }
    }

    private fun observeCasesByNationalId() {
        viewModel.getCasesByNationalId().observe(viewLifecycleOwner) { resource ->
            when (resource) {
                is Resource.Loading -> binding.W.visibility =
                    View.VISIBLE

                is Resource.SuccessCases -> {
                    try {
                        // The !! and the result fields are inside the try, so a missing payload is
                        // only printed, and W is still hidden below.
                        val result: CasesByNationalIdResult = resource.data!!.result
                        // errorCode 0 builds the case dialog. Any other code shows the server's
                        // message, and caselistdialog stays uninitialized.
                        if (result.errorCode == 0) {
                            showCaseList(result.cases)
                        } else {
                            AppUtils.showWarning(requireContext(), result.message)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    binding.W.visibility = View.GONE
                }
                is Resource.Failure -> {
                    binding.W.visibility = View.GONE
                }
                is Resource.ErrorState -> {
                    binding.W.visibility = View.GONE
                    showAppLogoutDialog()
                }
                else -> {}

            }
        }
    }

    /**
     * Both buttons are enabled together only when V, P and (while VISIBLE) G are non-empty and the email is valid.
     * X must also be non-empty while X is VISIBLE. validateEmail shows a message whenever it
     * fails, so this call can show one too.
     */
    private fun updateButtonsEnabled() {
        // The conditions short-circuit from left to right, so validateEmail runs, and may show its
        // message, only after the G, V and P checks pass.
        if (binding.X.visibility == View.VISIBLE) {
            if ((binding.G.visibility == View.VISIBLE && TextUtils.isEmpty(binding.G.text.toString()))
                || TextUtils.isEmpty(binding.V.text.toString())
                || TextUtils.isEmpty(binding.P.text.toString())
                || !validateEmail()
                || TextUtils.isEmpty(binding.X.text.toString())
            ) {
                binding.E.isEnabled = false
                binding.F.isEnabled = false
            } else {
                binding.E.isEnabled = true
                binding.F.isEnabled = true
            }
        } else {
            // While the barcode form is chosen, G is GONE, so an empty case number does not keep
            // the buttons disabled.
            if ((binding.G.visibility == View.VISIBLE && TextUtils.isEmpty(binding.G.text.toString()))
                || TextUtils.isEmpty(binding.V.text.toString())
                || TextUtils.isEmpty(binding.P.text.toString())
                || !validateEmail()
            ) {
                binding.E.isEnabled = false
                binding.F.isEnabled = false
            } else {
                binding.E.isEnabled = true
                binding.F.isEnabled = true
            }
        }
    }

    private fun checkEmailAndUpdate(isPrint: Boolean) {
        // An email is sent to the server only when none is stored yet. With an email already
        // stored, the form request goes out straight away.
        if (InputValidator.isBlank(getBaseSharedPref()?.getString(PrefKeys.EMAIL, ""))) {
            addClaimVM.updateEmail(binding.P.text.toString(), requireContext()).observe(viewLifecycleOwner) { resource ->
                when (resource) {
                    is Resource.Loading -> binding.W.visibility =
                        View.VISIBLE

                    is Resource.SuccessUpdate -> {
                        binding.W.visibility =
                            View.GONE

                        // The email must be saved before printOrSendForm, because sendEmailForm
                        // and verifyProveReviewByEmail read EMAIL from the preferences, not from
                        // P.
                        getBaseSharedPref()?.let { pref ->
                            pref.edit()?.putString(PrefKeys.EMAIL, binding.P.text.toString())?.apply()
                        }
                        printOrSendForm(isPrint)
                    }
                    is Resource.Failure -> {
                        // Failure and Error only hide W, so printOrSendForm never runs without a
                        // successful update.
                        binding.W.visibility =
                            View.GONE
                    }
                    is Resource.Error -> {
                        binding.W.visibility = View.GONE
                    }
                    is Resource.ErrorState -> {
                        binding.W.visibility =
                            View.GONE
                        showAppLogoutDialog()
                    }
                    else -> {

                    }
                }
            }
        } else {
            printOrSendForm(isPrint)
        }
    }

    private fun validateEmail(): Boolean {
        // The text is trimmed before both checks. A blank value shows the required-email message,
        // an invalid one shows the invalid-address message, and both return false.
        return if (InputValidator.isBlank(binding.P.text.toString().trim())) {
            AppUtils.showMessage(
                requireContext(),
                getString(R.string.claimant_email_validation)
            )
            false
        } else if (!AppUtils.isValidEmail(binding.P.text.toString().trim())) {
            AppUtils.showMessage(
                requireContext(),
                getString(R.string.add_ticker_enter_valid_email_address)
            )
            false
        } else {
            true
        }
    }

    private fun resetForm() {
        // Clears the inputs and puts the shared selection state back to its defaults. "-1" again
        // means no reason, and an empty caseNumber stops onResume from reloading case info.
        binding.B.setText("")
        binding.J.text = ""
        binding.H.setText("")
        binding.X.text = ""
        binding.V.text = ""
        binding.G.text = ""
        selectedFormTypes.clear()
        cityId = 0
        selectedFormCode = 0
        selectedReasonId = "-1"
        caseNumber = ""
        useProvidedNationalId =
            false
        // V is now empty, so the buttons are disabled before validateEmail is reached, and no
        // email message appears.
        updateButtonsEnabled()
    }

    private fun printOrSendForm(isPrint: Boolean) {
        AppUtils.hideKeyboard(activity)
        // The barcode path is chosen when the selected form's code equals proveReviewFormCode. It
        // needs only B to be filled, and it skips the reason, case number and T checks.
        if (selectedFormTypes.isNotEmpty() && selectedFormTypes[0].downloadFormCode == proveReviewFormCode) {
            logEvent("PrintFromSearchByProveReviewVerification", "PrintFormScreen")
            if (binding.B.text.toString().isEmpty()) {
                AppUtils.showWarning(fragmentContext(), getString(R.string.activity_print_detail_form_accident_barcode))
                return
            }
            // Printing downloads the form by barcode. Otherwise the form is sent to the stored
            // email.
            if (isPrint)
                caseInquiryByCaseInformation()
            else
                verifyProveReviewByEmail()
        } else {
            logEvent("PrintFromSearchByCaseNumber", "PrintFormScreen")
            // A single form needs a reason unless its code is 5, 7 or 12. For example, code 3 with
            // selectedReasonId "-1" shows the reason warning, while code 7 with "-1" continues.
            if (selectedFormTypes.isNotEmpty() && selectedFormTypes.size == 1 && selectedFormTypes[0].downloadFormCode != 5 && selectedFormTypes[0].downloadFormCode != 7 && selectedFormTypes[0].downloadFormCode != 12 && selectedReasonId == "-1") {
                AppUtils.showWarning(
                    fragmentContext(),
                    getString(R.string.activity_print_detail_form_reason_title)
                )
                return
            } else if (selectedFormTypes.isEmpty()) {
                AppUtils.showWarning(
                    fragmentContext(),
                    getString(R.string.activity_print_detail_form_recepit_by_title)
                )
                return
            }
            if (caseNumber.isEmpty()) {
                AppUtils.showWarning(
                    fragmentContext(),
                    getString(R.string.select_case_number)
                )
                return
            }

            // Check mobile number logic
            if (binding.T.text!!.toString().isEmpty()) {
                binding.T.error =
                    getString(R.string.acitivy_accident_report_inquiry_mobile_no_black_validation)
                return
            } else if (binding.T.text!!.length < 9) {
                binding.T.error =
                    getString(R.string.activity_accident_report_inquiry_mobile_no_validation)
                return
            }


            if (selectedFormTypes.isNotEmpty() && selectedFormTypes.size > 0) {
                // Printing requests the form with T's text as the mobile number. Otherwise the
                // form is sent by email.
                if (isPrint) {
                    caseInquiryByCaseNumber(caseNumber, binding.T.text!!.toString())
                } else {
                    sendEmailForm()
                }
            } else {
                AppUtils.showWarning(
                    fragmentContext(),
                    getString(R.string.activity_print_detail_form_recepit_by_title)
                )
            }
        }
    }

    private fun caseInquiryByCaseNumber(caseNumber: String, mobileNo: String) {
        try {
            if (AppUtils.isNetworkAvailable(fragmentContext())) {
                // The national ID comes from onCorporateResult when useProvidedNationalId is true,
                // otherwise from KEY_NATIONAL_ID in AppUtils.getPreferences, with "" as the
                // default.
                val nationalId = if (useProvidedNationalId) {
                    providedNationalId
                } else {
                    val prefs =
                        AppUtils.getPreferences(requireContext())
                    prefs?.getString(PrefKeys.KEY_NATIONAL_ID, "").toString()
                }

                // Sends the selection, the reason, the case number and the English name of the
                // first form. With no network, only a warning is shown and nothing is sent.
                viewModel.submitPrintRequest(
                    requireContext(),
                    selectedFormTypes,
                    selectedReasonId,
                    caseNumber,
                    selectedFormTypes[0].downloadFormEnglishName,
                    nationalId
                ).observe(viewLifecycleOwner) { resource ->
                    when (resource) {
                        is Resource.Loading -> binding.W.visibility =
                            View.VISIBLE

                        is Resource.SuccessList -> {
                            val listData = resource.list
                            // The PDF is opened only when the first returned item is a download.
                            // The form is reset in either case, and an empty list only resets.
                            if (listData.isNotEmpty() && listData[0].isDownload()) {
                                openPrintedForm(listData)
                            }
                            resetForm()
                            binding.W.visibility = View.GONE
                        }

                        is Resource.Error -> {
                            binding.W.visibility = View.GONE
                            // On Error the message is shown and the form is reset, so the user
                            // must choose again.
                            AppUtils.showWarning(fragmentContext(), resource.message)
                            resetForm()
                        }

                        is Resource.Exception -> {
                            binding.W.visibility =
                                View.GONE
                            ErrorReportTask(
                                fragmentContext()!!.applicationContext,
                                javaClass.name,
                                "caseInquiryByCaseInformation()",
                                resource.exception
                            ).execute()
                        }

                        is Resource.Unauthorized -> {
                            binding.W.visibility =
                                View.GONE
                            // Unauthorized hides W and then shows the logout confirmation with the
                            // server's message.
                            callLogoutConfirmDialog(resource.message)
                        }

                        is Resource.Failure -> {
                            binding.W.visibility =
                                View.GONE
                        }

                        else -> {}
                    }
                }
            } else {
                AppUtils.showWarning(
                    fragmentContext(),
                    getString(R.string.internet_not_connected)
                )
            }

        } catch (e: Exception) {
            e.printStackTrace()
            // Any exception thrown while building or sending the request is reported here.
            ErrorReportTask(
                fragmentContext().applicationContext,
                PrintFormsFragment::class.java.name,
                "caseInquiryByCaseNumber()",
                e
            ).execute()
        }
    }

    private fun openPrintedForm(data: ArrayList<PrintFormType>) {
        // Only the first item's path is used. The form is reset whether or not the file exists,
        // and an empty list does nothing.
        if (data.isNotEmpty()) {
            val file = File(data[0].path)
            if (file.exists()) {
                openPdf(file)
            } else {
                AppUtils.showMessage(fragmentContext(), " PrintFormType $file")
            }
            resetForm()
        }
    }

    private fun openPdf(file: File) {
        if (file.exists()) {
            logEvent("PrintFromScreenOpenPDF", "PrintFormScreen")
            val intent = Intent(Intent.ACTION_VIEW)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setDataAndType(
                    FileProvider.getUriForFile(
                        fragmentContext()!!, "com.dradario.najm.provider",
                        file
                    ), "application/pdf"
                )
            } else {
                intent.setDataAndType(Uri.fromFile(file), "application/pdf")
            }
            // The grant flags let the viewer app read the content URI. FLAG_ACTIVITY_NO_HISTORY
            // keeps the viewer out of the back stack once the user leaves it.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
            val newIntent = Intent.createChooser(intent, "Open File")
            try {
                // The chooser starts only while the fragment has an activity and is added. When no
                // app can handle the chooser, ActivityNotFoundException shows a toast.
                if (activity != null) {
                    if (isAdded)
                        startActivity(newIntent)
                } else {
                    return
                }
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(
                    fragmentContext(),
                    getString(R.string.pdf_open_application_not_found),
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }

    private fun caseInquiryByCaseInformation() {
        try {
            // The uploading dialog is shown before the network check, so every exit path,
            // including the catch, must dismiss it.
            showCommonUploadingDialog(getString(R.string.please_wait))
            if (AppUtils.isNetworkAvailable(fragmentContext())) {
                val jsonObject = JSONObject()
                // Sends BarcodeNo taken from B and trimmed. Culture is trimmed of every character
                // up to and including the space.
                jsonObject.put("BarcodeNo", binding.B.text!!.toString().trim())
                jsonObject.put("SourceId", "1")
                jsonObject.put("VersionCode", AppUtils.getVersionCode(fragmentContext()))
                jsonObject.put("Culture", culture!!.trim { it <= ' ' })
                Log.e("TAG", "PrintForm$jsonObject")

                // downloadForm receives the barcode, proveReviewFormCode and the English name of
                // the first selected form alongside the JSON body.
                viewModel.downloadForm(
                    requireContext(),
                    jsonObject.toString(),
                    selectedFormTypes,
                    proveReviewFormCode,
                    binding.B.text!!.toString().trim(),
                    selectedFormTypes[0].downloadFormEnglishName
                ).observe(viewLifecycleOwner) { resource ->
                    when (resource) {
                        is Resource.Loading -> binding.W.visibility =
                            View.VISIBLE

                        is Resource.SuccessList -> {
                            val listData = resource.list

                            // A first item that is not a download resets the form before
                            // openPrintedForm. openPrintedForm then resets again and opens the
                            // file only if its path exists, and an empty list changes nothing.
                            if (listData.isNotEmpty() && !listData[0].isDownload()) {
                                resetForm()
                            }
                            openPrintedForm(listData)

                            binding.W.visibility = View.GONE
                            dismissCommonUploadingDialog()
                        }

                        is Resource.Error -> {
                            binding.W.visibility = View.GONE
                            dismissCommonUploadingDialog()
                            AppUtils.showWarning(fragmentContext(), resource.message)
                            // On Error the message is shown and the form is reset, the same as the
                            // case-number path.
                            resetForm()
                        }

                        is Resource.Exception -> {
                            binding.W.visibility =
                                View.GONE
                            dismissCommonUploadingDialog()
                            ErrorReportTask(
                                fragmentContext().applicationContext,
                                javaClass.name,
                                "caseInquiryByCaseInformation()",
                                resource.exception
                            ).execute()
                        }

                        is Resource.Unauthorized -> {
                            binding.W.visibility =
                                View.GONE
                            dismissCommonUploadingDialog()
                            callLogoutConfirmDialog(resource.message)
                        }

                        is Resource.Failure -> {
                            binding.W.visibility =
                                View.GONE
                            dismissCommonUploadingDialog()
                        }

                        else -> {}

                    }
                }

            } else {
                dismissCommonUploadingDialog()
                AppUtils.showWarning(
                    fragmentContext(),
                    getString(R.string.internet_not_connected)
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
            dismissCommonUploadingDialog()
            ErrorReportTask(
                fragmentContext()!!.applicationContext,
                PrintFormsFragment::class.java.name,
                "caseInquiryByCaseInformation()",
                e
            ).execute()
        }
    }

    private fun sendEmailForm() {
        // Captures caseNumber before the request, so the value sent is the one current when the
        // user tapped.
        val caseNumberVal = caseNumber
        val nationalId = if (useProvidedNationalId) {
            providedNationalId
        } else {
            getBaseSharedPref()?.getString(PrefKeys.KEY_NATIONAL_ID, "").toString()
        }

        viewModel.sendEmailForm(
            requireContext(),
            selectedFormTypes,
            selectedReasonId,
            caseNumberVal,
            getBaseSharedPref()?.getString(PrefKeys.EMAIL, "").toString(),
            nationalId
        ).observe(viewLifecycleOwner) { resource ->
            when (resource) {
                is Resource.Loading -> binding.W.visibility =
                    View.VISIBLE

                is Resource.SuccessEmail -> {
                    binding.W.visibility =
                        View.GONE
                    // isError 0 shows the server's message, and any other value shows
                    // errorDescription. The form is not reset on either branch.
                    if (resource.data!!.sendEmailFormResult.isError == 0) {
                        AppUtils.showMessage(
                            requireContext(),
                            resource.data!!.sendEmailFormResult.message
                        )
                    } else {
                        AppUtils.showMessage(
                            requireContext(),
                            resource.data!!.sendEmailFormResult.errorDescription
                        )
                    }
                }

                is Resource.Failure -> {
                    binding.W.visibility =
                        View.GONE
                }

                is Resource.Error -> {
                    binding.W.visibility = View.GONE
                }

                is Resource.ErrorState -> {
                    binding.W.visibility =
                        View.GONE
                    showAppLogoutDialog()
                }

                else -> {

                }
            }
        }
    }

    private fun verifyProveReviewByEmail() {
        // Shows the uploading dialog first, and every handled result dismisses it.
        showCommonUploadingDialog(getString(R.string.please_wait))
        val jsonObject = JSONObject()
        // The payload carries BarcodeNo from B and EmailTo from the stored email, plus the same
        // SourceId, VersionCode and Culture as the other requests.
        jsonObject.put("BarcodeNo", binding.B.text!!.toString().trim())
        jsonObject.put(
            "EmailTo",
            getBaseSharedPref()?.getString(PrefKeys.EMAIL, "").toString()
        )
        jsonObject.put("SourceId", "1")
        jsonObject.put("VersionCode", AppUtils.getVersionCode(fragmentContext()))
        jsonObject.put("Culture", culture!!.trim { it <= ' ' })

        viewModel.fetchRawResponse(jsonObject.toString())
            .observe(viewLifecycleOwner) { resource ->
                when (resource) {
                    is Resource.Loading -> binding.W.visibility =
                        View.VISIBLE

                    is Resource.SuccessSend -> {
                        binding.W.visibility =
                            View.GONE
                        dismissCommonUploadingDialog()
                        val responseData = resource.data!!
                        // The success message is shown only when isError is present and equals 0.
                        // A null result or a null isError falls to the else branch and shows
                        // errorDescription.
                        if (responseData.getSendEmailProveReviewVerificationResult()?.isError != null && responseData.getSendEmailProveReviewVerificationResult()?.isError?.toInt() == 0) {
                            AppUtils.showMessage(
                                requireContext(),
                                responseData.getSendEmailProveReviewVerificationResult()?.message
                            )
                        } else
                            AppUtils.showMessage(
                                requireContext(),
                                responseData.getSendEmailProveReviewVerificationResult()?.errorDescription
                            )
                    }

                    is Resource.Failure -> {
                        binding.W.visibility =
                            View.GONE
                        dismissCommonUploadingDialog()
                    }

                    is Resource.Error -> {
                        binding.W.visibility = View.GONE
                        dismissCommonUploadingDialog()
                    }

                    is Resource.ErrorState -> {
                        binding.W.visibility = View.GONE
                        dismissCommonUploadingDialog()
                        showAppLogoutDialog()
                    }

                    else -> {

                    }
                }
            }
    }

    // region "Member Variables"
    private val cityList = ArrayList<CityModel>()
    /**
     * "-1" means no reason has been chosen. printOrSendForm checks for this value, and resetForm
     * restores it.
     */
    private var selectedReasonId = "-1"
    /**
     * An empty string means no case has been chosen. printOrSendForm and onResume both test for
     * it.
     */
    private var caseNumber: String = ""
    /**
     * The form-type dialog keeps at most one item here, and index 0 supplies the English name and
     * form code for the requests.
     */
    private var selectedFormTypes = ArrayList<PrintFormType>()
    /**
     * The print-reason dialog is given this same list instance, so it is refilled in place rather
     * than replaced.
     */
    private var reasonList: ArrayList<PrintReasonModel> = ArrayList()
    /**
     * Held so that loadPrintFormTypes can remove the previous watcher before adding a new one.
     */
    private var emailWatcher: TextWatcher? = null

    /**
     * Touches no views. onResume copies caseNumber into G and requests its case info. It uses
     * viewModel, so it can only run after onCreateView.
     */
    fun setCaseNumber(caseNumber: String) {
        this.caseNumber = caseNumber
        viewModel.caseNumberLiveData.setValue(caseNumber)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume while a case number is set, including the return from the screen
        // opened by D. resetForm empties caseNumber, which stops the reload after a print.
        if (caseNumber != "") {
            binding.G.setText(caseNumber)
            // Passes true so that case info is always requested for this case, even when a
            // form-type list is stored.
            loadCaseInfo(true,caseNumber)
            updateButtonsEnabled()

        }
    }

    override fun onCorporateResult(caseNumber: String, nationalID: String) {
        // The provided national ID is stored before setCaseNumber, so the loadCaseInfo call in the
        // next onResume sends this ID instead of the stored one.
        useProvidedNationalId = true
        providedNationalId = nationalID
        setCaseNumber(caseNumber)
    }
}
