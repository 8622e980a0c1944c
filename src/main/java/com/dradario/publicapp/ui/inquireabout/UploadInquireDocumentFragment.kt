/*
 * Lets the user attach documents to an existing ticket and upload them through the activity-scoped
 * SubmittedObjectionViewModel. The add button checks permissions and then opens the system
 * document picker. onActivityResult resolves the picked file's path, rejects duplicates and
 * unsupported extensions, and appends a CrmAttachment to selectedFiles, which updateFileList shows
 * in the RecyclerView. The submit button stamps each attachment with user id, ticket id and update
 * status, then hands the list to the view model. The view model answers through the
 * UploadDocumentStatus callbacks registered in onViewCreated, and those show a success or error
 * dialog whose dismissal goes back.
 */
package com.dradario.publicapp.ui.inquireabout

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentTransaction
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import com.dradario.publicapp.R
import com.dradario.publicapp.ui.contactus.model.TicketDetails
import com.dradario.publicapp.ui.objection.SubmittedObjectionViewModel
import base.BaseFragment
import base.InquireDocumentArgs
import adapters.UploadFileAdapter
import lc.CrmAttachment
import utils.AppUtils
import utils.FileUtils
import utils.PrefKeys
import databinding.FragmentUploadInquireDocumentBinding
import dialogs.TicketSuccessDialog as ObjectionClaimListAdapter
import dialogs.StoragePermissionDialog
import dialogs.TicketSuccessDialog

