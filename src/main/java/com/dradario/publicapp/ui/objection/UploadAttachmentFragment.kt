/*
 * Lets the user attach files to a pending objection and submit them for upload. Tapping add file
 * checks the storage or media permission and then either opens the system document picker or
 * requests the permission, and onRequestPermissionsResult opens the picker once it is granted.
 * Each picked file comes back through onActivityResult, where it is resolved to a path, checked
 * for duplicates and allowed extensions, added to the shared attachments list and shown in the
 * RecyclerView. Submit stamps the list with user and ticket ids and hands it to
 * SubmittedObjectionViewModel. The view model then reports back through onUploadSuccess or
 * onUploadError, which close the uploading dialog and show the result dialog.
 */
package com.dradario.publicapp.ui.objection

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
import androidx.core.content.PermissionChecker
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import com.dradario.publicapp.R
import com.dradario.publicapp.model.ObjectionEntity
import adapters.AttachmentAdapter
import lc.CrmAttachment
import base.BaseFragment
import common.PendingObjectionArgs
import utils.AppUtils
import utils.FileUtils
import utils.PrefKeys
import datasource.LocalDataSource
import databinding.FragmentUploadClaimDocumentBinding
import dialogs.TicketSuccessDialog as ErrorDialog
import dialogs.StoragePermissionDialog
import dialogs.TicketSuccessDialog as SuccessDialog

/**
 * Implements UploadDocumentStatus so that onViewCreated can register this fragment with the view
 * model as its upload callback.
 */
