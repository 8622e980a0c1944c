/*
 * Runs the screen where a user files a complaint or suggestion. Categories are loaded into a
 * pick-list dialog, and choosing one loads its subcategories. The subcategory choice fills the
 * ticket and category IDs that the submit request sends. Tapping send may first update the stored
 * email, then hands off to the view model; each form its request LiveData delivers is validated,
 * turned into a JSON request and registered, and the outcome is shown in a success or error
 * dialog. onCreateView must create the binding and both view models before onViewCreated wires the
 * views, and setupViews must create the adapters before bindContactItems fills them.
 */
package com.dradario.publicapp.ui.complainsuggestion

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.dradario.publicapp.R
import com.dradario.publicapp.model.RegisterComplaintResult
import com.dradario.publicapp.ui.claim.AddClaimViewModel
import com.dradario.publicapp.ui.discount.DiscountNavigation
import de.InputValidator
import helper.SpanUtils
import base.BaseFragment
import common.ComplaintNavArgs
import common.ContactAdapter
import common.ContactItem
import common.ContactItemClickListener
import contactus.Category as CategoryItem
import contactus.SubCategory as SubCategoryItem
import contactus.ComplaintRequest as ValidatorForm
import logging.AppLogger
import network.Resource
import org.json.JSONException
import org.json.JSONObject
import utils.AppUtils
import utils.PrefKeys
import databinding.NewComplaintsuggestionFragmentBinding
import dialogs.ErrorDialog
import dialogs.LicenseTypeDialog
import dialogs.TicketSuccessDialog as SuccessDialog

/**
 * Fragment that also receives taps on the contact rows shown by its three adapters and opens each
 * row's link.
 */
class NewComplaintSuggestionFragment : BaseFragment(), ContactItemClickListener {
    /**
     * Assigned in onCreateView, so no view code may run before that callback.
     */
    private lateinit var binding: NewComplaintsuggestionFragmentBinding
    private lateinit var viewModel: NewComplaintSuggestionViewModel
    private lateinit var addClaimViewModel: AddClaimViewModel
    /**
     * The three adapters are created in setupViews and filled in bindContactItems, which therefore
     * has to run after setupViews.
     */
    private lateinit var customerComplaintAdapter: ContactAdapter
    private lateinit var customerProtectionAdapter: ContactAdapter
    private lateinit var generalSecretariatAdapter: ContactAdapter

    /**
     * Its shouldNavigateHome flag decides whether dismissing the result dialog goes to home or
     * just pops this screen.
     */
    private val argsDelegate by navArgs<ComplaintNavArgs>()

    /**
     * These three IDs are set only when a subcategory is picked, are cleared when the category
     * changes, and are sent as-is in the complaint request; empty means no subcategory is chosen.
     */
    private var serviceCategoryId: String = ""
    private var causeCategoryId: String = ""
    private var ticketCategory: String = ""

    /**
     * Holds the category label as displayed in the current language. Blank means no category is
     * picked yet. It is compared against new picks to detect a change and is inserted into the
     * success message.
     */
    private var selectedCategoryName: String = ""

    /**
     * Both dialogs are null until their LiveData first emits, so taps on the fields before then do
     * nothing. A new dialog replaces the old one on each emission.
     */
    private var categoryItemListDialog: LicenseTypeDialog<CategoryItem>? = null
    private var subCategoryItemListDialog: LicenseTypeDialog<SubCategoryItem>? = null

