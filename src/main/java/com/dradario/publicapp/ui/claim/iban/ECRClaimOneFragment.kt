/*
 * Drives the first step of a claim form: it loads the case party passed in the arguments, fills
 * the bank and license-type pickers from the network, and decides when the claim can be submitted.
 * All input goes into the activity-scoped ClaimECRViewModel, which later steps also read. On Next,
 * a leasing claim moves to the second step. Otherwise a storage or media permission is required,
 * the entered IBAN is compared with the stored one, and either verifyIban or submitClaim runs. An
 * unfinished claim is reloaded from the server, its Base64 PDF report is written to shared storage
 * on a background task, and the detail screen opens.
 */
package com.dradario.publicapp.ui.claim.iban

import android.Manifest
import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import com.dradario.publicapp.R
import com.dradario.publicapp.model.BankEntity
import com.dradario.publicapp.model.CasePartyEntity
import com.dradario.publicapp.model.ClaimLicenseTypeMaster
import helpers.CityAddressFormatter
import base.BaseFragment
import network.Resource
import org.json.JSONObject
import utils.AppUtils
import utils.PrefKeys
import databinding.FragmentEcrClaimOneBinding as ClaimEcrBinding
import va.BankListDialog
import va.InfoDialogHelper
import dialogs.LicenseTypeDialog
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Each network call returns LiveData bound to viewLifecycleOwner, so observers stop when the view
 * is destroyed.
 */
class ECRClaimOneFragment : BaseFragment() {

    /**
     * This view model is shared with the other claim screens in the same activity, so values set
     * here stay visible after navigation.
     */
    private val viewModel: ClaimECRViewModel by activityViewModels()
    private lateinit var binding: ClaimEcrBinding
    lateinit var licenseTypeDialog: LicenseTypeDialog<ClaimLicenseTypeMaster>
    lateinit var bankListDialog: BankListDialog
    /**
     * When true, the Next button always calls verifyIban, even if the IBAN matches the stored one.
     */
    private var ibanRecheck = false


    /**
     * onRequestPermissionsResult checks for this code before it replays the Next click.
     */
    private val permissionRequestCode = 23

    /**
     * The observer creates licenseTypeDialog only on SUCCESS. Until then, taps on tvLicenseType do
     * nothing.
     */
    private fun loadLicenseTypes(culture: String) {
        if (AppUtils.isNetworkAvailable(baseFragmentContext)) {
            viewModel.fetchDropDowns(culture).observe(viewLifecycleOwner, Observer { resource ->
                when (resource.status) {
                    Resource.Status.LOADING -> {
                        binding.progressBar.visibility = View.VISIBLE
                    }

                    Resource.Status.SUCCESS -> {
                        binding.progressBar.visibility = View.GONE
                        try {
                            // If data or the list is null, no dialog is built.
                            resource.data?.licenseTypeMasters?.let { showLicenseTypes(it) }

                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                        }
                    }

                    Resource.Status.ERROR -> {
                        binding.progressBar.visibility = View.GONE
                        Toast.makeText(requireContext(), resource.message, Toast.LENGTH_SHORT)
                            .show()
                    }

                    Resource.Status.UNAUTHORIZED -> {
                        binding.progressBar.visibility = View.GONE
                        showAppLogoutDialog()
                    }

                }


            })

        } else
            AppUtils.showToast(baseFragmentContext, getString(R.string.internet_not_connected))
    }

    /**
     * The case number is appended directly after the trailing slash, so case "123" gets the folder
     * ".../CLAIMDOCS/PDFs/ECR/123".
     */
    private val pdfDirectoryPath =
        Environment.getExternalStorageDirectory().path + "/" + Environment.DIRECTORY_DOWNLOADS + "/CLAIMDOCS/PDFs/ECR/"

