/*
 * Drives the form for adding or updating a request: it loads lookup lists from the view model,
 * lets the user pick values and attach files, validates through the view model and submits the
 * ticket. Each lookup is fetched only when the network is available; its LiveData result sets
 * showCaseSection during loading and stores the list in the view model, and observeLookups turns
 * each list into a selection dialog. Attachments flow from the permission launcher to the document
 * picker, through an extension check, into attachmentList and the adapter, and are queued for
 * upload after a successful submit. The launchers must exist from onCreate, the view model is set
 * up in onCreateView, and setupViews in onViewCreated must run before any click or picker callback
 * reads attachmentList.
 */
package com.dradario.publicapp.ui.addupdate

import base.AddUpdateRequestArgs
import base.BaseFragment
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import dialogs.CitiesDialog
import dialogs.SubCategoryDialog
import dialogs.TicketSuccessDialog
import com.dradario.publicapp.R
import com.dradario.publicapp.service.UploadImageService
import com.dradario.publicapp.ui.addupdate.model.AddUpdateRequest
import com.dradario.publicapp.ui.addupdate.model.CaseTypeEntity
import com.dradario.publicapp.ui.addupdate.model.IDTypeEntity
import com.dradario.publicapp.ui.addupdate.model.TicketInsertData
import com.dradario.publicapp.ui.ecr.model.CityEntity
import com.dradario.publicapp.ui.ecr.model.RequestType
import com.dradario.publicapp.ui.contactus.model.OptionItem as CaseNumber
import lc.CrmAttachment
import network.Resource
import utils.AppUtils
import utils.FileUtils
import utils.PrefKeys
import databinding.FragmentAddUpdateRequestBinding as AddUpdateRequestBinding
import adapter.CrmAttachmentAdapter as AttachmentAdapter
import pickers.AccidentNumberDialog
import pickers.CaseTypeDialog

/**
 * Receives the attachment limit from the view model through setNoOfAttachment, because
 * onCreateView registers this fragment as the view model's callback.
 */
class AddUpdateRequestFragment : BaseFragment(), AddUpdateRequestViewModel.AttachmentCountListener {

    //args
    private val navArgsLazy: AddUpdateRequestArgs by navArgs()

    private val requestCode = 125
    private var attachmentAdapter: AttachmentAdapter? = null
    /**
     * Limit checked before each new attachment; it stays 1 until the view model calls
     * setNoOfAttachment.
     */
    private var maxAttachments: Int = 1

    /**
     * Each dialog stays null until its lookup list is first emitted, so a tap on its field before
     * then does nothing.
     */
    private var subCategoryDialog: SubCategoryDialog? = null
    private var accidentNumberDialog: AccidentNumberDialog? = null
    private var citiesDialog: CitiesDialog? = null
    private var caseTypeDialog: CaseTypeDialog? = null

    private val viewModel: AddUpdateRequestViewModel by viewModels()
    private lateinit var requestPermissionLauncher: ActivityResultLauncher<String>
    private lateinit var requestAttachmentLauncher: ActivityResultLauncher<Intent>
    /**
     * Shared by the picker handler, the adapter's remove callback and the upload step; it is
     * created in setupViews and replaced in notifyDataChanged.
     */
    private lateinit var attachmentList: MutableList<CrmAttachment>
    private lateinit var binding: AddUpdateRequestBinding

    /**
     * From Android 13 (TIRAMISU) image access is asked for with READ_MEDIA_IMAGES, and on earlier
     * versions with READ_EXTERNAL_STORAGE.
     */
    private fun requestStoragePermission() {
        val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            android.Manifest.permission.READ_MEDIA_IMAGES
        } else {
            android.Manifest.permission.READ_EXTERNAL_STORAGE
        }