class UploadAttachmentFragment : BaseFragment(),
    SubmittedObjectionViewModel.UploadDocumentStatus {
    private val submittedObjectionViewModel: SubmittedObjectionViewModel by activityViewModels()

    /**
     * Created on the first call to updateAttachmentList and reused after that; it can be read from
     * outside but is set only here.
     */
    var attachmentAdapter: AttachmentAdapter? = null
        private set
    private lateinit var binding: FragmentUploadClaimDocumentBinding
    lateinit var analytics: LocalDataSource
    /**
     * Navigation arguments; its entity supplies the notes shown on screen and the ticket id and
     * number used for submit and the success dialog.
     */
    private val objectionViewModel: PendingObjectionArgs by navArgs()
    private var permissionRequestCode = 103
    /**
     * Matched in onActivityResult to pick out the document picker result.
     */
    private val fileChooserRequestCode = 101
    private lateinit var objectionEntity: ObjectionEntity
    /**
     * Passed to askPermissions and matched again in onRequestPermissionsResult.
     */
    private var storagePermissionRequestCode = 100

    /**
     * This same list instance is handed to the adapter, so deletions made through the adapter also
     * remove files from what submit sends.
     */
    private var attachments = ArrayList<CrmAttachment>()
    /**
     * Kept between calls so a visible error dialog stops a second one from being shown.
     */
    private var errorDialog: DialogFragment? = null

    /**
     * Called from onViewCreated after onCreateView has inflated binding, which every line here
     * depends on.
     */
    private fun setupViews() {

        logScreen("UploadPendingObjectionScreen")
        this.objectionEntity = objectionViewModel.entity
        // Only a null note hides the label and value; an empty string still shows both.
        if (objectionEntity.notes == null) {
            binding.tvNotesLabel.visibility=View.GONE
            binding.tvNotes.visibility = View.GONE
        } else {
            binding.tvNotesLabel.visibility=View.VISIBLE
            binding.tvNotes.visibility = View.VISIBLE
            binding.tvNotes.text = objectionEntity.notes
        }

        binding.rvAttachments.layoutManager = LinearLayoutManager(binding.rvAttachments.context)
        binding.rvAttachments.setHasFixedSize(true)

        binding.btnAddFile.setOnClickListener {
            logEvent("PendingObjectionAddFileTapped", "UploadPendingObjectionScreen")
            checkPermissionAndPickFile()
        }

        binding.btnSubmit.setOnClickListener {
            logEvent("PendingObjectionSubmitTapped", "UploadPendingObjectionScreen")
            // An empty list shows a message and sends nothing. Otherwise the uploading dialog
            // opened here stays until onUploadSuccess or onUploadError dismisses it.
            if (attachments.isNotEmpty()) {
                submitAttachments(objectionViewModel.entity.ticketId, objectionViewModel.entity.ticketNumber)
                val msg=getString(R.string.please_wait_uploading_images)
                showCommonUploadingDialog(msg)
            } else {
                AppUtils.showMessage(baseFragmentContext, getString(R.string.attach_document))
            }
        }
    }

    private fun checkPermissionAndPickFile() {
        // API 33 and later check READ_MEDIA_IMAGES, older versions WRITE_EXTERNAL_STORAGE.
        // requestStoragePermission makes the same choice, so the permission checked is the one
        // requested.
        val readStorage: String = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Manifest.permission.READ_MEDIA_IMAGES
        } else {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        }
        val storagePermission = checkPermission(readStorage)
        // ContextCompat returns PackageManager constants, and PermissionChecker.PERMISSION_GRANTED
        // has the same value.
        if (storagePermission == PermissionChecker.PERMISSION_GRANTED) {
            openFilePicker()
        } else {
            requestStoragePermission()
        }
    }

    private fun openFilePicker() {
        val mimetypes = arrayOf(
            "application/pdf",
            "image/*",
            "application/msword",
            "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
            "application/vnd.ms-excel",
            "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"
        )

        val fileIntent = Intent(Intent.ACTION_OPEN_DOCUMENT)
        fileIntent.addCategory(Intent.CATEGORY_OPENABLE)
        fileIntent.type = "*/*"
        fileIntent.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes)

        // The chosen document comes back in onActivityResult under fileChooserRequestCode.
        startActivityForResult(
            Intent.createChooser(
                fileIntent,
                "ChooseFile"
            ), fileChooserRequestCode
        )
    }

    /**
     * The user's answer arrives in onRequestPermissionsResult under storagePermissionRequestCode.
     */
    private fun requestStoragePermission() {
        val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Manifest.permission.READ_MEDIA_IMAGES

        } else {
            Manifest.permission.WRITE_EXTERNAL_STORAGE

        }

        if (shouldShowRationale(permission)) {
            askPermissions(
                arrayOf(permission),
                storagePermissionRequestCode
            )
        } else {
            askPermissions(
                arrayOf(permission),
                storagePermissionRequestCode

            )
        }
    }

    /**
     * Removes any fragment already tagged "dialog", adds the transaction to the back stack and
     * shows a dialog that cannot be cancelled. Dismissing it pops the navigation back stack, which
     * leaves this screen. An exception, such as requireActivity failing on a detached fragment, is
     * printed and swallowed.
     */
    private fun showSuccessDialog(ticketNumber: String, ticketID: Int, msg: String) {
        try {
            val ft: FragmentTransaction = requireActivity().supportFragmentManager.beginTransaction()
            val prev: Fragment? =
                requireActivity().supportFragmentManager.findFragmentByTag("dialog")
            if (prev != null) {
                ft.remove(prev)
            }
            ft.addToBackStack(null)
            val dialog: DialogFragment = SuccessDialog.create(
                ticketNumber,
                msg,
                object : SuccessDialog.OnDismissListener {
                    override fun onDismiss() {
                        findNavController().popBackStack()
                    }
                })

            dialog.isCancelable = false
            dialog.show(ft, "dialog")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Built the same way as the success dialog, but dismissing it triggers the activity's back
     * press instead of a navigation pop.
     */
    private fun showErrorDialog(errorDescription: String, ticketNum: String) {
        try {
            val ft: FragmentTransaction = requireActivity().supportFragmentManager.beginTransaction()
            val prev: Fragment? =
                requireActivity().supportFragmentManager.findFragmentByTag("dialog")
            if (prev != null) {
                ft.remove(prev)
            }
            ft.addToBackStack(null)
            // Returns before show, so the transaction already begun is never committed while an
            // error dialog is visible.
            if (errorDialog?.isVisible == true) {
                return
            }
            errorDialog = ErrorDialog.create(ticketNum, errorDescription,
                object : ErrorDialog.OnDismissListener {
                    override fun onDismiss() {
                        requireActivity().onBackPressed()
                    }

                })

            errorDialog?.show(ft, "dialog")
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * The user id is read from shared preferences and defaults to 0. If baseSharedPref is null,
     * userId is null and is stored as the string "null".
     */
    private fun submitAttachments(ticketID: Int, ticketNumber: String) {
        val userId = baseSharedPref?.getInt(PrefKeys.USER_ID, 0)

        // map is used only for its side effect: each attachment is changed in place and the
        // returned list is discarded.
        attachments.map {
            it.userId = userId.toString()
            it.ticketId = ticketID.toString()
            it.isAttached = true
        }

        // The stamped attachments are inserted first; the load call then gets the ticket id as a
        // string, the ticket number and the same list.
        submittedObjectionViewModel.insertAttachments(attachments)
        submittedObjectionViewModel.loadCrmAttachmentsFromDb(ticketID.toString(),ticketNumber,attachments)
    }

    /**
     * The first call creates the adapter bound to list b; later calls pass b to updateList. A
     * delete removes the item at that position from b itself, which is attachments when called
     * from onActivityResult.
     */
    private fun updateAttachmentList(b: ArrayList<CrmAttachment>) {
        if (attachmentAdapter == null) {
            attachmentAdapter = AttachmentAdapter(requireFragmentContext(), b,
                object : AttachmentAdapter.OnDeleteListener {
                    override fun onDelete(position: Int) {
                        logEvent("PendingObjectionDeleteFileTapped", "UploadPendingObjectionScreen")
                        b.removeAt(position)
                        attachmentAdapter!!.updateList(b)
                    }
                })
            binding.rvAttachments.adapter = attachmentAdapter
        } else {
            attachmentAdapter!!.updateList(b)
        }

        // Forces the RecyclerView to redraw and lay out again after its list has changed.
        binding.rvAttachments.invalidate()
        binding.rvAttachments.requestLayout()
    }

    fun shouldShowRationale(permission: String): Boolean {
        return shouldShowRequestPermissionRationale(permission)
    }

    /**
     * Returns PERMISSION_GRANTED or PERMISSION_DENIED for the fragment's context.
     */
    fun checkPermission(permission: String): Int {
        return ContextCompat.checkSelfPermission(requireFragmentContext(), permission)
    }

    fun askPermissions(permissionsArray: Array<String>, requestCode: Int) {
        requestPermissions(permissionsArray, requestCode)
    }

    /**
     * Binding is created here, and the view model gets a context before setupViews or any upload
     * can use it.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentUploadClaimDocumentBinding.inflate(inflater, container, false)
        submittedObjectionViewModel.initContext(requireContext())
        return binding.root
    }

    /**
     * Registers the upload callback before the buttons are wired, so a result after submit always
     * reaches this fragment.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        submittedObjectionViewModel.setObjectionUploadDocumentStatus(this)
        setupViews()
    }

    /**
     * Only a successful result from the document picker is handled; cancelled picks and other
     * request codes are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == fileChooserRequestCode) {

                val imageUri: Uri? = data?.data
                // FileUtils turns the content Uri into a file path; a null Uri or an unresolved
                // path ends in the not-supported toast.
                val path: String? = FileUtils.getFilePath(context, imageUri)
                if (path != null) {
                    Log.e("TAG", "$imageUri---Path---$path")

                    var exist = false
                    // A path already in the list, compared case-insensitively, counts as a
                    // duplicate; each match shows the toast and the file is not added.
                    attachments?.let {
                        for (file in attachments) {
                            if (file.filePath.equals(path, true))
                            {
                                exist = true
                                AppUtils.showToast(context, getString(R.string.fragment_ticket_add_file_already_added))
                            }

                        }
                    }

                    if(!exist){
                        // The comparisons expect the extension with its leading dot and ignore
                        // case, so ".PDF" matches ".pdf", while an extension such as ".gif" gets
                        // the not-supported toast.
                        val extension = FileUtils.getFileExtension(path)

                        // Only images, PDF, Word and Excel files are accepted
                        if (extension.equals(
                                ".jpeg",
                                true
                            ) || extension.equals(
                                ".jpg",
                                true
                            ) || extension.equals(
                                ".png",
                                true
                            ) || extension.equals(
                                ".bmp",
                                true
                            ) || extension.equals(
                                ".pdf",
                                true
                            ) || extension.equals(
                                ".doc",
                                true
                            ) || extension.equals(
                                ".docx",
                                true
                            ) || extension.equals(
                                ".xls",
                                true
                            ) || extension.equals(".xlsx", true)
                        ) {
                            Log.e("NAMMM", AppUtils.getFileFromURL(path).toString())
                            Log.e("NAMMM", path.toString())

                            // The entry starts with two empty strings, the path, the file from
                            // getFileFromURL, the extension and two flags. userId, ticketId and
                            // isAttached are assigned later in submitAttachments.
                            val file = CrmAttachment(
                                "",
                                "",
                                path,
                                AppUtils.getFileFromURL(path),
                                extension!!,
                                false,
                                true
                            )

                            // Appending and then refreshing with the same list keeps the adapter
                            // and the submit list in step.
                            attachments.add(file)
                            updateAttachmentList(attachments)
                        } else {
                            AppUtils.showToast(requireFragmentContext(), getString(R.string.fragment_ticket_add_file_not_suported))
                        }
                    }
                } else {
                    AppUtils.showToast(requireFragmentContext(), getString(R.string.fragment_ticket_add_file_not_suported))
                }

            }
        }
    }


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only results for storagePermissionRequestCode are handled. The picker opens only when
        // the single requested permission was granted; anything else shows the permission dialog.
        if (requestCode == storagePermissionRequestCode) {
            // An empty result array, as from an interrupted request, does nothing and no dialog
            // appears.
            if (grantResults.isNotEmpty()) {
                val isStoragePermissionGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED
                if (isStoragePermissionGranted) {
                    openFilePicker()
                } else {
                    StoragePermissionDialog
                        .create(getString(R.string.storage_permission_msg))
                        .show(childFragmentManager, "TAG")
                }
            }
        }
    }

    /**
     * The ticket number and id come from the navigation arguments, not from the callback.
     */
    override fun onUploadSuccess() {
        dismissCommonUploadingDialog()
        val ticketNumber=objectionViewModel.entity.ticketNumber
        val ticketId=objectionViewModel.entity.ticketId
        val msg=requireFragmentContext().getString(R.string.documents_submitted_successfully)
        showSuccessDialog(ticketNumber, ticketId , msg)
    }

    /**
     * Unlike success, the ticket number shown comes from the callback argument.
     */
    override fun onUploadError(message: String, ticketNum: String) {
        dismissCommonUploadingDialog()
        showErrorDialog(message, ticketNum)
    }

}