    @SuppressLint("StaticFieldLeak")
    inner class PdfDownloadTask : AsyncTask<String, Void, File>() {

        /**
         * Runs off the main thread. The case number comes from the shared view model, and the !!
         * throws if no case party has been set.
         */
        override fun doInBackground(vararg params: String): File {
            // Save the PDF report of the case to the device
            return savePdfReport(
                params[0],
                viewModel.casePartyEntity.value?.caseNumber!!
            )
        }

        /**
         * Runs on the main thread. The fragment may have been detached while the file was written,
         * so navigation happens only if the file exists and the fragment still has its view.
         */
        override fun onPostExecute(result: File) {
            super.onPostExecute(result)

            if (result.exists() && isAdded && view != null) {
                // This form is popped first, so the detail screen replaces it on the back stack.
                findNavController().popBackStack()
                ECRClaimDetailDirections.actionDirections()
                findNavController().navigate(R.id.nav_ecr_claim_detail)
            }
        }
    }

    /**
     * Called from PdfDownloadTask.doInBackground. It returns File("") when the data is blank, so
     * the caller's exists() check fails and no navigation happens.
     */
    fun savePdfReport(_Base64data: String, caseNumber: String): File {
        var pdfPath: File = File("")
        if (AppUtils.hasText(_Base64data)) {
            if (AppUtils.hasText(_Base64data)) {
                // For case "123" the base name is "ClaimReport_123_<millis>", and saveBase64Pdf
                // adds "_.pdf". The millisecond suffix keeps repeated saves from overwriting each
                // other.
                pdfPath = saveBase64Pdf(
                    _Base64data, "ClaimReport_" + caseNumber + "_" + System.currentTimeMillis(),
                    caseNumber
                )
                // The path is posted to the UI thread because this method runs on the background
                // thread and LiveData.value must be set on the main thread.
                requireActivity().runOnUiThread {
                    viewModel.pdfFilePath.value = pdfPath.toString()

                }
            }
        }
        return pdfPath
    }

    /**
     * A write failure is logged, any partly written file is deleted and File("") is returned.
     * Callers decide by checking whether it exists.
     */
    private fun saveBase64Pdf(base64: String, _fileName: String, caseNumber: String): File {
        try {
            val pdfDirectory = File(pdfDirectoryPath + caseNumber)
            val file: File
            if (!pdfDirectory.exists()) {
                // mkdirs also creates any missing parent folders under Downloads.
                pdfDirectory.mkdirs()
            }
            file = File(pdfDirectory, "$_fileName" + "_.pdf")
            try {
                // NO_WRAP matches a payload with no line breaks.
                val pdfAsBytes = Base64.decode(base64, Base64.NO_WRAP)
                // use closes the stream even when write or flush throws, so the partial-file
                // delete below acts on a closed file.
                BufferedOutputStream(FileOutputStream(file.absolutePath)).use { os ->
                    os.write(pdfAsBytes)
                    os.flush()
                }
            } catch (ex: IOException) {
                ex.printStackTrace()
                file.delete()
                return File("")
            }
            return file
        } catch (e: IOException) {
            e.printStackTrace()
            return File("")
        }

    }