    private fun setupViews() {
        SpanUtils.setHighlightedText(
            binding.tvAtNajm,
            getString(R.string.at_najm_fulltext)
        )

        customerComplaintAdapter = ContactAdapter(requireContext(), this)
        customerProtectionAdapter = ContactAdapter(requireContext(), this)
        generalSecretariatAdapter = ContactAdapter(requireContext(), this)

        binding.customerComplaintList.adapter = customerComplaintAdapter
        binding.customerProtectionList.adapter = customerProtectionAdapter
        binding.generalSecretariatList.adapter = generalSecretariatAdapter

        binding.categoryField.setOnClickListener {
            categoryItemListDialog?.show()
        }

        binding.subCategoryField.setOnClickListener {
            // The subcategory list depends on the chosen category, so a toast asks for the
            // category first instead of opening the dialog.
            if (!selectedCategoryName.isBlank()) {
                subCategoryItemListDialog?.show()
            } else {
                AppUtils.showToast(
                    getAppContext(),
                    getString(R.string.new_complain_request_type)
                )
            }
        }

        // When the stored email is not valid, the edit button is disabled and the field is
        // pre-filled with that stored value.
        if (InputValidator.isValid(
                getBaseSharedPref()?.getString(PrefKeys.USER_EMAIL, "")
            )
        ) {
            binding.mobileEditButton.isEnabled = true
        } else {
            binding.mobileEditButton.isEnabled = false
            binding.mobileNumber.setText(
                getBaseSharedPref()?.getString(PrefKeys.USER_EMAIL, "")
            )
        }

        binding.sendButton.setOnClickListener {
            handleSubmit()
        }

        // Runs after the branch above, so this assignment decides the edit button's final enabled
        // state, here read through AppUtils prefs.
        binding.mobileEditButton.isEnabled = InputValidator.isValid(
            AppUtils.getPrefs(getAppContext()).getString(PrefKeys.USER_EMAIL, "")
        )

        // Starts the category lookup before the observers below are attached. Each lookup result
        // then goes through the view model's category LiveData.
        loadCategories()

        with(viewModel) {
            // Checks run in order and only the first failing one shows its toast. A form reaches
            // submission only when every check passes.
            getRequestLiveData().observe(viewLifecycleOwner) { form: ValidatorForm ->
                when {
                    selectedCategoryName.isBlank() -> {
                        AppUtils.showToast(
                            getAppContext(),
                            getString(R.string.new_complain_request_type)
                        )
                    }

                    // ticketCategory is filled only by the subcategory dialog, so an empty value
                    // here means no subcategory has been picked.
                    ticketCategory.isEmpty() -> {
                        AppUtils.showToast(
                            getAppContext(),
                            getString(R.string.new_complain_service_type)
                        )
                    }

                    isBlankString(form.email) -> {
                        AppUtils.showToast(
                            getAppContext(),
                            getString(R.string.add_ticker_enter_email_address)
                        )
                    }

                    !AppUtils.isValidEmail(form.email) -> {
                        AppUtils.showToast(
                            getAppContext(),
                            getString(R.string.add_ticker_enter_valid_email_address)
                        )
                    }

                    isBlankString(form.comment) -> {
                        AppUtils.showToast(
                            getAppContext(),
                            getString(R.string.validation_comment_field)
                        )
                    }

                    // The description must be at least 140 characters long. A 139-character
                    // comment shows the toast, while one of 140 is accepted.
                    form.comment.length < 140 -> {
                        AppUtils.showToast(
                            getAppContext(),
                            getString(R.string.description_validation)
                        )
                    }

                    else -> {
                        // Disabled so repeat taps cannot send twice. It is enabled again when
                        // submitRequest reaches an end state, or in onResume.
                        binding.sendButton.isEnabled = false
                        submitComplaintRequest(
                            form.mobile, form.email, form.comment,
                            form.fullName, form.governmentId
                        )
                    }
                }
            }
        }

        updateSubmitButtons()

        observeCategoryList()

        observeSubCategoryList()
    }

    /**
     * Treats null, whitespace-only text and the literal text "null" as blank. For example, "  "
     * and "null" give true. " null " gives false, because the "null" comparison uses the untrimmed
     * text.
     */
    private fun isBlankString(data: String?): Boolean {
        return data == null
                || data.trim()
            .isEmpty()
                || data == "null"
    }

