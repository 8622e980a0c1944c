/*
 * Runs a step-by-step accident registration screen. Each step's done flag lives in the companion
 * object, other screens set it, and onResume turns the flags into green check icons and enabled
 * buttons. When the view is created, the screen loads master data through the view model, disables
 * every button, wires the click listeners, watches its back stack entry for an address handed
 * back, and refills the image type holder from shared preferences. On a successful submit, each
 * draft image is copied into a per-case cache folder and its record updated. The records are then
 * stored, the upload service is queued, the draft and flags are cleared, and a dialog navigates
 * away when dismissed.
 */
package com.dradario.publicapp.ui.remoteserverying.accidentregistration

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment
import com.google.gson.Gson
import com.dradario.publicapp.R
import com.dradario.publicapp.model.ImageTypeMaster
import com.dradario.publicapp.model.RemoteSurveyingDB
import com.dradario.publicapp.model.reportaccidentrequest.RemoteSurveyingCaseSubmitResult
import com.dradario.publicapp.service.UploadImageService
import com.dradario.publicapp.ui.userlocation.UserAddressModel
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.OutputStream
import kotlinx.coroutines.launch
import network.Resource as SubmitResource
import network.Resource
import org.json.JSONArray
import org.json.JSONObject
import store.DraftStore
import store.ImageTypeMasterHolder
import store.MasterDataHolder
import utils.AppUtils
import utils.PrefKeys
import base.BaseFragment
import databinding.FragmentAccidentRegistrationBinding
import dialogs.SuccessDialog

/**
 * binding and viewModel exist only from onCreateView onward, so every method that touches them
 * must run after it.
 */
class AccidentRegistrationFragment : BaseFragment() {

    private lateinit var binding: FragmentAccidentRegistrationBinding
    /**
     * Scoped to this fragment through ViewModelProvider(this), so it outlives configuration
     * changes but not the fragment itself.
     */
    private lateinit var viewModel: AccidentRegistrationViewModel

    /**
     * The first two buttons navigate through generated directions and the next two through raw
     * action ids. The photos button goes through openCameraScreen so that the accident image type
     * id travels in the bundle.
     */
    private fun bindClickListeners() {
        binding.btnMasterData.setOnClickListener { NavHostFragment.findNavController(this).navigate(AccidentRegistrationDirections.actionToMasterData()) }
        binding.btnLocation.setOnClickListener { NavHostFragment.findNavController(this).navigate(AccidentRegistrationDirections.actionToLocation()) }
        binding.btnDrivingLicense.setOnClickListener {
            NavHostFragment.findNavController(this).navigate(
                R.id.action_nav_accident_registration_to_driving_license
            )
        }
        binding.btnRegistrationCard.setOnClickListener {
            NavHostFragment.findNavController(this).navigate(
                R.id.action_nav_accident_registration_to_registration_card
            )
        }
        binding.btnAccidentPhotos.setOnClickListener { openCameraScreen() }
        binding.btnSubmit.setOnClickListener {
            // Both checks must pass. If either fails, including a disabled button, the declaration
            // toast is shown.
            if (binding.btnSubmit.isEnabled && binding.cbDeclaration.isChecked) {
                // lifecycleScope runs on the main thread, which the observe call inside submitCase
                // requires.
                lifecycleScope.launch {
                    submitCase()
                }
            } else {
                AppUtils.showToast(requireContext(), getString(R.string.plz_check_declaration))
            }
        }
    }

    private fun loadMasterData() {
        // The request body is a JSON object with only a Culture key, set to the app locale and
        // sent as a string.
        val request = JSONObject()
        request.put("Culture", AppUtils.getAppLocale(appContext()))

        // Bound to viewLifecycleOwner, so results stop arriving once the view is destroyed.
        viewModel.loadMasterData(requireContext(), request.toString())
            .observe(viewLifecycleOwner) {
                when (it) {
                    is Resource.Loading -> {
                       binding.progressBar.visibility = View.VISIBLE
                    }
                    is Resource.Success -> {
                       binding.progressBar.visibility = View.GONE
                        // Re-enabled on both success and failure. onViewCreated disables it
                        // through resetUi right after this call, and results arrive later, so the
                        // first step opens once the request settles either way.
                        binding.btnMasterData.isEnabled = true
                        // Throws if a Success carries null data. If the holder instance is null,
                        // nothing is stored.
                        MasterDataHolder.instance?.setMasterData(it.data!!.getRemoteSurveyingMasterDataResult)
                    }
                    is Resource.Failure -> {
                        binding.progressBar.visibility = View.GONE
                        binding.btnMasterData.isEnabled = true
                        // The toast reads "Failed" followed by the Failure object's toString.
                        AppUtils.showErrorToast(requireContext(), "Failed$it")
                    }
                }
            }
    }

