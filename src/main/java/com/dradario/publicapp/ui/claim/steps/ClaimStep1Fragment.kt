/*
 * Drives the first step of the claim form, covering the owner, driver, vehicle, plate, licence and
 * date-of-birth fields, and mirrors them into an AddClaimViewModel scoped to the activity.
 * onViewCreated reads the isFromNewClaim argument, wires listeners, observes the drop-down data
 * and adds text watchers. In edit mode it then applies enable rules built from caseType,
 * editableFieldIds and each view's tag, and afterwards restores the date of birth. Each drop-down
 * list builds a selection dialog that writes the chosen id and name back to the view model.
 * Ticking the owner checkbox copies owner or third-party values into the driver fields, with guard
 * flags keeping that copy from re-running the checkbox logic.
 */
package com.dradario.publicapp.ui.claim.steps

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import base.BaseFragment as MainActivityComponent
import com.dradario.publicapp.R
import com.dradario.publicapp.customviews.NumberPlateControl
import com.dradario.publicapp.model.ClaimLicenseTypeMaster
import com.dradario.publicapp.model.ManufacutreYears
import com.dradario.publicapp.model.SaudiPlateTypes
import com.dradario.publicapp.model.VehiclePlateTypes
import com.dradario.publicapp.ui.claim.AddClaimViewModel
import databinding.FragmentClaimStep1Binding
import datepicker.DateSelectionListener
import datepicker.GregorianDateListener
import datepicker.GregorianDialog
import datepicker.HijriDialog
import dialogs.ClaimInfoDialog
import dialogs.LicenseTypeDialog
import dialogs.ManufYearDialog
import dialogs.StoragePermissionDialog as PermissionRationaleDialog
import dialogs.PlateTypeDialog
import dialogs.SaudiPlateTypeDialog
import dialogs.ClaimInfoDialog as VehicleLeasingInfoDialog
import helpers.CityAddressFormatter
import de.InputValidator
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.AppLogger
import utils.AppUtils
import androidx.fragment.app.Fragment


/**
 * Implements DateSelectionListener, so the Hijri dialog delivers its picks straight to
 * onDateSelected in this class.
 */
class ClaimStep1Fragment : MainActivityComponent(), DateSelectionListener {
    private lateinit var binding: FragmentClaimStep1Binding
    /**
     * These four dialogs are built only when drop-down data arrives. The click listeners in
     * setupListeners check isInitialized first, so a tap before then does nothing.
     */
    lateinit var manufYearDialog: ManufYearDialog
    lateinit var plateTypeDialog: PlateTypeDialog
    lateinit var saudiPlateTypeDialog: SaudiPlateTypeDialog
    lateinit var licenseTypeDialog: LicenseTypeDialog<ClaimLicenseTypeMaster>
    /**
     * Plate type id of the last selection. selectPlateType sets it; selectSaudiPlateType and
     * collectPlateNumber read it. It stays 0 until a plate type is chosen.
     */
    private var plateId = 0
    /**
     * True only while setDriverId writes the driver id field, so that field's watcher skips
     * updateOwnerCheckbox during a programmatic fill. Other classes can read it, but only this
     * class can set it.
     */
    var driverIdUpdating = false
        private set
    private var hijriDialog: HijriDialog? = null
    private var gregorianDialog: GregorianDialog? = null
    /**
     * onRequestPermissionsResult compares against storagePermissionRequestCode, and the file
     * picker is launched with fileChooserRequestCode.
     */
    private var storagePermissionRequestCode = 103
    private val fileChooserRequestCode = 101
    /**
     * Holds a copy of dobType taken in restoreIdInputState: 1 selects the Hijri branch and 2 the
     * Gregorian branch.
     */
    private var idInputType = 2
    /**
     * Last non-empty Hijri date restored from the view model by restoreIdInputState.
     */
    private var lastHijriDob = ""
    private var gregorianDob = ""
    var driverNameUpdating = false
        private set
    /**
     * Scoped to the activity, so every fragment of that activity that asks for AddClaimViewModel
     * shares this instance and sees the values written here.
     */
    private val viewModel: AddClaimViewModel by activityViewModels()
    /**
     * Read from the arguments in initFromArguments. Together with caseType it decides which fields
     * are editable and whether a leasing change calls onVehicleLeasingChanged.
     */
    private var isFromNewClaim = true

    /**
     * setupDialogs must have run first. hijriDialog is null before then, and the !! would throw.
     */
    private fun showHijriDialog() {
        hijriDialog!!.show(requireActivity().supportFragmentManager, hijriDialog!!.tag)
    }

    /**
     * When isInsuranceTPV() is false, hides the licence type row and returns before any dialog is
     * built, so taps on tvLicenseType then do nothing. Otherwise it builds the dialog and shows
     * names in the app locale. In edit mode with a positive stored licenseTypeId, it selects the
     * first entry whose id matches; no match leaves the row unselected.
     */
    private fun setupLicenseTypes(licenseTypes: List<ClaimLicenseTypeMaster>) {
        if (viewModel.isInsuranceTPV().not()) {
            binding.tvLicenseType.visibility = View.GONE
            binding.layoutLicenseType.visibility = View.GONE
            return
        }
        binding.tvLicenseType.visibility = View.VISIBLE
        binding.layoutLicenseType.visibility = View.VISIBLE
        // Setup the new license type dialog
        licenseTypeDialog =
            LicenseTypeDialog(
                getFragmentContext(),
                licenseTypes,
                getString(R.string.activity_vehicle_info_hint_license_type)
            )
        // Set listener for single selection
        licenseTypeDialog.setListener(object :
            LicenseTypeDialog.Listener<ClaimLicenseTypeMaster> {
            override fun getDisplayName(item: ClaimLicenseTypeMaster): String {
                return item.getName(AppUtils.getAppLocale(requireContext()))
            }

            override fun onItemSelected(item: ClaimLicenseTypeMaster) {
                selectLicenseType(item)
            }
        })

        // Check if we need to preselect a value
        if (viewModel.isEditMode().value == true && viewModel.licenseTypeId().value != null) {
            if ((viewModel.licenseTypeId().value ?: 0) > 0) {
                for (i in licenseTypes.indices) {
                    if (licenseTypes[i].licenseTypeId == viewModel.licenseTypeId().value) {
                        selectLicenseType(licenseTypes[i])
                        return
                    }
                }
            }
        }
    }

    /**
     * Switches the section title and shows the vehicle leasing checkbox and its info icon only
     * when isInsuranceTPV() is true. It runs on view creation and again on every drop-down update.
     */
    private fun updateThirdPartySection() {
        if (viewModel.isInsuranceTPV()) {
            binding.tvSectionTitle.text = getString(R.string.ci_third_party_information)
            binding.chkVehicleLeasing.visibility = View.VISIBLE
            binding.ivVehicleLeasingInfo.visibility = View.VISIBLE
        } else {
            binding.tvSectionTitle.text =
                getString(R.string.activity_claim_receiving_inquiry_claim_information)
            binding.chkVehicleLeasing.visibility = View.GONE
            binding.ivVehicleLeasingInfo.visibility = View.GONE
        }
    }

    private fun openFilePicker() {
        val mimeTypes =
            arrayOf("application/pdf", "image/*", "application/msword", "text/plain", "application/vnd.ms-excel")
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = "*/*"
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
        startActivityForResult(Intent.createChooser(intent, "ChooseFile"), fileChooserRequestCode)
    }

