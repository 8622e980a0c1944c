/*
 * Shows the documents the server requires for one claim report, lets the user attach a local file
 * to each one, and hands the resulting list to the view model for upload. After the view is
 * created, observeViewModel seeds the party and claim amount and caches an estimate in shared
 * preferences. It then loads claim settings, caches them, and only after that calls
 * fetchDocuments, which fills the adapter through addToFilterList. A row tap stores
 * selectedPosition and crDocumentEntity, then onActivityResult reads them back to fill in the
 * picked file. Upload results come back through the delegate callbacks showMessage and
 * hideProgress.
 */
package com.dradario.publicapp.ui.claim

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dradario.publicapp.R
import com.dradario.publicapp.model.CRDocumentEntity
import com.dradario.publicapp.model.ClaimSettingsEntity
import com.dradario.publicapp.model.EstimateEntity
import com.dradario.publicapp.model.GetPartyEntity
import base.BaseFragment
import databinding.FragmentRmiUploadDocumentBinding as FragmentRmiClaimUploadDocumentBinding
import dialogs.ErrorDialog
import dialogs.StoragePermissionDialog as PermissionRationaleDialog
import dialogs.TicketSuccessDialog as SuccessDialog
import logging.AppLogger
import network.Resource
import utils.AppUtils
import utils.FileUtils
import utils.PrefKeys

/**
 * Implements the upload delegate so the view model can report the outcome. showMessage handles a
 * finished upload and hideProgress handles a failed one, and both re-enable the upload button.
 */
