/*
 * A claim form screen that collects optional contact details and either a national or a short
 * address, and lets the user pick a license type from a dialog. After the view is created, the
 * view model is bound and the license types are fetched; the dialog exists only once that fetch
 * succeeds. On submit, validateInputs checks the visible fields in a fixed order and stops at the
 * first failure. It then makes sure a storage or media permission is granted, either right away or
 * through the permission callback, before sendOtpRequest builds the request JSON from the fragment
 * arguments and stored preferences.
 */
package com.dradario.publicapp.ui.claim.iban

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.dradario.publicapp.R
import com.dradario.publicapp.model.CasePartyEntity
import com.dradario.publicapp.model.ClaimLicenseTypeMaster
import de.InputValidator
import com.dradario.publicapp.base.BaseFragment2
import network.Resource
import org.json.JSONObject
import utils.AppUtils
import utils.PrefKeys
import databinding.FragmentClaimLeasingBinding
import dialogs.LicenseTypeDialog

class ClaimLeasingFragment : BaseFragment2() {

    private lateinit var binding: FragmentClaimLeasingBinding
    private lateinit var viewModel: ClaimECRViewModel
    /**
     * Request code passed to requestPermissions in validateInputs and matched again in
     * onRequestPermissionsResult, so the two values must stay the same.
     */
    private val permissionRequestCode = 22
    /**
     * Assigned only inside setupLicenseTypes after a successful fetch, which is why the
     * license-type click handler checks isInitialized before showing it.
     */
    lateinit var licenseTypeDialog: LicenseTypeDialog<ClaimLicenseTypeMaster>
    /**
     * Both this field and iban are filled from the fragment arguments each time sendOtpRequest
     * runs, not when the fragment is created.
     */
    lateinit var casePartyEntity: CasePartyEntity
    lateinit var iban: String
    private val pdfDirectory =
        Environment.getExternalStorageDirectory().path + "/" + Environment.DIRECTORY_DOWNLOADS + "/NAJM/PDFs/ECR/"