    /**
     * Ticks the owner checkbox exactly when both the driver id text and the driver name text equal
     * their comparison fields. Those are the third-party owner fields when isInsuranceTPV() and
     * isVehicleLeasing() both hold, and the owner fields otherwise. Example: driver id 1234 with
     * owner id 1234 and equal names ticks it, and any difference unticks it. Two pairs of empty
     * fields also count as equal.
     */
    private fun updateOwnerCheckbox() {
        if (viewModel.isInsuranceTPV() && viewModel.isVehicleLeasing()) {
            binding.claimChkIsDrivertheOwner.isChecked =
                binding.claimEdtDriverIDNumber.text.toString() == binding.layoutThirdPartyOwner.edtThirdPartyOwnerIdNumber.text.toString() &&
                        binding.claimEdtDriverName.text.toString() == binding.layoutThirdPartyOwner.etThirdPartyOwnerName.text.toString()
        } else {
            binding.claimChkIsDrivertheOwner.isChecked =
                binding.claimEdtDriverIDNumber.text.toString() == binding.edtOwneridnumber.text.toString() &&
                        binding.claimEdtDriverName.text.toString() == binding.edtOwnername.text.toString()
        }
        // Kept in step with the box once the user has set it; an untouched (null) flag stays null.
        if (viewModel.isSameDriverLiveData.value != null) {
            viewModel.isSameDriverLiveData.value = binding.claimChkIsDrivertheOwner.isChecked
        }
        // Then re-derives whether the driver name and id layouts stay enabled, based on the new
        // checkbox state.
        updateButtonStates()
    }

    /**
     * Wires every control on this step. initFromArguments runs it before setupTextWatchers and
     * updateFormState, so the check() calls in updateFormState also reach the radio group
     * listeners set here, which update the view model and the visibility.
     */
    private fun setupListeners() {
        val partyInfo = binding.layoutPartyInfo
        // Selecting national or short address swaps which address input is visible and records the
        // choice in isNationalAddress. Any other checked id changes nothing.
        partyInfo.rgAddressType.setOnCheckedChangeListener { _, checkedId ->
            if (checkedId == R.id.rd_national_add) {
                partyInfo.layoutNationalAddress.visibility = View.VISIBLE
                partyInfo.tilShortAddress.visibility = View.GONE
                viewModel.isNationalAddress().value = true
            } else if (checkedId == R.id.rd_short_add) {
                partyInfo.layoutNationalAddress.visibility = View.GONE
                partyInfo.tilShortAddress.visibility = View.VISIBLE
                viewModel.isNationalAddress().value = false
            }
        }

        setupHijriClick()
        binding.ivClaimInfo.setOnClickListener { ClaimInfoDialog.show(requireContext(), false) }
        binding.ivVehicleLeasingInfo.setOnClickListener { VehicleLeasingInfoDialog.show(requireContext(), false) }
        binding.tvManufactureYear.setOnClickListener {
            if (::manufYearDialog.isInitialized) {
                manufYearDialog.showDialog()
            }
        }
        binding.tvPlateType.setOnClickListener {
            if (::plateTypeDialog.isInitialized) {
                plateTypeDialog.showDialog()
            }
        }
        binding.tvSaudiPlateType.setOnClickListener {
            if (::saudiPlateTypeDialog.isInitialized) {
                saudiPlateTypeDialog.showDialog()
            }
        }
        binding.tvLicenseType.setOnClickListener {
            if (::licenseTypeDialog.isInitialized) {
                licenseTypeDialog.showDialog()
            }
        }
        // The checkbox state is written to the view model first, and setNotAvailable then applies
        // that stored value to the vehicle id controls.
        binding.chkNotAvailable.setOnClickListener {
            viewModel.isNotAvailable().value = binding.chkNotAvailable.isChecked
            setNotAvailable(viewModel.isNotAvailable().value!!)
        }
        // A manual tick records the choice in isSameDriverLiveData and copies or clears the driver
        // fields. updateOwnerCheckbox can later override the tick from the text content.
        binding.claimChkIsDrivertheOwner.setOnClickListener {
            val checked = binding.claimChkIsDrivertheOwner.isChecked
            AppLogger.log("claim_chk_IsDrivertheOwner _isChecked $checked")
            viewModel.isSameDriverLiveData.value = checked
            updateOwnerFields(checked)
        }
        // A leasing change sets both vehicleLeasing and isDriverTpl, relabels the owner checkbox
        // and re-copies the driver fields from the source that now applies.
        // onVehicleLeasingChanged runs only for a new claim. The new checked value is passed to
        // updateOwnerFields directly, so it does not depend on how the view model reads
        // vehicleLeasing.
        binding.chkVehicleLeasing.setOnClickListener {
            val checked = binding.chkVehicleLeasing.isChecked
            AppLogger.log("viewModel.caseType.value ${viewModel.caseType().value}")
            viewModel.vehicleLeasing().value = checked
            viewModel.isDriverTpl().value = checked
            if (isFromNewClaim) {
                viewModel.onVehicleLeasingChanged()
            }
            if (checked) {
                binding.claimChkIsDrivertheOwner.text = getString(R.string.is_driver_is_tpl)
            } else {
                binding.claimChkIsDrivertheOwner.text = getString(R.string.claim_IsDrivertheOwner)
            }
            updateOwnerFields(viewModel.isSameDriverLiveData.value == true, checked)
        }
        // Switching id type sets vehicleIdType to 1 or 2, changes the input length limit and hint,
        // and empties the entered number.
        binding.rgVehicleIdType.setOnCheckedChangeListener { _, checkedId ->
            if (checkedId == R.id.rd_sequencenumber) {
                viewModel.vehicleIdType().value = 1
                setSequenceNumberInputMode()
                binding.edtVehicleIdNumber.setText("")
            } else if (checkedId == R.id.rd_customid) {
                viewModel.vehicleIdType().value = 2
                setCustomIdInputMode()
                binding.edtVehicleIdNumber.setText("")
            }
        }
        // Choosing Hijri or Gregorian resets the stored date for that mode to empty before
        // changing which date input is shown.
        binding.rdHijri.setOnClickListener {
            viewModel.dobType().value = 1
            viewModel.hijriDob().value = ""
            setHijriDob(viewModel.hijriDob().value.toString())
            updateDateModeVisibility()
        }
        binding.rdGregorian.setOnClickListener {
            viewModel.dobType().value = 2
            viewModel.gregorianDob().value = ""
            binding.tvGregorianDob.setText("")
            updateDateModeVisibility()
        }
        binding.rgDobType.setOnCheckedChangeListener { _, _ -> }
        setGregorianDateFromCalendar()
    }

    /**
     * With isOwner true, fills the driver name and id from the third-party owner values when
     * isInsuranceTPV() and leasing hold, and from the owner values otherwise, writing an empty
     * string for any value InputValidator calls empty. With isOwner false, it clears both driver
     * fields and enables them. When isVehicleLeasingChecked is given it overrides
     * viewModel.isVehicleLeasing(), so a caller can pass the checkbox's new state. The copy goes
     * through setDriverName and setDriverId, whose guard flags keep it from re-entering
     * updateOwnerCheckbox.
     */
    fun updateOwnerFields(isOwner: Boolean, isVehicleLeasingChecked: Boolean? = null) {
        AppLogger.log("isInsuranceTPV ${viewModel.isInsuranceTPV()}")
        AppLogger.log("isOwner $isOwner")
        val isVehicleLeasing = when {
            isVehicleLeasingChecked != null -> isVehicleLeasingChecked
            else -> viewModel.isVehicleLeasing()
        }
        AppLogger.log("isVehicleLeasing $isVehicleLeasing")
        if (isOwner) {
            if (viewModel.isInsuranceTPV() && isVehicleLeasing) {
                if (InputValidator.isEmptyValue(viewModel.thirdPartyOwnerName().value)) {
                    setDriverName("")
                } else {
                    setDriverName(viewModel.thirdPartyOwnerName().value.toString())
                }
                if (InputValidator.isEmptyValue(viewModel.thirdPartyOwnerId().value)) {
                    setDriverId("")
                } else {
                    setDriverId(viewModel.thirdPartyOwnerId().value.toString())
                }
            } else {
                if (InputValidator.isEmptyValue(viewModel.ownerName().value)) {
                    setDriverName("")
                } else {
                    setDriverName(viewModel.ownerName().value.toString())
                }
                if (InputValidator.isEmptyValue(viewModel.ownerId().value)) {
                    setDriverId("")
                } else {
                    setDriverId(viewModel.ownerId().value.toString())
                }
            }
        } else {
            setDriverName("")
            setDriverId("")
            // Only this unticked path re-enables the edit texts themselves. For the ticked path,
            // the surrounding layouts are left to updateButtonStates.
            binding.claimEdtDriverName.isEnabled = true
            binding.claimEdtDriverIDNumber.isEnabled = true
        }
        // Recomputes the enabled state of the driver layouts for the text just written.
        updateButtonStates()
    }

