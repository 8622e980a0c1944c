/*
 * Collects a complaint ticket from a form, checks its fields, and sends it as a JSON string
 * through NCDComplaintViewModel.registerComplaint. initView copies the navigation args into fields
 * that buildAndSubmitRequest later puts in the request. If no e-mail is stored in preferences,
 * updateEmailThenSubmit first saves the typed address through AddClaimViewModel and only then
 * submits. Files the user picks are kept in crmAttachments, which the RecyclerView adapter shares.
 * On success those files get the new ticket ID and are handed to insertAttachment and
 * UploadImageService. A dialog then navigates by ticketSource.
 */
package com.dradario.publicapp.ui.discount

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import com.dradario.publicapp.R
import databinding.NcdComplaintFragmentBinding
import com.dradario.publicapp.service.UploadImageService
import com.dradario.publicapp.ui.claim.AddClaimViewModel
import de.InputValidator
import adapters.AttachmentAdapter
import lc.CrmAttachment
import base.BaseFragment
import nc.NCDComplaintArgs
import network.Resource
import org.json.JSONException
import org.json.JSONObject
import utils.AppUtils
import utils.FileUtils
import utils.PrefKeys
import dialogs.ErrorDialog
import dialogs.StoragePermissionDialog
import dialogs.TicketSuccessDialog as SuccessDialog

class NCDComplaintFragment : BaseFragment() {

    /**
     * Supplies the ticket source and the policy identifiers that initView copies into the fields
     * below.
     */
    private val args: NCDComplaintArgs by navArgs()

    /**
     * Created in initView, so a picker result or a submit before initView has run would throw on
     * first access. The same list instance is passed to the adapter, so changes here and removals
     * there act on one list.
     */
    private lateinit var crmAttachments: ArrayList<CrmAttachment>

    /**
     * Stays null until the first accepted file arrives, when updateAttachmentList creates it.
     */
    private var adapter: AttachmentAdapter? = null


    /**
     * Both the storage and the media permission requests use this code, and
     * onRequestPermissionsResult reacts only to it.
     */
    private var permissionRequestCode = 103

    /**
     * Joined into listExcludeVehicle only when the ticket source matches
     * SOURCE_DISCOUNT_ELIGIBILITY exactly.
     */
    private var policyNumbersArray: Array<String>? = emptyArray()

    private var customId: String? = null
    private var searchBy: String? = null
    private var policyHolderId: String? = null
    private var listExcludeVehicle: String? = null
    private var listUninsuredVehicle: String? = null
    /**
     * Sent as isDeletedVehiclePolicy; set true only for a case-sensitive match on
     * SOURCE_VEHICLE_LIST.
     */
    private var isDeletedVehiclePolicy = false
    /**
     * Holds customId or an empty string (see initView), and is sent as SequenceNo.
     */
    private var sequenceNo: String? = null
    private var policyNumberList: Array<String> = emptyArray()
    private var ticketSource: String? = null

    /**
     * Matched in onActivityResult to pick out results that come from openFilePicker.
     */
    private val chooseFileRequestCode = 101