    /**
     * Each flag turns one icon green and enables one button. For example, drivingLicenseDone
     * greens ivMasterDataCheck and enables btnLocation. A false flag changes nothing, so clearing
     * a flag does not disable a button again; only disableSubmitButtons does that.
     */
    private fun updateCheckmarks() {
        if (drivingLicenseDone) {
            binding.ivMasterDataCheck.setColorFilter(ContextCompat.getColor(requireContext(), R.color.colorGreen))
            binding.btnLocation.isEnabled = true
        }
        if (registrationCardDone) {
            binding.ivLocationCheck.setColorFilter(ContextCompat.getColor(requireContext(), R.color.colorGreen))
            binding.btnDrivingLicense.isEnabled = true
        }
        if (accidentSceneDone) {
            binding.ivDrivingLicenseCheck.setColorFilter(ContextCompat.getColor(requireContext(), R.color.colorGreen))
            binding.btnRegistrationCard.isEnabled = true
        }
        if (damagePhotosDone) {
            binding.ivRegistrationCardCheck.setColorFilter(ContextCompat.getColor(requireContext(), R.color.colorGreen))
            binding.btnAccidentPhotos.isEnabled = true
        }
        if (declarationDone) {
            binding.ivAccidentPhotosCheck.setColorFilter(ContextCompat.getColor(requireContext(), R.color.colorGreen))
            binding.btnAccidentPhotos.isEnabled = true
            // Submit becomes possible only through declarationDone.
            binding.btnSubmit.isEnabled = true
        }
    }

    private fun resetSelections() {
        // The draft is cleared first, then the flags, then every button is disabled. The check
        // icons keep whatever colour they already have.
        DraftStore.instance?.clearDraft()
        drivingLicenseDone = false
        registrationCardDone = false
        accidentSceneDone = false
        damagePhotosDone = false
        declarationDone = false
        disableSubmitButtons()
    }

    private fun clearCacheFolder() {
        val folder = File(requireContext().cacheDir, "najm_original")
        // The Boolean result of the deletion is ignored here.
        deleteRecursively(folder)
    }

    /**
     * A missing source returns quietly. Any exception is printed and swallowed, and the partial
     * destination file is removed.
     */
    private fun copyFile(sourceFile: File, destinationFile: File) {
        try {
            //if original file doesn't exists
            if (!sourceFile.exists()) return

            // Both streams are closed by use even when the copy throws. Data moves in 1024-byte
            // chunks until read returns -1 at end of file.
            FileInputStream(sourceFile).use { `in` ->
                FileOutputStream(destinationFile).use { out: OutputStream ->
                    val buf = ByteArray(1024)
                    var len: Int
                    while ((`in`.read(buf).also { len = it }) > 0) {
                        out.write(buf, 0, len)
                    }
                }
            }
            //delete original
            sourceFile.deleteOnExit()

            Log.d("Copied", "Copied Successfully = ${sourceFile.absolutePath}")

            Log.d("Copied", "New Image Exists ${destinationFile.exists()}")
        } catch (fnfe1: Exception) {
            fnfe1.printStackTrace()
            destinationFile.delete()
        }

    }

    /**
     * Disables all six buttons, not only submit. It is used by resetUi at view creation and by
     * resetSelections after a successful submit.
     */
    private fun disableSubmitButtons() {
        binding.btnMasterData.isEnabled = false
        binding.btnLocation.isEnabled = false
        binding.btnDrivingLicense.isEnabled = false
        binding.btnRegistrationCard.isEnabled = false
        binding.btnAccidentPhotos.isEnabled = false
        binding.btnSubmit.isEnabled = false
    }

