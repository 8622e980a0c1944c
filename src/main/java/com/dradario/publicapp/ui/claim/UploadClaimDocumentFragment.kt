/*
 * Lets the user attach claim documents, shows them in a RecyclerView and submits them for upload.
 * Adding a file runs from the add button through a permission check (media permission on API 33
 * and up, storage permission below), then the system document picker, then onActivityResult, which
 * appends a ClaimDocumentDB to the shared documents list. Submitting stamps every entry with the
 * cr_id argument, shows a progress dialog and hands the list to ClaimUploadDocViewModel. Results
 * arrive through the delegate callbacks and through a local "CLAIM_PHOTO_UPLOAD" broadcast
 * registered from onAttach to onDetach. Both paths close the progress dialog and then show an
 * error, success or toast.
 */
package com.dradario.publicapp.ui.claim

import android.Manifest
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.core.content.ContextCompat.checkSelfPermission
import androidx.fragment.app.DialogFragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager

import com.dradario.publicapp.R
import com.dradario.publicapp.model.ClaimDocumentDB

import base.BaseFragment

import logging.AppLogger

import utils.AppUtils
import utils.FileUtils

import databinding.FragmentUploadClaimDocumentBinding

import dialogs.ErrorDialog
import dialogs.StoragePermissionDialog as PermissionRationaleDialog
import dialogs.TicketSuccessDialog as SuccessDialog