    /**
     * Wires every control on this step. It runs from onViewCreated after viewModel.clearAll, so
     * the default set here is not wiped.
     */
    private fun setupListeners() {

        // The default matches the national-address layout, which stays shown until the radio group
        // changes.
        viewModel.addressTypeBuilding.value = true

        // The step count depends on leasing: with leasing on, the flow has 4 steps, and with it
        // off, 3.
        binding.switchVehicleLeasing.setOnCheckedChangeListener { buttonView, isChecked ->
            viewModel.vehicleLeasing.value = isChecked

            if (viewModel.vehicleLeasing.value == true) {
                updateStepProgress(4)

            } else {
                updateStepProgress(3)
            }

        }
        binding.btnInfo.setOnClickListener {
            InfoDialogHelper.show(requireContext(), false)

        }
        // Validate this step and continue with the claim
        binding.btnNext.setOnClickListener {
            // The IBAN is copied into the view model before validation, because validateStep and
            // verifyIban read it from there.
            viewModel.iban.value = binding.ibanInput.iBANNumber
            // validateStep returns a pair of validity and the message to toast when it fails.
            val dataValid = viewModel.validateStep(0)
            val isValid = dataValid.first
            val message = dataValid.second
            if (isValid) {
                // A leasing claim goes straight to the second step, without the permission request
                // or IBAN verification, and any stored verification error is cleared.
                if (viewModel.vehicleLeasing.value == true) {
                    viewModel.culture = ""
                    ECRClaimOneFragmentDirections.actionDirections()
                    findNavController().navigate(R.id.nav_ecrNewClaim_second)

                } else {
                    // From Android 13 the app asks for READ_MEDIA_IMAGES. Earlier versions ask for
                    // WRITE_EXTERNAL_STORAGE, which the PDF save into Downloads needs.
                    val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        Manifest.permission.READ_MEDIA_IMAGES
                    } else {
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    }
                    if (ContextCompat.checkSelfPermission(
                            requireContext(),
                            permission
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        // The click ends here. On a grant, onRequestPermissionsResult taps next
                        // again, so the IBAN checks below still run.
                        requestPermissions(
                            arrayOf(permission),
                            permissionRequestCode
                        )
                        return@setOnClickListener
                    }

                        run {
                            // Compare the stored IBAN with the entered one, both without the "SA" prefix
                            var sFormattedIban = ""
                            // If fullIban is empty, sFormattedIban stays "", so any entered IBAN
                            // differs and verification runs.
                            if (viewModel.fullIban.length > 0) {
                                // Example: a stored "SA03800000" and an entered "03800000" both
                                // reduce to "03800000". The entered one starts with "03", not
                                // "SA", so it is kept whole and the two match.
                                sFormattedIban = viewModel.fullIban.trim().substring(
                                    0,
                                    2
                                )
                                sFormattedIban = if (sFormattedIban == "SA")
                                    viewModel.fullIban.removePrefix("SA")
                                else
                                    viewModel.fullIban
                            }

                            var sEnteredIban = viewModel.iban.value.toString().trim()
                                .substring(
                                    0,
                                    2
                                )
                            sEnteredIban =
                                if (sEnteredIban == "SA") viewModel.iban.value.toString().removePrefix(
                                    "SA"
                                ) else viewModel.iban.value.toString()

                            // The IBAN is verified when it has changed or a recheck was forced.
                            // Otherwise a stored verification error is shown again without a
                            // network call, and if there is none the claim is submitted.
                            if (sFormattedIban != sEnteredIban || ibanRecheck) {

                                verifyIban()

                            } else {
                                // viewModel.culture holds the last error description from
                                // verifyIban. It is non-empty only while the unchanged IBAN has
                                // already failed verification.
                                if (viewModel.culture.length > 0) {
                                    showErrorMessage(viewModel.culture)
                                } else {
                                    submitClaim()
                                }
                            }


                        }



                }
            } else
                AppUtils.showToast(baseFragmentContext, message)
        }

        // The dialogs exist only after their lists load, so the isInitialized checks stop taps
        // made before then from throwing.
        binding.tvLicenseType.setOnClickListener {
            if (this::licenseTypeDialog.isInitialized) {
                licenseTypeDialog.show()
            }
        }
        binding.tvBankName.setOnClickListener {
            if (this::bankListDialog.isInitialized) {
                bankListDialog.show()
            }
        }

        // The choice of address type shows only the matching input layout and records it in
        // addressTypeBuilding for validation.
        binding.rgAddressType.setOnCheckedChangeListener { group, checkedId ->
            if (checkedId == R.id.rd_national_add) {
                viewModel.addressTypeBuilding.value = true
                binding.layoutNationalAddress.visibility =
                    View.VISIBLE
                binding.layoutShortAddress.visibility = View.GONE

            } else if (checkedId == R.id.rd_short_add) {
                viewModel.addressTypeBuilding.value = false
                binding.layoutShortAddress.visibility =
                    View.VISIBLE
                binding.layoutNationalAddress.visibility = View.GONE

            }

        }
    }