class RMIClaimUploadDocumentFragment : BaseFragment(), ClaimUploadDocViewModel.ClaimUploadDocDelegate {
    private lateinit var binding: FragmentRmiClaimUploadDocumentBinding
    private lateinit var viewModel: AddClaimViewModel
    private lateinit var claimattachmentlistadapter: ClaimAttachmentListAdapter
    /**
     * The two dialog fields are kept so that a second request while the same dialog is visible
     * returns early and does not stack a duplicate.
     */
    private var successDialog: DialogFragment? = null
    private var errorDialog: DialogFragment? = null
    /**
     * Adapter index of the row whose file is being picked. onDocumentClick sets it and
     * onActivityResult reads it, and it stays 0 if no row was tapped.
     */
    private var selectedPosition = 0
    /**
     * Assigned only in onDocumentClick or in the fallback branch of onActivityResult, so every
     * read first checks isInitialized.
     */
    private lateinit var crDocumentEntity: CRDocumentEntity
    /**
     * Request code that onActivityResult compares against so it handles only the picker's result.
     */
    private val filePickRequestCode = 109
    /**
     * Request code that onRequestPermissionsResult compares against to recognise the storage
     * permission request.
     */
    private var permissionRequestCode = 102
    /**
     * Claim report id read from the "CRID" argument in initializeScreen. fetchDocuments sends it
     * to the server and claimReportId returns it as each row's cRID.
     */
    private var crId = 0

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Every later method reads binding, so nothing may touch it before this inflation.
        binding = FragmentRmiClaimUploadDocumentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // LiveData delivers to viewLifecycleOwner observers only once the view is started. So the
        // adapter and crId set in initializeScreen are already in place when the settings callback
        // calls fetchDocuments, even though the observers are registered first.
        viewModel = ViewModelProvider(this).get(AddClaimViewModel::class.java)
        viewModel.setUploadListener(this)
        viewModel.setContext(requireContext())
        observeViewModel()
        initializeScreen()
    }

    private fun initializeScreen() {
        // The !! throws a NullPointerException when the fragment has no arguments bundle. A bundle
        // without "CRID" gives 0.
        crId = arguments?.getInt("CRID", 0)!!
        AppLogger.log("CRID $crId")
        // When getSelectedAttachments returns an empty list, this shows the progress dialog,
        // disables the button and uploads every document the adapter holds. A non-empty list shows
        // the add_attachment toast instead. The button is re-enabled only by showMessage or
        // hideProgress.
        binding.uploadButton.setOnClickListener {
            if (getSelectedAttachments().isEmpty()) {
                showCommonUploadingDialog(getString(R.string.please_wait_uploading_images))
                binding.uploadButton.isEnabled = false
                viewModel.uploadDocuments(crId, claimattachmentlistadapter.getDocuments())
            } else {
                Toast.makeText(
                    requireContext(),
                    requireFragmentContext().getString(R.string.add_attachment),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

        // The adapter reports row events back here. Only document taps change fragment state.
        claimattachmentlistadapter = ClaimAttachmentListAdapter(getBaseFragmentContext(),
            object : ClaimAttachmentListAdapter.Listener {
            // Shows the same info dialog whatever row was tapped. selectedPos is not used.
            override fun onInfoClick(selectedPos: Int) {
                AppUtils.showInfoDialog(
                    getBaseFragmentContext(),
                    getString(R.string.str_iban_info),
                    getString(R.string.hint)
                )
            }

            // Rows already marked uploaded ignore taps. Otherwise the row and its entity are
            // remembered so that onActivityResult can write the picked file into them.
            override fun onDocumentClick(cRDocumentEntity: CRDocumentEntity, selectedPos: Int) {
                if (!cRDocumentEntity.isUploaded) {
                    selectedPosition = selectedPos
                    crDocumentEntity = cRDocumentEntity
                    launchFilePicker()
                }
            }
        })
        setupRecyclerView()
    }

    private fun setupRecyclerView() {
        binding.recyclerView.layoutManager = LinearLayoutManager(getBaseFragmentContext())
        binding.recyclerView.adapter = claimattachmentlistadapter
    }

    private fun launchFilePicker() {
        // From API 33 (TIRAMISU) on, image access uses READ_MEDIA_IMAGES. Older versions check
        // READ_EXTERNAL_STORAGE.
        val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Manifest.permission.READ_MEDIA_IMAGES
        } else {
            Manifest.permission.READ_EXTERNAL_STORAGE
        }
        if (checkPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            openFilePicker()
        } else {
            requestStoragePermission()
        }
    }

    /**
     * Called when the check in launchFilePicker fails and again from onRequestPermissionsResult.
     * Below API 33 it requests WRITE_EXTERNAL_STORAGE.
     */
    private fun requestStoragePermission() {
        val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Manifest.permission.READ_MEDIA_IMAGES
        } else {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        }

        if (shouldShowRationale(Manifest.permission.READ_MEDIA_IMAGES)) {
            requestPermissionsCompat(arrayOf(permission), permissionRequestCode)
        } else {
            requestPermissionsCompat(arrayOf(permission), permissionRequestCode)
        }
    }

    /**
     * Thin wrapper around the fragment's requestPermissions. The answer arrives in
     * onRequestPermissionsResult with the same requestCode.
     */
    fun requestPermissionsCompat(permissionsArray: Array<String>, requestCode: Int) {
        requestPermissions(permissionsArray, requestCode)
    }

    fun shouldShowRationale(permission: String): Boolean {
        return shouldShowRequestPermissionRationale(permission)
    }

    /**
     * Returns PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED for the fragment's context.
     * requireFragmentContext decides what happens when the fragment is detached.
     */
    fun checkPermission(permission: String): Int {
        return ContextCompat.checkSelfPermission(requireFragmentContext(), permission)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only single-permission results are acted on. Granted opens the picker and denied shows
        // the rationale dialog. Any other shape, such as the empty array Android returns when the
        // request is interrupted, triggers a new request.
        if (requestCode == permissionRequestCode) {
            if (grantResults.size == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openFilePicker()
            } else if (grantResults.size == 1 && grantResults[0] == PackageManager.PERMISSION_DENIED) {

                PermissionRationaleDialog.newInstance(getString(R.string.storage_permission_msg)).show(
                    childFragmentManager, "TAG"
                )

            } else {
                requestStoragePermission()
            }
        }
    }

    /**
     * Removes any fragment tagged "dialog" and adds the transaction to the back stack. If the
     * success dialog is already visible it returns before show, so that transaction is never
     * committed. The dialog cannot be cancelled, so the user must dismiss it, and dismissal
     * navigates up out of this screen. The m parameter is not read.
     */
    private fun showSuccessDialog(claimNumber: String, m: Int, msg: String) {
        try {
            val ft = requireActivity().supportFragmentManager.beginTransaction()
            val prev = requireActivity().supportFragmentManager.findFragmentByTag("dialog")
            if (prev != null) {
                ft.remove(prev)
            }
            ft.addToBackStack(null)
            if (successDialog != null && successDialog!!.isVisible) {
                return
            }
            successDialog = SuccessDialog.newInstance(claimNumber, msg, object : SuccessDialog.OnDismissListener {
                override fun onDismiss() {
                    findNavController().navigateUp()
                }
            })
            successDialog?.isCancelable = false
            successDialog?.show(ft, "dialog")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Follows the same remove, back-stack and visibility steps as showSuccessDialog, but leaves
     * the dialog cancelable. Its dismiss listener calls the activity's onBackPressed.
     */
    private fun showErrorDialog(errorDescription: String) {
        try {
            val ft = requireActivity().supportFragmentManager.beginTransaction()
            val prev = requireActivity().supportFragmentManager.findFragmentByTag("dialog")
            if (prev != null) {
                ft.remove(prev)
            }
            ft.addToBackStack(null)
            if (errorDialog != null && errorDialog!!.isVisible) {
                return
            }
            errorDialog = ErrorDialog.newInstance(errorDescription, object : ErrorDialog.OnDismissListener {
                override fun onDismiss() {
                    requireActivity().onBackPressed()
                }
            })
            errorDialog?.show(ft, "dialog")
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The adapter owns the list. invalidate and requestLayout then make the RecyclerView lay out
     * and redraw with the changed row.
     */
    private fun updateAttachment(cRDocumentPos: Int, cRDocumentEntity: CRDocumentEntity) {
        //  update attachment on list
        claimattachmentlistadapter.updateAttachment(cRDocumentPos, cRDocumentEntity)
        // Forcefully refresh RecyclerView
        binding.recyclerView.invalidate()
        binding.recyclerView.requestLayout()
    }

    /**
     * An error value of 1 shows the error dialog with the server message. Any other value shows
     * the success dialog with the "claimNumber" argument, and the !! throws if that argument is
     * absent. crId is passed as the unused m parameter.
     */
    override fun showMessage(message: String, error: Int) {
        dismissCommonUploadingDialog()
        if (error != 1) showSuccessDialog(arguments?.getString("claimNumber")!!, crId, requireContext().getString(R.string.documents_submitted_successfully))
        else showErrorDialog(message)
        binding.uploadButton.isEnabled = true
    }

    /**
     * Failure path of the upload: closes the progress dialog, re-enables the button and shows a
     * fixed "Failed to upload" toast.
     */
    override fun hideProgress() {
        dismissCommonUploadingDialog()
        binding.uploadButton.isEnabled = true
        Toast.makeText(requireContext(), "Failed to upload", Toast.LENGTH_SHORT).show()
    }

    /**
     * Handles only a successful result of the picker request. It turns the content Uri into a file
     * path through FileUtils.getPath, and a null path shows the "not supported" alert.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == filePickRequestCode) {
            val uri: Uri? = data?.data
            val path = FileUtils.getPath(context, uri)
            if (path != null) {
                Log.e("TAG", "$uri---Path---$path")
                // Picking the same path again (compared ignoring case) for a document that already
                // has files shows the "already added" alert and stops before anything changes.
                if (this::crDocumentEntity.isInitialized) {
                    if (crDocumentEntity.getDocumentPath().equals(path, true)) {
                        if (crDocumentEntity.fileNameLists.size != 0) {
                            AppUtils.showAlert(context, getString(R.string.fragment_ticket_add_file_already_added))
                            return
                        }
                    }
                }
                val extension = FileUtils.getExtension(path)
                if (!extension.equals(".jpeg", true) && !extension.equals(".jpg", true) &&
                    !extension.equals(".png", true) && !extension.equals(".bmp", true) &&
                    !extension.equals(".pdf", true) && !extension.equals(".doc", true) &&
                    !extension.equals(".docx", true) && !extension.equals(".xls", true) &&
                    !extension.equals(".xlsx", true)
                ) {
                    AppUtils.showAlert(requireFragmentContext(), getString(R.string.fragment_ticket_add_file_not_suported))
                } else {
                    // Overwrites the remembered row's path, name, national id and extension, and
                    // marks it selected but not uploaded. National id falls back to "" when the
                    // preference is missing.
                    if (this::crDocumentEntity.isInitialized) {
                        crDocumentEntity.setDocumentPath(path)
                        crDocumentEntity.setDocumentName(AppUtils.getFileFromURL(path))
                        crDocumentEntity.setNationalId(
                            getBaseSharedPref()?.getString(PrefKeys.NATIONAL_ID, "").toString()
                        )
                        crDocumentEntity.setFileExtension(extension)
                        crDocumentEntity.setUploaded(false)
                        crDocumentEntity.setSelected(true)
                        // Guards against a null list coming from the entity before files are
                        // appended.
                        if (crDocumentEntity.fileNameLists == null) {
                            crDocumentEntity.fileNameLists = ArrayList()
                        }
                        // Allowed number of files depends on the document type
                        if (crDocumentEntity.getCRDocumentID() == 1 && viewModel.claimType().value == 2) {
                            crDocumentEntity.setMaxFiles(6)
                            crDocumentEntity.setMinFiles(2)
                        } else if (crDocumentEntity.getCRDocumentID() == 7 && viewModel.claimType().value == 2) {
                            crDocumentEntity.setMaxFiles(6)
                            crDocumentEntity.setMinFiles(1)
                        } else if (crDocumentEntity.getCRDocumentID() == 36 && viewModel.claimType().value == 1) {
                            crDocumentEntity.setMaxFiles(6)
                            crDocumentEntity.setMinFiles(1)
                        } else if (crDocumentEntity.getCRDocumentID() == 5 &&
                            viewModel.partyEntity().value?.isPartyComprehensive == false
                        ) {
                            crDocumentEntity.setMaxFiles(7)
                            crDocumentEntity.setMinFiles(1)
                        } else if (crDocumentEntity.getCRDocumentID() == 6 &&
                            viewModel.partyEntity().value?.isPartyComprehensive == false
                        ) {
                            crDocumentEntity.setMaxFiles(3)
                            crDocumentEntity.setMinFiles(3)
                        } else {
                            crDocumentEntity.setMaxFiles(1)
                            crDocumentEntity.setMinFiles(1)
                        }
                        // The path is appended only while the list is below the maximum. With
                        // maxFiles 6 and six paths stored, a seventh pick still replaces
                        // documentPath and documentName but is not added to fileNameLists.
                        if (crDocumentEntity.getMaxFiles() > crDocumentEntity.fileNameLists.size) {
                            crDocumentEntity.fileNameLists.add(path)
                        }
                    } else {
                        // Used when no row was tapped. It builds a standalone entity with ids 0,
                        // the file name in every name slot, limits of 1 and 1, and an empty file
                        // list. The !! on extension throws if FileUtils returned null.
                        crDocumentEntity = CRDocumentEntity(
                            0,
                            0,
                            AppUtils.getFileFromURL(path),
                            AppUtils.getFileFromURL(path),
                            AppUtils.getFileFromURL(path),
                            AppUtils.getFileFromURL(path),
                            AppUtils.getFileFromURL(path),
                            path,
                            true,
                            false,
                            getBaseSharedPref()?.getString(PrefKeys.NATIONAL_ID, "").toString(),
                            extension!!,
                            false,
                            1,
                            1,
                            ArrayList()
                        )
                    }
                    // Writes the entity back at selectedPosition, which is 0 when this came from
                    // the fallback branch.
                    updateAttachment(selectedPosition, crDocumentEntity)
                }
            } else {
                AppUtils.showAlert(requireFragmentContext(), getString(R.string.fragment_ticket_add_file_not_suported))
            }
        }
    }


    /**
     * Parses the estimate JSON that the claimAmount observer in observeViewModel writes to
     * ESTIMATE. Every call parses it again, so callers see the latest write.
     */
    private fun getEstimate(): EstimateEntity {
        return (Gson().fromJson(
            getBaseSharedPref()?.getString(PrefKeys.ESTIMATE, ""),
            EstimateEntity::class.java
        ))
    }

    private fun observeViewModel() {

        // Seeds the view model from the "getPartyEntity" argument. A claim amount whose string
        // form is "0.0" is stored as null, and any other value is stored as its string form.
        val party = arguments?.getParcelable<GetPartyEntity>("getPartyEntity")
        viewModel.partyEntity().value = party
        if (party?.claimAmount.toString() == "0.0") viewModel.claimAmount().value = null
        else
            viewModel.claimAmount().value = (party?.claimAmount.toString())

        // On each claim-amount change, overwrites the cached estimate with one that carries only
        // the national id and the amount. The other fields are zeros, empty strings or false, and
        // a null amount becomes 0.0. getEstimate and getSelectedAttachments read this cache.
        viewModel.claimAmount().observe(viewLifecycleOwner) {
            val nationalId: String? = getBaseSharedPref()?.getString(PrefKeys.NATIONAL_ID, "")
            val updateEstimate = EstimateEntity(
                nationalId, 0, true, 0.0, 0.0,
                0.0, 0.0, 0.0, "", "", 0, 0.0, 0.0, 0.0, 0.0, it?.toDouble() ?: 0.0,
                0, 0, "", false, "", 0, "", 0.0, 0.0, 0.0, 0
            )
            val editor = getBaseSharedPref()?.edit()
            val gson = Gson().toJson(updateEstimate)
            editor?.putString(PrefKeys.ESTIMATE, gson)
            editor?.apply()
        }
        // Observe the LiveData
        if (AppUtils.isNetworkAvailable(getBaseFragmentContext())) {
            viewModel.getClaimSettings().observe(viewLifecycleOwner) {
                val binding = binding

                // Each status of the settings Resource drives the progress bar. Only SUCCESS goes
                // on to load documents.
                when (it.status) {
                    Resource.Status.SUCCESS -> {
                        binding.progressBar.visibility = View.GONE
                        try {
                            val data = it.data
                            val data1 = data?.getClaimSettingsResult

                            if (data1 != null) {
                                // Caches the settings entity as JSON under CLAIM_SETTINGS before
                                // fetching documents. getSelectedAttachments depends on this
                                // cache, and a non-zero isError leaves the list unloaded.
                                if (data1.isError == 0) {
                                    val editor2 = getBaseSharedPref()?.edit()
                                    val gson = Gson().toJson(data1.entity)
                                    editor2?.putString(PrefKeys.CLAIM_SETTINGS, gson)
                                    editor2?.apply()
                                    fetchDocuments()
                                }
                            }

                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    Resource.Status.ERROR -> {
                        binding.progressBar.visibility = View.GONE
                        Toast.makeText(requireContext(), it.message, Toast.LENGTH_SHORT).show()

                    }

                    Resource.Status.LOADING -> {
                        binding.progressBar.visibility = View.VISIBLE
                    }

                    Resource.Status.UNAUTHORIZED -> {
                        binding.progressBar.visibility = View.GONE
                        // UNAUTHORIZED hides the progress bar and shows the logout dialog. No
                        // documents are loaded.
                        showAppLogoutDialog()

                    }

                    else -> {}
                }
            }
        } else {
            AppUtils.showToast(
                getBaseFragmentContext(), getString(R.string.internet_not_connected
                )
            )
        }
    }

    /**
     * Fetches the document list for crId and rebuilds the adapter contents on success. It is
     * called only after the claim settings are cached.
     */
    fun fetchDocuments() {
        try {

            // Observe the LiveData
            if (AppUtils.isNetworkAvailable(getBaseFragmentContext())) {
                viewModel.getRMICRDocuments(crId.toString())
                    .observe(viewLifecycleOwner) {
                        val binding = binding

                        when (it.status) {
                            Resource.Status.SUCCESS -> {
                                binding.progressBar.visibility = View.GONE
                                try {
                                    val data = it.data
                                    val getRMICRDocumentsResult = data?.getRMICRDocumentsResult

                                    if (getRMICRDocumentsResult != null) {
                                        if (getRMICRDocumentsResult.isError == 0) {

                                            // A non-empty server comment is shown in a scrollable
                                            // text view. A null or empty comment hides the whole
                                            // layout.
                                            if (!TextUtils.isEmpty(getRMICRDocumentsResult.additionalData?.comment)) {
                                                binding.commentLayout.visibility = View.VISIBLE
                                                binding.commentText.text =
                                                    getRMICRDocumentsResult.additionalData?.comment
                                                binding.commentText.movementMethod =
                                                    ScrollingMovementMethod()
                                            } else {
                                                binding.commentLayout.visibility = View.GONE

                                            }

                                            // Each server document becomes a fresh entity with an
                                            // empty path, no files, limits of 1 and 1, and the
                                            // claim report id. Missing names and flags fall back
                                            // to "", 0 or false.
                                            val attachments: ArrayList<CRDocumentEntity> =
                                                ArrayList<CRDocumentEntity>()
                                            for (i in 0 until getRMICRDocumentsResult.entity.size) {
                                                val documentDoc =
                                                    getRMICRDocumentsResult.entity[i]
                                                val sharedPreferences = getBaseSharedPref()!!
                                                sharedPreferences.getString(PrefKeys.NATIONAL_ID, "")
                                                val attachment = CRDocumentEntity(
                                                   cRID = claimReportId(),
                                                   cRDocumentID = documentDoc.CRDocumentID ?: 0,
                                                   documentEnglishName = documentDoc.DocumentEnglishName.toString(),
                                                   documentArabicName = documentDoc.DocumentArabicName ?: "",
                                                   documentHindiName = documentDoc.DocumentHindiName ?: "",
                                                   documentUrduName = documentDoc.DocumentUrduName ?: "",
                                                   documentPath = "",
                                                   documentName = "",
                                                   isUploaded = false,
                                                   isExistsInSystem = documentDoc.IsExistsInSystem ?: false,
                                                   nationalId = "",
                                                   fileExtension = "",
                                                   isSelected = false,

                                                   minFiles = 1,
                                                   maxFiles = 1,
                                                    fileNameLists = arrayListOf(),
                                                )
                                                // Merges rows that share a document id and drops id
                                                // 27, so the list can be shorter than the server's
                                                // entity list.
                                                addToFilterList(attachment, attachments)
                                            }

                                            // Replaces the adapter's whole list. Any files picked
                                            // before a reload are not carried over into the new
                                            // entities.
                                            claimattachmentlistadapter.setData(attachments)
                                            binding.recyclerView.invalidate()
                                        }
                                    }

                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                                Log.d("SubmittedClaimFragment", "GetClaimHistoryAPICall")
                            }

                            Resource.Status.ERROR -> {
                                binding.progressBar.visibility = View.GONE
                                Toast.makeText(requireContext(), it.message, Toast.LENGTH_SHORT)
                                    .show()

                            }

                            Resource.Status.LOADING -> {
                                binding.progressBar.visibility = View.VISIBLE
                            }

                            Resource.Status.UNAUTHORIZED -> {
                                binding.progressBar.visibility = View.GONE
                                showAppLogoutDialog()

                            }

                            else -> {}
                        }
                    }
            } else {
                AppUtils.showToast(
                    getBaseFragmentContext(), getString(R.string.internet_not_connected
                    )
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reads the settings cached under CLAIM_SETTINGS and passes them, with the cached estimate, to
     * the adapter's getSelected. The upload button treats an empty result as ready to upload.
     */
    fun getSelectedAttachments(): List<CRDocumentEntity> {
        val baseSharedPref = getBaseSharedPref()
        val jsonSetting = baseSharedPref?.getString(PrefKeys.CLAIM_SETTINGS, "")
        val type = object : TypeToken<List<ClaimSettingsEntity>>() {}.type
        // Gson returns null for an empty string, so an empty settings list is used if
        // CLAIM_SETTINGS has not been cached yet.
        val items = Gson().fromJson<Any>(jsonSetting, type) as List<ClaimSettingsEntity>?
        return claimattachmentlistadapter.getSelected(items.orEmpty(), getEstimate())
    }

    /**
     * Supplies the claim report id that fetchDocuments stores as each row's cRID.
     */
    fun claimReportId(): Int {
        return crId
    }

    private fun openFilePicker() {
        var mimeTypes = arrayOf(
            "application/pdf",  // PDF files
            "image/*",  // Image files (JPG, PNG, etc.)
            "application/msword",  // DOC files
            "application/vnd.openxmlformats-officedocument.wordprocessingml.document",  // DOCX files
            "application/vnd.ms-excel",  // XLS files
            "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet" // XLSX files
        )
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = "*/*"
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
        startActivityForResult(Intent.createChooser(intent, "ChooseFile"), filePickRequestCode)
    }

    /**
     * True only when the attachment's id equals old and the value is non-null and above zero. For
     * example, id 29 with valuation2 = 1500.0 gives true, while 0.0 or null gives false.
     */
    private fun isValuationValid(attachment: CRDocumentEntity, old: Int, valuation: Double?): Boolean {
        return attachment.getCRDocumentID() == old &&
                valuation != null && valuation.toString()
            .trim()
            .isNotEmpty() &&
                valuation > 0.0 &&
                valuation.toString().trim() != "null"
    }

    private fun addToFilterList(
        newAttachment: CRDocumentEntity,
        filterList: MutableList<CRDocumentEntity>
    ) {

        isValuationValid(newAttachment, 29, getEstimate().valuation2)
        isValuationValid(newAttachment, 30, getEstimate().valuation3)
        isValuationValid(newAttachment, 31, getEstimate().spareParts)
        isValuationValid(newAttachment, 34, getEstimate().valuation2)
        isValuationValid(newAttachment, 35, getEstimate().valuation3)
        isValuationValid(
            newAttachment,
            36,
            getEstimate().totalServicesCount?.toDouble()
        )

        // Id 36 always gets a limit of 1 to 6 files before merging. A later row with the same id
        // is folded into the first one by appending its file list, which is empty for rows built
        // in fetchDocuments.
        if (newAttachment.getCRDocumentID() == 36) {
            newAttachment.setMaxFiles(6)
            newAttachment.setMinFiles(1)

            var found = false

            for (i in filterList.indices) {
                if (newAttachment.getCRDocumentID() == filterList[i].getCRDocumentID()) {
                    filterList[i].fileNameLists.addAll(newAttachment.fileNameLists)
                    found = true
                    break
                }
            }
            if (!found) {
                filterList.add(newAttachment)
            }
        } else {

            // Document 27 is never added to the list
            if (newAttachment.getCRDocumentID() != 27) {
                var found = false
                for (i in filterList.indices) {
                    // Match attachments by document id
                    if (newAttachment.getCRDocumentID() == filterList[i].getCRDocumentID()) {
                        // Combine the file lists
                        filterList[i].fileNameLists.addAll(newAttachment.fileNameLists)
                        found = true
                        break
                    }
                }
                // Add only if no matching element was found
                if (!found) {
                    filterList.add(newAttachment)
                }
            }
        }
    }

}