    /**
     * With a valid stored email, the value in the mobileNumber field is first sent as the new
     * email. Submission happens only once EmailUpdated arrives, which also saves it to prefs.
     * Failure and error states just hide the progress bar. Without a valid stored email,
     * submission starts at once.
     */
    private fun handleSubmit() {
        if (InputValidator.isValid(
                getBaseSharedPref()?.getString(PrefKeys.USER_EMAIL, "")
            )
        ) {
            // Each tap observes a fresh LiveData from updateEmail, so every tap adds its own
            // observer tied to the view lifecycle.
            addClaimViewModel.updateEmail(binding.mobileNumber.text.toString(), requireContext())
                .observe(
                    viewLifecycleOwner
                ) {
                    when (it) {
                        is Resource.Loading -> {
                            binding.progressBar.visibility = View.VISIBLE
                        }
                        is Resource.EmailUpdated -> {
                            binding.progressBar.visibility = View.GONE

                            getBaseSharedPref()?.edit()?.putString(
                                PrefKeys.USER_EMAIL, binding.mobileNumber.text.toString()
                            )?.apply()

                            trackEvent("ComplaintInquirySubmitTapped", "ComplaintInquiryScreen")

                            viewModel.submitComplaintRequest()
                        }

                        is Resource.Failure -> {
                            binding.progressBar.visibility = View.GONE
                        }

                        is Resource.Error -> {
                            binding.progressBar.visibility = View.GONE
                        }

                        is Resource.ErrorState -> {
                            binding.progressBar.visibility = View.GONE

                            // An ErrorState result ends in the logout dialog here, as it does in
                            // every other network observer on this screen.
                            showAppLogoutDialog()
                        }

                        else -> {
                        }
                    }
                }
        } else {
            trackEvent("ComplaintInquirySubmitTapped", "ComplaintInquiryScreen")

            viewModel.submitComplaintRequest()
        }
    }

    /**
     * Enables only the first of culture, national ID and mobile whose view-model value is null or
     * empty, then stops. Later fields keep their layout state, and if all three have values
     * nothing changes.
     */
    private fun updateSubmitButtons() {
        val culture = viewModel.getCulture().value
        if (culture == null || culture.isEmpty()) {
            binding.cultureField.isEnabled = true
            return
        }

        val nationalId = viewModel.getNationalId().value
        if (nationalId == null || nationalId.isEmpty()) {
            binding.nationalIdField.isEnabled = true
            return
        }

        val mobile = viewModel.getMobile().value
        if (mobile == null || mobile.isEmpty()) {
            binding.mobileField.isEnabled = true
            return
        }
    }

