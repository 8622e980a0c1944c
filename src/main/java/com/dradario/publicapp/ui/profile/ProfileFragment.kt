/*
 * Shows and edits the signed-in user's profile: welcome text, mobile number, address fields, a
 * special-needs yes/no choice with its disability types, and disability-card attachments. On start
 * it wires the attachment list, loads the profile and the disability types from the view model,
 * restores the stored login result, and looks up the user's city. Profile data flows into the
 * stored login result and into four shared lists (disability ids, names, attachments, pending
 * uploads) plus a list of blob ids to delete. The update button validates those lists and submits
 * them, then reloads the profile so the lists are rebuilt from the server.
 */
package com.dradario.publicapp.ui.profile

import adapters.DisabilityAdapter
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import base.BaseFragment
import base.DisabilityTypeSelectionListener
import listeners.SpecialNeedsDialogListener
import com.google.gson.Gson
import com.dradario.publicapp.R
import com.dradario.publicapp.ui.ecr.login.AttachmentAdapter
import com.dradario.publicapp.ui.ecr.model.CityEntity
import com.dradario.publicapp.ui.ecr.model.LoginResult
import com.dradario.publicapp.ui.profile.dialog.SpecialNeedsTypeBottomSheetDialog
import com.dradario.publicapp.ui.profile.model.DisabilityType
import com.dradario.publicapp.ui.profile.model.Entity
import com.dradario.publicapp.ui.profile.model.GetDisabilityTypeResult
import com.dradario.publicapp.ui.profile.model.SpecialNeedAttachmentDetails
import databinding.FragmentProfileBinding
import dialogs.ChangeMobileDialog
import dialogs.CitySelectionDialog
import dialogs.ConfirmationDialog
import dialogs.CustomDialog
import dialogs.MobileVerificationDialog
import dialogs.OptionsDialog
import dialogs.SpecialNeedsSelectionDialog
import helpers.CityAddressFormatter
import java.io.File
import network.Resource
import dialogs.StoragePermissionDialog
import utils.AppUtils
import utils.FileUtils
import utils.PrefKeys

