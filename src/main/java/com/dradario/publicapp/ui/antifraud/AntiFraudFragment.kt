/*
 * Collects an anti-fraud ticket on one screen, posts it as a JSON body through AntiFraudViewModel,
 * and then queues any picked files for upload. setupViews wires the observers: the fetched
 * category groups are flattened into attachmentsLiveData, which builds the subcategory dialog,
 * while plate types and the case list build their own dialogs. Tapping S calls
 * viewModel.submitTicket; the model that arrives on submitResult gets its plate number from the
 * plate control, is turned into JSON by buildTicketRequest and is sent by postTicket, and a
 * success result starts the attachment upload and a success dialog. Picked files reach the shared
 * attachments list through a permission check, the system document picker and onActivityResult.
 * The chosen address comes back from the user-location screen through the back stack entry's
 * savedStateHandle under "address".
 */
package com.dradario.publicapp.ui.antifraud

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavBackStackEntry
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import core.AntiFraudModel
import base.BaseFragment
import core.CategoryData
import core.CategoryGroup
import core.SubCategory
import com.dradario.publicapp.R
import com.dradario.publicapp.customviews.NumberPlateControl
import databinding.AntifraudFragmentBinding
import com.dradario.publicapp.model.PlateTypeModel
import com.dradario.publicapp.service.UploadImageService
import com.dradario.publicapp.ui.userlocation.UserAddressModel
import adapter.CrmAttachmentAdapter
import com.dradario.publicapp.ui.contactus.model.OptionItem as CaseItem
import lc.CrmAttachment
import ticket.TicketResult
import network.Resource
import org.json.JSONException
import org.json.JSONObject
import utils.AppUtils
import utils.FileUtils
import utils.PrefKeys
import dialog.CaseListDialog
import dialogs.LicenseTypeDialog
import dialog.PlateTypeDialog
import dialogs.StoragePermissionDialog
import dialogs.TicketSuccessDialog

class AntiFraudFragment : BaseFragment() {
    private lateinit var binding: AntifraudFragmentBinding
    private lateinit var viewModel: AntiFraudViewModel
    private var subCategoryDialog: LicenseTypeDialog<SubCategory>? = null
    private var plateTypeDialog: PlateTypeDialog? = null
    /**
     * Created fresh in setupViews, so onActivityResult and uploadAttachments may only run after
     * the view is set up. The adapter's remove callback edits this same list, so removals also
     * change what uploadAttachments sends.
     */
    private lateinit var attachments: ArrayList<CrmAttachment>
    /**
     * Assigned in setupViews. The plate-type listener and populatePlateNumber dereference it with
     * !!, so they throw if it is still null.
     */
    private var plateControl: NumberPlateControl? = null
    /**
     * Id of the last plate type picked. It stays 0 until a type is chosen, and 0 falls to the
     * plain-number branch of populatePlateNumber.
     */
    private var plateType: Int = 0
    /**
     * Reset to null in setupViews, so each new view gets a new adapter bound to its own
     * attachments list.
     */
    var attachmentAdapter: CrmAttachmentAdapter? = null
        private set
    private var caseListDialog: CaseListDialog? = null
    /**
     * Scratch values for populatePlateNumber. Only plateNumber ends up in the model.
     */
    private var plateNumber: String = ""
    private var plateSuffix: String = ""
    private var platePrefix: String = ""
    private var lastPlateNumber: String = ""
    /**
     * These three are set together when a subcategory is picked. Of them, only ticketSubCategory
     * is written into the request JSON.
     */
    var categoryCode: String = ""
    var subCategoryId: String = ""
    var ticketSubCategory: String = ""
    /**
     * Matched in onRequestPermissionsResult. fileRequestCode is matched in onActivityResult, so
     * the two must stay different.
     */
    private var permissionRequestCode = 100
    private val fileRequestCode = 101