        when {
            (ContextCompat.checkSelfPermission(fragmentContext,
                permission) == PackageManager.PERMISSION_GRANTED) -> {
                // Already granted, so the picker opens at once and no permission prompt appears.
                openFilePicker()
            }
            // With or without a rationale case the system prompt is launched, and its answer
            // reaches onPermissionResult.
            shouldShowRequestPermissionRationale(permission) -> {
                requestPermissionLauncher.launch(permission)
            }
            else -> {
                requestPermissionLauncher.launch(permission)
            }
        }
    }

    /**
     * Without a network the case list is never requested for this view, so the accident number
     * dialog is not built.
     */
    private fun observeDetails() {
        if (AppUtils.isNetworkAvailable(fragmentContext)) {
            viewModel.fetchCasesByNationalId().observe(viewLifecycleOwner, ::handleDetailsResult)
        } else {
            AppUtils.showErrorToast(fragmentContext, getString(R.string.internet_not_connected))
        }
    }

    /**
     * Maps each state of the case request to the loading flag: Loading sets showCaseSection to
     * true and every handled end state sets it back to false; any other state leaves it unchanged.
     */
    private fun handleDetailsResult(result: Resource<*>) {
        when (result) {

            is Resource.Loading -> {
                viewModel.showCaseSection.value = true
            }

            is Resource.DetailsSuccess -> {
                viewModel.showCaseSection.value = false
                try {
                    val status = result.data!!.data
                    // A code of 0 means success and the options feed getOptionList, which rebuilds
                    // the accident number dialog; any other code shows the server message.
                    if (status.code == 0) {
                        viewModel.options.value = status.data
                    } else {
                        showErrorMessage(status.message)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            is Resource.ErrorState -> {
                // An error state hides the loading flag and then offers the logout dialog; a plain
                // Failure only hides the loading flag.
                viewModel.showCaseSection.value = false
                showAppLogoutDialog()
            }

            is Resource.Failure -> {
                viewModel.showCaseSection.value = false
            }

            else -> {}
        }
    }

    private fun observeCaseTypes() {
        if (AppUtils.isNetworkAvailable(fragmentContext)) {
            viewModel.fetchCaseTypes().observe(viewLifecycleOwner, ::handleCaseTypeResult)
        } else {
            AppUtils.showErrorToast(fragmentContext, getString(R.string.internet_not_connected))
        }
    }

    private fun handleCaseTypeResult(result: Resource<*>) {
        when (result) {

            is Resource.Loading -> {
                viewModel.showCaseSection.value = true
            }

            is Resource.CaseTypeSuccess -> {
                viewModel.showCaseSection.value = false
                val getCaseTypeResult = result.data!!.getCaseTypeResult
                // isError equal to 0 marks success; the entity list reaches getCaseTypeList and,
                // through it, showCaseTypeDialog.
                if (getCaseTypeResult.isError == 0) {
                    viewModel.caseTypes.value = getCaseTypeResult.entity
                } else {
                    showErrorMessage(getCaseTypeResult.errorDescription)
                }
            }

            is Resource.ErrorState -> {
                viewModel.showCaseSection.value = false
                showAppLogoutDialog()
            }

            is Resource.Failure -> {
                viewModel.showCaseSection.value = false
            }

            else -> {}
        }
    }

    /**
     * Same pattern as the other lookups, here for cities; the stored list drives the cities dialog
     * built in observeLookups.
     */
    private fun observeCities() {
        if (AppUtils.isNetworkAvailable(fragmentContext)) {
            viewModel.fetchMasterCities().observe(viewLifecycleOwner) { result ->
                when (result) {

                    is Resource.Loading -> {
                        viewModel.showCaseSection.value = true
                    }

                    is Resource.MasterCitiesSuccess -> {
                        viewModel.showCaseSection.value = false
                        try {
                            val getMasterCitiesResult = result.data!!.getMasterCitiesResult
                            if (getMasterCitiesResult.isError == 0) {
                                viewModel.cities.value = getMasterCitiesResult.entity
                            } else {
                                showErrorMessage(getMasterCitiesResult.errorDescription)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    is Resource.ErrorState -> {
                        viewModel.showCaseSection.value = false
                        showAppLogoutDialog()
                    }

                    is Resource.Failure -> {
                        viewModel.showCaseSection.value = false
                    }

                    else -> {}
                }
            }
        } else {
            AppUtils.showErrorToast(fragmentContext, getString(R.string.internet_not_connected))
        }
    }

    /**
     * The ID type result is not kept as a list; on success setIdentityType picks one entry from
     * it.
     */
    private fun observeIdTypes() {
        if (AppUtils.isNetworkAvailable(fragmentContext)) {
            viewModel.fetchIdTypes().observe(viewLifecycleOwner) { result ->
                when (result) {

                    is Resource.Loading -> {
                        viewModel.showCaseSection.value = true
                    }

                    is Resource.IdTypesSuccess -> {
                        viewModel.showCaseSection.value = false
                        val getIDTypeResult = result.data!!.getIDTypeResult
                        if (getIDTypeResult.isError == 0) {
                            setIdentityType(getIDTypeResult.entity)
                        } else {
                            showErrorMessage(getIDTypeResult.errorDescription)
                        }
                    }

                    is Resource.ErrorState -> {
                        viewModel.showCaseSection.value = false
                        showAppLogoutDialog()
                    }

                    is Resource.Failure -> {
                        viewModel.showCaseSection.value = false
                    }

                    else -> {}
                }
            }
        } else {
            AppUtils.showErrorToast(fragmentContext, getString(R.string.internet_not_connected))
        }
    }

    private fun observeSubCategories() {
        if (AppUtils.isNetworkAvailable(fragmentContext)) {
            // Objection sub categories are stored as requestTypes, which feed getRequestTypeList
            // and the sub category dialog.
            viewModel.fetchObjectionSubCategory().observe(viewLifecycleOwner)  { result ->
                when (result) {
                    is Resource.Loading -> {
                        viewModel.showCaseSection.value = true
                    }

                    is Resource.SubCategoriesSuccess -> {
                        viewModel.showCaseSection.value = false
                        try {
                            val getobjectioncategory = result.data!!.getobjectioncategory
                            if (getobjectioncategory.isError == 0) {
                                viewModel.requestTypes.value = getobjectioncategory.requestType
                            } else {
                                showErrorMessage(getobjectioncategory.errorDescription)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }

                    is Resource.Failure -> {
                        viewModel.showCaseSection.value = false
                    }

                    is Resource.ErrorState -> {
                        viewModel.showCaseSection.value = false
                        showAppLogoutDialog()
                    }

                    else -> {}
                }
            }
        } else {
            AppUtils.showErrorToast(fragmentContext, getString(R.string.internet_not_connected))
        }

    }

    /**
     * The submit button is enabled only while the acknowledgement box is checked, and every toggle
     * logs an analytics event.
     */
    private fun onAcknowledgeChecked(button: CompoundButton, isChecked: Boolean) {
        logEvent("Adding/Update Acknowledgement check", "Adding/Update Form Screen.")
        binding.submitButton.isEnabled = isChecked
    }

    /**
     * Validation does not return here; its result comes back through getValidationResult, observed
     * in setupViews, and reaches onSubmitResult.
     */
    private fun onFormButtonClicked(view: View) {
        viewModel.validateRequest()
    }

    /**
     * The first value is an error flag with the second as its message; only when the flag is false
     * is the third value, the built request, passed on.
     */
    private fun onSubmitResult(result: Triple<Boolean, String, AddUpdateRequest?>) {
        if (result.first) {
            AppUtils.showErrorToast(fragmentContext, result.second)
        } else {
            if (AppUtils.isNetworkAvailable(fragmentContext)) {
                submitRequest(result.third!!)
            } else {
                AppUtils.showErrorToast(fragmentContext,
                    getString(R.string.internet_not_connected))
            }
        }
    }

    /**
     * While the description field has focus, the parent is told not to intercept the touch, so a
     * drag scrolls inside the field and not the page; returning false leaves the event to the
     * field's own handling.
     */
    private fun onAttachmentTouch(view: View, event: MotionEvent): Boolean {
        if (binding.descriptionField.hasFocus()) {
            view.parent.requestDisallowInterceptTouchEvent(true)
            event.action
        }
        return false
    }

    private fun onSubCategoryClick(view: View) {
        subCategoryDialog?.show()
    }

    private fun onAccidentNumberClick(view: View) {
        accidentNumberDialog?.show()
    }

    private fun onCitiesClick(view: View) {
        citiesDialog?.show()
    }

    private fun onCaseTypeClick(view: View) {
        caseTypeDialog?.show()
    }

    /**
     * In update mode and for most sub categories, a tap at or above the limit does nothing; only
     * the accident photos sub category in add mode shows a toast there. With maxAttachments at 3
     * and 3 files listed, that case shows the toast and the others stay silent.
     */
    private fun onAddAttachmentClick(view: View) {
        if (viewModel.isUpdateMode()) {
            if (attachmentList.size < maxAttachments) {
                requestStoragePermission()
            }
        } else {
            if (viewModel.subCategory.value == viewModel.addService.addSubCategory.addingAccidentPhotos) {
                if (attachmentList.size < maxAttachments) {
                    requestStoragePermission()
                } else {
                    AppUtils.showErrorToast(fragmentContext, getString(R.string.upload_max_10_document))
                }
            } else {
                if (attachmentList.size < maxAttachments) {
                    requestStoragePermission()
                }
            }
        }
    }

    /**
     * The adapter is built once and later calls only update it; the remove callback reads the
     * attachmentList field at the moment of removal, so it still works after notifyDataChanged
     * swaps in a new list.
     */
    private fun setupAttachmentList(tempAttachmentList: List<CrmAttachment>) {
        if (attachmentAdapter == null) {
            attachmentAdapter =
                AttachmentAdapter(
                    fragmentContext, tempAttachmentList,
                    object : AttachmentAdapter.Listener {
                        override fun onRemove(position: Int) {
                            // The removed item leaves the shared list, the adapter is refreshed
                            // and the view model gets the same list object again.
                            attachmentList.removeAt(position)
                            attachmentAdapter?.update(attachmentList)
                            viewModel.attachments.value = attachmentList
                        }
                    }
                )
            binding.attachmentRecyclerView.adapter = attachmentAdapter
        } else {
            attachmentAdapter?.update(tempAttachmentList)
        }
        // Invalidating and requesting layout redraws the list after an update, as the view has a
        // fixed size set in setupViews.
        binding.attachmentRecyclerView.invalidate()
        binding.attachmentRecyclerView.requestLayout()
    }

    /**
     * A denied permission ends the flow with no message.
     */
    private fun onPermissionResult(granted: Boolean) {
        if (granted) {
            openFilePicker()
        }
    }

    /**
     * A cancelled picker returns a result code other than RESULT_OK and is ignored.
     */
    private fun onFileChosen(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            handleChosenFile(result.data)
        }
    }

    /**
     * A URI that FileUtils cannot resolve to a path is dropped without any message.
     */
    private fun handleChosenFile(data: Intent?) {
        val uri = data?.data
        val path = FileUtils.getFilePath(fragmentContext, uri)
        if (path != null) {
            var found = false
            // Paths are compared without case, so the same file picked twice is refused. The loop
            // does not stop at a match, so each matching entry shows the toast once more.
            for (attachment in attachmentList) {
                if (attachment.filePath.equals(path, ignoreCase = true)) {
                    found = true
                    AppUtils.showToast(fragmentContext,
                        getString(R.string.fragment_ticket_add_file_already_added))
                }
            }

            if (!found) {
                // The extension is compared in its dotted form. A null extension equals none of
                // the allowed values, so it gets the unsupported file toast.
                val file_name = FileUtils.getExtension(path)
                if (file_name.equals(".jpeg", ignoreCase = true) ||
                    file_name.equals(".jpg", ignoreCase = true) ||
                    file_name.equals(".png", ignoreCase = true) ||
                    file_name.equals(".bmp", ignoreCase = true) ||
                    file_name.equals(".pdf", ignoreCase = true) ||
                    file_name.equals(".doc", ignoreCase = true) ||
                    file_name.equals(".docx", ignoreCase = true) ||
                    file_name.equals(".xls", ignoreCase = true) ||
                    file_name.equals(".xlsx", ignoreCase = true)
                ) {
                    val filename: String = AppUtils.getFileFromURL(path)
                    val crmAttachment =
                        CrmAttachment("", "", path, filename, file_name!!, false, false)
                    crmAttachment.setLanguage(AppUtils.getCurrentLanguage(baseFragmentContext))
                    attachmentList.add(crmAttachment)
                    // The view model receives the updated list before the adapter shows it, so
                    // validation sees the new attachment.
                    viewModel.attachments.value = attachmentList
                    setupAttachmentList(attachmentList)
                } else {
                    AppUtils.showToast(fragmentContext,
                        getString(R.string.fragment_ticket_add_file_not_suported))
                }
            }
        }
    }

    /**
     * Each emission replaces the matching dialog with a new one built from the fresh list, so
     * later taps show the latest data.
     */
    private fun observeLookups() {
        viewModel.getRequestTypeList().observe(viewLifecycleOwner) {
            subCategoryDialog = SubCategoryDialog(fragmentContext, it,
                getString(R.string.hint_ticket_sub_category)).apply {
                setListener(object : SubCategoryDialog.Listener {
                    override fun onSelected(requestType: RequestType) {
                        // Selecting a sub category sets the header text and passes the selected
                        // type's code to the view model.
                        viewModel.headerText.value = requestType.requestTypeName
                        viewModel.selectSubCategory(requestType.c4CCode)
                    }
                })
            }
        }
        viewModel.getOptionList().observe(viewLifecycleOwner) {
            accidentNumberDialog = AccidentNumberDialog(fragmentContext, it,
                getString(R.string.select_case_number)).apply {
                setListener(object : AccidentNumberDialog.Listener {
                    override fun onSelected(caseItem: CaseNumber) {
                        // The case number and its accident type are stored together from the same
                        // selected item.
                        viewModel.caseNumber.value = caseItem.caseNumber
                        viewModel.accidentType.value = caseItem.accidentType
                    }
                })
            }
        }
        viewModel.getCityEntities().observe(viewLifecycleOwner) {
            citiesDialog = CitiesDialog(fragmentContext, it,
                getString(R.string.print_form_select_city)).apply {
                setListener(object : CitiesDialog.Listener {
                    override fun onSelected(entity: CityEntity) {
                        viewModel.cityId.value = entity.cityID
                        // For the Arabic language the city's Arabic name is shown, and for any
                        // other language its English name; the id is stored in both cases.
                        when (AppUtils.getCurrentLanguage(fragmentContext)) {
                            "ar" -> viewModel.cityName.value = entity.cityArabicName
                            else ->  viewModel.cityName.value = entity.cityEnglishName
                        }
                    }
                })
            }
        }
        viewModel.getCaseTypeList().observe(viewLifecycleOwner) {
            showCaseTypeDialog(it)
        }
    }

    /**
     * The list may be null and is handed to the dialog as it is; a selection stores the entry's
     * value as the id and its text as the code.
     */
    private fun showCaseTypeDialog(list: List<CaseTypeEntity>?) {
        caseTypeDialog = CaseTypeDialog(fragmentContext, list,
            getString(R.string.str_select_case_type)).apply {
            setListener(object : CaseTypeDialog.Listener {
                override fun onSelected(caseType: CaseTypeEntity) {
                    viewModel.caseTypeId.value = caseType.value
                    viewModel.caseTypeCode.value = caseType.text
                }
            })
        }
    }

    /**
     * The upload is queued before the success dialog; if showing the dialog throws, the exception
     * is caught and the queued upload still stands.
     */
    private fun onTicketAdded(ticketData: TicketInsertData) {
        uploadAttachments(ticketData.ticketID)
        try {
            TicketSuccessDialog.show(parentFragmentManager,
                getString(R.string.msg_add_update_ticket_success), ticketData.ticketNumber)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The request body is not read here; submitAddTicket works from the view model's own state.
     */
    private fun submitRequest(requestData: AddUpdateRequest) {
        if (AppUtils.isNetworkAvailable(fragmentContext)) {
            viewModel.submitAddTicket().observe(viewLifecycleOwner) { result ->
                when (result) {

                    is Resource.Loading -> {
                        // A blocking progress dialog stays up until Success, ErrorState or Failure
                        // dismisses it.
                        showCommonUploadingDialog(getString(R.string.please_wait))
                    }

                    is Resource.SubmitSuccess -> {
                        dismissCommonUploadingDialog()
                        try {
                            val addUpdateTicket = result.data!!.addUpdateTicket
                            // isError equal to 0 means the ticket was stored, and its id and
                            // number move on to upload and confirmation.
                            if (addUpdateTicket.isError == 0) {
                                onTicketAdded(addUpdateTicket.ticketInsertData)
                            } else {
                                showErrorMessage(addUpdateTicket.errorDescription)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    is Resource.ErrorState -> {
                        dismissCommonUploadingDialog()
                        showAppLogoutDialog()
                    }

                    is Resource.Failure -> {
                        dismissCommonUploadingDialog()
                    }

                    else -> {}
                }

            }
        } else {
            AppUtils.showErrorToast(fragmentContext, getString(R.string.internet_not_connected))
        }
    }

    /**
     * Each attachment gets the stored user id and the new ticket id as strings; if the preference
     * is missing, getInt falls back to 0.
     */
    private fun uploadAttachments(ticketID: Int) {
        if (attachmentList.isNotEmpty()) {
            val userId = baseSharedPref?.getInt(PrefKeys.userId, 0)
            attachmentList.forEach { attachment ->
                attachment.setUserId(userId.toString())
                attachment.setTicketId(ticketID.toString())
            }
            // The view model gets a separate ArrayList, so later changes to attachmentList do not
            // alter the batch handed over here.
            val list2 = ArrayList(attachmentList)
            viewModel.insertAttachment(list2)
        }
        // The upload service is queued on every call, even when no attachment was added.
        val intent = Intent(context, UploadImageService::class.java)
        UploadImageService.enqueueWork(context, intent)
    }

    /**
     * Only the entry whose identityTypeId is 3 is used; if none matches, first() throws
     * NoSuchElementException.
     */
    private fun setIdentityType(entity: List<IDTypeEntity>) {
        val idTypeEntity = entity.filter { it.identityTypeId == 3 }.first()
        viewModel.identityTypeId.value = idTypeEntity.identityTypeId
        val identityTypeName = when (AppUtils.getCurrentLanguage(fragmentContext)) {
            "ar" -> idTypeEntity.identityTypeArabicName
            else -> idTypeEntity.identityTypeEnglishName
        }
        // The localized identity type name goes into caseType, while the label shows the stored
        // user name, or an empty string if none is saved.
        viewModel.caseType.value = identityTypeName
        binding.identityTypeText.text = AppUtils.getSharedPref(fragmentContext).getString(PrefKeys.userName,"")
    }

    /**
     * Clears the attachments by giving the fragment a new empty list, redrawing the adapter and
     * passing that list to the view model.
     */
    override fun notifyDataChanged() {
        attachmentList = ArrayList()
        attachmentList.clear()
        setupAttachmentList(attachmentList)
        if (attachmentAdapter != null) {
            viewModel.attachments.value = attachmentList
        }
    }

    /**
     * The chooser accepts all types, narrowed by the MIME type extra; the chosen file comes back
     * through onFileChosen.
     */
    fun openFilePicker() {
        val mimeTypes = arrayOf("application/pdf", "image/*",
            "application/msword",
            "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
            "application/vnd.ms-excel",
            "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"
        )

        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            type = "*/*"
            putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
        }

        requestAttachmentLauncher.launch(Intent.createChooser(intent, "Choose File"))
    }

    /**
     * Any later handler reads attachmentList, so it must be created here before the click
     * listeners are attached.
     */
    fun setupViews() {
        attachmentList = ArrayList()
        binding.attachmentRecyclerView.apply {
            layoutManager = LinearLayoutManager(fragmentContext)
            setHasFixedSize(true)
        }
        binding.descriptionField.setOnTouchListener { view, event ->
            onAttachmentTouch(view, event)
        }
        binding.subCategoryField.setOnClickListener {
            onSubCategoryClick(it)
        }
        binding.accidentNumberField.setOnClickListener {
            onAccidentNumberClick(it)
        }
        binding.citiesField.setOnClickListener {
            onCitiesClick(it)
        }
        binding.caseTypeField.setOnClickListener {
            onCaseTypeClick(it)
        }
        binding.addAttachmentButton.setOnClickListener {
            onAddAttachmentClick(it)
        }
        binding.acknowledgeCheckBox.setOnCheckedChangeListener { compoundButton, check ->
            onAcknowledgeChecked(compoundButton, check)
        }
        binding.submitButton.setOnClickListener {
            onFormButtonClicked(it)
        }
        // Lookup observers are attached before the fetches, so the dialogs are rebuilt as soon as
        // each list arrives.
        observeLookups()
        observeSubCategories()
        observeDetails()
        observeCities()
        observeIdTypes()
        observeCaseTypes()
        viewModel.getValidationResult().observe(viewLifecycleOwner) {
            onSubmitResult(it)
        }
    }

    /**
     * Called by the view model after setCallback; it raises or lowers the limit checked in
     * onAddAttachmentClick.
     */
    override fun setNoOfAttachment(noOfAttachment: Int) {
        maxAttachments = noOfAttachment
    }

    /**
     * Activity result launchers have to be registered while the fragment is being created, before
     * it is started, which is why both are set up here and not in view setup.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestPermissionLauncher = registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) { isGranted -> onPermissionResult(isGranted) }

        requestAttachmentLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result -> onFileChosen(result) }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        trackScreen("ComplaintInquiryScreen")
        binding = AddUpdateRequestBinding.inflate(inflater, container, false)
        binding.lifecycleOwner = viewLifecycleOwner
        binding.viewModel = viewModel
        // Initialization, the update-mode flag and the callback must be in place before
        // onViewCreated reads isUpdateMode and loads the service.
        viewModel.initialize(requireContext())
        viewModel.setUpdateMode(navArgsLazy.isUpdateMode)
        viewModel.setCallback(this)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The mode from the navigation arguments selects which service configuration is loaded and
        // which title is shown, before the views and observers are set up.
        if (viewModel.isUpdateMode()) {
            viewModel.loadUpdateService()
            binding.titleText.text = getString(R.string.str_title_menu_update)
        } else {
            viewModel.loadAddService()
            binding.titleText.text = getString(R.string.str_title_menu_adding)
        }
        setupViews()
    }
}