    private fun loadCaseParty() {

        // The fragment must be opened with a "casePartyEntity" parcelable, or the !! throws.
        val casePartyEntity = arguments?.getParcelable<CasePartyEntity>("casePartyEntity")!!
        viewModel.casePartyEntity.value = casePartyEntity
        viewModel.claimantMobileNumber.value =
            AppUtils.getPreferences(requireContext()).getString(PrefKeys.MOBILE_NUMBER, "")
        // The flow starts at 3 steps, and the leasing switch can later change it to 4.
        updateStepProgress(3)
        // The license type picker is shown only when the case party has no license type of its
        // own.
        if (viewModel.casePartyEntity.value?.licenseTypeID == null) {
            binding.tvLicenseType.visibility = View.VISIBLE
        } else {
            binding.tvLicenseType.visibility = View.GONE
        }

        if (viewModel.casePartyEntity.value?.isUnfinished == true) {
            resumeUnfinishedClaim()
        }

    }

    /**
     * Asks the server for the saved state of an unfinished claim and loads it into the view model,
     * so the detail screen can show it once the PDF is saved.
     */
    private fun resumeUnfinishedClaim() {
        // Although the variable is named xml, the request body is the JSON string built here.
        val xml = JSONObject()
        xml.put("CaseNumber", AppUtils.stringOrEmpty(viewModel.casePartyEntity.value?.caseNumber))
        xml.put("cRId", AppUtils.intOrZero(viewModel.casePartyEntity.value?.cRId))
        xml.put(
            "NationalId",
            AppUtils.stringOrEmpty(AppUtils.getPreferences(baseContext).getString(PrefKeys.NATIONAL_ID, ""))
        )
        xml.put("Culture", AppUtils.getAppLocale(baseContext))

        viewModel.fetchUnfinishedClaim(xml.toString())
            .observe(viewLifecycleOwner, Observer { resource ->
                when (resource.status) {
                    Resource.Status.LOADING -> {
                        showCommonUploadingDialog(getString(R.string.please_wait))
                    }

                    Resource.Status.SUCCESS -> {
                        dismissCommonUploadingDialog()
                        binding.progressBar.visibility = View.GONE
                        val result = resource.data?.proessUnfinishedECRClaimResult
                        // isError == 0 means success. Any other value, or a null result, toasts
                        // errorDescription.
                        if (result != null && result.isError == 0) {

                            viewModel.unfinishedClaim.value = result
                            // These are the same fields submitClaim sets, so the detail screen
                            // reads them the same way whichever path led to it.
                            viewModel.iban.value = result.entity.iBANNumber
                            viewModel.crBankId.value = result.entity.cRBankId.toString()
                            viewModel.crId.value = result.entity.crIdEncrypt.toString()

                            viewModel.crNumber.value = result.entity?.eCaseNumber

                            if (AppUtils.hasText(result.entity.pDFReport)
                            ) {
                                binding.progressBar.visibility = View.GONE
                                // The PDF is decoded and written in the background, and
                                // onPostExecute opens the detail screen only if the file was
                                // written.
                                PdfDownloadTask().execute(result.entity.pDFReport)
                            }


                        } else {
                            Toast.makeText(
                                requireContext(),
                                result?.errorDescription,
                                Toast.LENGTH_SHORT
                            ).show()
                        }

                    }

                    Resource.Status.ERROR -> {
                        dismissCommonUploadingDialog()
                        binding.progressBar.visibility = View.GONE
                        Toast.makeText(requireContext(), resource.message, Toast.LENGTH_SHORT)
                            .show()
                    }

                    Resource.Status.UNAUTHORIZED -> {
                        dismissCommonUploadingDialog()
                        binding.progressBar.visibility = View.GONE
                        showAppLogoutDialog()
                    }
                }
            })
    }

