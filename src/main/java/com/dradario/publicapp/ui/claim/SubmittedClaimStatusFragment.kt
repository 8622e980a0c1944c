/*
 * Shows the status timeline of one submitted claim in a list and turns the list's actions into
 * server requests. On every resume it posts a JSON request for the timeline and refills the
 * adapter. A stage tap opens a dialog; once storage access is held, that dialog's confirm fetches
 * a rejected document, decodes its Base64 content into a file under the public Downloads folder
 * and hands it to a viewer chooser. Edit and upload actions first fetch RMI details and then claim
 * details, and only then navigate with both in the arguments. Each response drives the shared
 * progress view, and unauthorized results navigate back.
 */
package com.dradario.publicapp.ui.claim

import android.Manifest
import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import network.Resource
import com.dradario.publicapp.R
import com.dradario.publicapp.model.ClaimEntity
import com.dradario.publicapp.model.ClaimsRMIDetailsResult
import com.dradario.publicapp.model.RejectedDocumentEntity
import base.BaseFragment
import common.CaseStageListener
import common.SubmittedClaimStatusAdapter
import databinding.FragmentSubmittedClaimStatusBinding as SubmittedClaimStatusBinding
import dialogs.ErrorDialog
import dialogs.OtpDialog
import helpers.CityAddressFormatter
import logging.AppLogger
import api.ECRApiStage as NetworkResult
import utils.AppUtils
import utils.PrefKeys
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import org.json.JSONException
import org.json.JSONObject

class SubmittedClaimStatusFragment : BaseFragment() {
    /**
     * Built once when the fragment is constructed; saveBase64File creates the folders on demand,
     * and the trailing separator means file names are appended directly under ECR.
     */
    private val downloadDirectory: String =
        Environment.getExternalStorageDirectory().path + "/" +
                Environment.DIRECTORY_DOWNLOADS + "/NAJM/PDFs/ECR/"
    lateinit var submittedClaimStatusAdapter: SubmittedClaimStatusAdapter
    private lateinit var binding: SubmittedClaimStatusBinding
    private lateinit var viewModel: ClaimUploadDocViewModel
    private lateinit var submittedClaimviewModel: SubmittedClaimViewModel
    /**
     * Passed with every storage permission request and matched in onRequestPermissionsResult, so
     * only results of this fragment's own requests trigger a retry.
     */
    private var permissionRequestCode = 102
    /**
     * Holds the absolute path of the last file saveBase64File wrote; a failed write leaves the
     * earlier value in place.
     */
    private var savedFilePath: String? = null
    /**
     * Cached from preferences in onViewCreated; when true, the edit action shows a stored alert
     * text instead of loading claim data.
     */
    private var featureEnabled = false

    companion object {

    }

    private val getBinding get() = binding