    private fun showSuccessDialog() {
        val dialog: Dialog = SuccessDialog(requireContext(), getString(R.string.done))
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // With both cancel options off, back presses and outside taps cannot close the dialog.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        // Navigation to the e-service screen happens only here, so it follows whatever dismisses
        // the dialog.
        dialog.setOnDismissListener {
            it.dismiss()
            NavHostFragment.findNavController(this)
                .navigate(R.id.action_nav_accident_registration_to_eservice)
        }
        dialog.show()
    }

    private fun resetUi(){
        disableSubmitButtons()
    }

    private fun startImageUpload(remoteSurveyingImages: java.util.ArrayList<RemoteSurveyingDB>?) {
        // Records are inserted through the view model before the upload service is queued. With a
        // null list nothing is inserted, but the service is still queued. The intent carries no
        // extras.
        remoteSurveyingImages?.let { viewModel.insertSurveyingImages(it) }
        val mServiceIntent = Intent(appContext(), UploadImageService::class.java)
        UploadImageService.launcher.enqueue(appContext(), mServiceIntent)
    }

    /**
     * Moves each draft image into cacheDir/najm_remote/<caseNumber>/, renames it, and rewrites its
     * record with the case data from the submit response. The records are changed in place in the
     * given list.
     */
    private fun saveImagesForCase(
        caseNumber: String,
        uploadImageList: java.util.ArrayList<RemoteSurveyingDB>?,
        response: RemoteSurveyingCaseSubmitResult
    ) {
        //Move this data into it's folder
        val folder = File(requireActivity().cacheDir, "najm_remote/$caseNumber/")
        if (!folder.exists()) {
            folder.mkdirs()
            Log.d("CaseCreated", folder.absolutePath)
        }
        var allCopied = true
        uploadImageList?.forEach { image ->
            // file name: case number, image type id and capture time stamp
            val writeString = "${caseNumber}_1_${image.imageTypeId}_${image.imageCaptureTimeStamp}.jpg"
            // Images with an empty path are skipped. Their records stay unchanged and allCopied is
            // not affected.
            if (image.attachmentPath.isNotEmpty()) {
                val destFile = File(folder, writeString)
                //copy file
                val originalFile = File(image.attachmentPath)
                copyFile(originalFile, destFile)
                // copyFile swallows its errors, so a failed copy shows only as a missing
                // destination. In that case the record keeps its old path and allCopied becomes
                // false.
                if (!destFile.exists()) {
                    allCopied = false
                    return@forEach
                }
                // update the image record for this case
                image.apply {
                    this.fileName = writeString
                    caseInfoId = response.entity.caseInfoId?.toInt()
                    this.caseNumber = response.entity.caseNumber.toString()
                    culture = AppUtils.getAppLocale(requireContext())
                    city = response.cityShortName.toString()
                    fileExtension = ".jpg"
                    caseRegistrationTime = response.entity.caseRegistrationTime.toString()
                    attachmentPath = destFile.absolutePath //final image path
                }
            }
        }
        Thread.sleep(1000)
        // The original cache folder is deleted only when every image with a path was copied.
        if (allCopied) clearCacheFolder()
    }

    private fun openCameraScreen() {
        // Falls back to 0 when there is no image type list or no name contains "Accident". The
        // match is case-sensitive and takes the first hit; the !! throws if that entry's id is
        // null.
        var accidentID = 0
        DraftStore.instance?.imageTypeHolder?.imageTypes?.let {
            val availableAccidentImageTypes: List<ImageTypeMaster> =
                it.filter { it.imageTypeName.contains("Accident") }
            if (availableAccidentImageTypes.isNotEmpty())
                accidentID = availableAccidentImageTypes[0].imageTypeID!!
        }
        AccidentRegistrationDirections.clearCameraState()
        NavHostFragment.findNavController(this)
            .navigate(
                R.id.action_nav_accident_registration_to_camera_screen,
                bundleOf("accidentTypeID" to accidentID)
            )
    }