class ProfileFragment : BaseFragment(), DisabilityTypeSelectionListener, OptionsDialog.Listener,
    SpecialNeedsDialogListener, ConfirmationDialog.Listener, MobileVerificationDialog.Listener,
    ChangeMobileDialog.Listener, DisabilityAdapter.DisabilityAdapterListener {

    private lateinit var binding: FragmentProfileBinding
    private lateinit var viewModel: ProfileViewModel
    /**
     * Locale code read once in onViewCreated; fetchProfileDetails does nothing while it is null.
     */
    private var localeCode: String? = null
    /**
     * Formatted name of the user's city; it is shown in the city field and passed to the next
     * profile screen.
     */
    private var cityName: String? = null
    private var disabilityAdapter: DisabilityAdapter? = null
    /**
     * Stays null until the first successful profile load, so tapping the special-need row before
     * then opens nothing.
     */
    private var yesNoDialog: SpecialNeedsSelectionDialog? = null
    /**
     * Parallel to disabilityNames: index i in both lists describes the same disability type, and
     * removals must hit both at the same index.
     */
    private var disabilityIds = arrayListOf<String>()
    private var disabilityNames = arrayListOf<String>()
    private lateinit var customDialog: CustomDialog
    /**
     * True when the user has special needs; it drives updateSpecialNeedsUi and is sent as-is on
     * submit.
     */
    private var specialNeeds = false
    /**
     * Disability type catalogue from loadDisabilityTypes, handed to the type picker bottom sheet.
     */
    private var entities = arrayListOf<Entity>()
    private var disabilityTypes = arrayListOf<DisabilityType>()
    private var specialNeedsOptions = arrayListOf<String>()
    private val filePickerRequestCode = 109
    /**
     * Request code for the storage or media permission; the answer is matched against it in
     * onRequestPermissionsResult.
     */
    private var storagePermissionRequestCode = 102
    /**
     * attachments is what the list shows, both server cards and new picks. newAttachments holds
     * only the picks still to upload. removedAttachmentIds holds blob ids to delete. The last two
     * are cleared only after a successful submit, and newAttachments also when special needs is
     * turned off or the profile is reloaded.
     */
    private var attachments = arrayListOf<SpecialNeedAttachmentDetails>()
    private var newAttachments = arrayListOf<SpecialNeedAttachmentDetails>()
    private var removedAttachmentIds = arrayListOf<String>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        logScreenView("SettingsScreen")
        localeCode = AppUtils.getAppLocale(safeContext())
        customDialog = CustomDialog(requireContext())
        // Runs after onCreateView, so binding and viewModel are already set.
        setupViews()
    }

    fun setupViews() {
        // Must run before fetchProfileDetails, because the profile success branch calls
        // notifyDataSetChanged on this adapter with a non-null assertion.
        setupAttachmentsList()
        fetchProfileDetails()
        loadDisabilityTypes()
        observeLoginResult()

        // Restores the cached login result from preferences so the screen has data before the
        // network reply; observeLoginResult reacts to this value.
        val loginResult = readLoginResult()
        viewModel.loginData.value = loginResult

        binding.pbLoader.visibility = View.VISIBLE

        // Builds a two-colour welcome line: the greeting in one colour and the user name in
        // another, rendered from HTML font tags.
        viewModel.localLive.observe(viewLifecycleOwner) { name: String? ->
            val htmlWelcome =
                "<font color=" + ContextCompat.getColor(safeContext(), R.color.color_welcome_text) + ">" + getString(
                    R.string.str_welcome
                ) + " </font><font color=" + ContextCompat.getColor(safeContext(), R.color.color_username_text) + "> " + name + "</font>"
            binding.tvWelcomeUsername.text = Html.fromHtml(htmlWelcome)
        }
        // The city lookup filters by viewModel.specialNeedsStatus, which observeLoginResult fills
        // from the stored cityId.
        val code = AppUtils.getAppLocale(requireContext())
        loadCities(code)

        binding.layoutSpecialNeed.setOnClickListener {
            yesNoDialog?.show()
        }

        binding.tvAddCard.setOnClickListener{
            val bottomSheetDialog = SpecialNeedsTypeBottomSheetDialog(this)
            val bundle = Bundle()
            // The picker gets the current ids and names so it can start from the types already
            // chosen; its result comes back in onDisabilityTypesSelected.
            bundle.putStringArrayList(PrefKeys.IMPORTED_DISABILITY_IDS, disabilityIds)
            bundle.putStringArrayList(PrefKeys.IMPORTED_DISABILITY_NAMES, disabilityNames)
            bundle.putString(PrefKeys.CALLER_NAME, "Profile")
            bundle.putSerializable(PrefKeys.ENTITIES_DATA, entities)
            bottomSheetDialog.arguments = bundle
            bottomSheetDialog.show(childFragmentManager, "specialNeedsBottomSheetDialog")
        }

        binding.btnProfileFirst.setOnClickListener {
            // Blocks moving on when types are chosen but no card is attached; with no types chosen
            // the user may continue.
            if (attachments.isNullOrEmpty() && disabilityNames.size>0) {
                Toast.makeText(
                    requireContext(),
                    getString(R.string.disability_card_required),
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                ProfileNavigation.toNext(cityName)
                    .let { findNavController().navigate(it) }
            }
        }
        binding.btnProfileFirstBack.setOnClickListener {
            ProfileNavigation.toFirst().let { findNavController().navigate(it) }
        }
        binding.btnProfileSecondBack.setOnClickListener {
            ProfileNavigation.toSecond()
                .let { findNavController().navigate(it) }
        }
        binding.btnResetPin.setOnClickListener {
            openConfirmationDialog()
        }
        binding.btnSubmit.setOnClickListener {
            openOptionsDialog()
        }
        binding.btnVerify.setOnClickListener {
            showMobileVerificationDialog()
        }

        binding.infoExtra.layoutExtraInfo.visibility = View.VISIBLE

        disableSpecialNeedsFields()

        binding.btnAddAttachment.setOnClickListener {
            // Allows one card per disability type: with two types and two cards the picker is not
            // opened and an error is shown.
            if (disabilityNames.size > attachments.size) {
                checkStoragePermissionAndPick()
            } else {
                showErrorMessage(getString(R.string.adding_more_card_validation))
            }
        }

        // Checks run in order: types missing, then cards missing while special needs is on, then
        // more cards than types. For example, with 1 type and 2 cards the third check fires; with
        // 0 types and special needs off, the update goes straight to submit.
        binding.btnUpdate.setOnClickListener {
            if (specialNeeds && disabilityNames.isEmpty()) {
                AppUtils.showErrorToast(safeContext(), getString(R.string.disability_type_required))
            } else if (specialNeeds && attachments.isEmpty()) {
                AppUtils.showErrorToast(safeContext(), getString(R.string.disability_card_required))
            } else if (attachments.size > disabilityNames.size) {
                showErrorMessage(getString(R.string.adding_more_card_validation))
            } else {
                submitDisabilityChange()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = FragmentProfileBinding.inflate(inflater, container, false)
        // The view model is scoped to this fragment, so loginData and the other live values are
        // shared by every method here.
        viewModel = ViewModelProvider(this)[ProfileViewModel::class.java]
        binding.viewModel = viewModel
        binding.lifecycleOwner = viewLifecycleOwner
        return binding.root
    }

    /**
     * Returns null when the preference is absent or empty; otherwise it parses the stored JSON
     * with Gson into a LoginResult.
     */
    private fun readLoginResult(): LoginResult? {
        val gson = Gson()
        val loginResultJson = baseSharedPref?.getString(PrefKeys.PREF_KEY_LOGIN_DATA, "")
        Log.e("ProfileFragment", "LOGIN_DATA " + if (loginResultJson.isNullOrEmpty()) "empty" else "present")
        var loginResult: LoginResult? = null
        if (!loginResultJson.isNullOrEmpty()) {
            loginResult = gson.fromJson(loginResultJson, LoginResult::class.java)
        }
        return loginResult
    }

    /**
     * On every new login value it stores the numeric cityId on the view model and publishes the
     * mobile number without its leading zero. For example, "0512345678" becomes "512345678", while
     * a number not starting with "05" is passed through unchanged.
     */
    private fun observeLoginResult() {
        viewModel.loginData.observe(viewLifecycleOwner) {
            // toInt throws if cityId is present but not numeric; a null cityId gives null.
            viewModel.specialNeedsStatus = it.cityId?.toInt()
            val mobileNumberWithoutZero =
                if (it.mobileNumber?.startsWith("05") == true) {
                    it.mobileNumber?.substring(1)
                } else {
                    it.mobileNumber
                }
            viewModel.messsageLiveData.value = mobileNumberWithoutZero
        }
    }

    /**
     * Loads the profile and, on success, merges its contact and address fields into the stored
     * login result and rebuilds the special-needs lists from the server's answer. Pending uploads
     * are discarded here, so a picked card not yet submitted is lost on reload.
     */
    private fun fetchProfileDetails() {
        if (localeCode != null) {
            if (AppUtils.isNetworkAvailable(baseFragmentContext)) {
                viewModel.getMyProfileDetails(localeCode!!)
                    .observe(viewLifecycleOwner) { resource ->
                        when (resource.status) {
                            Resource.Status.LOADING -> {
                                showCommonUploadingDialog(getString(R.string.please_wait))
                            }
                            Resource.Status.SUCCESS -> {
                                dismissCommonUploadingDialog()
                                val myProfileDetailResponse = resource.data
                                if (myProfileDetailResponse?.myProfileDetails != null &&
                                    myProfileDetailResponse.myProfileDetails?.isError == 0
                                ) {
                                    // The profile response only patches the cached login result; a
                                    // missing cache skips this merge but the special-needs part
                                    // below still runs.
                                    val loginResult = readLoginResult()

                                    if (loginResult != null) {
                                        loginResult.mobileNumber =
                                            myProfileDetailResponse.myProfileDetails?.mobileNumber
                                        viewModel.messsageLiveData.value =
                                            myProfileDetailResponse.myProfileDetails?.mobileNumber

                                        loginResult.email =
                                            myProfileDetailResponse.myProfileDetails?.email

                                        loginResult.isEmailVerified =
                                            myProfileDetailResponse.myProfileDetails!!.isEmailVerified

                                        // Address parts fall back to an empty string so the saved
                                        // login result never holds null for them.
                                        loginResult.shortAddress =
                                            myProfileDetailResponse.myProfileDetails?.shortAddress
                                                ?: ""

                                        loginResult.district =
                                            myProfileDetailResponse.myProfileDetails?.district
                                                ?: ""

                                        loginResult.buildingNo =
                                            myProfileDetailResponse.myProfileDetails?.buildingNo
                                                ?: ""

                                        loginResult.postalCode =
                                            myProfileDetailResponse.myProfileDetails?.postalCode
                                                ?: ""

                                        loginResult.street =
                                            myProfileDetailResponse.myProfileDetails?.street
                                                ?: ""

                                        loginResult.cityId =
                                            myProfileDetailResponse.myProfileDetails!!.cityId.toString()

                                        loginResult.secondaryNo =
                                            myProfileDetailResponse.myProfileDetails?.secondaryNo
                                                ?: ""

                                        viewModel.loginData.value = loginResult
                                        // Persists the merged result so later readLoginResult
                                        // calls, such as in onVerifyMobileClicked, see the fresh
                                        // mobile and email.
                                        viewModel.saveLoginData(loginResult)
                                    }

                                    // Read before updateSpecialNeedsUi. When false, that call
                                    // moves the blob ids of the attachments just loaded into
                                    // removedAttachmentIds and empties the list.
                                    specialNeeds = myProfileDetailResponse.myProfileDetails!!.isSpecialNeeds

                                    attachments.clear()
                                    newAttachments.clear()
                                    disabilityIds.clear()
                                    disabilityNames.clear()

                                    if (myProfileDetailResponse.myProfileDetails?.specialNeedAttachmentDetails
                                            ?.isNotEmpty() == true
                                    ) {
                                        attachments.addAll(myProfileDetailResponse.myProfileDetails?.specialNeedAttachmentDetails!!)
                                    }
                                    binding.rvAttachments.adapter!!.notifyDataSetChanged()
                                    updateSpecialNeedsUi()

                                    // Recreated on each load so the yes/no dialog opens with the
                                    // server's current choice preselected.
                                    showSpecialNeedsOptionsDialog()
                                    if (myProfileDetailResponse.myProfileDetails?.isSpecialNeeds!! && myProfileDetailResponse.myProfileDetails!!.disabilityType.isNotEmpty()) {
                                        disabilityTypes =
                                            myProfileDetailResponse.myProfileDetails!!.disabilityType
                                        // Fills the parallel id and name lists from the server's
                                        // types. Calling updateSpecialNeedsUi inside the loop only
                                        // toggles visibility while specialNeeds is true.
                                        for (i in disabilityTypes) {
                                            disabilityIds.add(i.DisabilityID.toString())
                                            disabilityNames.add(i.DisabilityName)
                                            updateSpecialNeedsUi()
                                        }
                                        // Three-column grid for the disability type chips; the
                                        // adapter shares the fragment's lists and reports removals
                                        // through onDisabilityTypeRemoved.
                                        val mLayoutManager =
                                            GridLayoutManager(context, 3)
                                        binding.rvDisability.layoutManager = mLayoutManager
                                        val disabilityAdapter =
                                            DisabilityAdapter(
                                                disabilityNames, disabilityIds,
                                                this,
                                            )
                                        binding.rvDisability.adapter = disabilityAdapter
                                        binding.rvDisability.adapter!!.notifyDataSetChanged()
                                        this.disabilityAdapter = disabilityAdapter
                                    }
                                } else {
                                    AppUtils.showErrorToast(
                                        baseFragmentContext,
                                        myProfileDetailResponse?.myProfileDetails?.errorMessage,
                                    )
                                }
                            }
                            Resource.Status.ERROR -> {
                                dismissCommonUploadingDialog()
                                AppUtils.showErrorToast(
                                    baseFragmentContext,
                                    resource.message,
                                )
                            }
                            Resource.Status.UNAUTHORIZED -> {
                                dismissCommonUploadingDialog()
                                showAppLogoutDialog()
                            }
                            else -> {}
                        }
                    }
            } else {
                AppUtils.showErrorToast(
                    baseFragmentContext,
                    getString(R.string.internet_not_connected),
                )
            }
        }
    }

    /**
     * Fetches the city list for the given culture and keeps only the entry whose cityID equals
     * viewModel.specialNeedsStatus. For example, a stored cityId "3" selects the city with cityID
     * 3; if none matches, null is handed to the formatter.
     */
    private fun loadCities(culture: String) {
        if (AppUtils.isNetworkAvailable(baseFragmentContext)) {
            viewModel.getCityList(culture).observe(viewLifecycleOwner) { resource ->
                when (resource.status) {
                    Resource.Status.LOADING -> {
                        binding.pbLoader.visibility = View.VISIBLE
                    }
                    Resource.Status.SUCCESS -> {
                        binding.pbLoader.visibility = View.GONE
                        // Any exception while filtering or formatting is only logged, leaving the
                        // city field as it was.
                        try {
                            val cityList = resource.data
                            if (cityList != null) {
                                val cities = ArrayList<CityEntity>()
                                for (city in cityList) {
                                    val cityID = city.cityID
                                    if (viewModel.specialNeedsStatus == cityID) {
                                        cities.add(city)
                                    }
                                }
                                val defaultCity = cities.firstOrNull()
                                cityName = CityAddressFormatter().format(safeContext(), defaultCity)
                                binding.infoExtra.edtCity.setText(cityName)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    Resource.Status.ERROR -> {
                        binding.pbLoader.visibility = View.GONE
                        AppUtils.showErrorToast(
                            safeContext(),
                            resource.message,
                        )
                    }
                    Resource.Status.UNAUTHORIZED -> {
                        binding.pbLoader.visibility = View.GONE
                        showAppLogoutDialog()
                    }
                    else -> {}
                }
            }
        } else {
            AppUtils.showErrorToast(
                baseFragmentContext,
                getString(R.string.internet_not_connected),
            )
        }
    }

    /**
     * Only a missing resource inside the dialog is caught; the reset-pin flow continues through
     * this fragment's ConfirmationDialog.Listener callbacks.
     */
    private fun openConfirmationDialog() {
        try {
            ConfirmationDialog.show(childFragmentManager, this)
        } catch (e: Resources.NotFoundException) {
            e.printStackTrace()
        }
    }

    private fun openOptionsDialog() {
        try {
            OptionsDialog.show(childFragmentManager, this)
        } catch (e: Resources.NotFoundException) {
            e.printStackTrace()
        }
    }

    fun showMobileVerificationDialog() {
        MobileVerificationDialog.show(childFragmentManager, this)
    }

    /**
     * Reloads the login result from preferences before reopening the dialog, so it works with the
     * latest stored mobile number.
     */
    override fun onVerifyMobileClicked() {
        val loginResult = readLoginResult()
        viewModel.loginData.value = loginResult
        MobileVerificationDialog.show(childFragmentManager, this)
    }

    /**
     * A verified mobile changes server data, so the whole profile is loaded again.
     */
    override fun onMobileVerifySuccess() {
        Log.d("Profile Fragment", "onMobileVerifySuccess() called...")
        fetchProfileDetails()
    }

    override fun onProfileRefreshed() {
        fetchProfileDetails()
    }

    override fun onChangeMobileNumber(newMobNo: String) {
        ChangeMobileDialog.show(childFragmentManager, this, newMobNo)
    }

    /**
     * The address and city fields are display-only on this screen; their values come from the
     * login data.
     */
    private fun disableSpecialNeedsFields() {
        binding.infoExtra.edtAvlAddress.isEnabled = false
        binding.infoExtra.edtBuilding.isEnabled = false
        binding.infoExtra.edtSecondaryNum.isEnabled = false
        binding.infoExtra.edtPrimaryNum.isEnabled = false
        binding.infoExtra.edtPostel.isEnabled = false
        binding.infoExtra.edtCity.isEnabled = false
        binding.infoExtra.edtStreet.isEnabled = false
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The framework's granted value is 0 and denied is -1. Granted opens the picker; denied
        // shows an explanation dialog; any other shape, such as an empty result, asks again.
        if (requestCode == storagePermissionRequestCode) {
            if (grantResults.size == 1 && grantResults[0] == 0) {
                openFilePicker()
            } else if (grantResults.size == 1 && grantResults[0] == -1) {
                StoragePermissionDialog.newInstance(getString(R.string.storage_permission_msg))
                    .show(childFragmentManager, "TAG")
            } else {
                requestStoragePermission()
            }
        }
    }

    fun shouldShowPermissionRationale(permission: String): Boolean {
        return shouldShowRequestPermissionRationale(permission)
    }

    fun requestPermissionsCompat(permissionsArray: Array<String>, requestCode: Int) {
        requestPermissions(permissionsArray, requestCode)
    }

    /**
     * On Android 13 (TIRAMISU) and above it checks READ_MEDIA_IMAGES; below that it checks
     * READ_EXTERNAL_STORAGE.
     */
    private fun checkStoragePermissionAndPick() {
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
     * Opens the system document picker with a wildcard type narrowed by EXTRA_MIME_TYPES; the
     * chosen file returns in onActivityResult under filePickerRequestCode.
     */
    private fun openFilePicker() {
        val mimeTypes = arrayOf(
            "application/pdf", // PDF
            "image/*", // Images
            "application/msword", // Word Document (.doc)
            "text/plain", // Text File (.txt)
            "application/vnd.ms-excel" // Excel (.xls)
        )
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = "*/*" // Allows all file types initially
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
        val chooser = Intent.createChooser(intent, "ChooseFile")
        startActivityForResult(chooser, filePickerRequestCode)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == filePickerRequestCode) {
            val selectedImageUri = data?.data
            val filePath = FileUtils.getFilePath(context, selectedImageUri)
            val fileName = AppUtils.getFileName(filePath)
            val fileOld =
                File(filePath!!.replace("/$fileName", ""), "/$fileName")
            val fileExtension = FileUtils.getFileExtension(filePath)
            val timestamp = (System.currentTimeMillis() / 1000).toString()
            // The attachment is given a timestamped card name, while its path stays the picked file
            val updatedFileName = "DisabilityCard_$timestamp$fileExtension"
            val file = File(
                filePath.replace("/$fileName", ""),
                updatedFileName,
            )
            val file2 = fileOld.absolutePath
            if (file2 != null) {
                Log.e("TAG", "$selectedImageUri---Path---$file2")
                // A file whose path already matches an attachment, ignoring case, is skipped
                // without any message.
                if (attachments.isNotEmpty()) {
                    attachments.indices.forEach { i ->
                        if (attachments[i].filePath.equals(file2, true)) {
                            return
                        }
                    }
                }

                val fileExt = FileUtils.getFileExtension(file2)
                // Only jpeg, jpg, png and pdf are accepted, ignoring case. Word, text and Excel
                // files the picker offers end in the unsupported-file toast.
                if (fileExt.equals(".jpeg", true) ||
                    fileExt.equals(".jpg", true) ||
                    fileExt.equals(".png", true) ||
                    fileExt.equals(".pdf", true)
                ) {
                    val finalFileName = file.name
                    val attachmentDetails = SpecialNeedAttachmentDetails(
                        finalFileName,
                        fileExt,
                        0,
                        0,
                        file2,
                    )
                    attachments.add(attachmentDetails)
                    // Added to both lists: attachments feeds the visible list, and newAttachments
                    // is what submitDisabilityChange uploads.
                    newAttachments.add(attachmentDetails)
                    binding.rvAttachments.adapter?.notifyDataSetChanged()
                } else {
                    AppUtils.showToast(
                        safeContext(),
                        getString(R.string.fragment_ticket_add_file_not_suported),
                    )
                }
            } else {
                AppUtils.showToast(
                    safeContext(),
                    getString(R.string.fragment_ticket_add_file_not_suported),
                )
            }
        }
    }

    /**
     * Asks for READ_MEDIA_IMAGES on Android 13 and above and WRITE_EXTERNAL_STORAGE below, under
     * storagePermissionRequestCode. Both rationale branches send the same request.
     */
    private fun requestStoragePermission() {
        val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Manifest.permission.READ_MEDIA_IMAGES
        } else {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        }
        if (shouldShowPermissionRationale(Manifest.permission.READ_MEDIA_IMAGES)) {
            requestPermissionsCompat(arrayOf(permission), storagePermissionRequestCode)
        } else {
            requestPermissionsCompat(arrayOf(permission), storagePermissionRequestCode)
        }
    }

    fun checkPermission(permission: String): Int {
        return ContextCompat.checkSelfPermission(safeContext(), permission)
    }

    private fun setupAttachmentsList() {
        binding.rvAttachments.layoutManager = LinearLayoutManager(requireContext())
        // The adapter holds the fragment's attachments list, so changes to that list show after a
        // notify call.
        val adapter =
            AttachmentAdapter(
                attachments,
                object : AttachmentAdapter.Listener {
                    override fun onRemove(position: Int) {
                        showRemoveAttachmentDialog(position)
                    }
                },
            )
        binding.rvAttachments.adapter = adapter
    }

    /**
     * Asks for confirmation, then queues the card's blob id for deletion, drops it from pending
     * uploads, and removes it from the list.
     */
    private fun showRemoveAttachmentDialog(position: Int) {
        customDialog.setMessageText(getString(R.string.confirmation_remove_attachment))
        customDialog.setOnConfirmListener {
            try {
                if (attachments.size > 0) {

                    // The loop always matches no later than j == position, so the tapped card's
                    // blob id is added exactly once, including for cards that were never uploaded.
                    for (j in attachments.indices) {
                        if (attachments[position].blobAttachmentId == attachments[j].blobAttachmentId) {
                            removedAttachmentIds.add(attachments[position].blobAttachmentId.toString())
                            break
                        }
                    }

                    try {
                        // contains and remove use the entry's equals, which finds the object added
                        // in onActivityResult.
                        if (newAttachments.contains(attachments[position])) {
                            newAttachments.remove(attachments[position])
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // Removing by the position captured when the dialog opened. Any failure, such
                    // as a position beyond the list size, is caught and only logged.
                    attachments.removeAt(position)
                    binding.rvAttachments.adapter?.notifyDataSetChanged()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            customDialog.dismiss()
        }
        customDialog.show()
    }

    /**
     * Sends the special-needs flag, chosen type ids, blob ids to delete and new files in one
     * request. The wait dialog is shown before the network check, so each branch below must
     * dismiss it.
     */
    private fun submitDisabilityChange() {
        showCommonUploadingDialog(getString(R.string.please_wait))
        if (AppUtils.isNetworkAvailable(requireContext())) {
            viewModel.changeDisabilityType(
                requireContext(),
                specialNeeds,
                AppUtils.getAppLocale(requireContext()).toString(),
                disabilityIds,
                removedAttachmentIds,
                newAttachments,
            ).observe(viewLifecycleOwner) { resource ->
                when (resource) {
                    is network.Resource.Loading -> {

                    }

                    is network.Resource.Success -> {
                        dismissCommonUploadingDialog()
                        // Only on IsError 0 are the pending lists cleared; on a server error they
                        // are kept, so a retry sends the same changes.
                        if (resource.data!!.ECRChangeDisabilityTypeResult.IsError == 0) {
                            if (binding.rvDisability.adapter != null) {
                                binding.rvDisability.adapter!!.notifyDataSetChanged()
                            }
                            removedAttachmentIds.clear()
                            newAttachments.clear()
                            AppUtils.showToast(
                                requireContext(),
                                resource.data!!.ECRChangeDisabilityTypeResult.message.toString(),
                            )
                            // Reloads the profile so attachments and types reflect what the server
                            // now stores.
                            fetchProfileDetails()
                        } else {
                            showErrorMessage(
                                resource.data!!.ECRChangeDisabilityTypeResult.ErrorMessage.toString(),
                            )
                        }
                    }

                    is network.Resource.Failure -> {
                        // A failed request only closes the wait dialog; no message is shown and
                        // the pending lists are kept.
                        dismissCommonUploadingDialog()

                    }

                    else -> dismissCommonUploadingDialog()
                }
            }
        } else {
            dismissCommonUploadingDialog()
            AppUtils.showErrorToast(requireContext(), getString(R.string.internet_not_connected))
        }
    }

    /**
     * Loads the disability type catalogue into entities for the type picker; the loader is hidden
     * on success only when isError is 0.
     */
    private fun loadDisabilityTypes() {
        if (AppUtils.isNetworkAvailable(requireContext())) {
            viewModel.getDisabilityTypes(
                AppUtils.getAppLocale(requireContext()).toString(),
            ).observe(
                viewLifecycleOwner,
            ) { resource ->
                when (resource.status) {
                    Resource.Status.LOADING -> {
                        binding.pbLoader.visibility = View.VISIBLE
                    }
                    Resource.Status.SUCCESS -> {
                        if (resource.data!!.getDisabilityTypeResult != null) {
                            if (resource.data.getDisabilityTypeResult.isError == 0) {
                                binding.pbLoader.visibility = View.GONE
                                entities =
                                    resource.data.getDisabilityTypeResult.entity
                            }
                        }
                    }
                    Resource.Status.ERROR -> {
                        binding.pbLoader.visibility = View.GONE
                        AppUtils.showErrorToast(
                            requireContext(),
                            resource.message,
                        )
                    }
                    Resource.Status.UNAUTHORIZED -> {
                        binding.pbLoader.visibility = View.GONE
                    }
                    else -> {}
                }
            }
        } else {
            AppUtils.showErrorToast(requireContext(), getString(R.string.internet_not_connected))
        }
    }

    /**
     * Builds the yes/no dialog with localized labels. A selection sets specialNeeds by comparing
     * the chosen text with the localized "yes" string.
     */
    fun showSpecialNeedsOptionsDialog() {
        specialNeedsOptions = arrayListOf(
            getString(R.string.activity_vehicle_info_yes),
            getString(R.string.activity_vehicle_info_no),
        )
        yesNoDialog = SpecialNeedsSelectionDialog(
            safeContext(),
            specialNeedsOptions,
            specialNeeds,
            getString(R.string.add_special_need),
        )
        yesNoDialog?.setListener(object : SpecialNeedsSelectionDialog.Listener {
            override fun onRequestTypeSelected(requestType: String) {
                binding.edtSpecialNeed.setText(requestType)
                specialNeeds = requestType == getString(R.string.activity_vehicle_info_yes)
                updateSpecialNeedsUi()
            }
        })
    }

    /**
     * Syncs the screen with specialNeeds. Yes shows the add-card link and reveals the card area
     * when any type or attachment exists. No clears types, attachments and pending uploads, and
     * queues every attachment's blob id for deletion on the next submit.
     */
    private fun updateSpecialNeedsUi() {
        if (specialNeeds) {
            binding.edtSpecialNeed.setText(getString(R.string.activity_vehicle_info_yes))
            binding.tvAddCard.visibility = View.VISIBLE
            if (disabilityIds.size > 0 || attachments.size > 0) {
                binding.rlAfterCard.visibility = View.VISIBLE
            } else {
                binding.rlAfterCard.visibility = View.GONE
            }
        } else {
            binding.edtSpecialNeed.setText(getString(R.string.activity_vehicle_info_no))
            binding.tvAddCard.visibility = View.INVISIBLE
            disabilityIds.clear()
            disabilityNames.clear()
            binding.rlAfterCard.visibility = View.GONE
            // This queues ids for both server cards and unsent picks, since both live in
            // attachments.
            attachments.forEach {
                removedAttachmentIds.add(it.blobAttachmentId.toString())
            }

            attachments.clear()
            newAttachments.clear()
            binding.rvDisability.adapter?.notifyDataSetChanged()
            binding.rvAttachments.adapter?.notifyDataSetChanged()
        }
    }

    override fun onSelectCityRequested() {
        CitySelectionDialog(requireContext(), this).show()
    }

    /**
     * Takes the picker's lists as the new shared lists, so later removals edit them, and rebuilds
     * the chip grid with a fresh adapter.
     */
    override fun onDisabilityTypesSelected(
        ids: ArrayList<String>,
        name: ArrayList<String>,
    ) {
        disabilityNames = name
        disabilityIds = ids
        val layoutManager = GridLayoutManager(context, 3)
        binding.rvDisability.layoutManager = layoutManager
        val disabilityAdapter = DisabilityAdapter(name, ids, this)
        binding.rvDisability.adapter = disabilityAdapter
        binding.rvDisability.adapter!!.notifyDataSetChanged()
        this.disabilityAdapter = disabilityAdapter
        updateSpecialNeedsUi()
    }

    /**
     * Asks for confirmation, then removes the type at position from both parallel lists. Removing
     * the last type turns special needs off, which also queues every attachment for deletion
     * through updateSpecialNeedsUi.
     */
    override fun onDisabilityTypeRemoved(
        ids: ArrayList<String>,
        name: ArrayList<String>,
        position: Int,
    ) {
        customDialog.setMessageText(getString(R.string.are_you_sure_you_want_to_delete_this))
        customDialog.setOnConfirmListener {
            disabilityIds = ids
            disabilityNames = name
            // The toast names the type before it is removed, because the name is looked up at
            // position first.
            Toast.makeText(
                requireContext(),
                getString(R.string.remove_respective_disability_card, disabilityNames[position]),
                Toast.LENGTH_SHORT,
            ).show()
            disabilityIds.removeAt(position)
            disabilityNames.removeAt(position)
            binding.rvDisability.adapter!!.notifyDataSetChanged()
            specialNeeds = disabilityIds.size != 0
            updateSpecialNeedsUi()
            customDialog.dismiss()
        }
        customDialog.show()
    }
}