    /**
     * Each call builds a new dialog and replaces the one held in licenseTypeDialog.
     */
    private fun showLicenseTypes(licenseTypes: List<ClaimLicenseTypeMaster>) {
        val licenseTypeList = licenseTypes
        licenseTypeDialog =
            LicenseTypeDialog(
                baseContext,
                licenseTypeList,
                getString(R.string.activity_vehicle_info_hint_license_type)
            )
        licenseTypeDialog.setListener(object :
            LicenseTypeDialog.Listener<ClaimLicenseTypeMaster> {
            override fun getDisplayName(item: ClaimLicenseTypeMaster): String {
                // Names are shown in the app's current locale, not the device locale.
                return item.getName(AppUtils.getAppLocale(requireContext()))
            }

            override fun onItemSelected(licenseType: ClaimLicenseTypeMaster) {
                viewModel.licenseType.value = licenseType

                showLicenseType(licenseType)

            }
        })

    }

    fun showLicenseType(licenseType: ClaimLicenseTypeMaster) {
        binding.tvLicenseType.text = licenseType.getName(AppUtils.getAppLocale(requireContext()))
    }

    /**
     * Sends the stored national ID to the view model's verifyIban. The uploading dialog covers the
     * screen until the call ends.
     */
    private fun verifyIban() {
        if (AppUtils.isNetworkAvailable(baseFragmentContext)) {
            viewModel.verifyIban(AppUtils.getPreferences(baseContext).getString(PrefKeys.NATIONAL_ID, ""))
                .observe(viewLifecycleOwner, Observer { resource ->
                    when (resource.status) {

                        Resource.Status.LOADING -> {
                            binding.progressBar.visibility = View.VISIBLE
                            showCommonUploadingDialog(getString(R.string.please_wait))
                        }

                        Resource.Status.SUCCESS -> {
                            binding.progressBar.visibility = View.GONE
                            dismissCommonUploadingDialog()
                            try {
                                val result = resource.data?.verifyAccountInformationResult
                                if (result != null && result.isError == 0) {
                                    // Success clears the stored error, so the next Next tap with
                                    // the same IBAN submits directly.
                                    viewModel.culture = ""
                                    submitClaim()
                                } else {
                                    viewModel.culture =
                                        result?.errorDescription.orEmpty()
                                    // Without a description there is nothing to show again, so
                                    // the next submit verifies the IBAN anew.
                                    ibanRecheck = viewModel.culture.isEmpty()
                                    result?.errorDescription?.let {
                                        showErrorMessage(
                                            it
                                        )
                                    }
                                }

                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                        }

                        Resource.Status.ERROR -> {
                            binding.progressBar.visibility = View.GONE
                            dismissCommonUploadingDialog()
                            Toast.makeText(requireContext(), resource.message, Toast.LENGTH_SHORT)
                                .show()
                        }

                        Resource.Status.UNAUTHORIZED -> {
                            binding.progressBar.visibility = View.GONE
                            dismissCommonUploadingDialog()
                            showAppLogoutDialog()
                        }


                    }
                })
        } else
            AppUtils.showToast(baseFragmentContext, getString(R.string.internet_not_connected))
    }

    /**
     * Step 3 sets the progress to 31 and the text to "1/3". Any other value sets it to 41, so step
     * 4 gives "1/4".
     */
    private fun updateStepProgress(step: Int) {
        if (step == 3) binding.stepProgress.progress = 31
        else binding.stepProgress.progress = 41
        binding.tvStepCount.text = "1" + "/" + step

    }

    private fun submitClaim() {

        // Submits the claim built from the view model. On success it stores the returned
        // identifiers for the detail screen.
        viewModel.fetchRequestClaim().observe(viewLifecycleOwner, Observer { resource ->
            when (resource.status) {

                Resource.Status.LOADING -> {
                    binding.progressBar.visibility = View.VISIBLE

                }

                Resource.Status.SUCCESS -> {
                    binding.progressBar.visibility = View.GONE

                    // The !! throws if a SUCCESS response carries no claimSubmitRequestResult.
                    val claimSubmitRequestResult = resource.data?.claimSubmitRequestResult!!
                    if (claimSubmitRequestResult.isError != 0) {
                        Toast.makeText(
                            requireContext(),
                            claimSubmitRequestResult.errorDescription,
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {

                        viewModel.submitRequestResult.value = claimSubmitRequestResult
                        viewModel.crNumber.value = claimSubmitRequestResult.cRNumber
                        viewModel.crBankId.value =
                            claimSubmitRequestResult.cRBankId.toString()
                        viewModel.crId.value =
                            claimSubmitRequestResult.claimRequestedCrId.toString()
                        // The detail screen opens only when the response includes a PDF report.
                        // Otherwise the progress bar hides and the user stays on this step.
                        if (AppUtils.hasText(claimSubmitRequestResult.pDFReport)
                        ) {

                            binding.progressBar.visibility = View.GONE
                            findNavController().popBackStack()
                            ECRClaimDetailDirections.actionDirections()
                            findNavController().navigate(R.id.nav_ecr_claim_detail)

                        }

                    }
                }

                Resource.Status.ERROR -> {
                    binding.progressBar.visibility = View.GONE
                    Toast.makeText(requireContext(), resource.message, Toast.LENGTH_SHORT)
                        .show()
                }

                Resource.Status.UNAUTHORIZED -> {
                    binding.progressBar.visibility = View.GONE
                    showAppLogoutDialog()
                }

            }
        })


    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // viewModel.initContext runs here, before onViewCreated makes any view model request.
        binding = ClaimEcrBinding.inflate(inflater, container, false)
        viewModel.initContext(requireContext())
        return binding.root

    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // A grant replays the Next tap so the IBAN checks run. A denial or empty result does
        // nothing.
        if (requestCode == permissionRequestCode && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            binding.btnNext.performClick()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Clears state that the shared view model may keep from an earlier claim. It must run
        // before the listeners set defaults and loadCaseParty stores the new case party.
        viewModel.clearAll()

        // Setting the lifecycle owner lets the layout's data binding observe the view model's
        // LiveData.
        binding.lifecycleOwner = viewLifecycleOwner
        binding.viewModel = viewModel

        setupListeners()



        // The three loads start independent requests, and each one updates the shared progress bar
        // as it resolves.
        loadCaseParty()
        loadBanks()
        loadLicenseTypes(AppUtils.getAppLocale(requireContext()))




    }

    /**
     * Loads banks for the bank picker. As with license types, bankListDialog exists only after a
     * successful response.
     */
    private fun loadBanks() {
        if (AppUtils.isNetworkAvailable(baseFragmentContext)) {
            viewModel.fetchBankList().observe(viewLifecycleOwner, Observer { resource ->
                when (resource.status) {
                    Resource.Status.LOADING -> {
                        binding.progressBar.visibility = View.VISIBLE
                    }

                    Resource.Status.SUCCESS -> {
                        binding.progressBar.visibility = View.GONE
                        try {
                            resource.data?.let {
                                showBankList(it)
                            }

                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                        }
                    }

                    Resource.Status.ERROR -> {
                        binding.progressBar.visibility = View.GONE
                        Toast.makeText(requireContext(), resource.message, Toast.LENGTH_SHORT)
                            .show()
                    }

                    Resource.Status.UNAUTHORIZED -> {
                        binding.progressBar.visibility = View.GONE
                        showAppLogoutDialog()
                    }

                }


            })
        } else {
            AppUtils.showToast(baseFragmentContext, getString(R.string.internet_not_connected))
        }
    }

    /**
     * Each call replaces bankListDialog with a new dialog over the given list.
     */
    fun showBankList(requestTypes: List<BankEntity>) {
        val bankList = requestTypes

        bankListDialog =
            BankListDialog(
                baseContext,
                bankList,
                getString(R.string.label_bank_name)
            )

        bankListDialog.setListener(object :
            BankListDialog.Listener {
            override fun onItemSelected(requestType: BankEntity) {
                // The chosen bank is stored in the view model and its label, built by
                // CityAddressFormatter, is shown in tvBankName.
                viewModel.bankEntity.value = requestType

                binding.tvBankName.setText(CityAddressFormatter().format(baseContext, requestType))
            }
        })
    }
}