    private fun submitCase() {
        val gson = Gson()
        val data = DraftStore.instance?.accidentData
        gson.toJson(data)

        // The arguments are the app locale, the literal "1" and the user id as a string.
        viewModel.submitSurvey(
            requireContext(),
            AppUtils.getAppLocale(appContext()),
            "1",
            AppUtils.getUserId(appContext()).toString()
        )
            .observe(viewLifecycleOwner) {
                when (it.status) {
                    // Loading shows both the progress bar and the uploading dialog. Every outcome
                    // below except the unhandled else branch hides both again.
                    SubmitResource.Status.LOADING -> {
                        binding.progressBar.visibility = View.VISIBLE
                        showCommonUploadingDialog(getString(R.string.please_wait))
                    }
                    SubmitResource.Status.SUCCESS -> {
                        val submitResponse = it.data?.remoteSurveyingCaseSubmitResult
                        // Success requires isError to be present and equal to 0. Any other value,
                        // or a missing result, falls to the error toast with errorDescription,
                        // which may be null.
                        if (submitResponse != null && submitResponse.isError != null && submitResponse.isError == 0) {
                            // update images for this case id and start upload to server
                            val imageList = DraftStore.instance?.remoteSurveyingHolder?.images
                            // Images are moved only when the response carries a case number.
                            // Otherwise the records keep their original paths but are still
                            // inserted and uploaded.
                            submitResponse.entity.caseNumber?.let { caseNumber ->
                                saveImagesForCase(
                                    caseNumber,
                                    imageList,
                                    submitResponse
                                )
                            }
                            imageList?.let { images ->
                                if (images.isNotEmpty()) {
                                    // Only the last record is flagged. For a list of 3 images that
                                    // is index 2.
                                    val last = images[images.size.minus(1)]
                                    // mark the last image as completed
                                    last.isPhotoCompleted = true
                                }
                            }
                            // Paths are rewritten before insertion, and insertion happens before
                            // resetSelections clears the draft the list came from.
                            startImageUpload(imageList)
                            //reset selected fields
                           resetSelections()
                            showSuccessDialog()
                        } else {
                            AppUtils.showErrorToast(
                                requireContext(),
                                submitResponse?.errorDescription
                            )
                        }
                        binding.progressBar.visibility = View.GONE
                        dismissCommonUploadingDialog()
                    }
                    SubmitResource.Status.ERROR -> {
                        binding.progressBar.visibility = View.GONE
                        dismissCommonUploadingDialog()
                        AppUtils.showErrorToast(
                            requireContext(),
                            "Failed"
                        )
                    }
                    SubmitResource.Status.UNAUTHORIZED -> {
                        binding.progressBar.visibility = View.GONE
                        dismissCommonUploadingDialog()
                        AppUtils.showErrorToast(requireContext(), "UNAUTHORIZED")
                    }
                    else -> {

                    }
                }
            }
    }

    /**
     * Works depth first, because File.delete fails on a non-empty directory. It stops at the first
     * child it cannot delete and returns false, leaving the rest in place. A null argument returns
     * false, and a plain file is simply deleted.
     */
    fun deleteRecursively(dir: File?): Boolean {
        if (dir != null && dir.isDirectory) {
            val children = dir.list()
            for (i in children.indices) {
                if (!deleteRecursively(File(dir, children[i]))) {
                    return false
                }
            }
        }
        return dir?.delete() ?: false
    }

