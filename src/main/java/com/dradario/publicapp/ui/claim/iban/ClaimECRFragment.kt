/*
 * Collects the IBAN and mobile number for the first step of a claim and, when the case already has
 * a claim request, reloads that claim and opens its PDF report. onViewCreated reads the case party
 * from the fragment arguments and fills the screen. If crId is positive it calls
 * loadUnfinishedClaim, whose success branch stores the IBAN and the bank and encrypted claim ids
 * and starts PdfDownloadTask. That task decodes the base64 report to a file on a background thread
 * through createPdfFile and saveBase64Pdf, then navigates to the PDF screen with the stored
 * fields. Otherwise onSubmitClick validates the inputs and navigates to the leasing step, and a
 * chain of dialogs can replace the mobile number and write it back to the shared preferences.
 */
package com.dradario.publicapp.ui.claim.iban

import android.annotation.SuppressLint
import android.os.AsyncTask
import android.os.Bundle
import android.os.Environment
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.dradario.publicapp.R
import com.dradario.publicapp.model.CasePartyEntity
import com.dradario.publicapp.ui.webviews.WebviewFragmentsDialog
import base.BaseFragment
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import network.Resource
import org.json.JSONObject
import utils.AppUtils
import utils.PrefKeys
import databinding.FragmentClaimEcrBinding as ClaimEcrBinding
import dialog.ConfirmDialog
import va.MobileNumberDialog

class ClaimECRFragment : BaseFragment() {

    private lateinit var viewModel: ClaimECRViewModel

    /**
     * Set in onViewCreated from the arguments; the !! there throws if the caller passed no
     * "casePartyEntity".
     */
    lateinit var casePartyEntity: CasePartyEntity
    /**
     * caseReference, bankId and crIdEncrypted are assigned only in the success branch of
     * loadUnfinishedClaim. PdfDownloadTask reads bankId and crIdEncrypted but is started only
     * after both are set; reading them any earlier would throw
     * UninitializedPropertyAccessException.
     */
    lateinit var caseReference: String
    lateinit var bankId: String
    lateinit var crIdEncrypted: String

    /**
     * Written only inside this fragment: from the MOBILE_NUMBER preference on view creation and
     * after a successful update in showMobileNumberDialog. This raw value, not the masked text in
     * mobileInput, is what the navigation bundles carry.
     */
    var mobileNumber: String? = null
        private set
    /**
     * Null until saveIbanFromInput or loadUnfinishedClaim sets it.
     */
    var ibanNumber: String? = null

    private lateinit var binding: ClaimEcrBinding
    private var cachedMobileNumber = ""
    /**
     * Minimum length accepted in onSubmitClick: a 21-character entry gets the valid-IBAN toast,
     * while 22 or more passes this check.
     */
    private val ibanLength = 22
    var casePartyId: String = ""

    /**
     * Ends with a slash so saveBase64Pdf can append the case number directly as a subfolder; for
     * case A12 the folder is ECR/A12 under the external storage Downloads directory.
     */
    private val pdfDirectory =
        Environment.getExternalStorageDirectory().path +
                "/${Environment.DIRECTORY_DOWNLOADS}/ACME/PDFs/ECR/"

    private var pdfPath: String? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = ClaimEcrBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        casePartyEntity = arguments?.getParcelable("casePartyEntity")!!

        viewModel = ViewModelProvider(this)[ClaimECRViewModel::class.java]
        viewModel.initContext(requireContext())

        binding.amountText.text = arguments?.getString("amount")

        // The empty default turns an absent preference into an empty string, which the check below
        // skips, so nothing is displayed.
        mobileNumber = AppUtils.sharedPrefs(appContext())
            .getString(PrefKeys.MOBILE_NUMBER, "")

        mobileNumber?.let {
            if (it.isNotEmpty()) {
                displayMaskedIban(it)
            }
        }

        initClickListeners()

        // Replaces the listener set in initClickListeners on the same view
        binding.mobileEditButton.setOnClickListener { onUpdateMobileClick(it) }

        // Brings ibanNumber and the field into agreement before anything reads them.
        saveIbanFromInput()
        binding.caseNumberText.text = casePartyEntity.caseNumber
        binding.plateText.text = casePartyEntity.plateNo
        binding.submitButton.setOnClickListener { onSubmitClick(it) }