    override fun getLayoutResId() = R.layout.fragment_submitted_claim_status

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = SubmittedClaimStatusBinding.inflate(inflater, container, false)
        return getBinding.root
    }

    /**
     * Returns true for every item, so all menu items count as consumed, but only the toolbar home
     * button pops the back stack.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        AppLogger.log("SubmittedClaimStatusFragmentbackpressed")
        if (item.itemId == android.R.id.home) {
            findNavController().popBackStack()
        }
        return true
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Ignores results for other request codes, and an empty grantResults array (a cancelled
        // request) does nothing at all.
        if (requestCode == permissionRequestCode) {
            if (grantResults.isNotEmpty()) {
                // Re-checks the permissions through hasStoragePermission instead of reading
                // grantResults, then retries the rejected-document download that was waiting on
                // the grant.
                if (hasStoragePermission()) {
                    loadRejectedDocuments()
                } else {
                    Toast.makeText(
                        requireContext(),
                        getString(R.string.storage_permission_required_msg),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, so the list is refreshed after returning from the edit or
        // upload screens.
        loadClaimTimeline()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        logScreen("ClaimStatusTimelineScreen")
        // Both view models are scoped to this fragment and must exist before onResume calls
        // loadClaimTimeline.
        viewModel =
            ViewModelProvider(this).get(ClaimUploadDocViewModel::class.java)
        submittedClaimviewModel =
            ViewModelProvider(this).get(SubmittedClaimViewModel::class.java)
        // Defaults to false when the key has never been stored.
        featureEnabled = AppUtils.getPrefs(requireContext()).getBoolean(PrefKeys.FEATURE_ENABLED, false)
        submittedClaimStatusAdapter =
            SubmittedClaimStatusAdapter(requireContext(), object : CaseStageListener {
                override fun onStageSelected(claimEntity: ClaimEntity) {
                    showClaimDialog(claimEntity)
                }

                // When the flag is on, the alert text is picked by culture: "ar" reads the Arabic
                // key, any other culture reads the English one.
                override fun onEditClaim(claimEntity: ClaimEntity) {
                    Log.e("DATATAAAAAAAAAAAAAAAAA", "" + isFeatureEnabled())
                    if (isFeatureEnabled()) {
                        val preferences = AppUtils.getPrefs(requireContext())
                        if (AppUtils.getCulture(requireContext()).equals("ar")){
                            val message = preferences.getString(PrefKeys.ALERT_MESSAGE_AR, "")
                            message?.let { showAlertMessage(it) }
                        }else {
                            val message = preferences.getString(PrefKeys.ALERT_MESSAGE_EN, "")
                            message?.let { showAlertMessage(it) }
                        }

                    } else {
                        // Connectivity is checked first; false tells loadRmiDetails to end on an
                        // edit screen rather than the upload screen.
                        if (CityAddressFormatter().isConnected(requireContext())) {
                            loadRmiDetails(claimEntity, false)
                        } else {
                            CityAddressFormatter().showNoInternet(requireContext())
                        }
                    }
                }

                override fun onUploadDocuments(claimEntity: ClaimEntity) {
                    if (CityAddressFormatter().isConnected(requireContext())) {
                        // Same sequence as editing, but true routes the final navigation to the
                        // document upload screen.
                        loadRmiDetails(claimEntity, true)
                    } else {
                        CityAddressFormatter().showNoInternet(requireContext())
                    }
                }

            })


        getBinding.list.layoutManager = LinearLayoutManager(requireContext())

        getBinding.list.adapter = submittedClaimStatusAdapter

    }

    /**
     * All checked permissions must be granted for true: the media permission on API 33 and up, or
     * both write and read external storage below it.
     */
    private fun hasStoragePermission(): Boolean {
        // For devices running Android 13 (API level 33) and above,
        // check for READ_MEDIA_IMAGES permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val readMediaImagesPermission = ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.READ_MEDIA_IMAGES
            )
            val readMediaVideoPermission = ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.READ_MEDIA_IMAGES
            )

            return readMediaImagesPermission == PackageManager.PERMISSION_GRANTED &&
                    readMediaVideoPermission == PackageManager.PERMISSION_GRANTED

        }
        // For devices below Android 13, check for
        // traditional external storage permissions.
        else {
            val writeStoragePermission = ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            val readStoragePermission = ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE
            )

            return writeStoragePermission == PackageManager.PERMISSION_GRANTED &&
                    readStoragePermission == PackageManager.PERMISSION_GRANTED
        }
    }

    /**
     * Starts the edit and upload flow by posting a request with SourceID, VersionCode, CRNumber,
     * RMIType and Culture. The RMI details are kept only when isError is exactly 0; any other
     * success still calls loadNonEcrDetails, which then gets null, so a failed RMI lookup does not
     * block navigation. ERROR shows the message as a toast and stops; UNAUTHORIZED navigates back.
     */
    private fun loadRmiDetails(claimEntity: ClaimEntity, isFromNavigation: Boolean) {
        var claimsRMIDetailsResult: ClaimsRMIDetailsResult? = null
        val jsonObject = JSONObject()
        jsonObject.put("SourceID", "1")
        jsonObject.put("VersionCode", AppUtils.getVersionCode(requireContext()))
        jsonObject.put("CRNumber", claimEntity.claimNumber)
        jsonObject.put("RMIType", 1)

        jsonObject.put("Culture", AppUtils.getCulture(requireContext()))
        // The observer is bound to viewLifecycleOwner, and each call registers a new one on the
        // returned result.
        viewModel.fetchClaimRmiDetails(jsonObject.toString())
            .observe(viewLifecycleOwner) { result ->
                when (result.status) {
                    Resource.Status.LOADING -> {
                        getBinding.progress.visibility = View.VISIBLE
                    }

                    Resource.Status.SUCCESS -> {
                        getBinding.progress.visibility = View.GONE
                        val claimRMIDetailsResponse = result.data
                        if (claimRMIDetailsResponse?.claimsRMIDetailsResult?.isError == 0) {
                            claimsRMIDetailsResult =
                                claimRMIDetailsResponse.claimsRMIDetailsResult
                        }
                        loadNonEcrDetails(claimEntity, claimsRMIDetailsResult, isFromNavigation)
                    }

                    Resource.Status.ERROR -> {
                        getBinding.progress.visibility = View.GONE
                        Toast.makeText(requireContext(), result.message, Toast.LENGTH_SHORT).show()
                    }

                    Resource.Status.UNAUTHORIZED -> {
                        getBinding.progress.visibility = View.GONE
                        backNavigation(requireActivity())
                    }
                }
            }

    }

    /**
     * Second step of the edit and upload flow. It posts the formatted national id, culture and
     * claim number together with two TPL flags set to true, and opens the target screen only when
     * the claim details come back with isError exactly 0. With no network it shows a toast and
     * sends no request.
     */
    private fun loadNonEcrDetails(
        claimEntity: ClaimEntity,
        claimsRMIDetailsResult: ClaimsRMIDetailsResult?,
        isFromNavigation: Boolean,

        ) {
        if (AppUtils.isNetworkAvailable(requireContext())) {
            val jsonObject = JSONObject()
            // A JSONException is only printed, and the request is still sent with whatever fields
            // were added before it.
            try {
                jsonObject.put(
                    "NationalId",
                    AppUtils.formatNationalId(
                        AppUtils.getPrefs(requireContext()).getString(PrefKeys.NATIONAL_ID, "")
                    )
                )
                jsonObject.put("Culture", AppUtils.getCulture(requireContext()))
                // The claim number also goes through formatNationalId before it is sent.
                jsonObject.put("CRNumber", AppUtils.formatNationalId(claimEntity.claimNumber))
                jsonObject.put("isCompliedWithNewTPLChanges", true)
                jsonObject.put("isNewTPLClaim", true)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            viewModel.fetchNonEcrClaimDetails(jsonObject.toString())
                .observe(viewLifecycleOwner) { result ->
                    when (result.status) {
                        Resource.Status.LOADING -> {
                            getBinding.progress.visibility = View.VISIBLE
                        }

                        Resource.Status.SUCCESS -> {
                            getBinding.progress.visibility = View.GONE
                            try {
                                // The null assertion throws on a null body; that exception and any
                                // others in this block are caught below and only printed, and the
                                // progress view is already hidden.
                                val data = result.data!!
                                // Opens a screen only when isError is exactly 0; null or any other
                                // value, for example 1, shows errorDescription in the error dialog
                                // instead.
                                if (!(data.nonECRClaimDetailsResulta.isError == null || data.nonECRClaimDetailsResulta.isError != 0)) {
                                    val claimEntity1 = data.nonECRClaimDetailsResulta.entity
                                    val enableFieldList = claimsRMIDetailsResult
                                    val bundle = Bundle()
                                    bundle.putParcelable("enableFieldList", enableFieldList)
                                    bundle.putParcelable("getPartyEntity", claimEntity1)
                                    // The upload path sends CRID, claimNumber and the party
                                    // entity; a null crId throws here and is swallowed by the
                                    // catch below, so nothing opens.
                                    if (isFromNavigation) {
                                        val navBundle = Bundle()
                                        navBundle.putInt("CRID", claimEntity.crId!!)
                                        AppLogger.log("CRID " + claimEntity.crId)
                                        navBundle.putString("claimNumber", claimEntity.claimNumber)
                                        navBundle.putParcelable("getPartyEntity", claimEntity1)

                                        SubmittedClaimStatusFragmentDirections.navigationRmiUploadDoc()
                                        findNavController().navigate(
                                            R.id.navigation_rmi_upload_doc,
                                            navBundle
                                        )
                                    } else {
                                        // A null isNajmCase counts as false. The true branch
                                        // navigates with the bundle holding the RMI field list and
                                        // the party entity; the other branch passes the same two
                                        // values through the generated action with its flags set
                                        // to true and false.
                                        if (claimEntity.isNajmCase == true){
                                            SubmittedClaimStatusFragmentDirections.navigateToNajmEditClaim()
                                            findNavController().navigate(
                                                R.id.navigate_to_najm_edit_claim,
                                                bundle
                                            )
                                        }else{
                                            val entity = claimEntity1
                                            val action =
                                                SubmittedClaimStatusFragmentDirections.actionToEditClaim(
                                                    true,
                                                    false,
                                                    enableFieldList,
                                                    entity
                                                )
                                            findNavController().navigate(action)
                                        }
                                    }

                                } else {
                                    showErrorDialog(data.nonECRClaimDetailsResulta.errorDescription.toString())
                                }

                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }

                        Resource.Status.ERROR -> {
                            getBinding.progress.visibility = View.GONE
                            Toast.makeText(requireContext(), result.message, Toast.LENGTH_SHORT)
                                .show()
                        }

                        Resource.Status.UNAUTHORIZED ->{
                            getBinding.progress.visibility = View.GONE
                            backNavigation(requireActivity())
                        }
                    }
                }
        } else {
            AppUtils.showToast(requireContext(), getString(R.string.internet_not_connected))
        }


    }



    /**
     * Does nothing unless the file exists on disk, so a failed save ends the flow without opening
     * a viewer.
     */
    private fun openFile(file: File, fileName: String) {
        if (file.exists()) {
            logEvent("PrintFromScreenOpenPDF", "PrintFormScreen")
            val intent = Intent(Intent.ACTION_VIEW)

            if (fileName.endsWith(".pdf", ignoreCase = true)) {
                // Open PDF file
                val pdfUri: Uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    FileProvider.getUriForFile(
                        getCurrentContext()!!,
                        "com.dradario.najm.provider",
                        file
                    )
                } else {
                    Uri.fromFile(file)
                }
                intent.setDataAndType(pdfUri, "application/pdf")
            } else {
                // Open image file
                val imageUri: Uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    FileProvider.getUriForFile(
                        getCurrentContext()!!,
                        "com.dradario.najm.provider",
                        file
                    )
                } else {
                    Uri.fromFile(file)
                }
                intent.setDataAndType(imageUri, "image/*")
            }

            // These flags grant the chosen app access to the content URI, and NO_HISTORY keeps the
            // viewer out of the task's back stack.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)

            val chooser = Intent.createChooser(intent, "Open File")

            try {
                // When the fragment is detached this returns before dismissing the uploading
                // dialog.
                if (getActivity() == null) {
                    return
                }
                if (isAdded) {
                    startActivity(chooser)
                }

                dismissCommonUploadingDialog()
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(
                    getCurrentContext(),
                    getString(R.string.pdf_open_application_not_found),
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }


    /**
     * Results come back to onRequestPermissionsResult under permissionRequestCode, which retries
     * loadRejectedDocuments when the check passes.
     */
    private fun requestStoragePermission() {
        // Permissions for Android 13 (API level 33) and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requestPermissions(
                arrayOf(
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_IMAGES
                ), permissionRequestCode
            )
        }

        // Permissions for devices below Android 13
        else {
            requestPermissions(
                arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ), permissionRequestCode
            )
        }
    }

    /**
     * Decodes and writes only when AppUtils.isValidBase64 accepts the content; otherwise it
     * returns a File that was never written, so openFile skips it.
     */
    fun decodeAndSaveFile(_Base64data: String, fileName: String): File {
        var file = File("")
        if (AppUtils.isValidBase64(_Base64data)){
            if (AppUtils.isValidBase64(_Base64data)){
                val timeStamp = System.currentTimeMillis()
                file = saveBase64File(_Base64data, fileName)

            }
        }
        return file
    }



    /**
     * The claim number comes from the "LIST" argument. If it is absent, org.json's put with a null
     * value removes the key, so ClaimNumber is left out of the request rather than sent as null.
     */
    private fun loadClaimTimeline() {
        val claimNumber:String? = arguments?.getString("LIST")

        val jsonObject = JSONObject()
        try {
            jsonObject.put(
                "NationalId",
                AppUtils.formatNationalId(
                    AppUtils.getPrefs(getCurrentContext()).getString(PrefKeys.NATIONAL_ID, "")
                )
            )
            jsonObject.put("Culture", AppUtils.getCulture(getCurrentContext()))
            jsonObject.put("ClaimNumber", claimNumber)
            jsonObject.put("VersionCode", AppUtils.getVersionCode(getCurrentContext()))
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        submittedClaimviewModel.getClaimTimeline(jsonObject.toString())
            .observe(viewLifecycleOwner) { result ->
                when (result.status) {
                    Resource.Status.SUCCESS -> {
                        getBinding.progress.visibility = View.GONE
                        // Replaces the whole list only when isError is exactly 0. If the entity is
                        // not an ArrayList, the cast throws and is caught, leaving the adapter
                        // cleared or unchanged.
                        if (result.data?.claimsTimeLineResult?.isError == 0) {
                            try {

                                val resultData =
                                    result.data!!.claimsTimeLineResult.entity
                                submittedClaimStatusAdapter.clear()
                                submittedClaimStatusAdapter.addAll(resultData as ArrayList<ClaimEntity>)
                                submittedClaimStatusAdapter.notifyDataSetChanged()
                                Log.d("SubmittedClaimFragment", "API call success")
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        } else {
                            // Any non-zero or missing isError shows the server's errorDescription
                            // as a toast.
                            Toast.makeText(
                                requireContext(),
                                result.data?.claimsTimeLineResult?.errorDescription,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                        Log.d("SubmittedClaimFragment", "GetClaimHistoryAPICall")
                    }

                    Resource.Status.ERROR -> {
                        getBinding.progress.visibility = View.GONE
                        Toast.makeText(requireContext(), result.message, Toast.LENGTH_SHORT).show()
                    }

                    Resource.Status.LOADING -> {
                        getBinding.progress.visibility = View.VISIBLE
                    }



                    Resource.Status.UNAUTHORIZED -> {
                        getBinding.progress.visibility = View.GONE
                        backNavigation(requireActivity())
                    }
                    else -> {}
                }
            }
    }

    /**
     * Writes the decoded bytes to the name given inside downloadDirectory and returns that File.
     * Any FileNotFoundException or IOException shows "file not saved" and returns the File created
     * at the start.
     */
    private fun saveBase64File(base64String: String, fileName: String): File {
        var tempFile = File("")
        try {
            val dir = File(downloadDirectory)

            // Create the directory if it doesn't exist
            if (!dir.exists()) {
                dir.mkdirs()
            }

            // Target file inside the download directory
            val file = File(dir, fileName)
            // Rejects names that resolve outside the folder. For example, "../ECR2/x.pdf" resolves
            // to a path under the sibling ECR2 folder, which starts with ".../ECR" but not
            // ".../ECR/", so it throws and nothing is written.
            if (!file.canonicalPath.startsWith(dir.canonicalPath + File.separator)) {
                throw IOException("Invalid file name: $fileName")
            }
            tempFile = file

            // Save the file
            val decodedBytes = Base64.decode(base64String, Base64.NO_WRAP)
            // use closes the stream even when the write throws.
            BufferedOutputStream(FileOutputStream(tempFile.absolutePath)).use { os ->
                os.write(decodedBytes)
                os.flush()
            }

            // Remember the saved file path
            savedFilePath = file.absoluteFile.toString()

            AppUtils.showMessage(requireContext(),"file saved")

        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            AppUtils.showMessage(requireContext(), "file not saved")
        } catch (e: IOException) {
            e.printStackTrace()
            AppUtils.showMessage(requireContext(), "file not saved")
        }
        return tempFile
    }

    /**
     * Fetches the rejected document for the claim in the "LIST" argument and, when isError is 0,
     * saves and opens it. The please-wait dialog is shown on Loading and dismissed on every other
     * outcome; a Failure dismisses it silently, and an ErrorState also navigates back.
     */
    @SuppressLint("SuspiciousIndentation")
    private fun loadRejectedDocuments() {
        val claimNumber:String? = arguments?.getString("LIST")

        val jsonObject = JSONObject()
        jsonObject.put("Culture", AppUtils.getCulture(getCurrentContext()))
        jsonObject.put("ClaimNumber", claimNumber)
        jsonObject.put("VersionCode", AppUtils.getVersionCode(getCurrentContext()))
        jsonObject.put("SourceId", 1)

        submittedClaimviewModel.getRejectedDocuments(
            jsonObject.toString()
        ).observe(viewLifecycleOwner) { resource ->
            when (resource) {
                is NetworkResult.Loading -> {
                    showCommonUploadingDialog(getString(R.string.please_wait))
                }

                is NetworkResult.Success -> {
                    try {
                        val documentResult =
                            resource.data.getCRRejectedDocumentResult


                        if (documentResult.isError == 0) {
                            saveAndOpenRejectedDocument(documentResult.entity)
                        } else {
                            AppUtils.showToast(
                                requireContext(),
                                documentResult.errorDescription
                            )
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // Runs after the try/catch, so the dialog closes even when reading the
                    // response throws.
                    dismissCommonUploadingDialog()
                }

                is NetworkResult.Failure -> {
                    dismissCommonUploadingDialog()
                }

                is NetworkResult.ErrorState -> {
                    dismissCommonUploadingDialog()
                    backNavigation(requireActivity())
                }

                else -> {}
            }
        }
    }

    /**
     * Checks the permission again at save time; if it is missing, the request's result calls
     * loadRejectedDocuments, which fetches the document a second time instead of reusing this
     * entity.
     */
    private fun saveAndOpenRejectedDocument(claimEntity: RejectedDocumentEntity) {
        if (hasStoragePermission()) {
            val file = decodeAndSaveFile(claimEntity.rejectedFileContent, claimEntity.rejectedFileName)
            requireActivity().runOnUiThread {
                openFile(file, claimEntity.rejectedFileName)
            }

        } else {
            requestStoragePermission()
        }
    }

    /**
     * Shows the stage dialog under the "dialog" tag, first removing any fragment already under
     * that tag, so this dialog and the error dialog never stack. addToBackStack lets Back close
     * it. Confirming downloads the rejected document, and dismissing reloads the timeline.
     */
    private fun showClaimDialog(claimEntity: ClaimEntity) {
        try {
            val transaction = requireActivity().supportFragmentManager.beginTransaction()
            val previous = requireActivity().supportFragmentManager.findFragmentByTag("dialog")
            if (previous != null) {
                transaction.remove(previous)
            }
            transaction.addToBackStack(null)
            val dialog = OtpDialog.create(claimEntity, object : OtpDialog.Callback {
                override fun onClaimSelected(claimEntity: ClaimEntity) {
                    if (hasStoragePermission()) {
                        loadRejectedDocuments()
                    } else {
                        requestStoragePermission()
                    }
                }

                override fun onDismiss() {
                    loadClaimTimeline()
                }
            })
            dialog.show(transaction, "dialog")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Uses the same "dialog" tag and back-stack handling as showClaimDialog; dismissing the dialog
     * reloads the timeline so the list reflects the server state.
     */
    private fun showErrorDialog(errorDescription: String) {
        try {
            val transaction = requireActivity().supportFragmentManager.beginTransaction()
            val previous = requireActivity().supportFragmentManager.findFragmentByTag("dialog")
            if (previous != null) {
                transaction.remove(previous)
            }
            transaction.addToBackStack(null)
            val dialog = ErrorDialog.create(errorDescription, object : ErrorDialog.OnDismissListener {
                override fun onDismiss() {
                    loadClaimTimeline()
                }
            })
            dialog.show(transaction, "dialog")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns the value cached in onViewCreated, so a preference change is only seen after the
     * view is created again.
     */
    fun isFeatureEnabled(): Boolean {
        return featureEnabled
    }
}