    /**
     * A response code of 0 puts the returned categories into the view model; any other code shows
     * the server's message. Exceptions, such as a null payload hitting the !! operator, are
     * printed, and the progress bar is hidden in every case.
     */
    private fun loadCategories() {
        viewModel.getLookupData().observe(viewLifecycleOwner) { it ->
            when (it) {
                is Resource.Loading -> {
                    binding.progressBar.visibility = View.VISIBLE
                }

                is Resource.CategoriesLoaded -> {
                    try {
                        val response = it.data!!.response
                        if (response.code == 0) {
                            viewModel.getCategories()?.setValue(response.categories)
                        } else {
                            showErrorMessage(
                                response.message
                            )
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    binding.progressBar.visibility = View.GONE
                }

                is Resource.Failure -> {
                    binding.progressBar.visibility = View.GONE
                }

                is Resource.ErrorState -> {
                    binding.progressBar.visibility = View.GONE

                    showAppLogoutDialog()
                }

                else -> {
                }
            }
        }
    }

    private fun loadSubCategories(categoryName: String) {
        // The category name sent is the label shown in the field, so it is in whichever language
        // the label was taken from.
        val request = JSONObject()
        request.put("Culture", AppUtils.getCulture(getAppContext()))
        request.put("CategoryName", categoryName)

        // Handles results like loadCategories: code 0 stores the items in the view model's
        // subcategory list, and anything else shows the server message.
        viewModel.fetchSubCategories(request.toString())
            .observe(viewLifecycleOwner) { it ->
                when (it) {
                    is Resource.Loading -> {
                        binding.progressBar.visibility = View.VISIBLE
                    }

                    is Resource.SubCategoriesLoaded -> {
                        try {
                            val response = it.data!!.response
                            if (response.code == 0) {
                                viewModel.getSubCategories()?.setValue(
                                    response.items
                                )
                            } else {
                                showErrorMessage(
                                    response.message
                                )
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        binding.progressBar.visibility = View.GONE
                    }

                    is Resource.Failure -> {
                        binding.progressBar.visibility = View.GONE
                    }

                    is Resource.ErrorState -> {
                        binding.progressBar.visibility = View.GONE

                        showAppLogoutDialog()
                    }

                    else -> {
                    }
                }
            }
    }

    /**
     * Builds fixed contact lists for the three sections. Each ContactItem takes a label resource,
     * a URI opened on tap, an icon and a boolean flag that is passed through unchanged.
     */
    private fun bindContactItems() {
        val customerContactItemList = listOf(
            ContactItem(
                R.string.unified_number,
                "tel:000000", R.drawable.ic_nc_contact_us, false
            ),
            ContactItem(
                R.string.whatsApp_portal,
                "https://api.whatsapp.com/send?phone=+000000000000",
                R.drawable.ic_nc_whatsapp, false
            ),
            ContactItem(
                R.string.najm_website,
                "https://company.example/sites/ar/pages/Login.aspx",
                R.drawable.ic_nc_website, false
            ),
            ContactItem(
                R.string.najm_application,
                "https://play.google.com/store/apps/details?id=" + requireContext().packageName,
                R.drawable.ic_nc_najm_app, false
            )
        )
        val customerProtectionContactItemList = listOf(
            ContactItem(
                R.string.the_unified_customer_care_number, "tel:8001240551",
                R.drawable.ic_nc_contact_us, true
            ),
            ContactItem(
                R.string.ia_gov_sa, "https://www.ia.gov.sa/en/Complaint.html",
                R.drawable.ic_nc_website, true
            )
        )
        val generalSecretariatContactItemList = listOf(
            ContactItem(
                R.string.toll_free_number, "tel:8001240042",
                R.drawable.ic_nc_contact_us, true
            ),
            ContactItem(
                R.string.website, "https://www.idc.gov.sa/en-us/Pages/contactus.aspx",
                R.drawable.ic_nc_website, true
            )
        )

        customerComplaintAdapter.setItems(customerContactItemList)
        customerProtectionAdapter.setItems(customerProtectionContactItemList)
        generalSecretariatAdapter.setItems(generalSecretariatContactItemList)
    }

    /**
     * Each emission rebuilds the category dialog from the new list and attaches a listener that
     * fills the field and reacts to a changed choice.
     */
    private fun observeCategoryList() {
        viewModel.getCategoryItems()?.observe(viewLifecycleOwner) {
            categoryItemListDialog = LicenseTypeDialog(
                getAppContext(),
                it, getString(R.string.new_complain_request_type)
            )
            categoryItemListDialog?.setSelectionListener(object :
                LicenseTypeDialog.ItemSelectionListener<CategoryItem> {
                override fun onItemSelected(item: CategoryItem) {
                    // The language pref defaults to "ar" and a null is also treated as "ar"; any
                    // other value selects the English name.
                    if ((AppUtils.getPrefs(getAppContext()).getString(
                            PrefKeys.LANGUAGE,
                            "ar"
                        ) ?: "ar") == "ar"
                    ) {
                        binding.categoryField.setText(item.arabicName)
                    } else {
                        binding.categoryField.setText(item.englishName)
                    }

                    // Subcategories are cleared and reloaded only when the chosen label differs
                    // from the previous one. Re-picking the same category keeps the current
                    // subcategory and IDs.
                    if (selectedCategoryName != binding.categoryField.text.toString()) {
                        clearSubCategoryFields()
                        loadSubCategories(binding.categoryField.text.toString())
                    }

                    // Must be updated after the comparison above, otherwise every pick would look
                    // unchanged and subcategories would never load.
                    selectedCategoryName = binding.categoryField.text.toString()
                }

                override fun getItemLabel(item: CategoryItem): String {
                    if ((AppUtils.getPrefs(getAppContext()).getString(
                            PrefKeys.LANGUAGE,
                            "ar"
                        ) ?: "ar") == "ar"
                    ) {
                        return item.arabicName
                    } else {
                        return item.englishName
                    }
                }
            })
        }
    }

    /**
     * Rebuilds the subcategory dialog on each emission. A pick copies the item's label and three
     * IDs into the field and the fragment's state.
     */
    private fun observeSubCategoryList() {
        viewModel.getSubCategoryItems()?.observe(viewLifecycleOwner) {
            subCategoryItemListDialog = LicenseTypeDialog(
                getAppContext(),
                it, getString(R.string.new_complain_service_type)
            )
            subCategoryItemListDialog?.setSelectionListener(object :
                LicenseTypeDialog.ItemSelectionListener<SubCategoryItem> {
                override fun onItemSelected(item: SubCategoryItem) {
                    binding.subCategoryField.setText(item.label)
                    ticketCategory = item.ticketCategory
                    serviceCategoryId = item.serviceCategoryId
                    causeCategoryId = item.causeCategoryId
                }

                override fun getItemLabel(item: SubCategoryItem): String {
                    return item.label
                }
            })
        }
    }

    /**
     * Resets the subcategory field and IDs so that a subcategory from the previous category cannot
     * pass validation or be sent.
     */
    private fun clearSubCategoryFields() {
        binding.subCategoryField.setText("")
        ticketCategory = ""
        serviceCategoryId = ""
        causeCategoryId = ""
    }

    /**
     * Builds the JSON body from the validated form, the chosen subcategory IDs, app version,
     * culture and the stored ID number. If building the JSON throws, nothing is sent and both
     * buttons stay disabled until the send button is re-enabled in onResume.
     */
    private fun submitComplaintRequest(
        mobile: String, email: String, comment: String,
        fullName: String, governmentId: String
    ) {
        val request = JSONObject()

        // submitComplaintButton is turned back on only in a dialog dismiss that navigates home.
        // sendButton is turned back on after every end state in submitRequest.
        binding.submitComplaintButton.isClickable = false
        binding.submitComplaintButton.isEnabled = false
        binding.sendButton.isEnabled = false

        try {
            request.put("MobileNo", mobile)
            request.put("Email", email)
            request.put("TicketCategory", ticketCategory)
            // These fixed fields are always sent with the same values, whatever the user picks.
            request.put("TicketSubCategory", 0)
            request.put("TicketDescription", comment)
            request.put("Addedvia", 5)
            request.put("CustomerName", fullName)
            request.put("NationalId", governmentId)
            request.put("SourceID", "1")
            request.put("VersionCode", AppUtils.getVersionCode(getAppContext()))
            request.put("Culture", AppUtils.getCulture(getAppContext()))
            request.put("IsIos", false)
            request.put("ServiceCategoryID", serviceCategoryId)
            request.put("CauseCategoryID", causeCategoryId)
            request.put("IncidentCategoryID", "")
            request.put("ObjectCategoryID", "")
            request.put(
                "IdNo",
                AppUtils.formatNationalId(
                    AppUtils.getPrefs(getAppContext())
                        .getString(PrefKeys.USER_ID_NUMBER, "")
                )
            )
            request.put("CountryCode", "")

            submitRequest(request.toString())
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Loading shows a blocking wait dialog. A registered result with isError 0 opens the success
     * dialog with the ticket number; any other isError opens the error dialog with the returned
     * description. Every end state dismisses the wait dialog and re-enables sendButton.
     */
    private fun submitRequest(request: String) {
        viewModel.registerComplaint(request)
            .observe(viewLifecycleOwner) { it: Resource<out RegisterComplaintResult> ->
                when (it) {
                    is Resource.Loading -> {
                        showCommonUploadingDialog(getString(R.string.please_wait))
                    }

                    is Resource.ComplaintRegistered -> {
                        dismissCommonUploadingDialog()

                        try {
                            val result = it.data!!.registerComplaintResult

                            if (result.isError == 0) {
                                showSuccessDialog(result.ticketInsertData.ticketNumber)
                            } else {
                                showErrorDialog(result.errorDescription)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        binding.sendButton.isEnabled = true
                    }

                    is Resource.Failure -> {
                        dismissCommonUploadingDialog()

                        binding.sendButton.isEnabled = true
                    }

                    is Resource.ErrorState -> {
                        dismissCommonUploadingDialog()

                        binding.sendButton.isEnabled = true

                        showAppLogoutDialog()
                    }

                    else -> {
                    }
                }
            }
    }

    /**
     * Opens the item's URI with ACTION_VIEW. A tel: URI goes to the dialer, and web URIs go to a
     * browser or a matching app.
     */
    override fun onContactItemClick(item: ContactItem) {
        startActivity(Intent(Intent.ACTION_VIEW).setData(Uri.parse(item.url)))
    }

    /**
     * Logs and tracks the screen, inflates the binding, and creates both view models scoped to
     * this fragment before returning the root view.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        AppLogger.logScreen("NewComplaintAndSuggestion")

        trackScreen("ComplaintInquiryScreen")

        binding = NewComplaintsuggestionFragmentBinding.inflate(inflater, container, false)

        viewModel = ViewModelProvider(this)[NewComplaintSuggestionViewModel::class.java]

        addClaimViewModel = ViewModelProvider(this)[AddClaimViewModel::class.java]

        // addClaimViewModel is initialised here because handleSubmit may call its updateEmail.
        addClaimViewModel.initialize(requireContext())

        // Gives the layout's data-binding variable the view model, so bound fields read and write
        // its LiveData.
        binding.also {
            it.viewModel = viewModel
        }
        return binding.root
    }

    /**
     * Re-enables sending whenever the screen returns, including after a submission that stopped
     * before reaching the network.
     */
    override fun onResume() {
        super.onResume()

        binding.sendButton.isEnabled = true
    }

    /**
     * setupViews must come first because it creates the adapters that bindContactItems fills.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupViews()
        bindContactItems()
    }

    /**
     * Removes any fragment already tagged "dialog", adds the transaction to the back stack, then
     * shows a non-cancelable success dialog. Its message includes the selected category label.
     */
    private fun showSuccessDialog(ticketNo: String) {
        try {
            val ft = requireActivity().supportFragmentManager.beginTransaction()
            val prev = requireActivity().supportFragmentManager.findFragmentByTag("dialog")
            if (prev != null) {
                ft.remove(prev)
            }
            ft.addToBackStack(null)
            val dialogFragment = SuccessDialog.newInstance(
                ticketNo,
                getString(R.string.success_request_message, selectedCategoryName),
                object : SuccessDialog.DismissListener {
                    override fun onDismiss() {
                        // After a dismiss, the screen either navigates home or pops itself,
                        // depending on the navigation argument.
                        if (argsDelegate.shouldNavigateHome()) {
                            findNavController().navigate(
                                ComplaintFlowDirections.actionHome()
                            )
                            binding.submitComplaintButton.isClickable = true
                            binding.submitComplaintButton.isEnabled = true
                        } else {
                            findNavController().popBackStack()
                        }
                    }
                })
            dialogFragment.isCancelable = false
            dialogFragment.show(ft, "dialog")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Same flow as the success dialog but with the server's error text. A dismiss again navigates
     * home or pops, depending on the navigation argument.
     */
    private fun showErrorDialog(errMsg: String) {
        try {
            val ft = requireActivity().supportFragmentManager.beginTransaction()
            val prev = requireActivity().supportFragmentManager.findFragmentByTag("dialog")
            if (prev != null) {
                ft.remove(prev)
            }
            ft.addToBackStack(null)
            val dialogFragment = ErrorDialog.ErrorDialogFactory.create(errMsg,
                object : ErrorDialog.OnDismissListener {
                    override fun onDismiss() {
                        if (argsDelegate.shouldNavigateHome()) {
                            findNavController().navigate(ComplaintFlowDirections.actionHome())
                            binding.submitComplaintButton.isClickable = true
                            binding.submitComplaintButton.isEnabled = true
                        } else {
                            findNavController().popBackStack()
                        }
                    }
                })
            dialogFragment.isCancelable = false
            dialogFragment.show(ft, "dialog")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