        // A positive crId marks an existing claim request, so its saved data and PDF are fetched
        // instead of starting blank.
        if (casePartyEntity.crId > 0) {
            loadUnfinishedClaim()
        }
        binding.progressIndicator.progress = 41
        binding.stepText.text = "1/3"
    }

    private fun onBackClick(view: View) {
        toggleMobileEdit()
    }

    private fun onUpdateMobileClick(view: View) {
        showMobileUpdateDialog()
    }

    private fun onSubmitClick(view: View) {

        // The checks run in order and stop at the first failure, so a tap shows at most one toast.
        val iban = binding.ibanInput.IBANNumber

        if (iban.isNullOrEmpty()) {
            AppUtils.showToast(
                requireContext(),
                getString(R.string.new_claim_payment_iban_number_validation)
            )
        } else if (iban.length < ibanLength) {
            AppUtils.showToast(
                requireContext(),
                getString(R.string.new_claim_payment_valid_iban_number_validation)
            )
        } else if (binding.mobileInput.text.toString().isEmpty()) {
            AppUtils.showToast(
                requireContext(),
                getString(R.string.ecr_empty_mobile_no)
            )
        } else if (binding.mobileInput.text.toString().length < 9) {
            AppUtils.showToast(
                requireContext(),
                getString(R.string.ecr_valid_mobile_no)
            )
        } else {
            // Called again so ibanNumber holds the value that just passed validation before it
            // goes into the bundle.
            saveIbanFromInput()
            // mobilenumber comes from the mobileNumber field, not from the possibly masked
            // mobileInput text.
            val arg = bundleOf(
                "casePartyEntity" to casePartyEntity,
                "iban" to ibanNumber,
                "mobilenumber" to mobileNumber,
                "casePartyId" to casePartyId
            )
            EcrTracker.trackStep1()
            findNavController()
                .navigate(R.id.nav_ecrClaim_leasing, arg)
        }
    }

    private fun loadUnfinishedClaim() {

        // The request body carries the case number, the claim request id as a string, the national
        // id from preferences and the culture value from AppUtils.
        val jsonInput = JSONObject().apply {
            put("CaseNumber", AppUtils.toSafeString(casePartyEntity.caseNumber))
            put("cRId", AppUtils.intToString(casePartyEntity.crId))
            put(
                "NationalId",
                AppUtils.toSafeString(
                    AppUtils.sharedPrefs(appContext())
                        .getString(PrefKeys.NATIONAL_ID, "")
                )
            )
            put("Culture", AppUtils.getCulture(appContext()))
        }

        val jsonString = jsonInput.toString()

        // The observer is bound to viewLifecycleOwner, so results that arrive after the view is
        // destroyed never reach these binding calls.
        viewModel.fetchUnfinishedClaim(jsonString)
            .observe(viewLifecycleOwner) { result ->

                when (result.status) {

                    Resource.Status.LOADING -> {
                        binding.progressBar.visibility = View.VISIBLE
                    }

                    Resource.Status.SUCCESS -> {

                        binding.progressBar.visibility = View.GONE

                        val data =
                            result.data
                                ?.proessUnfinishedECRClaimResult

                        // isError == 0 marks success; null data or any other value shows
                        // errorDescription in a toast instead.
                        if (data != null && data.isError == 0) {

                            caseReference = ""
                            casePartyId =
                                data.entity.strCasePartyId
                            // These values, with bankId and crIdEncrypted, feed the bundle that
                            // PdfDownloadTask.onPostExecute builds.
                            ibanNumber =
                                data.entity.ibanNumber

                            maskString(ibanNumber!!, 6, 19)
                            binding.ibanInput.IBANNumber =
                                ibanNumber ?: ""
                            bankId = data.entity.crBankId.toString()
                            crIdEncrypted = data.entity.crIdEncrypt.toString()

                            // Without a valid report the screen stays on step one, with the loaded
                            // IBAN filled in for the user to submit.
                            if (AppUtils.isValid(data.entity.pdfReport)) {
                                binding.progressBar.visibility = View.GONE
                                // The same request body is handed on, so the PDF screen receives
                                // it as jsonInput.
                                PdfDownloadTask(
                                    jsonString
                                ).execute(data.entity.pdfReport)
                            }

                        } else {
                            Toast.makeText(
                                requireContext(),
                                data?.errorDescription,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }

                    Resource.Status.ERROR -> {
                        binding.progressBar.visibility = View.GONE
                        Toast.makeText(
                            requireContext(),
                            result.message,
                            Toast.LENGTH_SHORT
                        ).show()
                    }

                    // An unauthorized result hides the spinner and shows the logout dialog from
                    // BaseFragment instead of a toast.
                    Resource.Status.UNAUTHORIZED -> {
                        binding.progressBar.visibility = View.GONE
                        showAppLogoutDialog()
                    }
                }
            }
    }

    /**
     * Replaces each character whose index lies in the inclusive range startChar..endChar with x
     * and keeps all the others, so the length never changes. For example, maskString("0512345678",
     * 3, 5) gives "051xxx5678". A string with no index at or above startChar comes back unchanged.
     */
    private fun maskString(
        inputValue: String,
        startChar: Int,
        endChar: Int
    ): String {

        val stringBuilder = StringBuilder(inputValue.length)

        for (i in inputValue.indices) {
            if (i in startChar..endChar) {
                stringBuilder.append("x")
            } else {
                stringBuilder.append(inputValue[i])
            }
        }

        return stringBuilder.toString()
    }

    /**
     * As an inner class the task holds a reference to the fragment, which lets it read
     * casePartyEntity and the stored ids; the lint warning about this is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    inner class PdfDownloadTask(private val jsonInput: String) :
        AsyncTask<String, Void, File>() {

        /**
         * Only the first vararg is decoded. This runs off the main thread, so the file write does
         * not block the UI.
         */
        override fun doInBackground(vararg base64: String): File {
            return createPdfFile(
                base64[0],
                casePartyEntity.caseNumber
            )
        }

        override fun onPostExecute(url: File) {
            super.onPostExecute(url)
            // exists() is false for the empty-path placeholder returned on failure, so nothing
            // happens then. isAdded and view != null stop navigation from a fragment that was
            // detached while the task ran.
            if (url.exists() && isAdded && view != null) {
                val arg = bundleOf(
                    "jsonInput" to jsonInput,
                    "casePartyEntity" to casePartyEntity,
                    "pdf_path" to url.absolutePath,
                    "iban" to ibanNumber,
                    "mobilenumber" to mobileNumber,
                    "casePartyId" to casePartyId,
                    "bank_id" to bankId,
                    "claim_request" to crIdEncrypted
                )
                EcrTracker.trackStep2()
                findNavController()
                    .navigate(R.id.nav_ecrClaim_PDF, arg)
            }
        }
    }

    /**
     * Returns an empty-path File when base64 fails AppUtils.isValid, otherwise whatever
     * saveBase64Pdf returns. The timestamp keeps names distinct: case A12 at 1000 ms gives
     * ClaimReport_A12_1000, saved as ClaimReport_A12_1000_.pdf in the A12 subfolder.
     */
    fun createPdfFile(base64: String, caseNo: String): File {

        var file = File("")

        if (
            AppUtils.isValid(base64) &&
            AppUtils.isValid(base64)
        ) {

            file = saveBase64Pdf(
                base64,
                "ClaimReport_${caseNo}_${System.currentTimeMillis()}",
                caseNo
            )
        }

        return file
    }

    /**
     * On IOException the stack trace is printed, any partly written file is deleted and File("")
     * is returned. pdfPath is set only after the bytes are written and the stream is closed.
     */
    private fun saveBase64Pdf(
        base64: String,
        fileName: String,
        caseNo: String
    ): File {

        var destination = File("")

        try {

            // If mkdirs fails, FileOutputStream below throws FileNotFoundException, an
            // IOException, and the catch handles it.
            val folder = File(pdfDirectory + caseNo)

            if (!folder.exists()) {
                folder.mkdirs()
            }

            destination = File(folder, "${fileName}_.pdf")

            // Base64.decode reports malformed input with IllegalArgumentException, which the
            // IOException catch does not handle, so it propagates to the caller.
            val pdfAsBytes = Base64.decode(base64, Base64.NO_WRAP)

            val os =
                BufferedOutputStream(FileOutputStream(destination.absolutePath))

            // The inner finally closes the stream even when write or flush throws; the exception
            // then reaches the outer catch, which deletes the partial file.
            try {
                os.write(pdfAsBytes)
                os.flush()
            } finally {
                os.close()
            }

            pdfPath = destination.absoluteFile.toString()

        } catch (eIO: IOException) {
            eIO.printStackTrace()
            destination.delete()
            destination = File("")
        }

        return destination
    }

    /**
     * Confirming opens showMobileNumberDialog and cancelling does nothing. Back presses and
     * outside touches cannot dismiss the dialog, so one of its two buttons must be used.
     */
    private fun showMobileUpdateDialog() {
        val confirmDialog = ConfirmDialog(
            requireContext(),
            getString(R.string.update_mobile_number),
            getString(R.string.update_mobile_using_absher),
            object : ConfirmDialog.ConfirmListener {
                override fun onConfirm() {
                    showMobileNumberDialog()
                }

                override fun onCancel() {
                }
            }
        )

        confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        confirmDialog.setCanceledOnTouchOutside(false)
        confirmDialog.setCancelable(false)
        confirmDialog.show()
    }

    /**
     * The entered number is applied only after WebviewFragmentsDialog reports result true; a false
     * result, or cancelling either dialog, leaves the current number in place.
     */
    private fun showMobileNumberDialog() {
        val mobileNumberDialog = MobileNumberDialog(
            getString(R.string.update_mobile_number),
            object : MobileNumberDialog.Listener {
                override fun onConfirm(mobileNumber: String) {
                    WebviewFragmentsDialog.show(
                        requireActivity().supportFragmentManager,
                        object :
                            WebviewFragmentsDialog.ResultCallback {
                            override fun onResult(
                                result: Boolean,
                                data: String
                            ) {
                                // runOnUiThread makes the view update run on the main thread,
                                // whatever thread delivers the callback.
                                requireActivity().runOnUiThread {
                                    // The mobileNumber here is the dialog's parameter; the
                                    // fragment property, the preference and the displayed text
                                    // are all updated with it.
                                    if (result) {
                                        this@ClaimECRFragment.mobileNumber = mobileNumber
                                        displayMaskedIban(mobileNumber)
                                        // With a null baseSharedPref the edit is skipped, so the
                                        // new number is shown on screen but not stored.
                                        baseSharedPref?.edit()
                                            ?.putString(
                                                PrefKeys.MOBILE_NUMBER,
                                                mobileNumber
                                            )?.apply()

                                        cachedMobileNumber = mobileNumber
                                    }
                                }
                            }
                        })
                }

                override fun onCancel() {
                }
            }
        )

        mobileNumberDialog.isCancelable = false
        mobileNumberDialog.show(
            requireActivity().supportFragmentManager,
            mobileNumberDialog.tag
        )
    }

    @SuppressLint("ClickableViewAccessibility")
    fun initClickListeners() {
        binding.mobileEditButton.setOnClickListener { onBackClick(it) }
    }

    /**
     * Switches mobileInput between a masked read-only display and an editable raw number. Leaving
     * edit mode re-masks the stored mobileNumber; entering it shows the keyboard and the unmasked
     * value. The enabled flag is flipped last, so the branch is chosen from the state before the
     * tap.
     */
    fun toggleMobileEdit() {

        if (binding.mobileInput.isEnabled) {

            displayMaskedIban(mobileNumber!!)

        } else {

            AppUtils.showKeyboard(
                requireActivity(),
                binding.mobileInput
            )

            binding.mobileInput.requestFocus()
            binding.mobileInput.setText(mobileNumber)
        }

        binding.mobileInput.isEnabled =
            !binding.mobileInput.isEnabled
    }

    /**
     * Masks the mobile number passed in, not an IBAN. A number containing any 0 has indices 3 to 5
     * masked and commas removed, so "0512345678" shows as "051xxx5678". A number without a 0 has
     * only indices 3 and 4 masked, so "512345678" shows as "512xx5678".
     */
    private fun displayMaskedIban(mobileNumber: String) {

        if (mobileNumber.contains("0")) {

            val maskedStr =
                maskString(mobileNumber, 3, 5)

            binding.mobileInput.setText(
                maskedStr.replace(",", "")
            )

        } else {

            val maskedStr =
                maskString(mobileNumber, 3, 4)

            binding.mobileInput.setText(maskedStr)
        }
    }

    /**
     * Reads IBANNumber into ibanNumber and writes it back, so a null field becomes an empty string
     * while ibanNumber stays null.
     */
    private fun saveIbanFromInput() {
        ibanNumber =
            binding.ibanInput.IBANNumber?.toString()

        binding.ibanInput.IBANNumber =
            ibanNumber ?: ""
    }
}