    private lateinit var binding: NcdComplaintFragmentBinding
    private lateinit var viewModel: NCDComplaintViewModel
    private lateinit var addClaimViewModel: AddClaimViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.ncd_complaint_fragment, container, false)

        logScreen("EServiceNDETicketScreen")

        // Both view models are scoped to this fragment, so they survive configuration changes but
        // not the fragment itself.
        viewModel = ViewModelProvider(this).get(NCDComplaintViewModel::class.java)

        addClaimViewModel = ViewModelProvider(this).get(AddClaimViewModel::class.java)
        // Must run before updateEmail is called from updateEmailThenSubmit.
        addClaimViewModel.initialize(requireContext())
        // Exposes the view model to the layout's binding expressions; the submit handler reads the
        // form values from its LiveData.
        binding.viewModel = viewModel

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs only after the view exists, because initView touches binding views and sets click
        // listeners.
        initView()
    }

    fun initView() {

        // If any step here throws, every later step is skipped and only a stack trace is printed.
        // That includes creating crmAttachments and setting the listeners.
        try {
            customId = args.customId
            searchBy = args.searchBy
            policyHolderId = args.policyHolderId
            policyNumbersArray = args.policyNumbersArray
            ticketSource = args.ticketSource
            policyNumberList = args.policyNumberList
            // Kotlin's String?.equals with ignoreCase = false is case-sensitive, and a null
            // ticketSource yields false.
            isDeletedVehiclePolicy = ticketSource.equals(PrefKeys.SOURCE_VEHICLE_LIST, false)
            // Example: a source that equals SOURCE_DISCOUNT_ELIGIBILITY ignoring case, with
            // searchBy "1", gives sequenceNo = customId. Any other combination, including a null
            // searchBy, gives "".
            sequenceNo = if (ticketSource.equals(PrefKeys.SOURCE_DISCOUNT_ELIGIBILITY, true) && searchBy.equals("1")) {
                customId
            } else {
                ""
            }

            // The match is case-sensitive. joinToString uses ", ", so ["A","B"] becomes "A, B",
            // and a null array leaves the value null.
            listExcludeVehicle = if (ticketSource.equals(PrefKeys.SOURCE_DISCOUNT_ELIGIBILITY, false)) {
                policyNumbersArray?.joinToString()
            } else {
                args.listExcludeVehicle
            }

            // This match ignores case; in that case the uninsured-vehicle list is sent as an empty
            // string.
            listUninsuredVehicle = if (ticketSource.equals(PrefKeys.SOURCE_DISCOUNT_ELIGIBILITY, true)) "" else args.listUninsuredVehicle



            crmAttachments = ArrayList()
            binding.attachmentsRecyclerView.layoutManager = LinearLayoutManager(binding.attachmentsRecyclerView.context)
            // The attachment list's changes are not expected to resize the RecyclerView itself.
            binding.attachmentsRecyclerView.setHasFixedSize(true)


            // With no stored address the update button is enabled. Otherwise it is disabled and
            // the input is filled from preferences, so the later check in updateEmailThenSubmit
            // skips the e-mail update.
            val isEmailMissing = InputValidator.isNullOrEmpty(getBaseSharedPref()?.getString(PrefKeys.EMAIL, ""))
            if (isEmailMissing) {
                binding.emailUpdateButton.setEnabled(true)
            } else {
                binding.emailUpdateButton.setEnabled(false)
                binding.emailInput.setText(getBaseSharedPref()?.getString(PrefKeys.EMAIL, ""))
            }

            // The checks run in a fixed order: name, government ID, e-mail presence, e-mail
            // format, description, at least one attachment, then the terms box. The first failure
            // shows its message and stops, and only a form that passes all of them reaches
            // updateEmailThenSubmit.
            binding.submitButton.setOnClickListener {
                val customerName = viewModel.customerName.value
                val govtId = viewModel.govtId.value
                val description = viewModel.description.value

                if (customerName.isNullOrEmpty()) {
                    AppUtils.showMessage(requireBaseContext(), getString(R.string.add_ticker_english_validation))
                    return@setOnClickListener
                }

                if (govtId.isNullOrEmpty()) {
                    AppUtils.showMessage(requireBaseContext(), getString(R.string.add_ticker_govtId_validation))
                    return@setOnClickListener
                }

                // Uses isNullOrBlankValue, so the literal text "null" counts as no e-mail.
                if (isNullOrBlankValue(viewModel.email.value)) {
                    AppUtils.showMessage(requireBaseContext(), getString(R.string.add_ticker_enter_email_address))
                } else if (!AppUtils.isValidEmail(viewModel.email.value)) {
                    AppUtils.showMessage(requireBaseContext(), getString(R.string.add_ticker_enter_valid_email_address))
                } else if (description.isNullOrEmpty()) {
                    AppUtils.showMessage(requireBaseContext(), getString(R.string.fragment_ticket_add_comment))

                } else if (crmAttachments.isEmpty()) {
                    AppUtils.showToast(requireBaseContext(), requireBaseContext().getString(R.string.add_ticket_add_attachment))
                } else if (!binding.termsCheckBox.isChecked()) {
                    AppUtils.showToast(requireBaseContext(), requireBaseContext().getString(R.string.plz_select_checkbox_to_continue))
                } else {
                    updateEmailThenSubmit()
                }
            }

            // Reads the view-model values once, as they stand during setup; later edits do not
            // re-run it.
            highlightEmptyFields()

            // Android 13 (TIRAMISU) and later ask for the media image permission, and older
            // versions ask for the storage permissions. Both paths open the picker once everything
            // is granted.
            binding.chooseFileButton.setOnClickListener {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    requestMediaPermission()
                } else {
                    requestStoragePermission()
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    private fun updateEmailThenSubmit() {
        // Blocks repeat taps while a request is in flight. Each failure branch below turns the
        // button back on.
        binding.submitButton.setEnabled(false)

        // A missing stored e-mail is saved from the input field before the ticket is sent
        val isEmailMissing = InputValidator.isNullOrEmpty(getBaseSharedPref()?.getString(PrefKeys.EMAIL, ""))
        if (isEmailMissing) {
            // Each submit adds a new observer tied to the view lifecycle. Completed stores the
            // typed address in preferences, so the next submit skips this step, and then builds
            // the request. ErrorState also shows the logout dialog.
            addClaimViewModel.updateEmail(binding.emailInput.text.toString(), requireContext()).observe(viewLifecycleOwner) {
                when (it) {
                    is Resource.Loading -> {
                        showCommonUploadingDialog(getString(R.string.please_wait))
                    }
                    is Resource.Completed -> {
                        dismissCommonUploadingDialog()
                        // The safe calls mean nothing is stored when the preferences object is
                        // null.
                        getBaseSharedPref().apply {
                            this?.edit()?.putString(PrefKeys.EMAIL, binding.emailInput.text.toString())?.apply()
                        }
                        buildAndSubmitRequest()
                    }
                    is Resource.Failure -> {
                        dismissCommonUploadingDialog()
                        binding.submitButton.setEnabled(true)
                    }
                    is Resource.Error -> {
                        dismissCommonUploadingDialog()
                        binding.submitButton.setEnabled(true)

                    }
                    is Resource.ErrorState -> {
                        dismissCommonUploadingDialog()
                        binding.submitButton.setEnabled(true)
                        showAppLogoutDialog()
                    }
                    else -> {
                    }
                }
            }
        } else {
            buildAndSubmitRequest()
        }
    }

    private fun isNullOrBlankValue(value: String?): Boolean {
        return value == null || value.isBlank() || value.length <= 0 || value.equals("null")
    }

    private fun buildAndSubmitRequest() {
        binding.submitButton.setEnabled(false)
        // Every value comes from the form view model, the args-derived fields or preferences. A
        // JSONException re-enables submit instead of sending anything.
        val jsonObject = JSONObject()
        try {
            jsonObject.put("Culture", AppUtils.getCulture(requireBaseContext()))
            jsonObject.put("MobileNo", viewModel.mobileNo.value)
            jsonObject.put("Email", viewModel.email.value)
            jsonObject.put("TicketCategory", "")
            jsonObject.put("ServiceCategoryID", "ND")
            jsonObject.put("TicketSubCategory", "")
            jsonObject.put("TicketDescription", viewModel.description.value)
            jsonObject.put("TicketDescriptionPlainText", viewModel.description.value)
            jsonObject.put("TicketSummary", viewModel.description.value)
            jsonObject.put("Addedvia", 5)
            jsonObject.put("CustomerName", viewModel.customerName.value)
            jsonObject.put("ListExcludeVehicle", listExcludeVehicle)
            // GovtId and NationalId are both read from the stored national ID, not from the form's
            // govtId, which is only checked for presence.
            jsonObject.put("GovtId", getBaseSharedPref()?.getString(PrefKeys.NATIONAL_ID, ""))
            jsonObject.put("PolicyHolderId", policyHolderId)
            jsonObject.put("SearchBy", searchBy)
            // Example: with searchBy "1" CustomId is sent empty, and for a discount-eligibility
            // source the customId travels as SequenceNo instead. Any other searchBy sends customId
            // here.
            jsonObject.put("CustomId", if (searchBy.equals("1")) "" else customId)
            jsonObject.put("SequenceNo", sequenceNo)
            jsonObject.put("NationalId", getBaseSharedPref()?.getString(PrefKeys.NATIONAL_ID, ""))
            jsonObject.put("SourceID", "1")
            jsonObject.put("VersionCode", AppUtils.getVersionCode(requireBaseContext()))
            jsonObject.put("Culture", AppUtils.getCulture(requireBaseContext()))
            jsonObject.put("IsIos", false)
            jsonObject.put("PolicyStartDate", "")
            jsonObject.put("PolicyEndDate", "")
            jsonObject.put("Make", "")
            jsonObject.put("Model", "")
            jsonObject.put("SponsorNumber", "")
            jsonObject.put("ICName", "")
            // Joined with ", ", so an empty array is sent as "".
            jsonObject.put("ListPolicyNumbers", policyNumberList.joinToString())
            jsonObject.put("isDeletedVehiclePolicy", isDeletedVehiclePolicy)
            jsonObject.put("ListUninsuredVehicle", listUninsuredVehicle)
            val jsonString = jsonObject.toString()
            submitComplaint(jsonString)
        } catch (e: JSONException) {
            e.printStackTrace()
            binding.submitButton.setEnabled(true)
        }
    }

    private fun submitComplaint(requestData: String) {
        // Success shows the success dialog only when isError is 0; any other value shows
        // errorDescription in the error dialog. A null data payload throws inside the try, so only
        // the stack trace is printed, but the progress view and button are still reset afterwards.
        viewModel.registerComplaint(requestData).observe(viewLifecycleOwner) {
            when (it) {
                is Resource.Loading -> {
                    showCommonUploadingDialog(getString(R.string.please_wait))
                }
                is Resource.Success -> {
                    dismissCommonUploadingDialog()
                    try {
                        val registerComplaint = it.data!!.registerComplaintResult

                        if (registerComplaint.isError == 0) {
                            showSuccessDialog(registerComplaint.ticketInsertData.ticketNumber,
                                    registerComplaint.ticketInsertData.ticketID)
                        } else {
                            showErrorDialog(registerComplaint.errorDescription)
                        }
                        binding.submitButton.setEnabled(true)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // These run after the try block whatever the parse outcome, so the form is
                    // usable again.
                    binding.progressView.visibility = View.GONE
                    binding.submitButton.setEnabled(true)
                }
                is Resource.Failure -> {
                    dismissCommonUploadingDialog()
                    binding.submitButton.setEnabled(true)
                }
                is Resource.Error -> {
                    dismissCommonUploadingDialog()
                    binding.submitButton.setEnabled(true)
                    binding.progressView.visibility = View.GONE
                }
                is Resource.ErrorState -> {
                    dismissCommonUploadingDialog()
                    binding.submitButton.setEnabled(true)
                    binding.progressView.visibility = View.GONE
                    // ErrorState is the only branch that also shows the logout dialog.
                    showAppLogoutDialog()
                }
                else -> {
                }
            }
        }
    }

    /**
     * Stamps each attachment with the stored client ID, the new ticket ID and the culture, then
     * passes the list to insertAttachment. If preferences are null, clientId is null, and its
     * toString() gives "null".
     */
    private fun uploadAttachments(ticketID: Int) {
        if (!crmAttachments.isEmpty()) {
            val clientId = getBaseSharedPref()?.getInt(PrefKeys.CLIENT_ID, 0)
            crmAttachments.map { attachment ->
                attachment.clientId = clientId.toString()
                attachment.ticketId = ticketID.toString()
                attachment.culture = AppUtils.getCulture(baseFragmentContext)
            }
            viewModel.insertAttachment(crmAttachments)
        }
        // The upload service is enqueued even when the list is empty; the submit checks normally
        // make sure it is not.
        val i = Intent(context, UploadImageService::class.java)
        UploadImageService.enqueueWork(context, i)

    }

    /**
     * Attachment upload is started before the dialog is shown. Any fragment already tagged
     * "dialog" is removed first, so only one such dialog is shown at a time.
     */
    private fun showSuccessDialog(ticketNumber: String, ticketID: Int) {
        try {
            uploadAttachments(ticketID)
            val fragmentTransaction = requireActivity().supportFragmentManager.beginTransaction()
            val prev = requireActivity().supportFragmentManager.findFragmentByTag("dialog")
            if (prev != null) {
                fragmentTransaction.remove(prev)
            }
            fragmentTransaction.addToBackStack(null)
            // Create and show the dialog.
            var successDialog = SuccessDialog.newInstance(ticketNumber, requireBaseContext().getString(R.string.ticket_najm_add_ticket_success), object : SuccessDialog.OnDismissListener {
                override fun onDismiss() {
                    // Case-sensitive: a discount-eligibility source navigates to that screen, a
                    // vehicle-list source pops back, and any other source stays here.
                    if (ticketSource.equals(PrefKeys.SOURCE_DISCOUNT_ELIGIBILITY)) {
                        val action = DiscountEligibilityDirections.actionToDiscountEligibility()
                        findNavController().navigate(action)
                        Log.d("NCDComplaintFrag", "Come from Discount Eligibility Module.")

                    } else if (ticketSource.equals(PrefKeys.SOURCE_VEHICLE_LIST)) {
                        Log.d("NCDComplaintFrag", "Come from Vehicle List.")
                        findNavController().popBackStack()
                    }
                }

            })
            successDialog.dialog?.setCanceledOnTouchOutside(false)
            // With isCancelable false, back presses and outside touches do not close it, so the
            // user must dismiss it and trigger the navigation below.
            successDialog.isCancelable = false
            successDialog.show(fragmentTransaction, "dialog")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Uses the same tag, back-stack entry and source-based navigation on dismiss as
     * showSuccessDialog, but without uploading attachments.
     */
    private fun showErrorDialog(errorDescription: String?) {
        try {
            val fragmentTransaction = requireActivity().supportFragmentManager.beginTransaction()
            val prev = requireActivity().supportFragmentManager.findFragmentByTag("dialog")
            if (prev != null) {
                fragmentTransaction.remove(prev)
            }
            fragmentTransaction.addToBackStack(null)
            // Create and show the dialog.
            var errorDialog = ErrorDialog.ErrorDialogFactory.newInstance(errorDescription, object : ErrorDialog.OnDismissListener {
                override fun onDismiss() {
                    if (ticketSource.equals(PrefKeys.SOURCE_DISCOUNT_ELIGIBILITY)) {
                        val action = DiscountEligibilityDirections.actionToDiscountEligibility()
                        findNavController().navigate(action)
                    } else if (ticketSource.equals(PrefKeys.SOURCE_VEHICLE_LIST)) {
                        findNavController().popBackStack()
                    }
                }
            })
            errorDialog.dialog?.setCanceledOnTouchOutside(false)
            errorDialog.isCancelable = false
            errorDialog.show(fragmentTransaction, "dialog")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * At most one view is enabled: the one that belongs to the first empty value, in the order
     * name, government ID, mobile. Example: name set and government ID empty enables
     * descriptionView.
     */
    private fun highlightEmptyFields() {
        if (viewModel.customerName.value.isNullOrEmpty()) {
            binding.emailView.setEnabled(true)
        } else if (viewModel.govtId.value.isNullOrEmpty()) {
            binding.descriptionView.setEnabled(true)
        } else if (viewModel.mobileNo.value.isNullOrEmpty()) {
            binding.addressView.setEnabled(true)
        }
    }

    /**
     * Called from the adapter's removal callback, which by then can only run on an adapter that
     * exists.
     */
    fun getAdapter(): AttachmentAdapter? {
        return adapter
    }

    /**
     * Only OK results for chooseFileRequestCode are handled. A path FileUtils cannot resolve is
     * reported as unsupported.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == chooseFileRequestCode) {
                val uri = data?.data
                val path = FileUtils.getPath(context, uri)
                if (path != null) {
                    Log.e("TAG", "$uri---Path---$path")
                    // The comparison ignores case, and the loop keeps running after a match, so
                    // one toast is shown for each entry with the same path.
                    var isContain = false
                    for (attachment in crmAttachments) {
                        if (attachment.filePath.equals(path, ignoreCase = true)) {
                            isContain = true
                            AppUtils.showToast(context, getString(R.string.fragment_ticket_add_file_already_added))
                        }
                    }
                    if (!isContain) {
                        val fileExtension = FileUtils.getFileExtension(path)
                        // A null extension fails every equals check and lands in the else branch,
                        // so fileExtension!! below is reached only with a non-null value. Example:
                        // ".PNG" is accepted and ".txt" is rejected.
                        if (fileExtension.equals(".jpeg", ignoreCase = true) ||
                                fileExtension.equals(".jpg", ignoreCase = true) ||
                                fileExtension.equals(".png", ignoreCase = true) ||
                                fileExtension.equals(".bmp", ignoreCase = true) ||
                                fileExtension.equals(".pdf", ignoreCase = true) ||
                                fileExtension.equals(".doc", ignoreCase = true) ||
                                fileExtension.equals(".docx", ignoreCase = true) ||
                                fileExtension.equals(".xls", ignoreCase = true) ||
                                fileExtension.equals(".xlsx", ignoreCase = true)) {
                            val attachment = CrmAttachment("", "", path, AppUtils.getFileFromURL(path), fileExtension!!, false, false)
                            crmAttachments.add(attachment)
                            updateAttachmentList(crmAttachments)
                        } else {
                            AppUtils.showToast(requireBaseContext(), getString(R.string.fragment_ticket_add_file_not_suported))
                        }
                    }
                } else {
                    AppUtils.showToast(requireBaseContext(), getString(R.string.fragment_ticket_add_file_not_suported))
                }
            }
        }
    }

    /**
     * The first call creates the adapter around the given list and attaches it. Later calls push
     * the current list through updateItems.
     */
    private fun updateAttachmentList(crmAttachments: ArrayList<CrmAttachment>) {
        if (adapter == null) {
            adapter = AttachmentAdapter(requireBaseContext(), crmAttachments, object : AttachmentAdapter.ItemClickListener {
                override fun onItemClick(position: Int) {
                    // Removes by adapter position from the shared list, so crmAttachments shrinks
                    // as well and the submit check for at least one attachment sees the removal.
                    crmAttachments.removeAt(position)
                    getAdapter()!!.updateItems(crmAttachments)
                }
            })
            binding.attachmentsRecyclerView.adapter = adapter
        } else {
            adapter!!.updateItems(crmAttachments)
        }
        // Forces a new layout pass so the list's height follows the changed item count.
        binding.attachmentsRecyclerView.invalidate()
        binding.attachmentsRecyclerView.requestLayout()
    }

    private fun openFilePicker() {
        val mimeTypes = arrayOf(
                "application/pdf",
                "image/*",
                "application/msword",
                "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                "application/vnd.ms-excel",
                "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"
        )
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = "*/*"
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
        startActivityForResult(Intent.createChooser(intent, "ChooseFile"), chooseFileRequestCode)
    }

    /**
     * On Marshmallow and later only the storage permissions not yet granted are requested, and the
     * picker opens at once when none are missing. Earlier versions grant permissions at install,
     * so the picker opens directly.
     */
    private fun requestStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val writeExternalStoragePermission = ContextCompat.checkSelfPermission(
                    requireBaseContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
            val readExternalStoragePermission = ContextCompat.checkSelfPermission(
                    requireBaseContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
            val listPermissionsNeeded: MutableList<String> = java.util.ArrayList()
            if (writeExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
            if (readExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE)
            }
            if (!listPermissionsNeeded.isEmpty()) {
                requestPermissions(listPermissionsNeeded.toTypedArray(),
                        permissionRequestCode)
            } else {
                openFilePicker()
            }
        } else {
            openFilePicker()
        }
    }


    /**
     * Follows the same collect-then-request pattern as requestStoragePermission, using
     * READ_MEDIA_IMAGES.
     */
    private fun requestMediaPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val imagePermission = ContextCompat.checkSelfPermission(
                    requireBaseContext(), Manifest.permission.READ_MEDIA_IMAGES)
            val videoPermission = ContextCompat.checkSelfPermission(
                    requireBaseContext(), Manifest.permission.READ_MEDIA_IMAGES)
            val listPermissionsNeeded: MutableList<String> = java.util.ArrayList()
            if (imagePermission != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.READ_MEDIA_IMAGES)
            }
            if (videoPermission != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.READ_MEDIA_IMAGES)
            }

            if (!listPermissionsNeeded.isEmpty()) {
                requestPermissions(listPermissionsNeeded.toTypedArray(),
                        permissionRequestCode)
            } else {
                openFilePicker()
            }
        } else {
            openFilePicker()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>,
                                            grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == permissionRequestCode) {
            // Acts when at least one result arrives. Every requested permission must be granted
            // for the picker to open.
            if (grantResults.isNotEmpty()) {
                if (grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
                    openFilePicker()
                } else {
                    // On any denial the picker is not opened; the dialog explains the need, and
                    // the user must tap the choose-file button again.
                    StoragePermissionDialog.newInstance(getString(R.string.storage_permission_msg)).show(childFragmentManager, "TAG")
                }
            }
        }
    }
}