    // Re-applies the plate control state once the form has been filled
    private fun resetPlateIfNeeded() {
        try {
            val control = binding.claimNajmPlateControl
            // shouldResetPlate decides from the party's stored plate number, the control and its
            // tag. Any exception from the check or the clear is printed and otherwise ignored.
            if (viewModel.shouldResetPlate(
                    viewModel.partyEntity().value?.vehiclePlateNumber,
                    control,
                    control.tag
                )
            ) {
                control.clear()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun updateButtonStates() {
        updateDriverNameState()
        updateDriverIdState()
    }

    /**
     * Locks the driver id layout when all four conditions hold: the owner box is ticked, the id
     * text matches the relevant owner id, the view model's driverId is not blank, and the typed id
     * passes AppUtils.isValidIdNumber. Otherwise, a prefilled form with the box unticked keeps the
     * layout editable, and every other case defers to isIdFieldEditable with the layout's tag.
     */
    private fun updateDriverIdState() {
        val matches =
            if (viewModel.isInsuranceTPV() && viewModel.isVehicleLeasing()) driverIdMatchesThirdParty() else driverIdMatchesOwner()
        if (binding.claimChkIsDrivertheOwner.isChecked && matches) {
            val driverId = viewModel.driverId().value
            if (driverId != null && !driverId.isBlank() &&
                AppUtils.isValidIdNumber(binding.claimEdtDriverIDNumber.text.toString())
            ) {
                binding.tilDriverIdNumber.isEnabled = false
                return
            }
        }
        if (viewModel.isPrefilled() && !binding.claimChkIsDrivertheOwner.isChecked) {
            binding.tilDriverIdNumber.isEnabled = true
        } else {
            binding.tilDriverIdNumber.isEnabled =
                viewModel.isIdFieldEditable(viewModel.driverId(), binding.tilDriverIdNumber.tag)
        }
    }

    /**
     * Follows the same rule as updateDriverIdState for the name, but without the id validity
     * check: a ticked box, matching text and a non-blank stored name lock the layout.
     */
    private fun updateDriverNameState() {
        val matches =
            if (viewModel.isInsuranceTPV() && viewModel.isVehicleLeasing()) driverNameMatchesThirdParty() else driverNameMatchesOwner()
        if (binding.claimChkIsDrivertheOwner.isChecked && matches) {
            val driverName = viewModel.driverName().value
            if (driverName != null && !driverName.isBlank()) {
                binding.tilDriverName.isEnabled = false
                return
            }
        }
        if (viewModel.isPrefilled() && !binding.claimChkIsDrivertheOwner.isChecked) {
            binding.tilDriverName.isEnabled = true
        } else {
            binding.tilDriverName.isEnabled =
                viewModel.isTextFieldEditable(viewModel.driverName(), binding.tilDriverName.tag)
        }
    }

    /**
     * The Arabic locale returns the Arabic name, and any other locale returns the English one.
     */
    private fun getSaudiPlateName(context: Context, vehiclePlateType: SaudiPlateTypes): String {
        return if (AppUtils.getAppLocale(context) == "ar") vehiclePlateType.saudiPlateTypeArabicName
        else vehiclePlateType.saudiPlateTypeEnglishName
    }

    /**
     * Compares the plain field texts, so case and spaces count, and two empty fields match. The
     * other three match helpers below follow the same rule for their own pair of fields.
     */
    private fun driverIdMatchesOwner(): Boolean {
        return binding.claimEdtDriverIDNumber.text.toString() == binding.edtOwneridnumber.text.toString()
    }

    private fun driverIdMatchesThirdParty(): Boolean {
        return binding.claimEdtDriverIDNumber.text.toString() ==
                binding.layoutThirdPartyOwner.edtThirdPartyOwnerIdNumber.text.toString()
    }

    private fun driverNameMatchesOwner(): Boolean {
        return binding.claimEdtDriverName.text.toString() == binding.edtOwnername.text.toString()
    }

    private fun driverNameMatchesThirdParty(): Boolean {
        return binding.claimEdtDriverName.text.toString() ==
                binding.layoutThirdPartyOwner.etThirdPartyOwnerName.text.toString()
    }

    /**
     * Tapping the Hijri control opens the Hijri dialog, whose picks come back to onDateSelected.
     */
    private fun setupHijriClick() {
        binding.hijriDobControl.setOnClickListener { onHijriClick(this, it) }
    }

    private fun onHijriClick(fragment: ClaimStep1Fragment, it: View) {
        fragment.showHijriDialog()
    }

    /**
     * Called last in onViewCreated. The Hijri dialog reports to this fragment's
     * DateSelectionListener methods. The Gregorian dialog reports to an anonymous listener that
     * forwards only full-date picks to onGregorianDateSelected and ignores month, year and day
     * events.
     */
    private fun setupDialogs() {
        // Setup Hijri dialog
        hijriDialog = HijriDialog()
        hijriDialog?.setListener(this)

        // Setup Gregorian dialog
        gregorianDialog = GregorianDialog()
        gregorianDialog?.setListener(object : GregorianDateListener {
            override fun onDateSelected(value: String?) {
                Log.d("selectedGregorianDate", value.toString())
                onGregorianDateSelected(value.toString())
            }

            override fun onMonthSelected(month: String?) {}
            override fun onYearSelected(onYear: String?) {}
            override fun onDaySelected(day: String?) {}
        })
    }

    /**
     * gregorianDialog must be set by setupDialogs before the first tap. The dialog is shown on the
     * activity's fragment manager, not the child manager.
     */
    private fun onGregorianDateClick(fragment: ClaimStep1Fragment, view: View) {
        fragment.gregorianDialog!!.show(
            fragment.requireActivity().supportFragmentManager,
            fragment.gregorianDialog!!.tag
        )
    }

    /**
     * Limits the vehicle id to 9 characters and switches to the custom-id hint. Assigning filters
     * replaces any filter set earlier, such as the 15-character limit of sequence-number mode.
     */
    private fun setCustomIdInputMode() {
        binding.edtVehicleIdNumber.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(9))
        binding.tilVehicleIdNumber.hint = getString(R.string.activity_ncd_custom_card_id_hint)
    }

    /**
     * Re-applies the stored date of birth to the controls after updateFormState. For dobType 1 it
     * restores the Hijri date and empties the Gregorian field; for dobType 2 it does the reverse.
     * A stored date that is null, empty or the text "null" counts as no date. A null dobType
     * leaves both controls as they are.
     */
    fun restoreIdInputState() {
        if (viewModel.dobType().value != null &&
            viewModel.dobType().value.toString().isNotEmpty()
        ) {
            idInputType = viewModel.dobType().value!!
            if (idInputType == 1) {
                if (!viewModel.hijriDob().value.equals("null") && viewModel.hijriDob().value != null && viewModel.hijriDob().value!!.isNotEmpty()) {
                    lastHijriDob = viewModel.hijriDob().value.toString()
                    setHijriDob(lastHijriDob)
                } else {
                    setHijriDob("")
                }
                binding.tvGregorianDob.setText("")
            } else if (idInputType == 2) {
                if (!viewModel.gregorianDob().value.equals("null") && viewModel.gregorianDob().value != null && viewModel.gregorianDob().value!!.isNotEmpty()
                ) {
                    binding.tvGregorianDob.setText(viewModel.gregorianDob().value.toString())
                } else {
                    binding.tvGregorianDob.setText("")
                }
                setHijriDob("")
            }
        }
    }

    /**
     * Rebuilds the year dialog each time drop-down data arrives. In edit mode with a positive
     * stored manufactureYearId, it looks up the single year with that id and shows its English
     * description. A null id, no match or a duplicate match throws inside the try, where it is
     * printed and leaves the field unchanged.
     */
    fun setManufYears(manufacutreYears: List<ManufacutreYears>) {
        manufYearDialog = ManufYearDialog(
            getFragmentContext(), manufacutreYears,
            getString(R.string.rc_ci_manf_year)
        )
        manufYearDialog.setListener(object : ManufYearDialog.Listener {
            override fun onItemSelected(requestType: ManufacutreYears) {
                binding.tvManufactureYear.text =
                    CityAddressFormatter().getManufactureYearName(getFragmentContext(), requestType)
                viewModel.manufactureYear().value = requestType
            }
        })
        try {
            if (viewModel.isEditMode().value == true && viewModel.manufactureYearId().value!! > 0) {
                val manufactureYear =
                    manufacutreYears.single { it.manufactureYearID == viewModel.manufactureYearId().value }
                binding.tvManufactureYear.text = manufactureYear.manufactureYearEnglishDescription
                viewModel.manufactureYear().value = manufactureYear
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * In edit mode with a positive stored plateTypeId, preselects the matching type as a
     * non-click, which disables the plate control. A prefilled form also locks the plate type
     * field. The stored id must appear exactly once in vehiclePlateTypes, because single here runs
     * outside any try.
     */
    fun setPlateTypes(vehiclePlateTypes: List<VehiclePlateTypes>) {
        plateTypeDialog = PlateTypeDialog(
            getFragmentContext(), vehiclePlateTypes,
            getString(R.string.activity_vehicle_info_hint_plate_type)
        )
        plateTypeDialog.setListener(object : PlateTypeDialog.Listener {
            override fun onItemSelected(requestType: VehiclePlateTypes) {
                selectPlateType(requestType, true)
            }
        })

        if (viewModel.isEditMode().value == true && viewModel.plateTypeId().value != null &&
            viewModel.plateTypeId().value!! > 0
        ) {
            val plateType = vehiclePlateTypes.single { it.plateID == viewModel.plateTypeId().value }
            selectPlateType(plateType, false)
            if (viewModel.isPrefilled()) {
                binding.tvPlateType.isEnabled = false
            }
        }
    }

    /**
     * Edit-mode preselection works as in setPlateTypes. It then replaces the English name that
     * selectSaudiPlateType stored with the name for the app locale. When a plate type id and a
     * plate number are both stored, it writes the number into the plate control with applyPlateNo,
     * and only then does a prefilled form lock the Saudi plate type field. The stored id must
     * match exactly one entry.
     */
    fun setSaudiPlateTypes(vehiclePlateTypes: List<SaudiPlateTypes>) {
        saudiPlateTypeDialog = SaudiPlateTypeDialog(
            getFragmentContext(),
            vehiclePlateTypes,
            getString(R.string.activity_vehicle_info_hint_registration_type)
        )
        saudiPlateTypeDialog.setListener(object : SaudiPlateTypeDialog.Listener {
            override fun onItemSelected(requestType: SaudiPlateTypes) {
                selectSaudiPlateType(requestType, true)
            }
        })

        if (viewModel.isEditMode().value == true && viewModel.saudiPlateTypeId().value != null &&
            viewModel.saudiPlateTypeId().value!! > 0
        ) {
            val saudiPlateType =
                vehiclePlateTypes.single { it.saudiPlateTypeID == viewModel.saudiPlateTypeId().value }
            selectSaudiPlateType(saudiPlateType, false)
            viewModel.saudiPlateTypeId().value = saudiPlateType.saudiPlateTypeID
            viewModel.saudiPlateTypeName().value = getSaudiPlateName(requireContext(), saudiPlateType)
            binding.tvSaudiPlateType.text = getSaudiPlateName(requireContext(), saudiPlateType)
            if (viewModel.plateTypeId().value != null && viewModel.plateNumber().value != null) {
                binding.claimNajmPlateControl.applyPlateNo(
                    viewModel.plateNumber().value.toString(),
                    viewModel.plateTypeId().value!!,
                    baseAppLocale.toString()
                )
                if (viewModel.isPrefilled()) {
                    binding.tvSaudiPlateType.isEnabled = false
                }
            }
        }
    }

    /**
     * A user pick clears and enables the plate control, while a programmatic preselection disables
     * it. For plate ids other than 1 and 3, it hides the Saudi plate type row, re-renders the
     * control with (0, 2) and passes the party's stored plate number to setPlateNoForOther. For 1
     * or 3, it shows the row and re-renders with (plateId, 1), and only id 3 applies the stored
     * number. Example: picking id 5 hides the row and calls reRenderControls(0, 2).
     */
    fun selectPlateType(requestType: VehiclePlateTypes, isFromClick: Boolean) {
        if (isFromClick) {
            binding.claimNajmPlateControl.clear()
            binding.claimNajmPlateControl.enable()
        } else {
            binding.claimNajmPlateControl.disable()
        }
        binding.tvPlateType.text = CityAddressFormatter().getPlateTypeName(getFragmentContext(), requestType)
        plateId = requestType.plateID
        viewModel.plateTypeId().value = plateId // Store plate type ID
        viewModel.plateTypeName().value = CityAddressFormatter().getPlateTypeName(getFragmentContext(), requestType)

        if (plateId != 1 && plateId != 3) {
            binding.tvSaudiPlateType.visibility = View.GONE
            binding.layoutSaudiPlateType.visibility = View.GONE

            binding.claimNajmPlateControl.reRenderControls(0, 2)
            binding.claimNajmPlateControl.setPlateNoForOther(
                viewModel.partyEntity().value?.vehiclePlateNumber
            )
        } else {
            binding.tvSaudiPlateType.visibility = View.VISIBLE
            binding.layoutSaudiPlateType.visibility = View.VISIBLE

            binding.claimNajmPlateControl.reRenderControls(plateId, 1)
            if (plateId == 3) {
                binding.claimNajmPlateControl.applyPlateNo(
                    viewModel.partyEntity().value?.vehiclePlateNumber,
                    plateId,
                    baseAppLocale.toString()
                )
            }
        }
    }

    /**
     * When not available, both id type radios become unclickable and unchecked, vehicleIdType
     * becomes 0 and the id field is disabled. Otherwise the radios become clickable and the field
     * enabled again, but neither the earlier checked radio nor the earlier type is restored.
     */
    fun setNotAvailable(isNotAvailable: Boolean) {
        if (isNotAvailable) {
            binding.rdSequencenumber.isClickable = false
            binding.rdSequencenumber.isChecked = false
            viewModel.vehicleIdType().value = 0
            binding.rdCustomid.isClickable = false
            binding.rdCustomid.isChecked = false
            binding.edtVehicleIdNumber.isEnabled = false
        } else {
            binding.rdSequencenumber.isClickable = true
            binding.rdCustomid.isClickable = true
            binding.edtVehicleIdNumber.isEnabled = true
        }
    }

    /**
     * In edit mode only, sets each field's checked and enabled state from stored values. Most
     * fields are editable only when caseType is 2, this is not a new claim, and editableFieldIds
     * holds the tag's integer. Others ask the view model's is*Editable helpers, passing the view's
     * tag. It then schedules a delayed plate reset check and restores the date mode. In every mode
     * it re-applies any drop-down data already loaded, which also runs the edit-mode preselection
     * in the dialogs.
     */
    fun updateFormState() {
        if (viewModel.isEditMode().value == true) {
            // Third party fields
            if (viewModel.isInsuranceTPV()) {
                // The leasing checkbox and isDriverTpl follow the stored leasing flag, and
                // isCheckEditable with the checkbox tag decides both enabled and clickable. A null
                // flag leaves the checkbox untouched.
                if (viewModel.vehicleLeasing().value != null) {
                    binding.chkVehicleLeasing.isChecked = viewModel.isVehicleLeasing()
                    viewModel.isDriverTpl().value = viewModel.isVehicleLeasing()
                    val enable = viewModel.isCheckEditable(
                        viewModel.vehicleLeasing(),
                        binding.chkVehicleLeasing.tag
                    )

                    binding.chkVehicleLeasing.isEnabled = enable
                    binding.chkVehicleLeasing.isClickable = enable
                }
                val thirdParty = binding.layoutThirdPartyOwner
                // Third-party name and email follow isThirdPartyFieldEditable, which also receives
                // the leasing checkbox's tag.
                thirdParty.tilThirdPartyOwnerName.isEnabled =
                    viewModel.isThirdPartyFieldEditable(
                        viewModel.thirdPartyOwnerName(),
                        thirdParty.tilThirdPartyOwnerName.tag, binding.chkVehicleLeasing.tag
                    )

                // The third-party id and mobile stay editable whenever the stored value fails
                // validation, even if the editable rules would lock them. A null id is validated
                // as "0".
                thirdParty.tilThirdPartyOwnerIdNumber.isEnabled =
                    viewModel.isThirdPartyFieldEditable(
                        viewModel.thirdPartyOwnerId(),
                        thirdParty.tilThirdPartyOwnerIdNumber.tag, binding.chkVehicleLeasing.tag
                    ) ||
                            !AppUtils.isValidIdNumber(viewModel.thirdPartyOwnerId().value ?: "0")
                thirdParty.tilThirdPartyOwnerMobile.isEnabled =
                    viewModel.isThirdPartyFieldEditable(
                        viewModel.thirdPartyOwnerMobile(),
                        thirdParty.tilThirdPartyOwnerMobile.tag, binding.chkVehicleLeasing.tag
                    ) ||
                            !viewModel.isValidMobile(viewModel.thirdPartyOwnerMobile().value)

                thirdParty.tilThirdPartyOwnerEmail.isEnabled =
                    viewModel.isThirdPartyFieldEditable(
                        viewModel.thirdPartyOwnerEmail(),
                        thirdParty.tilThirdPartyOwnerEmail.tag, binding.chkVehicleLeasing.tag
                    )
            }

            // The address radios follow the stored isNationalAddress. With no stored value, their
            // checked and enabled state is left as it was, though the address fields below are
            // still evaluated.
            if (viewModel.isInsuranceTPV()) {
                // Address type radio buttons
                val partyInfo = binding.layoutPartyInfo
                val enable = viewModel.isCheckEditable(
                    viewModel.isNationalAddress(),
                    partyInfo.rgAddressType.tag
                )

                if (viewModel.isNationalAddress().value != null) {
                    if (viewModel.isNationalAddressSelected()) {
                        partyInfo.rgAddressType.check(R.id.rd_national_add)
                    } else {
                        partyInfo.rgAddressType.check(R.id.rd_short_add)
                    }
                    partyInfo.rgAddressType.isEnabled = enable
                    partyInfo.rdNationalAdd.isEnabled = enable
                    partyInfo.rdShortAdd.isEnabled = enable
                    partyInfo.rgAddressType.isClickable = enable
                }

                updateFieldsEnabled()

                partyInfo.tilShortAddress.isEnabled =
                    viewModel.isAddressFieldEditable(
                        viewModel.shortAddress(),
                        partyInfo.tilShortAddress.tag, partyInfo.rgAddressType.tag
                    )
            }
            // Driver fields
            if (viewModel.ownerName().value != null && viewModel.ownerName().value.toString().length > 0) {
                binding.tilOwnerName.isEnabled = isFieldEnabledForType(binding.tilOwnerName.tag)
            }
            // The manufacture year field is re-evaluated only for a positive stored id, so 0 or
            // null leaves it as it is.
            if (viewModel.manufactureYearId().value != null) {
                if (viewModel.manufactureYearId().value!! > 0) {
                    binding.tvManufactureYear.isEnabled = isFieldEnabledForType(binding.tvManufactureYear.tag)
                }
            }
            // The owner id is editable only when caseType is 2, this is not a new claim, the
            // stored id is a valid id number and the tag's integer is in editableFieldIds.
            if (viewModel.ownerId().value != null) {
                binding.tilOwnerIdNumber.isEnabled = viewModel.caseType().value == 2 && !isFromNewClaim &&
                        AppUtils.isValidIdNumber(viewModel.ownerId().value) &&
                        viewModel.editableFieldIds().value?.contains(Integer.parseInt(binding.tilOwnerIdNumber.tag.toString())) == true
            }
            val isNajmCase = viewModel.partyEntity().value?.isNajmCase == true

            if (viewModel.ownerEmail().value != null && viewModel.ownerEmail().value.toString().length > 0) {
                binding.tilOwnerEmail.isEnabled = isFieldEnabledForType(binding.tilOwnerEmail.tag)
            }
            // Owner mobile uses the same rule as the third-party mobile: it stays editable when
            // the stored number fails isValidMobile.
            if (viewModel.ownerMobile().value != null) {
                binding.tilOwnerMobile.isEnabled =
                    viewModel.isTextFieldEditable(
                        viewModel.ownerMobile(),
                        binding.tilOwnerMobile.tag
                    ) ||
                            !viewModel.isValidMobile(viewModel.ownerMobile().value)
            }
            // For caseType 1 on a new claim, the stored driver id is written into the field
            // through the guarded setter.
            if (viewModel.driverId().value != null) {
                if (viewModel.caseType().value == 1 && isFromNewClaim) {
                    setDriverId(viewModel.driverId().value.toString())
                }
            }
            // Restores the not-available checkbox. Its enabled state follows
            // isFieldEnabledForType, but being clickable only needs caseType 2 on an existing
            // claim. setNotAvailable then applies the value to the id controls.
            if (viewModel.isNotAvailable().value != null) {
                binding.chkNotAvailable.isChecked = viewModel.isNotAvailable().value!!

                binding.chkNotAvailable.isEnabled = isFieldEnabledForType(binding.chkNotAvailable.tag)
                binding.chkNotAvailable.isClickable = viewModel.caseType().value == 2 && !isFromNewClaim
                setNotAvailable(viewModel.isNotAvailable().value!!)
            }
            // Vehicle fields
            if (viewModel.partyEntity().value?.vehiclePlateNumber != null && isNajmCase) {
                binding.claimNajmPlateControl.disable()
            }

            if (!isNajmCase) {
                val editableIds = viewModel.editableFieldIds().value
                if (editableIds != null &&
                    !editableIds.contains(Integer.parseInt(binding.claimNajmPlateControl.tag.toString()))
                ) {
                    binding.claimNajmPlateControl.disable()
                }
            }

            // A stored sequence number whose text is not 9 characters long is checked again using
            // only the part before any dot. So 123456789.0 counts as 9 digits and locks the field,
            // while any other length leaves it enabled. A value that is exactly 9 characters skips
            // this block and leaves the field's state unchanged.
            if (viewModel.vehicleSequenceNumber().value != null &&
                viewModel.vehicleSequenceNumber().value.toString().length != 9
            ) {
                try {
                    if (viewModel.vehicleSequenceNumber().value.toString().contains(".")) {
                        binding.tilVehicleIdNumber.isEnabled =
                            viewModel.vehicleSequenceNumber().value.toString().split(".")[0].length != 9
                    } else {
                        binding.tilVehicleIdNumber.isEnabled =
                            viewModel.vehicleSequenceNumber().value.toString().length != 9
                    }
                } catch (e: NumberFormatException) {
                    e.printStackTrace()
                }
            }
            // Restores the id type radios: each is enabled by its own tag, and type 1 or 2 then
            // sets the length limit, the hint and the checked radio.
            if (viewModel.vehicleIdType().value != null) {
                binding.rdSequencenumber.isEnabled = isFieldEnabledForType(binding.rdSequencenumber.tag)
                binding.rdCustomid.isEnabled = isFieldEnabledForType(binding.rdCustomid.tag)
                if (viewModel.vehicleIdType().value == 1) {
                    setSequenceNumberInputMode()
                    binding.rgVehicleIdType.check(R.id.rd_sequencenumber)
                }
                if (viewModel.vehicleIdType().value == 2) {
                    setCustomIdInputMode()
                    binding.rgVehicleIdType.check(R.id.rd_customid)
                }
            }
            // When no sequence number is stored, or the not-available checkbox's tag is editable,
            // both radios and the id field are made usable again, overriding the rules above.
            if (viewModel.vehicleSequenceNumber().value == null ||
                viewModel.editableFieldIds().value?.contains(Integer.parseInt(binding.chkNotAvailable.tag.toString())) == true
            ) {
                binding.rdSequencenumber.isClickable = true
                binding.rdCustomid.isClickable = true
                binding.rdCustomid.isEnabled = true
                binding.rdSequencenumber.isEnabled = true
                binding.edtVehicleIdNumber.isEnabled = true
            }
            // The date-type radios are editable only for caseType 2 on an existing claim, and the
            // Gregorian date field follows isFieldEnabledForType.
            if (viewModel.gregorianDob().value != null) {
                binding.rdHijri.isEnabled =
                    (viewModel.caseType().value == 2 && !isFromNewClaim)
                binding.rdGregorian.isEnabled =
                    (viewModel.caseType().value == 2 && !isFromNewClaim)
                binding.layoutDobType.isEnabled = (viewModel.caseType().value == 2 && !isFromNewClaim)

                binding.tvGregorianDob.isEnabled = isFieldEnabledForType(binding.tvGregorianDob.tag)
            }
            val ownerCheckbox = binding.claimChkIsDrivertheOwner

            if (viewModel.isInsuranceTPV() && viewModel.isVehicleLeasing()) {
                ownerCheckbox.text = getString(R.string.is_driver_is_tpl)
            } else {
                ownerCheckbox.text = getString(R.string.claim_IsDrivertheOwner)
            }
            // With a stored same-driver choice, restores the owner checkbox and re-applies it to
            // the driver fields. When isInsuranceTPV() is true, the box stays changeable only on a
            // new claim; otherwise only for caseType 2 on an existing claim.
            if (viewModel.isSameDriverLiveData.value != null) {
                ownerCheckbox.isChecked = viewModel.isSameDriverLiveData.value!!
                val enabled = if (viewModel.isInsuranceTPV()) {
                    isFromNewClaim
                } else {
                    (viewModel.caseType().value == 2 && !isFromNewClaim)
                }
                ownerCheckbox.isEnabled = enabled
                ownerCheckbox.isClickable = enabled
                updateOwnerFields(viewModel.isSameDriverLiveData.value!!)
            }
            updateButtonStates()

            if (viewModel.isInsuranceTPV()) {
                binding.tvLicenseType.visibility = View.VISIBLE
                binding.layoutLicenseType.visibility = View.VISIBLE
            } else {
                binding.tvLicenseType.visibility = View.GONE
                binding.layoutLicenseType.visibility = View.GONE
            }

            binding.layoutPlateControl.isEnabled = isFieldEnabledForType(binding.layoutPlateControl.tag)
            // The plate type, Saudi plate type and licence type fields each ask isDropDownEditable
            // with their stored id and their tag.
            binding.tvPlateType.isEnabled = viewModel.isDropDownEditable(
                viewModel.plateTypeId(),
                binding.tvPlateType.tag
            )
            binding.tvSaudiPlateType.isEnabled = viewModel.isDropDownEditable(
                viewModel.saudiPlateTypeId(),
                binding.tvSaudiPlateType.tag
            )
            binding.tvLicenseType.isEnabled = viewModel.isDropDownEditable(
                viewModel.licenseTypeId(),
                binding.tvLicenseType.tag
            )

            // Re-check the plate control after a short delay on the main thread
            lifecycleScope.launch(Dispatchers.IO) {
                delay(1000)
                withContext(Dispatchers.Main) {
                    resetPlateIfNeeded()
                }
            }

            // This replaces the layoutDobType state set earlier with the tag rule. A null stored
            // Hijri date becomes the text "null" through toString, which setHijriDob treats like
            // empty and clears.
            binding.layoutDobType.isEnabled = isFieldEnabledForType(binding.layoutDobType.tag)
            updateDateModeVisibility()
            setHijriDob(viewModel.hijriDob().value.toString())
        }

        // Runs in every mode. If drop-down data is already loaded, the dialogs are rebuilt from it
        // now rather than only when the observer fires.
        val listDropDownEntity = viewModel.dropDownData().value
        listDropDownEntity?.let { listDropDownEntity ->
            updateThirdPartySection()

            listDropDownEntity.manufacutreYears?.let { setManufYears(it) }
            listDropDownEntity.vehiclePlateTypes?.let { setPlateTypes(it) }
            listDropDownEntity.saudiPlateTypes?.let { setSaudiPlateTypes(it) }
            listDropDownEntity.licenseTypeMasters?.let { setupLicenseTypes(it) }
        }
    }

    /**
     * True only when caseType is 2, this is not a new claim and editableFieldIds contains the tag
     * parsed as an integer. Example: tag "14" with editableFieldIds [3, 14] on an existing
     * caseType-2 claim gives true. The tag must hold an integer string or parseInt throws
     * NumberFormatException. A null list gives false.
     */
    private fun isFieldEnabledForType(tag: Any?): Boolean {
        return (viewModel.caseType().value == 2 &&
                !isFromNewClaim && viewModel.editableFieldIds()
            .value?.contains(Integer.parseInt(tag.toString())) == true)
    }

    /**
     * Allows up to 15 characters for a sequence number and switches the hint. The new filter array
     * replaces the 9-character limit of custom-id mode.
     */
    private fun setSequenceNumberInputMode() {
        binding.edtVehicleIdNumber.filters =
            arrayOf<InputFilter>(InputFilter.LengthFilter(15))
        binding.tilVehicleIdNumber.hint = getString(R.string.ncd_enter_vehicle_sequence_no)
    }

    /**
     * Each national-address field asks isAddressFieldEditable with its stored value, its own tag
     * and the address radio group's tag.
     */
    private fun updateFieldsEnabled() {
        val partyInfo = binding.layoutPartyInfo
        partyInfo.tilBuildingNumber.isEnabled = viewModel.isAddressFieldEditable(
            viewModel.buildingNumber(), partyInfo.tilBuildingNumber.tag, partyInfo.rgAddressType.tag
        )
        partyInfo.tilStreetName.isEnabled = viewModel.isAddressFieldEditable(
            viewModel.streetName(), partyInfo.tilStreetName.tag, partyInfo.rgAddressType.tag
        )
        partyInfo.tilDistrict.isEnabled = viewModel.isAddressFieldEditable(
            viewModel.district(), partyInfo.tilDistrict.tag, partyInfo.rgAddressType.tag
        )
        partyInfo.tilCity.isEnabled = viewModel.isAddressFieldEditable(
            viewModel.city(), partyInfo.tilCity.tag, partyInfo.rgAddressType.tag
        )
        partyInfo.tilPostalCode.isEnabled = viewModel.isAddressFieldEditable(
            viewModel.postalCode(), partyInfo.tilPostalCode.tag, partyInfo.rgAddressType.tag
        )
        partyInfo.tilAdditionalNumber.isEnabled = viewModel.isAddressFieldEditable(
            viewModel.additionalNumber(), partyInfo.tilAdditionalNumber.tag, partyInfo.rgAddressType.tag
        )
    }

    /**
     * Reads the date directly from the Hijri control, so it reflects what the control shows rather
     * than the view model's value.
     */
    fun getHijriDate(): String? {
        return binding.hijriDobControl.hijriDate
    }

    fun getNumberPlateControl(): NumberPlateControl {
        return binding.claimNajmPlateControl
    }

    /** The plate number from the plate control's parts, as the view model composes it (AddClaimFragment reads it when the step is left). */
    fun collectPlateNumber(): String = binding.claimNajmPlateControl.let {
        // plateId tells getPlateNumber how to join the prefix, suffix and middle part; it is still
        // 0 if no plate type has been chosen.
        helpers.ClaimUtils().getPlateNumber(it.getPlateNoPrefix(), it.getPlateNoSufix(), it.getPlateNoWithoutPrefixSuffix(), plateId)
    }

    /** The driver's Hijri date of birth as the Hijri control holds it. */
    fun collectDriverHijriDob(): String = getHijriDate().orEmpty()

    /**
     * Any dobType other than 1 or 2, including null, shows the Hijri input as type 1 does but
     * leaves its enabled state alone. For type 1 in edit mode, a stored date that passes both date
     * checks makes the control editable for caseType 2, and otherwise only when
     * isHijriDateEditable allows. A date that fails a check leaves the state unchanged, and an
     * empty, null or "//" date makes the control editable.
     */
    fun updateDateModeVisibility() {
        if (viewModel.dobType().value != 2 && viewModel.dobType().value != 1) {
            binding.rgDobType.check(R.id.rd_Hijri)
            binding.layoutHijriDob.visibility = View.VISIBLE
            binding.hijriDobControl.visibility = View.VISIBLE

            binding.tvGregorianDob.visibility = View.GONE

            binding.layoutGregorianDob.visibility = View.GONE
        } else if (viewModel.dobType().value == 1) {
            binding.rgDobType.check(R.id.rd_Hijri)
            binding.layoutHijriDob.visibility = View.VISIBLE
            binding.hijriDobControl.visibility = View.VISIBLE

            binding.tvGregorianDob.visibility = View.GONE
            binding.layoutGregorianDob.visibility = View.GONE
            if (viewModel.isEditMode().value == true &&
                viewModel.hijriDob().value != null &&
                viewModel.hijriDob().value != "" &&
                viewModel.hijriDob().value != "//"
            ) {
                if (CityAddressFormatter().isValidDate(viewModel.hijriDob().value.toString()) &&
                    CityAddressFormatter().isValidHijriDate(viewModel.hijriDob().value.toString())
                ) {
                    if (viewModel.caseType().value != 2) {
                        binding.hijriDobControl.isEnabled =
                            CityAddressFormatter().isHijriDateEditable(viewModel.hijriDob().value!!)
                    } else {
                        binding.hijriDobControl.isEnabled = true
                    }
                }
            } else {
                binding.hijriDobControl.isEnabled = true
            }
        } else {
            binding.rgDobType.check(R.id.rd_gregorian)
            binding.layoutHijriDob.visibility = View.GONE
            binding.hijriDobControl.visibility = View.GONE
            binding.tvGregorianDob.visibility = View.VISIBLE
            binding.layoutGregorianDob.visibility = View.VISIBLE
            // The Gregorian branch follows the same pattern. A stored date other than 0001/01/01
            // is locked when isGregorianDateLocked says so, unless caseType is 2. An empty or null
            // value, or 0001/01/01, keeps the field editable.
            if (viewModel.isEditMode().value == true &&
                viewModel.gregorianDob().value != null &&
                viewModel.gregorianDob().value != "" &&
                viewModel.gregorianDob().value.toString() != "0001/01/01"
            ) {
                if (viewModel.caseType().value != 2) {
                    binding.tvGregorianDob.isEnabled =
                        !CityAddressFormatter().isGregorianDateLocked(viewModel.gregorianDob().value!!)
                } else {
                    binding.tvGregorianDob.isEnabled = true
                }
            } else {
                binding.tvGregorianDob.isEnabled = true
            }
        }
    }

    /**
     * Owner name and mobile are pushed into the view model on every keystroke, and the owner id
     * after each change. The owner, third-party and driver fields all call updateOwnerCheckbox
     * after a change, so the checkbox tracks whether the driver matches. edtOwnername therefore
     * has two watchers, one storing the name and one re-checking the box. The driver field
     * watchers skip the check while their guard flag is raised.
     */
    fun setupTextWatchers() {
        binding.edtOwnername.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                viewModel.ownerName().value = s.toString()
            }
            override fun afterTextChanged(s: Editable?) {}
        })

        binding.edtOwnerMobile.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                viewModel.ownerMobile().value = s.toString()
            }
            override fun afterTextChanged(s: Editable?) {}
        })
        binding.layoutThirdPartyOwner.edtThirdPartyOwnerIdNumber.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // Not used
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Not used
            }

            override fun afterTextChanged(s: Editable?) {
                updateOwnerCheckbox()
            }
        })
        binding.claimEdtDriverIDNumber.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Skip while the field is being filled programmatically
                if (!driverIdUpdating) {
                    updateOwnerCheckbox()
                }
            }
        })
        binding.edtOwneridnumber.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // Not used
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Not used
            }

            // updateOwnerCheckbox compares the field texts, so running it before ownerId is stored
            // does not change its outcome.
            override fun afterTextChanged(s: Editable?) {
                updateOwnerCheckbox()
                viewModel.ownerId().value = s.toString()
            }
        })
        binding.layoutThirdPartyOwner.etThirdPartyOwnerName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // Not used
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Not used
            }

            override fun afterTextChanged(s: Editable?) {
                updateOwnerCheckbox()
            }
        })
        binding.edtOwnername.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // Not used
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Not used
            }

            override fun afterTextChanged(s: Editable?) {
                updateOwnerCheckbox()
            }
        })

        binding.claimEdtDriverName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // Not used
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Not used
            }

            override fun afterTextChanged(s: Editable?) {
                // Skip while the field is being filled programmatically
                if (!driverNameUpdating) {
                    updateOwnerCheckbox()
                }
            }
        })
    }

    /**
     * Stores the English name in the view model whatever the locale, while the label shows the
     * locale's name. With plateId 3 the control is re-rendered with 10 regardless of the chosen
     * type; otherwise it uses the type's najmNetPlateTypeID. So selectPlateType must already have
     * set plateId.
     */
    fun selectSaudiPlateType(requestType: SaudiPlateTypes, isFromClick: Boolean) {
        viewModel.saudiPlateTypeId().value = requestType.saudiPlateTypeID
        viewModel.saudiPlateTypeName().value = requestType.saudiPlateTypeEnglishName

        if (isFromClick) {
            binding.claimNajmPlateControl.clear()
            binding.claimNajmPlateControl.enable()
        } else {
            binding.claimNajmPlateControl.disable()
        }

        binding.tvSaudiPlateType.text = CityAddressFormatter().getSaudiPlateTypeName(getFragmentContext(), requestType)

        if (plateId == 3) {
            binding.claimNajmPlateControl.reRenderControls(plateId, 10)
        } else {
            binding.claimNajmPlateControl.reRenderControls(plateId, requestType.najmNetPlateTypeID)
        }
    }

    /**
     * Raises driverIdUpdating around the write so the field's watcher skips updateOwnerCheckbox.
     * setText runs text watchers synchronously, so the flag is lowered again only after they have
     * run. A null or empty id clears the field.
     */
    private fun setDriverId(id: String?) {
        driverIdUpdating = true
        if (id != null && id.isNotEmpty()) {
            binding.claimEdtDriverIDNumber.setText(id)
        } else {
            binding.claimEdtDriverIDNumber.text?.clear()
        }
        driverIdUpdating = false
    }

    /**
     * Uses the same guard pattern as setDriverId, with driverNameUpdating.
     */
    private fun setDriverName(name: String?) {
        driverNameUpdating = true
        if (name != null && name.isNotEmpty()) {
            binding.claimEdtDriverName.setText(name)
        } else {
            binding.claimEdtDriverName.text?.clear()
        }
        driverNameUpdating = false
    }

    override fun onMonthSelected(month: String?) {
        // Not used
    }

    override fun onYearSelected(onYear: String?) {
        // Not used
    }

    override fun onDaySelected(day: String?) {
        // Not used
    }

    /**
     * Called by the Hijri dialog. A non-null date is set on the control, the Hijri radio is
     * checked, and hijriDob is read back from the control. A null pick therefore stores whatever
     * date the control already held.
     */
    override fun onDateSelected(value: String?) {
        Log.d("selectedHijriDate", value.toString())
        if (value != null) {
            binding.hijriDobControl.setHijriDate(value)
        }
        binding.rgDobType.check(R.id.rd_Hijri)
        viewModel.hijriDob().value = getHijriDate()
    }

    // Handle Gregorian date selection
    fun onGregorianDateSelected(dob: String) {
        binding.tvGregorianDob.setText(dob)
        // The view model receives the text as the field holds it after setText, not the raw
        // argument.
        viewModel.gregorianDob().value = binding.tvGregorianDob.text.toString()

        AppUtils.hideKeyboard(activity) // Call to hide keyboard
    }

    /**
     * Both "" and the text "null" clear the Hijri control; any other value is set and the Hijri
     * radio checked. In both cases hijriDob is re-read from the control, so the view model holds
     * the control's format rather than the argument.
     */
    @SuppressLint("SimpleDateFormat")
    fun setHijriDob(dob: String) {
        if (dob != "" && dob != "null") {
            binding.hijriDobControl.setHijriDate(dob)
            binding.rgDobType.check(R.id.rd_Hijri)
        } else {
            binding.hijriDobControl.clearDateFields()
        }
        viewModel.hijriDob().value = getHijriDate()
    }

    /**
     * Saves the id and the name for the current locale to the view model and the label. The name
     * is fixed at selection time and does not follow a later locale change.
     */
    fun selectLicenseType(licenseType: ClaimLicenseTypeMaster) {
        viewModel.licenseTypeId().value = licenseType.licenseTypeId
        viewModel.licenseTypeName().value = licenseType.getName(AppUtils.getAppLocale(requireContext()))
        binding.tvLicenseType.text = licenseType.getName(AppUtils.getAppLocale(requireContext()))
    }

    /**
     * binding is lateinit and usable only from here on, which every other method relies on.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(
            inflater, R.layout.fragment_claim_step1, container, false
        )
        return binding.root
    }

    /**
     * For the storage request, opens the file picker only when at least two results came back and
     * the first two are both granted; otherwise it shows the rationale dialog. With fewer than two
     * results nothing happens.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == storagePermissionRequestCode) {
            if (grantResults.size > 1) {
                val permissionGranted1 = (grantResults[1] == PackageManager.PERMISSION_GRANTED)
                val permissionGranted0 = (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                if (permissionGranted1 && permissionGranted0) {
                    openFilePicker()
                } else {
                    PermissionRationaleDialog.newInstance(getString(R.string.storage_permission_msg))
                        .show(childFragmentManager, "TAG")
                }
            }
        }
    }

    /**
     * binding gets its lifecycle owner and view model before initFromArguments wires the form.
     * setupDialogs runs last, so the date dialogs exist only after the form state has been
     * restored.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AppLogger.log("ClaimStep1Fragment")
        binding.lifecycleOwner = viewLifecycleOwner
        binding.viewModel = viewModel
        binding.claimChkIsDrivertheOwner.text =
            getFragmentContext().getString(R.string.claim_IsDrivertheOwner)
        binding.scrollView.scrollTo(0, view.top)
        initFromArguments()
        updateThirdPartySection()
        setupDialogs()
    }

    /**
     * Throws only when the fragment has no arguments bundle; a bundle without the key gives false.
     * isInsuranceTPV() then decides whether the party info form or the owner info form is shown.
     */
    fun initFromArguments() {
        val arguments = getArguments()
        isFromNewClaim = arguments?.getBoolean("isFromNewClaim")!!

        setupListeners()

        // Show/hide party info form based on isInsuranceTPV
        if (viewModel.isInsuranceTPV()) {
            binding.layoutPartyInfo.root.visibility = View.VISIBLE
            binding.layoutOwnerInfo.visibility = View.GONE
        } else {
            binding.layoutPartyInfo.root.visibility = View.GONE
            binding.layoutOwnerInfo.visibility = View.VISIBLE
        }
        // Runs in this order so that updateFormState finds the listeners and watchers in place,
        // and restoreIdInputState's date values are the last ones applied.
        observeViewModel()
        setupTextWatchers()
        updateFormState()
        restoreIdInputState()
    }

    /**
     * Each dropDownData emission rebuilds all four selection dialogs and re-runs their edit-mode
     * preselection. A value already held is delivered once the view lifecycle starts, so loaded
     * data is applied both here and by updateFormState.
     */
    fun observeViewModel() {
        updateDateModeVisibility()

        viewModel.dropDownData().observe(viewLifecycleOwner) { listDropDownEntity ->
            updateThirdPartySection()

            listDropDownEntity.manufacutreYears?.let { setManufYears(it) }
            listDropDownEntity.vehiclePlateTypes?.let { setPlateTypes(it) }
            listDropDownEntity.saudiPlateTypes?.let { setSaudiPlateTypes(it) }
            listDropDownEntity.licenseTypeMasters?.let { setupLicenseTypes(it) }
        }
    }

    /**
     * Attaches the click handler that opens the Gregorian dialog on tvGregorianDob.
     */
    fun setGregorianDateFromCalendar() {
        val today: Calendar = Calendar.getInstance()

        val year: Int = today.get(Calendar.YEAR)
        val month: Int = today.get(Calendar.MONTH)
        val day: Int = today.get(Calendar.DAY_OF_MONTH)
        binding.tvGregorianDob.setOnClickListener { view: View ->
            onGregorianDateClick(
                this, view
            )
        }
    }
}