class UploadInquireDocumentFragment : BaseFragment(),
    SubmittedObjectionViewModel.UploadDocumentStatus {

    /**
     * Scoped to the activity, so this fragment and others in the same activity share one instance;
     * onViewCreated registers this fragment on it as the upload callback.
     */
    private val viewModel: SubmittedObjectionViewModel by activityViewModels()
    private lateinit var binding: FragmentUploadInquireDocumentBinding
    lateinit var ticketDetails: TicketDetails
    /**
     * Used by both permission request methods, so onRequestPermissionsResult handles their results
     * in one branch.
     */
    private var permissionRequestCode = 103
    private val filePickerRequestCode = 101
    /**
     * Both ticketId and ticketNumber stay at their initial values until the submit button copies
     * them from ticketDetails; onUploadSuccess relies on ticketNumber being set by then.
     */
    private var ticketId = 0
    private var ticketNumber: String? = null
    /**
     * The same list object is handed to UploadFileAdapter, so adds here and removals in the delete
     * listener act on the list the adapter was built with.
     */
    private var selectedFiles = ArrayList<CrmAttachment>()
    var adapter: UploadFileAdapter? = null
        private set
    private val args: InquireDocumentArgs by navArgs()

    /**
     * ObjectionClaimListAdapter is an import alias of TicketSuccessDialog, so the error is shown
     * in the same dialog class as a success. Any fragment tagged "dialog" is removed in the same
     * transaction, so only one stays on screen. Dismissing it goes back from this screen, and any
     * exception is printed and swallowed.
     */
    private fun showErrorDialog(errorDescription: String, ticketNumer: String) {
        try {
            val ft: FragmentTransaction =
                requireActivity().supportFragmentManager.beginTransaction()
            val prev: FragmentActivity? = requireActivity()
            val prevF = prev?.supportFragmentManager?.findFragmentByTag("dialog")
            if (prevF != null) {
                ft.remove(prevF)
            }
            ft.addToBackStack(null)
            val dialog: DialogFragment? =
                ObjectionClaimListAdapter.newInstance(
                    ticketNumer.toString(),
                    errorDescription,
                    object : ObjectionClaimListAdapter.OnDismissListener {
                        override fun onDismiss() {
                            requireActivity().onBackPressed()
                        }
                    })
            dialog?.show(ft, "dialog")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showSuccessDialog(ticketNumber: String, msg: String) {
        try {
            val ft: FragmentTransaction =
                requireActivity().supportFragmentManager.beginTransaction()
            val prev: FragmentActivity? = requireActivity()
            val prevF = prev?.supportFragmentManager?.findFragmentByTag("dialog")
            if (prevF != null) {
                ft.remove(prevF)
            }
            ft.addToBackStack(null)
            val dialog: DialogFragment =
                TicketSuccessDialog.newInstance(
                    ticketNumber,
                    msg,
                    object : TicketSuccessDialog.OnDismissListener {
                        override fun onDismiss() {
                            requireActivity().onBackPressed()
                        }
                    })
            // Not cancelable, so the user can leave only through the dialog's own dismiss path,
            // which then goes back from this screen.
            dialog.isCancelable = false
            dialog.show(ft, "dialog")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * getInt falls back to 0 when no user id is stored. The !! on isUpdateStatus throws if
     * ticketDetails carries null. The view model is called only when ticketNumber is set, which
     * the submit handler does just before calling this.
     */
    private fun uploadDocuments(ticketID: Int) {
        val userID: Int? = getBaseSharedPref()?.getInt(PrefKeys.userId, 0)
        selectedFiles.forEach { file ->
            file.customerId = userID.toString()
            file.ticketId = ticketID.toString()
            file.updateStatus = ticketDetails.isUpdateStatus!!
        }
        ticketNumber?.let {
            viewModel.loadCrmAttachmentsFromDb(ticketId.toString(), it, selectedFiles)
        }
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
        startActivityForResult(
            Intent.createChooser(intent, "ChooseFile"),
            filePickerRequestCode
        )
    }

    /**
     * Requests only the permissions not yet granted and opens the picker at once when none are
     * missing. Otherwise the flow continues in onRequestPermissionsResult. Below API 23
     * permissions are granted at install, so the picker opens directly.
     */
    private fun requestStoragePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val p0 = ContextCompat.checkSelfPermission(
                baseContext,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            );
            val p1 = ContextCompat.checkSelfPermission(
                baseContext,
                Manifest.permission.READ_EXTERNAL_STORAGE
            );
            val listPermissionsNeeded: MutableList<String> = ArrayList()
            if (p0 != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
            if (p1 != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (listPermissionsNeeded.isNotEmpty()) {
                requestPermissions(
                    listPermissionsNeeded.toTypedArray(),
                    permissionRequestCode
                )
            } else openFilePicker()
        } else {
            openFilePicker()
        }
    }

    /**
     * Called only on API 33 and above from the add button, so the version check here always passes
     * on that path. It then follows the same request-or-open flow as requestStoragePermissions.
     */
    private fun requestMediaPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val p0 = ContextCompat.checkSelfPermission(
                baseContext,
                Manifest.permission.READ_MEDIA_IMAGES
            );
            val p1 = ContextCompat.checkSelfPermission(
                baseContext,
                Manifest.permission.READ_MEDIA_IMAGES
            );
            val listPermissionsNeeded: MutableList<String> = ArrayList()
            if (p0 != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.READ_MEDIA_IMAGES)
            }
            if (p1 != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.READ_MEDIA_IMAGES);
            }
            if (listPermissionsNeeded.isNotEmpty()) {
                requestPermissions(
                    listPermissionsNeeded.toTypedArray(),
                    permissionRequestCode
                )
            } else openFilePicker()
        } else {
            openFilePicker()
        }
    }

    /**
     * ticketDetails is lateinit and is assigned only here, so this must run before any file is
     * picked or submitted; both the picker result and the submit path read it.
     */
    private fun setupViews() {
        logScreen("UploadPendingObjectionScreen")
        ticketDetails = args.ticketDetails
        binding.filesRecyclerView.apply {
            this.layoutManager = LinearLayoutManager(context)
            setHasFixedSize(true)
        }

        binding.addFileButton.setOnClickListener {
            logEvent("PendingObjectionAddFileTapped", "UploadPendingObjectionScreen")
            // API 33 and above gets the media permission path; older versions get the read/write
            // storage path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                requestMediaPermissions()
            } else {
                requestStoragePermissions()
            }
        }
        binding.submitButton.setOnClickListener {
            logEvent("PendingObjectionSubmitTapped", "UploadPendingObjectionScreen")
            // The !! on ticketId throws if the ticket has no id. The uploading dialog is shown
            // before the upload starts and is dismissed in onUploadSuccess or onUploadError.
            if (selectedFiles.isNotEmpty()) {
                ticketId = ticketDetails.ticketId!!
                ticketNumber = ticketDetails.ticketNumber.toString()
                var msg = getString(R.string.please_wait_uploading_images)
                showCommonUploadingDialog(msg)
                uploadDocuments(ticketId)
            } else {
                AppUtils.showErrorToast(baseFragmentContext, getString(R.string.attach_document))
            }
        }
    }

    /**
     * The parameter shadows the field, but every call passes the field itself. The first call
     * builds the adapter around the list; later calls pass it to updateList.
     */
    private fun updateFileList(selectedFiles: ArrayList<CrmAttachment>) {
        if (adapter == null) {
            // Initialize the adapter
            adapter = UploadFileAdapter(
                baseContext,
                selectedFiles,
                object : UploadFileAdapter.OnItemDeleteListener {
                    // position comes from the adapter and indexes this same list, so removeAt and
                    // the adapter's view stay in step.
                    override fun onItemDelete(position: Int) {
                        logEvent("PendingObjectionDeleteFileTapped", "UploadPendingObjectionScreen")
                        selectedFiles.removeAt(position)
                        adapter!!.updateList(selectedFiles)
                    }
                })
            binding.filesRecyclerView.adapter = adapter
        } else {
            // Update the existing adapter with the new list of selectedFiles
            adapter!!.updateList(selectedFiles)
        }
        // Forces the RecyclerView to redraw and measure again after the list changes.
        binding.filesRecyclerView.invalidate()
        binding.filesRecyclerView.requestLayout()
    }

    /**
     * ticketNumber was set by the submit handler before the upload started.
     */
    override fun onUploadSuccess() {
        dismissCommonUploadingDialog()
        showSuccessDialog(
            ticketNumber!!,
            baseContext.getString(R.string.ticket_najm_add_ticket_success)
        )
    }

    /**
     * Shows the message and ticket number exactly as the view model reports them.
     */
    override fun onUploadError(message: String, ticketNumer: String) {
        dismissCommonUploadingDialog()
        showErrorDialog(message, ticketNumer)
    }

    /**
     * Handles only a successful result for the picker's request code. A null path from
     * FileUtils.getPath gets the not-supported toast.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reset on every result, so an earlier duplicate does not block the next pick.
        var alreadyExist = false
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == filePickerRequestCode) {
                val uri: Uri? = data?.data
                val filePath: String? = FileUtils.getPath(context, uri)
                if (filePath != null) {
                    Log.e("TAG", "$uri---Path---$filePath");
                    val path: String = filePath
                    // checking if file already added
                    selectedFiles.forEach {
                        // Paths are compared ignoring case, so /docs/A.pdf counts as a duplicate
                        // of /docs/a.pdf. The loop does not stop at a match, so the toast shows
                        // once for each matching entry.
                        if (it.filePath.equals(path, true)) {
                            AppUtils.showInfoToast(
                                context,
                                getString(R.string.fragment_ticket_add_file_already_added)
                            )
                            alreadyExist = true
                        }
                    }
                    if (!alreadyExist) {
                        // A null extension matches none of the checks below, so it takes the
                        // not-supported branch and never reaches ext!!.
                        val ext = FileUtils.getFileExtension(path)
                        // Extensions are matched ignoring case and are written with a leading dot.
                        // Any other extension, such as a text file's, gets the not-supported
                        // toast.
                        if (ext.equals(".jpeg", true)
                            .or(ext.equals(".jpg", true))
                                .or(ext.equals(".png", true))
                                .or(ext.equals(".bmp", true))
                                .or(ext.equals(".pdf", true))
                                .or(ext.equals(".doc", true))
                                .or(ext.equals(".docx", true))
                                .or(ext.equals(".xls", true))
                                .or(ext.equals(".xlsx", true))
                        ) {
                            val name: String = AppUtils.getFileFromURL(path)
                            // The new entry uses ticketDetails.isUpdateStatus; uploadDocuments
                            // sets it again together with the customer and ticket ids at submit.
                            selectedFiles.add(
                                CrmAttachment(
                                    "",
                                    "",
                                    path,
                                    name,
                                    ext!!,
                                    false,
                                    ticketDetails.isUpdateStatus!!
                                )
                            )
                            updateFileList(selectedFiles)
                        } else {
                            AppUtils.showInfoToast(
                                baseContext,
                                getString(R.string.fragment_ticket_add_file_not_suported)
                            )
                        }
                    }
                } else {
                    AppUtils.showInfoToast(
                        baseContext,
                        getString(R.string.fragment_ticket_add_file_not_suported)
                    )
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentUploadInquireDocumentBinding.inflate(inflater, container, false)
        // Gives the shared view model this fragment's context before any upload can start.
        viewModel.initContext(requireContext())
        return binding.root
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == permissionRequestCode) {
            // Acts only when at least one result comes back. The picker opens only if every
            // result is granted; otherwise the storage-permission dialog is shown.
            if (grantResults.isNotEmpty()) {
                if (grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
                    openFilePicker()
                } else {
                    // Shown on the child fragment manager, unlike the ticket dialogs, which use
                    // the activity's manager.
                    StoragePermissionDialog.newInstance(getString(R.string.storage_permission_msg))
                        .show(childFragmentManager, "TAG")
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without this registration the view model's results would not reach onUploadSuccess or
        // onUploadError. It runs before setupViews, so it is in place before the submit button can
        // be tapped.
        viewModel.objectionUplaodDocumentStatus = this
        setupViews()
    }
}