    /**
     * Asks for READ_MEDIA_IMAGES on API 33 and up and WRITE_EXTERNAL_STORAGE below it. The answer
     * arrives in onRequestPermissionsResult under permissionRequestCode.
     */
    private fun requestStoragePermission() {
        val permission =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                Manifest.permission.READ_MEDIA_IMAGES
            } else {
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            }
        if (shouldShowPermissionRationale(permission)) {
            requestPermissionsSafe(arrayOf(permission), permissionRequestCode)
        } else {
            // Directly request the permission
            requestPermissionsSafe(arrayOf(permission), permissionRequestCode)
        }
    }

    /**
     * Opens the system document picker limited to images, PDF, Word and Excel files.
     * CATEGORY_OPENABLE keeps to documents that can be opened as streams. The chosen URI comes
     * back in onActivityResult under fileRequestCode.
     */
    private fun openFilePicker() {
        val mimeTypes =
            arrayOf(
                "application/pdf",
                "image/*",
                "application/msword",
                "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                "application/vnd.ms-excel",
                "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
            )
        val intent =
            Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
                addCategory(Intent.CATEGORY_OPENABLE)
                // The intent's own type is left broad so that the list in EXTRA_MIME_TYPES decides
                // which files are offered.
                type = "*/*"
                putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
            }
        startActivityForResult(Intent.createChooser(intent, "ChooseFile"), fileRequestCode)
    }

    /**
     * Opens the picker at once when the permission is already held. Otherwise it goes through
     * requestStoragePermission, and the picker opens later from onRequestPermissionsResult.
     */
    private fun requestFilePermission() {
        // Determine the correct permission based on API level
        val permission =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                Manifest.permission.READ_MEDIA_IMAGES
            } else {
                Manifest.permission.READ_EXTERNAL_STORAGE
            }

        // Check if the permission is already granted
        if (checkPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            // Permission granted, open the file picker
            openFilePicker()
        } else {
            // Permission not granted, request storage permission
            requestStoragePermission()
        }
    }

    /**
     * Only handles permissionRequestCode, and only a result with exactly one entry counts as
     * granted or denied. Granted opens the picker, and denied shows StoragePermissionDialog with
     * the storage message.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == permissionRequestCode) {
            if (grantResults.size == 1 &&
                grantResults[0] == PackageManager.PERMISSION_GRANTED
            ) {
                // Permission granted, proceed with your storage access logic
                openFilePicker()
            } else if (grantResults.size == 1 &&
                grantResults[0] == PackageManager.PERMISSION_DENIED
            ) {
                // Permission denied
                val strMessage = getString(R.string.storage_permission_msg)
                StoragePermissionDialog
                    .create(strMessage)
                    .show(childFragmentManager, "TAG")
            } else {
                // Any other result, such as the empty array Android delivers when a request is
                // interrupted, asks for the permission again.
                requestStoragePermission()
            }
        }
    }

    /**
     * Returns PERMISSION_GRANTED or PERMISSION_DENIED for the base context.
     */
    fun checkPermission(permission: String): Int = ContextCompat.checkSelfPermission(getBaseContext(), permission)

    /**
     * Loading makes F visible, and each other handled state hides it. ErrorState also opens the
     * logout dialog, and states not listed here are ignored.
     */
    private fun observeCategories() {
        viewModel.getTicketSubCategories().observe(viewLifecycleOwner) { state ->

            when (state) {
                is Resource.Loading -> {
                    binding.F.visibility = View.VISIBLE
                }

                is Resource.SubCategoriesSuccess -> {
                    try {
                        // A code of 0 marks success. Any other code shows the server's message,
                        // and no list is posted.
                        if (state.data!!.data.code == 0) {
                            val categoryData: CategoryData? =
                                state.data!!.data.data
                            val fraud: List<CategoryGroup>? =
                                categoryData?.categories
                            val allSubs =
                                ArrayList<SubCategory>()
                            // Each subcategory is tagged with its group's categoryCode before it
                            // joins one flat list. For example, group A with two subcategories and
                            // group B with one give three items, the first two carrying A's code.
                            // If the groups are null or empty, nothing is posted and no
                            // subcategory dialog is ever built.
                            if (fraud != null && fraud.isNotEmpty()) {
                                for (item in fraud) {
                                    val subCategories =
                                        item.subCategories
                                    if (subCategories != null && subCategories.isNotEmpty()) {
                                        for (sub in subCategories) {
                                            sub.categoryCode =
                                                item.categoryCode
                                            allSubs.add(sub)
                                        }
                                    }
                                }
                                // Posting here triggers observeSubCategories, which rebuilds the
                                // dialog from this list.
                                viewModel.attachmentsLiveData?.value = allSubs
                            }
                        } else {
                            showErrorMessage(state.data!!.data.message)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    binding.F.visibility = View.GONE
                }

                is Resource.Failure -> {
                    binding.F.visibility = View.GONE
                }

                is Resource.ErrorState -> {
                    binding.F.visibility = View.GONE
                    showAppLogoutDialog()
                }

                else -> {}
            }
        }
    }

    /**
     * Builds a new LicenseTypeDialog every time the list changes. The j0 click shows whichever
     * dialog is current, so taps before the first list arrives do nothing.
     */
    private fun observeSubCategories() {
        viewModel.attachmentsLiveData?.observe(viewLifecycleOwner) { subCategories ->
            subCategoryDialog =
                LicenseTypeDialog(
                    getBaseContext(),
                    subCategories!!,
                    getString(R.string.add_ticket_select_sub_help_type_anti_fraud),
                )

            // Stores the pick in the fields, sets identityType, switches the visible sections
            // through applyRequestType, and only then re-checks the submit state, so the check
            // sees the new type.
            subCategoryDialog?.setListener(object : LicenseTypeDialog.Listener<SubCategory> {
                override fun onSelect(item: SubCategory) {
                    binding.j0.text = item.name
                    viewModel.identityType.value = item.ticketSubCategory
                    subCategoryId = item.subCategoryId
                    ticketSubCategory = item.ticketSubCategory
                    categoryCode = item.categoryCode
                    applyRequestType(item.ticketSubCategory)
                    viewModel.updateSubmitEnabled()
                }

                override fun getLabel(item: SubCategory): String = item.name
            })
        }
    }

    /**
     * Same state handling as observeCategories. On success it only builds the case dialog, which
     * is shown later when X is tapped.
     */
    private fun observeCaseList() {
        viewModel.fetchCasesByNationalId().observe(viewLifecycleOwner) { state ->

            when (state) {
                is Resource.Loading -> {
                    binding.F.visibility = View.VISIBLE
                }

                is Resource.CasesSuccess -> {
                    try {
                        if (state.data!!.data.code == 0) {
                            showCaseDialog(state.data!!.data.cases)
                        } else {
                            showErrorMessage(state.data!!.data.message)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    binding.F.visibility = View.GONE
                }

                is Resource.Failure -> {
                    binding.F.visibility = View.GONE
                }

                is Resource.ErrorState -> {
                    binding.F.visibility = View.GONE
                    showAppLogoutDialog()
                }

                else -> {}
            }
        }
    }

    /**
     * Keeps the dialog in caseListDialog for the X click. A selection writes the case number into
     * both viewModel.caseNumber and X's text, then re-checks the submit state.
     */
    private fun showCaseDialog(cases: List<CaseItem>) {
        val dialog =
            CaseListDialog(getBaseContext(), cases, getString(R.string.anti_enter_accident_number))
        caseListDialog = dialog
        dialog.setListener(
            object : CaseListDialog.Listener {
                override fun onSelect(casesByNationalId: CaseItem) {
                    viewModel.caseNumber.value = casesByNationalId.caseNumber
                    binding.X.setText(casesByNationalId.caseNumber)
                    viewModel.updateSubmitEnabled()
                }
            },
        )
    }

    /**
     * Builds a new PlateTypeDialog for each list received. The i0 click shows the latest one.
     */
    private fun observePlateTypes() {
        viewModel.plateTypesLiveData?.observe(viewLifecycleOwner) { plateTypes ->
            plateTypeDialog =
                PlateTypeDialog(
                    getBaseContext(),
                    plateTypes!!,
                    getString(R.string.activity_vehicle_info_hint_plate_type),
                )
            plateTypeDialog?.setListener(
                object : PlateTypeDialog.Listener {
                    override fun onSelect(plateTypeModel: PlateTypeModel) {
                        plateType = plateTypeModel.id
                        binding.i0.text = plateTypeModel.platetype
                        // D is shown as soon as any plate type is picked.
                        binding.D.visibility = View.VISIBLE
                        // Mapping from id to control layout: id 3 calls reRenderControls(1, 10),
                        // id 1 calls reRenderControls(1, 1), and any other id calls
                        // reRenderControls(0, 2).
                        if (plateType == 1 || plateType == 3) {
                            if (plateType == 3) {
                                plateControl!!.reRenderControls(1, 10)
                            } else {
                                plateControl!!.reRenderControls(plateType, 1)
                            }
                        } else {
                            plateControl!!.reRenderControls(0, 2)
                        }
                    }
                },
            )
        }
    }

    private fun updateAttachments(list: ArrayList<CrmAttachment>) {
        // The adapter is created once per view and bound to the first list it is given. Later calls only
        // swap items.
        if (attachmentAdapter == null) {
            attachmentAdapter =
                CrmAttachmentAdapter(
                    getBaseContext(),
                    list,
                    object : CrmAttachmentAdapter.RemoveListener {
                        // Removes from the list captured when the adapter was made. That is the
                        // attachments field, so the removed file is also left out of
                        // uploadAttachments.
                        override fun onRemove(position: Int) {
                            list.removeAt(position)
                            attachmentAdapter!!.setItems(list)
                        }
                    },
                )
            binding.h0.adapter = attachmentAdapter
        } else {
            attachmentAdapter!!.setItems(list)
        }
        binding.h0.invalidate()
        binding.h0.requestLayout()
    }

    /**
     * Queues the attachment upload before showing the dialog. Dismissing the dialog pops this
     * screen off the navigation stack.
     */
    private fun showTicketSuccess(ticketNumber: String?, ticketId: Int) {
        uploadAttachments(ticketId)
        try {
            val ft = requireActivity().supportFragmentManager.beginTransaction()
            // Removes any fragment already tagged "dialog", so only one success dialog is on
            // screen.
            val prev = requireActivity().supportFragmentManager.findFragmentByTag("dialog")
            if (prev != null) {
                ft.remove(prev)
            }
            ft.addToBackStack(null)
            TicketSuccessDialog
                .create(
                    ticketNumber,
                    getBaseContext().getString(R.string.ticket_najm_add_ticket_success),
                    object : TicketSuccessDialog.DismissListener {
                        override fun onDismiss() {
                            findNavController().popBackStack()
                        }
                    },
                )
                .show(ft, "dialog")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds a flat JSON body from the model, the stored national id and the current text of M, Z
     * and i0, then passes it to postTicket.
     */
    private fun buildTicketRequest(antiFraudModel: AntiFraudModel) {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("Addedvia", antiFraudModel.addedVia)
            // A blank case number is sent as an empty string. For example, "   " becomes "".
            jsonObject.put(
                "CaseNumber",
                if (antiFraudModel.caseNumber.isBlank()) {
                    ""
                } else {
                    antiFraudModel.caseNumber
                },
            )
            jsonObject.put("CauseCategoryID", "")
            jsonObject.put("CustomerName", antiFraudModel.customerName)
            jsonObject.put("Culture", antiFraudModel.culture)
            jsonObject.put("GovtId", antiFraudModel.govtId)
            // IdNo and NationalId both take the same stored national id, and both fall back to ""
            // when it is missing.
            jsonObject.put(
                "IdNo",
                AppUtils.getPrefs(getBaseContext()).getString(PrefKeys.NATIONAL_ID, ""),
            )

            jsonObject.put("IsIos", false)
            // Location is read from Z's text, not from the model.
            jsonObject.put("Location", binding.Z.text.toString())
            jsonObject.put("MapLink", "")
            jsonObject.put("MobileNo", antiFraudModel.mobileNo)

            jsonObject.put(
                "NationalId",
                AppUtils.getPrefs(getBaseContext()).getString(PrefKeys.NATIONAL_ID, ""),
            )
            // Sends the plate type's display text from i0, not its id.
            jsonObject.put("PlateType", binding.i0.text.toString())
            jsonObject.put("PlateNo", antiFraudModel.plateNo)
            jsonObject.put("ServiceCategoryID", "AF")
            jsonObject.put("TicketCategory", "")

            // Precedence for TicketDescription: a non-empty mapLink wins, then a non-empty
            // employeeName, else M's text alone. In the employeeName case the label is followed by
            // M's text, not by the model's employee name.
            if (!antiFraudModel.mapLink.isNullOrEmpty()) {
                jsonObject.put("TicketDescription", "MapLink :" + antiFraudModel.mapLink)
            } else if (!antiFraudModel.employeeName.isNullOrEmpty()) {
                jsonObject.put(
                    "TicketDescription",
                    "Employee Name/Number :" + binding.M.text,
                )
            } else {
                jsonObject.put("TicketDescription", binding.M.text.toString())
            }

            jsonObject.put(
                "TicketSubCategory",
                ticketSubCategory,
            )
            // TicketSummary is always M's text, whichever description branch ran above.
            jsonObject.put("TicketSummary", binding.M.text.toString())

            jsonObject.put("VehiclePlate", antiFraudModel.plateNo)
            jsonObject.put("SourceID", "1")
            jsonObject.put("VersionCode", AppUtils.getVersionCode(getBaseContext()))
            val body = jsonObject.toString()
            postTicket(body)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Stamps every attachment with the stored user id (0 by default) and the new ticket id, both
     * as strings, then stores them through insertAttachment. If baseSharedPref is null, userId is
     * null and its string form is "null".
     */
    private fun uploadAttachments(ticketId: Int) {
        if (attachments.isNotEmpty()) {
            val pref = baseSharedPref
            val userId = pref?.getInt(PrefKeys.BASE_PREF_INT, 0)
            for (attachment in attachments) {
                attachment.userId = userId.toString()
                attachment.ticketId = ticketId.toString()
            }
            viewModel.insertAttachment(attachments)
        }
        val context = context
        // The upload service is queued even when there are no attachments.
        val intent1 = Intent(context, UploadImageService::class.java)
        UploadImageService.enqueueWork(context, intent1)
    }

    /**
     * S was disabled when it was tapped. Here it is enabled again on success, on a server error
     * code, on Failure and on ErrorState.
     */
    private fun postTicket(param: String) {
        viewModel.registerAntiFraud(param).observe(viewLifecycleOwner) { state ->

            when (state) {
                is Resource.Loading -> {
                    binding.F.visibility = View.VISIBLE
                }

                is Resource.TicketSuccess -> {
                    try {
                        val ticketSuccess: TicketResult = state.data!!.data
                        // A code of 0 means the ticket was created. Its number and id drive the
                        // success dialog and the attachment upload.
                        if (ticketSuccess.code == 0) {
                            showTicketSuccess(
                                ticketSuccess.data.ticketNumber,
                                ticketSuccess.data.ticketID,
                            )
                            binding.S.isEnabled = true
                        } else {
                            showErrorMessage(ticketSuccess.message)
                            binding.S.isEnabled = true
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    binding.F.visibility = View.GONE
                }

                is Resource.Failure -> {
                    binding.F.visibility = View.GONE
                    binding.S.isEnabled = true
                }

                is Resource.ErrorState -> {
                    binding.F.visibility = View.GONE
                    binding.S.isEnabled = true
                    showAppLogoutDialog()
                }

                else -> {}
            }
        }
    }

    /**
     * For plate types 1 and 3, each suffix character is swapped for its 1-based index in
     * PLATE_LETTERS_ARABIC or PLATE_LETTERS_LATIN, matched without regard to case, and the indexes
     * are joined by "-". For example, if the three suffix letters sit at indexes 0, 4 and 9, the
     * suffix gives "1-5-10", and with prefix "1234" the plate number is "1234-1-5-10". Any other
     * type uses the control's number as it is.
     */
    private fun populatePlateNumber(antiFraudModel: AntiFraudModel) {
        plateNumber = ""
        if (plateType == 1 ||
            plateType == 3
        ) {
            plateSuffix = plateControl!!.getPlateNoSufix()
            platePrefix = plateControl!!.getPlateNoPrefix()
            // Each suffix letter becomes its 1-based position in the letter tables, joined by '-'
            for (indx in plateSuffix.indices) {
                val plateLetterChar: Char = plateSuffix[indx]
                for (kz in PrefKeys.PLATE_LETTERS_ARABIC.indices) {
                    // Spaces are skipped, and so is a character found in neither table.
                    if (plateLetterChar != ' ') {
                        if (plateLetterChar.toString().equals(
                                PrefKeys.PLATE_LETTERS_ARABIC[kz],
                                ignoreCase = true,
                            ) ||
                            plateLetterChar.toString().equals(PrefKeys.PLATE_LETTERS_LATIN[kz], ignoreCase = true)
                        ) {
                            plateNumber =
                                if (indx + 1 == plateSuffix.length) {
                                    plateNumber + (kz + 1)
                                } else {
                                    plateNumber + (kz + 1) + "-"
                                }
                        }
                    }
                }
            }
            // A trailing dash is left when the last suffix character adds nothing. For example,
            // "AB " gives "1-5-" and is trimmed to "1-5".
            if (plateNumber.endsWith("-")) {
                plateNumber = plateNumber.substring(0, plateNumber.length - 1)
            }
            lastPlateNumber = plateNumber
            // The prefix always comes first. So for these types the value is never blank; with an
            // empty prefix and suffix it is "-".
            plateNumber = "$platePrefix-$lastPlateNumber"
        } else {
            plateNumber = plateControl!!.getPlateNoWithoutPrefixSuffix()
        }
        // A blank number from the plain branch is stored as an empty string.
        if (plateNumber.trim().isEmpty()) {
            antiFraudModel.plateNo = ""
        } else {
            antiFraudModel.plateNo = plateNumber
        }
    }

    /**
     * Compares the request type with four strings stored under REQUEST_TYPE_A to REQUEST_TYPE_D,
     * and throws if baseSharedPref is null. T is shown and G gets the user name in every branch. A
     * shows V, O and N; B and C both show only X; D and any unmatched type show O and N; every
     * branch hides B and W.
     */
    private fun applyRequestType(requestType: String?) {
        binding.T.visibility = View.VISIBLE
        binding.G.text = AppUtils.getUserName(requireContext())
        if (requestType == baseSharedPref!!.getString(PrefKeys.REQUEST_TYPE_A, "")) {
            binding.T.visibility = View.VISIBLE
            binding.V.visibility = View.VISIBLE
            binding.O.visibility = View.VISIBLE
            binding.N.visibility = View.VISIBLE
            binding.B.visibility = View.GONE
            binding.W.visibility = View.GONE
            binding.X.visibility = View.GONE
        } else if (requestType == baseSharedPref!!.getString(
                PrefKeys.REQUEST_TYPE_B,
                "",
            )
        ) {
            binding.T.visibility = View.VISIBLE
            binding.X.visibility = View.VISIBLE
            binding.B.visibility = View.GONE
            binding.V.visibility = View.GONE
            binding.W.visibility = View.GONE
            binding.O.visibility = View.GONE
            binding.N.visibility = View.GONE
        } else if (requestType == baseSharedPref!!.getString(
                PrefKeys.REQUEST_TYPE_C,
                "",
            )
        ) {
            binding.T.visibility = View.VISIBLE
            binding.X.visibility = View.VISIBLE
            binding.B.visibility = View.GONE
            binding.V.visibility = View.GONE
            binding.W.visibility = View.GONE
            binding.O.visibility = View.GONE
            binding.N.visibility = View.GONE
        } else if (requestType == baseSharedPref!!.getString(
                PrefKeys.REQUEST_TYPE_D,
                "",
            )
        ) {
            binding.T.visibility = View.VISIBLE
            binding.V.visibility = View.GONE
            binding.O.visibility = View.VISIBLE
            binding.N.visibility = View.VISIBLE
            binding.W.visibility = View.GONE
            binding.X.visibility = View.GONE
            binding.B.visibility = View.GONE
        } else {
            binding.T.visibility = View.VISIBLE
            binding.V.visibility = View.GONE
            binding.O.visibility = View.VISIBLE
            binding.N.visibility = View.VISIBLE
            binding.W.visibility = View.GONE
            binding.X.visibility = View.GONE
            binding.B.visibility = View.GONE
        }
    }

    /**
     * Runs once per view, from onViewCreated. It resets attachments and the adapter, registers
     * every LiveData observer against viewLifecycleOwner, and wires the click and text listeners.
     */
    private fun setupViews(view: View) {
        // The screen title comes from the ARG_DESCRIPTION argument when present, else from the
        // default description string.
        val title = arguments?.getString(PrefKeys.ARG_DESCRIPTION)
            ?: getString(R.string.anti_fraud_description)
        binding.l0.text = title
        observeCaseList()
        // The cast throws if the view is missing or is not a NumberPlateControl.
        plateControl = view.findViewById<View>(R.id.anti_fraud_najmPlateControl) as NumberPlateControl
        attachments = ArrayList()
        attachmentAdapter = null
        binding.h0.layoutManager = LinearLayoutManager(binding.h0.context)
        binding.h0.setHasFixedSize(true)
        // The dialog is null until its data arrives, so taps before then do nothing.
        binding.j0.setOnClickListener {
            subCategoryDialog?.let { dialog ->
                dialog.show()
                viewModel.updateSubmitEnabled()
            }
        }
        binding.i0.setOnClickListener {
            plateTypeDialog?.let { dialog ->
                dialog.show()
                viewModel.updateSubmitEnabled()
            }
        }
        observeCategories()
        observeSubCategories()
        observePlateTypes()
        viewModel.errorMessage?.observe(viewLifecycleOwner) { message: String? ->
            AppUtils.showMessage(getBaseContext(), message)
        }
        // Second half of submitting: after the S tap, viewModel.submitTicket posts a model here,
        // which gets its plate number and is then sent. The !! throws if a null model is posted.
        viewModel.submitResult?.observe(viewLifecycleOwner) { antiFraudModel ->
            plateSuffix = plateControl!!.getPlateNoSufix()
            platePrefix = plateControl!!.getPlateNoPrefix()
            populatePlateNumber(antiFraudModel!!)
            buildTicketRequest(antiFraudModel)
        }
        binding.H.setOnClickListener {
            logEvent("EServiceAntiFraudAddFileTapped", "EServiceAntiFraudScreen")
            requestFilePermission()
        }
        binding.Z.setOnClickListener {
            logEvent("EServiceAntiFraudAddLocationTapped", "EServiceAntiFraudScreen")
            val action =
                AntiFraudFragmentDirections.actionAntiFraudToUserLocation()
            findNavController().navigate(action)
        }
        binding.X.setOnClickListener { caseListDialog?.show() }

        // The view model alone decides whether S is enabled, apart from the manual disabling
        // during a submit.
        viewModel.submitEnabled.observe(viewLifecycleOwner) { enabled ->
            binding.S.isEnabled = enabled!!
        }

        // Disabling S right away means a second tap can't start another submit before postTicket's
        // result enables it again.
        binding.S.setOnClickListener {
            logEvent("EServiceAntiFraudSubmitTapped", "EServiceAntiFraudScreen")
            binding.S.isEnabled = false
            viewModel.submitTicket()
        }

        // Every edit of M is copied into identityNumber, and the submit state is re-checked once
        // the edit is done.
        binding.M.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                viewModel.identityNumber.value = s.toString()
            }

            override fun afterTextChanged(s: Editable?) {
                viewModel.updateSubmitEnabled()
            }
        })
        // Also fires when onViewCreated's observer calls setText with a returned address, so
        // locationId is updated through both paths.
        binding.Z.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                viewModel.locationId.value = s.toString()
            }

            override fun afterTextChanged(s: Editable?) {
                viewModel.updateSubmitEnabled()
            }
        })
    }

    /**
     * Only a RESULT_OK answer to the picker request is handled. A path that FileUtils can't
     * resolve shows the unsupported-file toast.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == fileRequestCode) {
            val uri = data?.data
            val filePath = FileUtils.getPath(context, uri)
            if (filePath != null) {
                Log.e("TAG", "$uri---Path---$filePath")
                var isFileAdded = false
                // Duplicates are found by comparing full paths without regard to case. The toast
                // is shown once for each match, and the file is not added again.
                for (attachment in attachments) {
                    if (attachment.path.equals(filePath, ignoreCase = true)) {
                        AppUtils.showToast(
                            context,getString(
                                    R.string.fragment_ticket_add_file_already_added,
                                )
                        )
                        isFileAdded = true
                    }
                }
                if (!isFileAdded) {
                    val extension = FileUtils.getExtension(filePath)
                    // Extensions are compared with their leading dot. Any other file, such as a
                    // plain text file, is rejected here with the unsupported message.
                    if (extension.equals(".jpeg", ignoreCase = true) ||
                        extension.equals(".jpg", ignoreCase = true) ||
                        extension.equals(".png", ignoreCase = true) ||
                        extension.equals(".bmp", ignoreCase = true) ||
                        extension.equals(".pdf", ignoreCase = true) ||
                        extension.equals(".doc", ignoreCase = true) ||
                        extension.equals(".docx", ignoreCase = true) ||
                        extension.equals(".xls", ignoreCase = true) ||
                        extension.equals(".xlsx", ignoreCase = true)
                    ) {
                        val name = AppUtils.getFileFromURL(filePath)
                        // The new entry is appended to attachments, the same list the adapter
                        // holds, and then the adapter is refreshed and the submit state
                        // re-checked.
                        val crmAttachment =
                            CrmAttachment(
                                "",
                                "",
                                filePath,
                                name,
                                extension!!,
                                false,
                                false,
                            )
                        attachments.add(crmAttachment)
                        updateAttachments(attachments)
                        viewModel.updateSubmitEnabled()
                    } else {
                        AppUtils.showToast(
                            getBaseContext(),getString(
                                    R.string.fragment_ticket_add_file_not_suported,
                                ),
                        )
                    }
                }
            } else {
                AppUtils.showToast(
                    getBaseContext(),getString(
                            R.string.fragment_ticket_add_file_not_suported,
                        )
                )
            }
        }
    }


    fun requestPermissionsSafe(permissionsArray: Array<String>, requestCode: Int) {
        requestPermissions(permissionsArray, requestCode)
    }

    fun shouldShowPermissionRationale(permission: String): Boolean {
        return shouldShowRequestPermissionRationale(permission)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment instance is kept across configuration changes, but setupViews runs again
        // for each new view, so attachments and the adapter start empty then.
        retainInstance = true
    }

    /**
     * The binding and the view model must exist before onViewCreated, because setupViews uses
     * both. The view model is scoped to this fragment.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding =
            DataBindingUtil.inflate<ViewDataBinding>(
                inflater,
                R.layout.antifraud_fragment,
                container,
                false,
            ) as AntifraudFragmentBinding
        trackScreen("EServiceAntiFraudScreen")
        viewModel = ViewModelProvider(this)[AntiFraudViewModel::class.java]
        // Gives the layout's binding expressions access to the view model.
        binding.viewModel = viewModel

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The observer sits on this screen's back stack entry, so it sees the entry resume after
        // the user-location screen returns. On each resume it copies any stored address into
        // locationId, the map link and Z's text.
        val navBackStackEntry: NavBackStackEntry = findNavController().getBackStackEntry(R.id.nav_anti_FraudFragment)
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                if (navBackStackEntry.savedStateHandle.contains("address")) {
                    val address =
                        navBackStackEntry.savedStateHandle.get<UserAddressModel>(
                            "address",
                        )
                    viewModel.locationId.value = address?.getUserAddress()
                    val latitude = address?.getLatitude()
                    val longitude = address?.getLongitude()
                    // Builds a map query link from the coordinates. With a null address, both
                    // values print as "null".
                    viewModel.claimLocationId.value =
                        "https://maps.google.com/?q=$latitude,$longitude"
                    binding.Z.setText(address?.getUserAddress())
                    viewModel.updateSubmitEnabled()
                }
            }
        }
        navBackStackEntry.lifecycle.addObserver(observer)
        // The back stack entry outlives the view, so its observer is removed when the view is
        // destroyed. Otherwise it would keep touching a dead binding.
        viewLifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                navBackStackEntry.lifecycle.removeObserver(observer)
            }
        })
        // Runs last, after the address observer is registered, so every view field exists before
        // the observers and listeners in setupViews start using them.
        setupViews(view)
    }
}