class UploadClaimDocumentFragment : BaseFragment(),
    ClaimUploadDocViewModel.ClaimUploadDocDelegate {

    private lateinit var binding: FragmentUploadClaimDocumentBinding
    /**
     * Created in onViewCreated with this fragment as its delegate, so upload results come back
     * through showMessage and hideProgress.
     */
    private lateinit var viewModel: ClaimUploadDocViewModel
    /**
     * Used by both requestStoragePermission and requestMediaPermission, so
     * onRequestPermissionsResult handles both requests with one branch.
     */
    private var storagePermissionRequestCode = 103
    private val chooseFileRequestCode = 101
    private var errorDialog: DialogFragment? = null
    /**
     * Despite its name, this holds the success dialog; its visibility is checked so a second
     * success dialog is not stacked on a visible one.
     */
    private var loadingDialog: DialogFragment? = null
    /**
     * The one list behind the screen: the adapter receives this same instance, deletions mutate
     * it, and submit iterates it.
     */
    private val documents = ArrayList<ClaimDocumentDB>()
    var adapter: ClaimDocumentAdapter? = null
        private set
    /**
     * Both values are read from arguments. Submit does nothing unless both are non-null, and the
     * success paths dereference them with !!.
     */
    private var claimNumber: String? = null
    private var crId: Int? = null
    /**
     * Holds the "isError" value of the last "success" broadcast; 1 suppresses the success dialog
     * in the receiver's fallback branch. It starts at 0 and is never reset.
     */
    private var uploadError = 0

    private val photoUploadBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            AppLogger.log("TestBroadcast")
            when (intent?.action) {
                "CLAIM_PHOTO_UPLOAD" -> {
                    // Missing extras or an unknown "uploadPhone" value fall to the else branch,
                    // which shows success unless an earlier broadcast set uploadError to 1.
                    when (intent?.extras?.getString("uploadPhone")) {
                        "Failure" -> {
                            dismissCommonUploadingDialog()
                            Toast.makeText(requireContext(), "Failed to upload", Toast.LENGTH_SHORT)
                                .show()
                        }
                        "success" -> {
                            AppLogger.log("TestBroadcast")
                            dismissCommonUploadingDialog()
                            // A "success" broadcast must carry extras with "Message", or these !!
                            // throw; getInt yields 0 when "isError" is absent.
                            val msg = intent?.extras?.getString("Message")!!
                            uploadError = intent?.extras?.getInt("isError")!!
                            if (uploadError == 1) {
                                showErrorDialog(msg)
                            }
                        }
                        else -> {
                            dismissCommonUploadingDialog()
                            if (uploadError != 1) {
                                showSuccessDialog(
                                    claimNumber!!,
                                    crId!!,
                                    requireContext().getString(R.string.documents_submitted_successfully)
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    companion object
    {
    }
    /**
     * The first call builds the adapter around the passed list and attaches it; later calls only
     * push the list again. The only caller passes the documents field, so the delete callback
     * removes from the fragment's own list by adapter position.
     */
    private fun updateDocumentList(documents: ArrayList<ClaimDocumentDB>) {
        if (adapter == null){
            adapter = ClaimDocumentAdapter(documents, object : ClaimDocumentAdapter.OnDeleteListener {
                override fun onDelete(position: Int) {
                    logEvent("UploadPendingClaimDocumentDeleteFilesTapped", "UploadPendingClaimDocumentScreen")
                    // Handle the deletion here
                    documents.removeAt(position)
                    adapter?.updateDocuments(documents) // Notify the adapter of the change
                }
            })
            binding.rvDocuments.adapter = adapter
        }else{
            adapter?.updateDocuments(documents)
        }

        // Forces a redraw and re-measure after the data changes.
        binding.rvDocuments.invalidate()
        binding.rvDocuments.requestLayout()
    }
    /**
     * Callers pass the claim number as messageNo and the crId as claimNumber; messageNo and
     * message are handed to the dialog factory.
     */
    private fun showSuccessDialog(
        messageNo: String,
        claimNumber: Int,
        message: String
    ) {

        try {
            // Any fragment already tagged "dialog" is removed in the same transaction as the new
            // dialog is added, so only one tagged dialog stays on screen.
            val ft = requireActivity().supportFragmentManager.beginTransaction()
            val prev = requireActivity().supportFragmentManager.findFragmentByTag("dialog")
            if (prev != null) {
                ft.remove(prev)
            }
            ft.addToBackStack(null)
            // Returns early without committing the started transaction while a previous success
            // dialog is still showing.
            loadingDialog?.isVisible?.let {
                if (it) {
                    return
                }
            }
            loadingDialog =
                SuccessDialog.SuccessDialogFactory.newInstance(messageNo.toString(),message, object :
                    SuccessDialog.OnDismissListener {
                    override fun onDismiss() {
                        // Dismissing the success dialog pops this screen off the navigation back
                        // stack.
                        this@UploadClaimDocumentFragment.findNavController()
                            .popBackStack()
                    }
                })
            // Not cancelable, so leaving the dialog always goes through the dismiss listener and
            // its popBackStack.
            loadingDialog?.isCancelable  = false
            // show() commits and throws once the state is saved; the dialog is then added
            // allowing state loss.
            if (requireActivity().supportFragmentManager.isStateSaved) {
                ft.add(loadingDialog!!, "dialog")
                ft.commitAllowingStateLoss()
            } else {
                loadingDialog?.show(ft, "dialog")
            }
        } catch (e: Exception) {
            // Any failure while building or showing the dialog is only printed; no dialog appears.
            e.printStackTrace()
        }
    }
    /**
     * Follows the same remove, addToBackStack and visibility-check steps as showSuccessDialog, but
     * always calls show(); an exception from it lands in the catch.
     */
    private fun showErrorDialog(
        errorDescription: String
    ) {
        try {
            val ft = requireActivity().supportFragmentManager.beginTransaction()
            val prev = requireActivity().supportFragmentManager.findFragmentByTag("dialog")
            if (prev != null) {
                ft.remove(prev)
            }
            ft.addToBackStack(null)

            errorDialog?.isVisible?.let {
                if (it) {
                    return
                }
            }
            errorDialog =
                ErrorDialog.ErrorDialogFactory.newInstance(errorDescription, object :
                    ErrorDialog.OnDismissListener {
                    override fun onDismiss() {
                        // Dismissing the error dialog sends a back press to the activity.
                        requireActivity().onBackPressed()
                    }

                })
            errorDialog?.show(ft, "dialog")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Mutates each selected document in place, overwriting the placeholder cRID of 0 and resetting
     * its upload flags. The progress dialog is shown before the view model call so later callbacks
     * and broadcasts have a dialog to dismiss.
     */
    private fun uploadDocuments(crId: Int) {
        documents.forEach {
            it.cRID = crId
            it.uploadStatus = false
            it.isRMIUpload = true
        }
        val message = (getString(R.string.please_wait_uploading_images))
        showCommonUploadingDialog(message)
        viewModel.getCRMAttachmentFromDB(crId, documents)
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

    private fun requestStoragePermission() {
        // Below API 23, permissions are granted at install, so the picker opens straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val permissionWrite = checkSelfPermission(requireFragmentContext(), WRITE_EXTERNAL_STORAGE)
            val permissionRead = checkSelfPermission(requireFragmentContext(), READ_EXTERNAL_STORAGE)

            // Only missing permissions are requested, always write before read, and
            // onRequestPermissionsResult relies on that order.
            val listPermissionsNeeded = ArrayList<String>()
            if (permissionWrite != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(WRITE_EXTERNAL_STORAGE)
            }
            if (permissionRead != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(READ_EXTERNAL_STORAGE)
            }
            if (listPermissionsNeeded.isNotEmpty()) {
                requestPermissions(listPermissionsNeeded.toTypedArray(),
                    storagePermissionRequestCode)

            } else {
                openFilePicker()
            }
        } else {
            openFilePicker()
        }
    }
    private fun requestMediaPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // Both checks query READ_MEDIA_IMAGES, so when it is missing the request array lists
            // that permission twice; when it is granted the picker opens directly.
            val permissionWrite =
                checkSelfPermission(requireFragmentContext(), Manifest.permission.READ_MEDIA_IMAGES)
            val permissionRead =
                checkSelfPermission(requireFragmentContext(), Manifest.permission.READ_MEDIA_IMAGES)

            val listPermissionsNeeded = ArrayList<String>()
            if (permissionWrite != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.READ_MEDIA_IMAGES)
            }
            if (permissionRead != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.READ_MEDIA_IMAGES)
            }
            if (listPermissionsNeeded.isNotEmpty()) {
                requestPermissions(listPermissionsNeeded.toTypedArray(), storagePermissionRequestCode)

            } else {
                openFilePicker()
            }
        } else {
            openFilePicker()
        }
    }

    /**
     * Delegate callback from the view model: isError 1 shows the error dialog, and any other value
     * shows the success dialog, which needs claimNumber and crId to be non-null.
     */
    override fun showMessage(message: String, isError: Int) {
        dismissCommonUploadingDialog()
        if (isError == 1) {
            showErrorDialog(message)
        } else {
            showSuccessDialog(
                claimNumber!!,
                crId!!,
                requireContext().getString(R.string.documents_submitted_successfully)
            )
        }
    }

    /**
     * Delegate failure path: closes the progress dialog and shows only a toast, with no dialog and
     * no navigation.
     */
    override fun hideProgress() {
        dismissCommonUploadingDialog()
        Toast.makeText(requireContext(), "Failed to upload", Toast.LENGTH_SHORT).show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == chooseFileRequestCode) {
            val uri = data?.data
            // The picked URI is turned into a file path; a null path is reported as unsupported.
            val filePath = FileUtils.getFilePath(context,uri)
            if (filePath != null) {
                Log.e("TAG", "$uri---Path---$filePath")
                var alreadyExist = false
                // The duplicate check compares paths ignoring case and does not break early, so
                // the message shows once for each matching entry.
                for (f in documents) {
                    if (f.documentPath.equals(filePath, ignoreCase = true)) {
                        AppUtils.showMessage(context,getString(R.string.fragment_ticket_add_file_already_added))
                        alreadyExist = true
                    }
                }
                if (!alreadyExist) {
                    val imageName = FileUtils.getExtension(filePath)
                    // A file is accepted only if getExtension's result equals one of the nine
                    // dotted extensions, ignoring case; for example ".PDF" matches ".pdf", while
                    // anything else shows the not-supported message.
                    when {
                        imageName.equals(".jpeg", ignoreCase = true) || imageName.equals(".jpg", ignoreCase = true) ||
                                imageName.equals(".png", ignoreCase = true) || imageName.equals(".bmp", ignoreCase = true) ||
                                imageName.equals(".pdf", ignoreCase = true) || imageName.equals(".doc", ignoreCase = true) || imageName.equals(".docx", ignoreCase = true) || imageName.equals(".xls", ignoreCase = true) || imageName.equals(".xlsx", ignoreCase = true)-> {
                            // Ids start at 0; cRID is overwritten at submit, and the !! on
                            // imageName assumes getExtension returned a value here.
                            val rmiMaster = ClaimDocumentDB(
                                id = 0,
                                cRID = 0,
                                nationalId = "",
                                documentPath = filePath,
                                documentPathExtension = imageName!!,
                                uploadStatus = false,
                                isRMIUpload = true,
                                cRDocumentID = 0
                            )
                            documents.add(rmiMaster)
                            updateDocumentList(documents)

                        }
                        else -> {
                            AppUtils.showMessage(requireFragmentContext(),requireContext().getString(R.string.fragment_ticket_add_file_not_suported))

                        }
                    }
                }
            } else {
                AppUtils.showMessage(requireFragmentContext(),requireContext().getString(R.string.fragment_ticket_add_file_not_suported))
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentUploadClaimDocumentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The receiver is tied to attach/detach rather than the view, so broadcasts are still
        // delivered while the view is being recreated.
        LocalBroadcastManager.getInstance(context)
            .registerReceiver(photoUploadBroadcastReceiver, IntentFilter("CLAIM_PHOTO_UPLOAD"))
    }

    override fun onDetach() {
        super.onDetach()
        LocalBroadcastManager.getInstance(requireContext()).apply {
            unregisterReceiver(photoUploadBroadcastReceiver)
        }
    }


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Handles any non-empty result, and the first and last entries must be granted to open
        // the picker. The storage request lists write then read, and asking for just one of
        // them returns a single entry.
        if (requestCode == storagePermissionRequestCode && grantResults.isNotEmpty()) {
            // With a single entry, first and last are the same result, so one granted permission
            // is enough to open the picker.
            val writePermission = grantResults.last() == PackageManager.PERMISSION_GRANTED
            val readPermission = grantResults.first() == PackageManager.PERMISSION_GRANTED
            if (writePermission && readPermission) {
                openFilePicker()
            } else if (grantResults.size == 1 && grantResults[0] == -1) {
                PermissionRationaleDialog.newInstance(getString(R.string.storage_permission_msg)).show(childFragmentManager, "TAG")
            } else {
                PermissionRationaleDialog.newInstance(getString(R.string.storage_permission_msg)).show(childFragmentManager, "TAG")
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        logScreen("UploadPendingClaimDocumentScreen")
        // The view model is initialized here, before setupRecyclerView wires the buttons, so it is
        // ready before any submit click. crId comes from getInt, which returns 0 rather than null
        // when the key is missing but arguments exist.
        viewModel = ViewModelProvider(this).get(ClaimUploadDocViewModel::class.java)
        viewModel.initialize(AppUtils.getSharedPref(requireContext()),requireContext(),this)
        claimNumber = arguments?.getString("claim_number")
        crId = arguments?.getInt("cr_id")
        setupRecyclerView()
    }

    /**
     * Besides the list setup, this wires the add and submit buttons, so it must run after binding
     * and viewModel are set.
     */
    fun setupRecyclerView(){
        binding.rvDocuments.apply {
            layoutManager = LinearLayoutManager(context)
            setHasFixedSize(true)
        }
        binding.btnAddFiles.setOnClickListener {
            logEvent("UploadPendingClaimDocumentAddFilesTapped", "UploadPendingClaimDocumentScreen")
            // On API 33 and up, READ_MEDIA_IMAGES is requested; older versions request read and
            // write external storage.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                requestMediaPermission()
            }else
            {
                requestStoragePermission()
            }
        }
        binding.btnSubmit.setOnClickListener{
            logEvent("UploadPendingClaimDocumentSubmitTapped", "UploadPendingClaimDocumentScreen")
            when {
                // With documents present, upload starts only if claimNumber and crId are both
                // non-null; otherwise the tap does nothing. An empty list shows the
                // attach-document notice.
                documents.isNotEmpty() -> {
                    if (claimNumber != null) {
                        crId?.let { it1 ->
                          uploadDocuments(it1)
                        }
                    }

                }
                else -> {
                    AppUtils.showNotice(getBaseFragmentContext(), getString(R.string.attach_document))
                }
            }
        }
    }
}