    companion object {
        /**
         * These are static, so they outlive fragment instances and can be set by step screens
         * while this fragment sits on the back stack. onDestroy and resetSelections clear them.
         */
        private var drivingLicenseDone: Boolean = false
        private var registrationCardDone: Boolean = false
        private var accidentSceneDone: Boolean = false
        private var damagePhotosDone: Boolean = false
        private var declarationDone: Boolean = false

        private const val requestCode = 108

        fun setDeclarationDone(declarationDone: Boolean) {
            Companion.declarationDone = declarationDone
        }

        fun setRegistrationCardDone(cardDone: Boolean) {
            Companion.registrationCardDone = cardDone
        }

        fun setAccidentSceneDone(accidentSceneDone: Boolean) {
            Companion.accidentSceneDone = accidentSceneDone
        }

        fun setDamagePhotosDone(damagePhotosDone: Boolean) {
            Companion.damagePhotosDone = damagePhotosDone
        }

        fun setDrivingLicenseDone(drivingLicenseDone: Boolean) {
            Companion.drivingLicenseDone = drivingLicenseDone
        }

        /** The vehicle step (select car) done: the first step's flag, which checks the vehicle's button. */
        fun setFromSelectCar(fromSelectCar: Boolean) {
            // Writes the same field as setDrivingLicenseDone, so either call greens the same icon
            // and enables btnLocation.
            drivingLicenseDone = fromSelectCar
        }

        /** The accident statement done (the step after the location): the flag that checks the location's button and opens the driving licence's. */
        fun setStatementDone(statementDone: Boolean) {
            // Writes the same field as setRegistrationCardDone.
            registrationCardDone = statementDone
        }

        /** A policy was picked for the chosen car. */
        var isVehicleSelected: Boolean = false

        /** The same flag, as the RMS vehicle policy screen sets it. */
        @JvmName("markVehicleSelected")
        fun setVehicleSelected(selected: Boolean) {
            // The JVM name is changed because the isVehicleSelected property already generates a
            // setVehicleSelected setter with the same signature.
            isVehicleSelected = selected
        }

        /** The vehicle registration is opened from the driving licence's step. */
        var isFromDrivingLicense: Boolean = false

        /** Set by the survey's photo list when its "take photo" leads back here. */
        var takePhotoRequested: Boolean = false

        /** The accident registration is reached from the vehicle registration (registration card) step. */
        var isFromRegistrationCard: Boolean = false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentAccidentRegistrationBinding.inflate(inflater, container, false)
        viewModel = ViewModelProvider(this)[AccidentRegistrationViewModel::class.java]
        val args = arguments
        // Jumps to the camera before the view is even returned whenever the argument is true.
        if (args != null && args.getBoolean("navigateToTakePhoto", false)) {
            openCameraScreen()
        }

        return binding.root
    }

    /**
     * The flags reset only when the fragment itself is destroyed, not its view. They therefore
     * survive trips to the step screens while this fragment stays on the back stack.
     */
    override fun onDestroy() {
        super.onDestroy()
        drivingLicenseDone = false
        registrationCardDone = false
        accidentSceneDone = false
        damagePhotosDone = false
        declarationDone = false
    }

    override fun onPause() {
        super.onPause()
        val bundle = bundleOf("navigateToTakePhoto" to false)
        // Stores a Bundle under the Boolean key. getBoolean then finds the wrong type and returns
        // its default of false, so the camera jump in onCreateView does not repeat when the view
        // is recreated.
        this.arguments?.putBundle("navigateToTakePhoto", bundle)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return from a step screen, so flags those screens set show up here.
        updateCheckmarks()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Loading starts before resetUi disables the buttons. Its results arrive afterwards, so
        // btnMasterData ends up enabled.
        loadMasterData()
        resetUi()
        bindClickListeners()
        // The location step (the address picker) hands its address back on this screen's entry; the statement follows.
        NavHostFragment.findNavController(this).currentBackStackEntry?.let { entry ->
            val observer = LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_RESUME && entry.savedStateHandle.remove<UserAddressModel>("address") != null) {
                    // remove both reads and deletes the address, so a single handed-back address
                    // triggers the statement navigation only once.
                    NavHostFragment.findNavController(this).navigate(R.id.nav_accident_registration_to_accident_statement)
                }
            }
            // The observer is attached to the back stack entry's lifecycle and removed when the
            // view is destroyed, so a recreated view does not stack a second one.
            entry.lifecycle.addObserver(observer)
            viewLifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY) entry.lifecycle.removeObserver(observer)
            })
        }
        //store image type masters.
        val image = AppUtils.getSharedPreferences(requireContext()).getString(PrefKeys.IMAGE_TYPE_MASTERS, "")
        val array = JSONArray(image)
        val imageList = arrayListOf<ImageTypeMaster>()
        // Each array element is turned back into an ImageTypeMaster through Gson.
        for (i in 0 until array.length()) {
            val element = array.getJSONObject(i)
            imageList.add(Gson().fromJson(element.toString(), ImageTypeMaster::class.java))
        }
        val store = DraftStore.instance
        val holder = ImageTypeMasterHolder.instance
        //reset old data
        holder?.imageTypes?.clear()
        holder?.setImageTypes(imageList)
        store?.setImageTypeHolder(holder)
    }

}