    /**
     * Each call builds a new dialog and replaces any earlier one. The listener names every item in
     * the current app locale and sends the chosen item to displaySelectedLicenseType, which writes
     * that same localized name into tvLicenseType.
     */
    private fun setupLicenseTypes(licenseTypes: List<ClaimLicenseTypeMaster>) {
        licenseTypeDialog = LicenseTypeDialog(
            getSafeContext(), licenseTypes, getString(R.string.activity_vehicle_info_hint_license_type)
        )
        licenseTypeDialog.setListener(object : LicenseTypeDialog.Listener<ClaimLicenseTypeMaster> {
            override fun getItemName(item: ClaimLicenseTypeMaster): String {
                return item.getName(AppUtils.getAppLocale(requireContext()))
            }

            override fun onItemSelected(item: ClaimLicenseTypeMaster) {
                displaySelectedLicenseType(item)
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentClaimLeasingBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Checks run top to bottom, and the first failing one shows its message and ends the method.
     * Contact checks apply only while layoutContactDetails is visible, and the detailed address
     * checks only while layoutNationalAddress is visible. sendOtpRequest is reached only after
     * every check passes and the permission is already granted.
     */
    private fun validateInputs() {
        // On API 33 and above the checked permission is READ_MEDIA_IMAGES, and below that it is
        // WRITE_EXTERNAL_STORAGE. The same value is used for both the check and the request.
        val files_permissions =
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.WRITE_EXTERNAL_STORAGE
        val mobileNumber = binding.etMobileNumber.text.toString()
        if (binding.layoutContactDetails.visibility == View.VISIBLE) {
            if (TextUtils.isEmpty(binding.etName.text.toString())) {
                AppUtils.showMessage(
                    requireContext(),
                    getString(R.string.please_enter_the_name)
                )
                return
            }
        }
        if (binding.layoutContactDetails.visibility == View.VISIBLE) {
            if (TextUtils.isEmpty(binding.etEmail.text.toString())) {
                AppUtils.showMessage(
                    requireContext(),
                    getString(R.string.enter_email_address)
                )
                return
            }
        }
        if (binding.layoutContactDetails.visibility == View.VISIBLE) {
            // The format check is skipped for an empty email, but an empty email has already been
            // rejected by the block above whenever the contact layout is visible.
            if (!InputValidator.isEmpty(binding.etEmail.text.toString()) && !AppUtils.isValidEmail(
                    binding.etEmail.text.toString()
                )
            ) {
                AppUtils.showMessage(
                    requireContext(),
                    getSafeContext().getString(R.string.add_ticker_enter_valid_email_address)
                )
                return
            }
        }
        if (binding.layoutContactDetails.visibility == View.VISIBLE && InputValidator.isEmpty(mobileNumber)) {
            AppUtils.showMessage(
                requireContext(),
                getString(R.string.empty_mobile)
            )
        } else if (binding.layoutContactDetails.visibility == View.VISIBLE && !InputValidator.isEmpty(mobileNumber) && ((mobileNumber.trim()).length != 10 || !mobileNumber.trim()
                .startsWith("05"))
        ) {
            AppUtils.showMessage(
                requireContext(),
                getSafeContext().getString(R.string.mobile_number_validation)
            )
        } else if (binding.layoutContactDetails.visibility == View.VISIBLE && InputValidator.isEmpty(binding.etNationalId.text.toString())) {
            AppUtils.showMessage(
                requireContext(),
                getString(R.string.tp_national_id)
            )
        } else if (binding.layoutContactDetails.visibility == View.VISIBLE && !AppUtils.isValidNationalId(binding.etNationalId.text.toString())) {
            AppUtils.showMessage(
                requireContext(),
                getSafeContext().getString(R.string.validation_valid_id_number)
            )
        } else if (binding.layoutNationalAddress.visibility == View.VISIBLE && InputValidator.isEmpty(binding.etBuildingNo.text.toString())) {
            AppUtils.showMessage(
                requireContext(),
                getSafeContext().getString(R.string.plz_enter_building_no)
            )
        } else if (binding.layoutNationalAddress.visibility == View.VISIBLE && InputValidator.isEmpty(binding.etStreet.text.toString())) {
            AppUtils.showMessage(
                requireContext(),
                getSafeContext().getString(R.string.plz_enter_street)
            )
        } else if (binding.layoutNationalAddress.visibility == View.VISIBLE && InputValidator.isEmpty(binding.etSecondaryNo.text.toString())) {
            AppUtils.showMessage(
                requireContext(),
                getSafeContext().getString(R.string.plz_enter_secondary_no)
            )
        } else if (binding.layoutNationalAddress.visibility == View.VISIBLE && InputValidator.isEmpty(binding.etDistrict.text.toString())) {
            AppUtils.showMessage(
                requireContext(),
                getSafeContext().getString(R.string.plz_enter_district)
            )
        } else if (binding.layoutNationalAddress.visibility == View.VISIBLE && InputValidator.isEmpty(binding.etPostalCode.text.toString())) {
            AppUtils.showMessage(
                requireContext(),
                getSafeContext().getString(R.string.plz_enter_postal_code)
            )
        } else if (binding.layoutNationalAddress.visibility == View.VISIBLE && InputValidator.isEmpty(binding.etCity.text.toString())) {
            AppUtils.showMessage(
                requireContext(),
                getSafeContext().getString(R.string.plz_enter_city)
            )
        } else if (binding.layoutNationalAddress.visibility == View.GONE && InputValidator.isEmpty(binding.etShortAddress.text.toString())) {
            AppUtils.showMessage(
                requireContext(),
                getSafeContext().getString(R.string.plz_enter_short_address)
            )
        } else if (ContextCompat.checkSelfPermission(
                requireContext(),
                files_permissions
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            requestPermissions(
                arrayOf(files_permissions),
                permissionRequestCode
            )
        } else {
            sendOtpRequest()
        }
    }



    /**
     * Only the first result for this fragment's request code is examined. If it is denied or the
     * result array is empty, nothing happens, and the user has to tap submit again to be asked
     * once more.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        if (requestCode == permissionRequestCode) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                sendOtpRequest()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view model is scoped to this fragment and needs initContext before loadLicenseTypes
        // uses it a few lines below.
        viewModel = ViewModelProvider(this)[ClaimECRViewModel::class.java].also {
            it.initContext(
                requireContext()
            )
        }
        showProgressStep()
        setupListeners()
        loadLicenseTypes(AppUtils.getAppLocale(requireContext()))
    }

    private fun setupListeners() {
        binding.tvLicenseType.setOnClickListener {
            if (::licenseTypeDialog.isInitialized) {
                licenseTypeDialog.show()
            }
        }

        // Toggling the switch shows or hides the contact section, and that visibility is what
        // decides whether validateInputs checks name, email, mobile and national ID.
        binding.switchContactDetails.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                binding.layoutContactDetails.visibility = View.VISIBLE
            } else {
                binding.layoutContactDetails.visibility = View.GONE
            }
        }

        // The two radio buttons swap which address layout is visible. validateInputs reads only
        // layoutNationalAddress's visibility to choose between the detailed fields and the short
        // address.
        binding.rgAddressType.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                when (checkedId) {
                    R.id.rd_national_add -> {
                        binding.layoutNationalAddress.visibility = View.VISIBLE
                        binding.layoutShortAddress.visibility = View.GONE
                    }

                    R.id.rd_short_add -> {
                        binding.layoutNationalAddress.visibility = View.GONE
                        binding.layoutShortAddress.visibility = View.VISIBLE
                    }
                }
            }

        })

        binding.btnSubmit.setOnClickListener {
            validateInputs()
        }
    }

    private fun loadLicenseTypes(culture: String) {
        // Without a network connection only an alert is shown and no dialog is built, so tapping
        // the license type field then does nothing.
        if (AppUtils.isNetworkAvailable(baseFragmentContext)) {
            // Observing with viewLifecycleOwner ties updates to the view's lifecycle, so the
            // binding is touched only while the view exists.
            viewModel.fetchDropDowns(culture).observe(viewLifecycleOwner) {
                when (it.status) {
                    Resource.Status.LOADING -> {
                        binding.progressBar.visibility = View.VISIBLE
                    }

                    Resource.Status.SUCCESS -> {
                        binding.progressBar.visibility = View.GONE
                        // A null data object or a null license list skips setup silently. Any
                        // exception thrown during setup is only printed, which leaves
                        // licenseTypeDialog uninitialized.
                        try {
                            it.data?.licenseTypeMasters?.let {
                                setupLicenseTypes(it)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    Resource.Status.ERROR -> {
                        binding.progressBar.visibility = View.GONE
                        Toast.makeText(
                            requireContext(), it.message, Toast.LENGTH_SHORT
                        ).show()
                    }

                    // An unauthorized status hides the progress bar and hands off to
                    // showAppLogoutDialog from the base fragment.
                    Resource.Status.UNAUTHORIZED -> {
                        binding.progressBar.visibility = View.GONE
                        showAppLogoutDialog()
                    }

                    else -> {}
                }
            }
        } else {
            AppUtils.showAlert(
                baseFragmentContext,
                getString(R.string.internet_not_connected)
            )
        }
    }

    /**
     * The fragment arguments must contain "casePartyEntity", "casePartyId" and "iban". Each one is
     * read with !!, so a missing key throws a NullPointerException here.
     */
    private fun sendOtpRequest() {
        val jsonObject = JSONObject()
        casePartyEntity = arguments?.getParcelable<CasePartyEntity>("casePartyEntity")!!
        val casePartyId = arguments?.getString("casePartyId")!!
        val CasepartyID = casePartyId
        jsonObject.put(
            "CasepartyID", CasepartyID
        )
        jsonObject.put(
            "cRId", casePartyEntity.cRId
        )
        jsonObject.put(
            "DACaseID", casePartyEntity.dACaseID
        )
        iban = arguments?.getString("iban")!!
        // The trimmed IBAN must be at least two characters long, or substring throws. For example,
        // "1234" becomes "SA1234", while "SA1234" is sent unchanged. The prefix is added to the
        // untrimmed iban value.
        val subString = iban.trim().substring(0, 2)
        // Prefix the IBAN with the country code when it is missing
        jsonObject.put(
            "IBANNumber", if (subString != "SA") "SA" + iban else iban
        )
        jsonObject.put(
            "OTPTypeId", 3
        )
        // The mobile number and national ID come from shared preferences, not from the form fields
        // validated above, and default to an empty string when they are not stored.
        jsonObject.put(
            "MobileNumber", AppUtils.getPreferences(getSafeContext()).getString(
                PrefKeys.MOBILE_NUMBER, ""
            )
        )
        jsonObject.put(
            "NationalId", AppUtils.getPreferences(getSafeContext()).getString(
                PrefKeys.NATIONAL_ID, ""
            )
        )
        jsonObject.put(
            "SourceID", "1"
        )
        jsonObject.put(
            "VersionCode", AppUtils.getVersionCode(
                getSafeContext()
            )
        )
        jsonObject.put(
            "Culture", AppUtils.getAppLocale(
                getSafeContext()
            )
        )
        jsonObject.toString()
    }

    /**
     * The "${2}" template interpolates the constant 2, so the step label always reads "2/3"
     * together with the fixed progress value.
     */
    private fun showProgressStep() {
        binding.stepProgress.setProgress(81)
        binding.tvStep.text = "${2}/3"
    }

    /**
     * Public because the dialog listener in setupLicenseTypes calls it whenever the user picks a
     * license type.
     */
    fun displaySelectedLicenseType(licenseType: ClaimLicenseTypeMaster) {
        binding.tvLicenseType.text = licenseType.getName(AppUtils.getAppLocale(requireContext()))
    }
}
