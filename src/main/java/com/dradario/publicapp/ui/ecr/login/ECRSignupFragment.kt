/*
 * Collects a sign-up form (national ID, mobile number, password entered twice, email and, when
 * special needs is ticked, disability types with attached card files) and checks it field by field
 * in a fixed order before sending it. The chosen disability types come back from
 * SpecialNeedsTypeBottomSheetDialog through onSpecialNeedsSelected and are held in the parallel
 * ids and names lists. Card files go through a permission check, the document picker and
 * onActivityResult, which copies them into the cache directory and adds them to cards.
 * submitRegistration posts a JSON string plus cards through EcrsignupViewModel, saves the results
 * in preferences and navigates to the terms screen. onViewCreated must create customDialog and
 * wire listeners before the lists and adapters are used.
 */
package com.dradario.publicapp.ui.ecr.login

import android.Manifest
import base.BaseFragment
import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.dradario.publicapp.R
import com.dradario.publicapp.ui.ecr.model.DisabilityCard
import com.dradario.publicapp.ui.login.ECRSignupFragmentDirections
import com.dradario.publicapp.ui.profile.dialog.SpecialNeedsTypeBottomSheetDialog
import com.dradario.publicapp.ui.profile.model.Entity
import de.InputValidator
import de.setClickableText
import java.io.File
import java.io.IOException
import java.util.ArrayList
import network.Resource
import listeners.SpecialNeedsDialogListener
import api.ECRApiStage as ApiResult
import adapters.DisabilityAdapter
import org.json.JSONException
import org.json.JSONObject
import dialogs.CustomDialog
import utils.AppUtils
import qa.FilePathUtils
import utils.PrefKeys
import databinding.FragmentEcrSignupBinding
import dialogs.StoragePermissionDialog
import sdkcallback.ChangeListener
import sdksetup.ChangeListenerHolder

/**
 * Acts as the listener for both the disability type grid (onDeleteCardRequested) and the type
 * picker sheet (onSpecialNeedsSelected), so both feed the same ids and names lists.
 */
class ECRSignupFragment : BaseFragment(),
    DisabilityAdapter.DisabilityAdapterListener, SpecialNeedsDialogListener {

    private lateinit var binding: FragmentEcrSignupBinding
    private lateinit var viewModel: EcrsignupViewModel
    /**
     * Mirrors cbSpecialNeeds and is only written by toggleSpecialNeeds; it gates the disability
     * checks on submit and is sent as IsSpecialNeeds.
     */
    private var isSpecialNeeds: Boolean = false
    /**
     * Stays empty until a successful load replaces it, so opening the type picker before the load
     * finishes hands the sheet an empty list.
     */
    private var entities = ArrayList<Entity>()
    /**
     * One dialog is shared by the remove-card and delete-type confirmations; each caller sets its
     * own message and confirm listener just before show, replacing the previous ones.
     */
    private lateinit var customDialog: CustomDialog

    /**
     * Matched in onRequestPermissionsResult to tell this fragment's storage request apart from
     * others.
     */
    private var permissionRequestCode = 102
    /**
     * Matched in onActivityResult so only picker results are treated as disability card files.
     */
    private val attachmentRequestCode = 109

    /**
     * Returns PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED for the given permission,
     * checked against the fragment's context.
     */
    fun checkPermission(permission: String): Int {
        return ContextCompat.checkSelfPermission(getSafeContext(), permission)
    }

    /**
     * Fetches disability types for the current app language and observes the result for the view's
     * lifetime. Only a SUCCESS whose result has isError 0 replaces entities; loading, error and
     * unauthorized states only drive the progress bar and alerts.
     */
    private fun loadDisabilityTypes() {
        if (AppUtils.isNetworkAvailable(this.requireContext())) {
            try {
                viewModel.getDisabilityTypes(AppUtils.getAppLanguage(this.requireContext()).toString())
                    .observe(viewLifecycleOwner, Observer { resource ->
                        when (resource.status) {
                            Resource.Status.LOADING -> {
                                binding.progressBar.setVisibility(View.VISIBLE)
                            }
                            Resource.Status.SUCCESS -> {
                                binding.progressBar.setVisibility(View.GONE)
                                // A null body or a non-zero isError leaves entities as it was,
                                // with no message shown.
                                if (resource.data != null && resource.data!!.getDisabilityTypeResult
                                        .isError == 0
                                ) {
                                    entities = resource.data!!.getDisabilityTypeResult.entity
                                    Log.e("DATTA", ">>>>>>>>>>>>>>>>>>$entities")
                                }
                            }
                            Resource.Status.ERROR -> {
                                binding.progressBar.setVisibility(View.GONE)
                                AppUtils.showAlert(this.requireContext(), resource.message)
                            }
                            // Unlike ERROR, an unauthorized response hides the spinner without
                            // telling the user anything.
                            Resource.Status.UNAUTHORIZED -> {
                                binding.progressBar.setVisibility(View.GONE)
                            }

                        }
                    })
            } catch (e: IOException) {

            }
        } else {
            // Without a network the request is never made, so entities stays empty for this view.
            AppUtils.showAlert(this.requireContext(), getString(R.string.internet_not_connected))
        }
    }


    /**
     * Both checkboxes must be ticked for the button to show; INVISIBLE keeps its layout space so
     * the form does not shift when it toggles.
     */
    private fun updateSubmitButton() {
        if (binding.cbTermsConditions.isChecked && binding.cbPrivacyNotice.isChecked) {
            binding.btnSignup.setVisibility(View.VISIBLE)
        } else {
            binding.btnSignup.setVisibility(View.INVISIBLE)
        }
    }

    private fun setupViews() {

        logScreenView("SignupScreen")
        val args = arguments
        args?.getBoolean("isFromEService")
        args?.getBoolean("isFromSaaedServices")
        args?.getBoolean("isFromDashboard")
        args?.getBoolean("isFromAccount")
        args?.getBoolean("isFromMenuMyVehicle")
        args?.getBundle("eServicesBundle")
        // Nullable because arguments may be absent; it is captured by the submit click handler and
        // passed on to submitRegistration and the terms screen.
        val isFromSelfSurveying: Boolean? = args?.getBoolean("isFromSelfSurveying")

        binding.cbTermsConditions.setOnCheckedChangeListener { _, _ ->
            logEvent("TermsConditionTapped", "SignupScreen")
            updateSubmitButton()
        }

        binding.cbPrivacyNotice.setOnCheckedChangeListener { _, _ ->
            logEvent("PrivacyNoticeTapped", "SignupScreen")
            updateSubmitButton()
        }

        binding.cbPrivacyNotice.setClickableText(
            getString(R.string.privacy_notice),
            getString(R.string.privacy_notice_clickable)
        ) {
            // Picks the Arabic or English privacy URL from preferences by the trimmed app
            // language; a missing key gives an empty string and so an empty Uri.
            val preferences: SharedPreferences? = getPreferences()
            val url = if (
                AppUtils.getAppLanguage(getSafeContext()).toString().trim() == "ar"
            ) preferences?.getString(
                PrefKeys.PRIVACY_NOTICE_URL_AR,
                ""
            ) else preferences?.getString(
                PrefKeys.PRIVACY_NOTICE_URL_EN,
                ""
            )
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            // Starts the browser only when some app can handle the view intent, so an empty or
            // unusable URL makes the tap do nothing rather than throw.
            if (intent.resolveActivity(requireContext().packageManager) != null) {
                startActivity(intent)
            }
        }

        binding.cbSpecialNeeds.setOnClickListener {
            toggleSpecialNeeds()
        }

        val textView: TextView = binding.etMobileNumber
        // Prefills the mobile number from base preferences, falling back to an empty string, which
        // the submit checks then reject.
        textView.text = getBaseSharedPref()?.getString(PrefKeys.MOBILE_NUMBER, "")

        binding.ivPasswordHelp.setOnClickListener { showHelpDialog() }
        binding.ivConfirmPasswordHelp?.setOnClickListener {
            showHelpDialog()
        }

        // Strips every whitespace character as it is typed. Writing the cleaned text fires
        // onTextChanged again, but that second pass finds no whitespace, so it stops; the cursor
        // moves to the end, e.g. "ab c" becomes "abc" with the cursor at 3.
        binding.etPassword.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                s?.let {
                    val input = it.toString()

                    val noWhiteSpace = Regex("\\s").replace(input, "")

                    if (input != noWhiteSpace) {
                        binding.etPassword.setText(noWhiteSpace)
                        binding.etPassword.setSelection(noWhiteSpace.length)
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {}
        })


        // Same whitespace stripping as the password field, so the two stay comparable without
        // trimming.
        binding.etConfirmPassword.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                s?.let {
                    val input = it.toString()

                    val noWhiteSpace = Regex("\\s").replace(input, "")

                    if (input != noWhiteSpace) {
                        binding.etConfirmPassword.setText(noWhiteSpace)
                        binding.etConfirmPassword.setSelection(noWhiteSpace.length)
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {}
        })

        /* ********** SUBMIT BUTTON CLICK **************** */

        binding.btnSignup.setOnClickListener {
            // Each tap first resets both help icons, so after the checks at most one password icon
            // is red. The checks run in order and only the first failure is reported.
            AppUtils.hideKeyboard(activity)
            logEvent("SignupButtonTapped", "SignupScreen")
            binding.ivConfirmPasswordHelp.setImageResource(R.drawable.ic_iban_help)
            binding.ivPasswordHelp.setImageResource(R.drawable.ic_iban_help)

            // National ID must be non-empty, at least 10 characters after trimming and pass
            // InputValidator.isValidNationalId; the length check sets only a lower bound.
            if (binding.etNationalId.text.toString().trim().isEmpty()) {
                AppUtils.showAlert(
                    getSafeContext(),
                    getString(R.string.ecr_pls_enter_nationId)
                )
            } else if (binding.etNationalId.text.toString()
                    .trim().length < 10
            ) {
                AppUtils.showAlert(getSafeContext(), getString(R.string.ecr_enter_valid_nationId))
            } else if (!InputValidator.isValidNationalId(
                    binding.etNationalId.text.toString().trim()
                )
            ) {
                AppUtils.showAlert(getSafeContext(), getString(R.string.ecr_enter_valid_nationId))
            } else if (binding.etMobileNumber.text.toString().trim()
                    .isEmpty()
            ) {
                AppUtils.showAlert(getSafeContext(), getString(R.string.ecr_pls_enter_mobile_number))
            } else if (binding.etMobileNumber.text.toString().trim().length != 10) {
                AppUtils.showAlert(
                    getBaseFragmentContext(),
                    getString(R.string.mobile_number_validation)
                );
            } else if (binding.etMobileNumber.text.toString()
                    .trim().substring(0, 2) != "05"
            ) {
                AppUtils.showAlert(
                    getBaseFragmentContext(),
                    getString(R.string.mobile_number_validation)
                );
            } else if (binding.etPassword.text.toString().trim()
                    .isEmpty()
            ) {
                binding.ivPasswordHelp.setImageResource(R.drawable.ic_info_red)
                AppUtils.showAlert(
                    getSafeContext(),
                    getString(R.string.ecr_pls_enter_password)
                )
            } else if (!InputValidator.isValidPassword(
                    binding.etPassword.text.toString().trim()
                )
            ) {
                binding.ivPasswordHelp.setImageResource(R.drawable.ic_info_red)
                showErrorMessage(getString(R.string.ecr_enter_valid_password))
            } else if (binding.etConfirmPassword.text.toString()
                    .trim().isEmpty()
            ) {
                binding.ivConfirmPasswordHelp.setImageResource(R.drawable.ic_info_red)
                binding.ivPasswordHelp.setImageResource(R.drawable.ic_iban_help)
                AppUtils.showAlert(
                    getSafeContext(),
                    getString(R.string.ecr_pls_enter_confirm_password)
                )
            } else if (!InputValidator.isValidPassword(
                    binding.etConfirmPassword.text.toString().trim()
                )
            ) {
                binding.ivConfirmPasswordHelp.setImageResource(R.drawable.ic_info_red)
                binding.ivPasswordHelp.setImageResource(R.drawable.ic_iban_help)
                showErrorMessage(getString(R.string.ecr_enter_valid_password))
            } else if (binding.etPassword.text.toString() != binding.etConfirmPassword.text.toString()) {
                binding.ivConfirmPasswordHelp.setImageResource(R.drawable.ic_info_red)
                binding.ivPasswordHelp.setImageResource(R.drawable.ic_iban_help)
                AppUtils.showAlert(getSafeContext(), getString(R.string.ecr_enter_same_password))
            } else if (binding.etEmail.text.toString()
                    .trim().isEmpty()
            ) {
                AppUtils.showAlert(
                    getSafeContext(),
                    getString(R.string.add_ticker_enter_email_address)
                );
            } else if (!AppUtils.isValidEmail(binding.etEmail.text.toString().trim())) {
                AppUtils.showAlert(getSafeContext(), getString(R.string.invalid_email_alert));
            } else if (ids.size == 0 && isSpecialNeeds) {
                AppUtils.showAlert(
                    getSafeContext(),
                    getString(R.string.please_select_disability)
                )
            } else if (isSpecialNeeds && names.isEmpty()) {
                AppUtils.showAlert(getSafeContext(), getString(R.string.disability_type_required))
            } else if (isSpecialNeeds && cards.isEmpty()) {
                AppUtils.showAlert(getSafeContext(), getString(R.string.disability_card_required))
            } else if (cards.size > names.size) {
                showErrorMessage(getString(R.string.equivalance_validation))
            } else {
                binding.ivConfirmPasswordHelp.setImageResource(R.drawable.ic_iban_help)
                binding.ivPasswordHelp.setImageResource(R.drawable.ic_iban_help)

                // When _ownerID holds text, the entered national ID must equal it exactly after
                // trimming, or the request is not sent.
                if (AppUtils.hasText(_ownerID)) {
                    if (binding.etNationalId.text.toString().trim() != _ownerID) {
                        AppUtils.showAlert(
                            getSafeContext(),
                            getString(R.string.ecr_enter_valid_nationId_with_sms)
                        )
                    } else {
                        submitRegistration(isFromSelfSurveying!!)
                    }
                } else {
                    submitRegistration(isFromSelfSurveying!!)
                }
            }


        }

        // Passes the current selection, the "Signup" source and the loaded entities to the sheet.
        // The sheet gets this fragment as its constructor argument and reports the user's choice
        // back through onSpecialNeedsSelected.
        binding.tvSelectDisabilityType.setOnClickListener {
            val specialNeedsTypeBottomSheetDialog = SpecialNeedsTypeBottomSheetDialog(this)
            val bundle = Bundle()
            bundle.putStringArrayList(PrefKeys.DISABILITY_TYPE_IDS, ids)
            bundle.putStringArrayList(PrefKeys.DISABILITY_TYPE_NAMES, names)
            bundle.putString(PrefKeys.DISABILITY_SOURCE, "Signup")

            Log.e("DATTA", "$entities")
            bundle.putSerializable(PrefKeys.DISABILITY_ENTITIES, entities)
            specialNeedsTypeBottomSheetDialog.setArguments(bundle)
            specialNeedsTypeBottomSheetDialog.show(
                childFragmentManager, "specialNeedsBottomSheetDialog"
            )
        }

        // A card can be added only while there are fewer cards than types; with 2 types and 1 card
        // the picker opens, while with 2 and 2 the limit message shows.
        binding.btnAddDisabilityCard.setOnClickListener {
            if (names.size > cards.size) {
                checkStoragePermissionAndPick()
            } else {
                showErrorMessage(getString(R.string.adding_more_card_validation))
            }
        }
    }

    /**
     * Asks for any openable document limited to the listed MIME types; the result arrives in
     * onActivityResult. That method accepts only jpeg, jpg, png and pdf, so Word, Excel or text
     * files chosen here are later rejected with a toast.
     */
    private fun openFilePicker() {
        val mimeTypes = arrayOf(
            "application/pdf",
            "image/*",
            "application/msword",
            "text/plain",
            "application/vnd.ms-excel"
        )
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            type = "*/*"
            putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
        }
        startActivityForResult(Intent.createChooser(intent, "ChooseFile"), attachmentRequestCode)
    }

    /**
     * Checks READ_MEDIA_IMAGES on Android 13 and later and READ_EXTERNAL_STORAGE below that; if
     * granted the picker opens at once, otherwise permission is requested.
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
     * Requests the permission chosen by API level under permissionRequestCode; the answer comes
     * back in onRequestPermissionsResult, which may call this again.
     */
    private fun requestStoragePermission() {
        val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            Manifest.permission.READ_MEDIA_IMAGES
        else
            Manifest.permission.WRITE_EXTERNAL_STORAGE

        if (shouldShowPermissionRationale(Manifest.permission.READ_MEDIA_IMAGES)) {
            requestPermissionsCompat(arrayOf(permission), permissionRequestCode)
        } else {
            requestPermissionsCompat(arrayOf(permission), permissionRequestCode)
        }
    }

    /**
     * A single grant opens the picker, a single denial shows StoragePermissionDialog, any other
     * non-empty result asks again, and an empty result from an interrupted request does nothing.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == permissionRequestCode) {
            if (grantResults.size == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openFilePicker()
            } else if (grantResults.size == 1 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                StoragePermissionDialog
                    .newInstance(getString(R.string.storage_permission_msg))
                    .show(childFragmentManager, "TAG")
            } else if (grantResults.isNotEmpty()) {
                requestStoragePermission()
            }
        }
    }

    /**
     * b is the adapter position of the card; the confirm action removes that card, refreshes the
     * list and closes the shared dialog.
     */
    private fun showRemoveCardConfirmation(b: Int) {
        customDialog.setMessageText(getString(R.string.confirmation_remove_attachment))
        customDialog.setOnConfirmListener {
            cards.removeAt(b)
            binding.rvDisabilityCards.getAdapter()?.notifyDataSetChanged()
            customDialog.dismiss()
        }
        customDialog.show()
    }



    /**
     * The same list instance is handed to DisabilityCardAdapter and to submitSignup, so changes
     * here plus notifyDataSetChanged refresh the list on screen.
     */
    private val cards = ArrayList<DisabilityCard>()

    /**
     * Each card row's remove button goes through the confirmation dialog rather than removing the
     * card directly.
     */
    private fun setupCardList() {
        binding.rvDisabilityCards.setLayoutManager(
            LinearLayoutManager(
                requireContext()
            )
        )
        binding.rvDisabilityCards.setAdapter(
            DisabilityCardAdapter(cards, object :
                DisabilityCardAdapter.OnRemoveClickListener {
                override fun onRemoveClick(position: Int) {
                    showRemoveCardConfirmation(position)
                }
            })
        )
    }

    /**
     * Reads the checkbox, not isSpecialNeeds, as the source of truth. When ticked, the type
     * selector shows, and the card section shows only once a type is chosen; otherwise cards are
     * cleared. When unticked, types and cards are all cleared and both lists are refreshed.
     */
    private fun toggleSpecialNeeds() {
        if (binding.cbSpecialNeeds.isChecked) {
            isSpecialNeeds = true
            binding.tvSelectDisabilityType.setVisibility(View.VISIBLE)
            binding.layoutSpecialNeedsTypes.setVisibility(View.VISIBLE)
            if (names.size > 0) {
                binding.layoutDisabilityCards.setVisibility(View.VISIBLE)
            } else {
                binding.layoutDisabilityCards.setVisibility(View.GONE)
                cards.clear()
            }
        } else {
            isSpecialNeeds = false
            binding.tvSelectDisabilityType.setVisibility(View.GONE)
            binding.layoutSpecialNeedsTypes.setVisibility(View.GONE)
            ids.clear()
            names.clear()
            binding.layoutDisabilityCards.setVisibility(View.GONE)
            cards.clear()
            binding.rvDisabilityTypes.getAdapter()?.notifyDataSetChanged()
            binding.rvDisabilityCards.getAdapter()?.notifyDataSetChanged()
        }
    }

    private var disabilityAdapter: DisabilityAdapter? = null


    /**
     * ids and names are parallel lists: the entry at each index describes the same disability
     * type. Both are replaced by the lists that come in through the dialog and adapter callbacks.
     */
    private var ids = ArrayList<String>()
    private var names = ArrayList<String>()

    /**
     * Saves the national ID and mobile number to preferences before sending, builds the request
     * JSON, shows the please-wait dialog, then observes the view model result for the view's
     * lifetime.
     */
    private fun submitRegistration(isFromSelfSurveying: Boolean) {
        val str = ids.joinToString(",") { it }
        // The selected disability type ids are sent as one comma separated string
        Log.e("TTTT", "" + str)
        if (AppUtils.isNetworkAvailable(getSafeContext()) == true) {
            val sharedPreferences = getBaseSharedPref()
            val edit = sharedPreferences?.edit()
            if (edit != null) {
                edit.putString(
                    PrefKeys.NATIONAL_ID,
                    binding.etNationalId.text.toString().trim()
                )
            }
            if (edit != null) {
                edit.putString(PrefKeys.ECR_MOBILE_NUMBER, binding.etMobileNumber.text.toString())
            }
            if (edit != null) {
                edit.apply()
            }

            var jsonObject = JSONObject()

            try {

                // DANumber is always present, sent as an empty string when _daNumber has no text.
                if (AppUtils.hasText(_daNumber) == true) {
                    jsonObject.put("DANumber", _daNumber)
                } else {
                    jsonObject.put("DANumber","")
                }

                jsonObject.put("NationalID", binding.etNationalId.text.toString())
                jsonObject.put("MobileNumber", binding.etMobileNumber.text)
                jsonObject.put(
                    "Email",
                    binding.etEmail.text.toString().trim()
                )

                // This first value is overwritten below, so the MobileUserId sent is the stored
                // MOBILE_USER_ID, or "0" when that key is missing.
                jsonObject!!.put("MobileUserId", "0");
                val imeiNumber = AppUtils.getDeviceId(this.requireContext())
                val pref = AppUtils.getAppPreferences(this.requireContext())
                jsonObject!!.put("IMEI", imeiNumber);
                val MobileUserId = pref!!.getString(PrefKeys.MOBILE_USER_ID, "0")
                jsonObject!!.put("MobileUserId", MobileUserId);
                val deviceToken = pref!!.getString("fcm_registration_id", "")
                jsonObject!!.put("DeviceTokenId", deviceToken)

                jsonObject.put("Password", binding.etConfirmPassword.text)
                jsonObject.put("SourceID", "1")
                jsonObject.put("VersionCode", AppUtils.getVersionCode(getSafeContext()))
                jsonObject.put("Culture", getBaseAppLocale());
                jsonObject.put("DisabilityTypeIds", "$str");
                jsonObject.put("IsSpecialNeeds", isSpecialNeeds);

                Log.d("LoginData", "MobileUserID " + MobileUserId + " ")
                Log.d("LoginData", "DeviceToken ID " + deviceToken + " ")

            } catch (e: JSONException) {
                e.printStackTrace()
            }
            // The password is left out of the logged request
            val loggedJson = JSONObject(jsonObject.toString())
            loggedJson.remove("Password")
            Log.e("TAG", " jsonArray $loggedJson")

            // Shown before observing so the dialog is up even if the first emission is not
            // Loading; a Loading emission just shows it again.
            val s = getString(R.string.please_wait)
            showCommonUploadingDialog(s);


            viewModel.submitSignup(
                getSafeContext(), cards, jsonObject.toString()
            ).observe(viewLifecycleOwner) { result ->
                if (result is ApiResult.Loading) {
                    val s = getString(R.string.please_wait)
                    showCommonUploadingDialog(s)
                } else if (result is ApiResult.Success) {
                    try {
                        dismissCommonUploadingDialog()
                        // isError 0 is full success and 5 shows errorDescription but still
                        // continues to save and navigate; any other value, e.g. 3, only shows the
                        // message and stays here.
                        if (result.data.eCRRegistrationResult.isError != 0 &&
                            result.data.eCRRegistrationResult
                                .isError != 5) {
                            showErrorMessage(result.data.eCRRegistrationResult
                                .errorDescription)
                        } else {

                            if (result.data.eCRRegistrationResult
                                    .isError == 5
                            ){
                                showErrorMessage(result.data.eCRRegistrationResult
                                    .errorDescription)
                            }

                            // The callbacks given here do nothing, so neither success nor failure
                            // of this setup affects the sign-up flow.
                            ChangeListenerHolder.initialize(
                                requireContext(),
                                "YOUR_APP_ID", "YOUR_SENDER_ID",
                                object : ChangeListener {
                                    override fun onFailure() {}

                                    override fun onComplete() {}
                                }
                            )
                            // Stores the national ID, the selected type names as a Gson JSON
                            // array, the password passed through AppUtils.encryptString, the
                            // registration id, the OTP timer and the mobile number in one edit
                            // applied together.
                            val sharedPreferences = getBaseSharedPref()
                            val edit = sharedPreferences?.edit()
                            edit?.putString(
                                PrefKeys.NATIONAL_ID,
                                binding.etNationalId.text.toString().trim()
                            )
                            val gson = Gson()
                            val json = gson.toJson(names)
                            gson.toJson(ids)
                            edit?.putString(PrefKeys.SAVED_DISABILITY_NAMES, json)
                            edit?.putString(PrefKeys.ECR_PASSWORD, AppUtils.encryptString(binding.etConfirmPassword.text.toString().trim()))
                            edit?.putInt(PrefKeys.ECR_REGISTRATION_ID, result.data.eCRRegistrationResult.eCRRegistrationId)

                            val otpTimer = result.data.eCRRegistrationResult.oTPTimer
                            edit?.putInt(PrefKeys.OTP_TIMER,otpTimer)

                            edit?.putString(PrefKeys.ECR_MOBILE_NUMBER, binding.etMobileNumber.text.toString())
                            edit?.apply()

                            var terms = result.data.eCRRegistrationResult.termandcondition

                            // Entries whose code is "TermAndCondition5" are dropped before the
                            // remaining terms are passed as a navigation argument.
                            val termsArray = terms.filter { it.code != "TermAndCondition5" }.toTypedArray()

                            val action =
                                ECRSignupFragmentDirections.actionToTermsAndConditions(
                                    termsArray,
                                    1,
                                    isFromSelfSurveying!!
                                )
                            findNavController().navigate(action)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        AppUtils.showAlert(getSafeContext(), getString(R.string.something_went_wrong))
                    }
                    // Dismisses again after the try block so the dialog closes whether the success
                    // path finished or threw.
                    dismissCommonUploadingDialog()
                } else if (result is ApiResult.Error) {
                    dismissCommonUploadingDialog()
                }
            };
        } else {
            AppUtils.showAlert(
                getSafeContext(),
                getString(R.string.internet_not_connected)
            );
        }
    }


    /**
     * Shows the types in a two-column grid whose adapter holds the given lists themselves, so
     * later changes to them show after notifyDataSetChanged. It runs once on view creation and
     * again after each selection.
     */
    fun setupDisabilityGrid(name: ArrayList<String>, ids: ArrayList<String>) {
        val layoutManager = GridLayoutManager(context, 2)
        binding.rvDisabilityTypes.setLayoutManager(layoutManager)
        val n = DisabilityAdapter(name, ids, this)
        binding.rvDisabilityTypes.setAdapter(n)
        binding.rvDisabilityTypes.getAdapter()!!.notifyDataSetChanged()
        disabilityAdapter = n
    }

    /**
     * Takes over the sheet's lists, rebuilds the grid, then reruns toggleSpecialNeeds. The
     * checkbox is ticked while the selector is visible, so the card section appears once names is
     * non-empty.
     */
    override fun onSpecialNeedsSelected(ids: ArrayList<String>, name: ArrayList<String>) {
        names = name
        this.ids = ids
        setupDisabilityGrid(name, ids)
        toggleSpecialNeeds()
    }

    /**
     * Despite its name, this removes a disability type. On confirm it takes over the adapter's
     * lists, toasts the type name at position before removing that entry from both lists, then
     * updates the checkbox.
     */
    override fun onDeleteCardRequested(ids: ArrayList<String>, name: ArrayList<String>, position: Int) {
        customDialog.setMessageText(getString(R.string.are_you_sure_you_want_to_delete_this))
        customDialog.setOnConfirmListener {

        this.ids = ids
        this.names = name

        Toast.makeText(
            requireContext(),
            getString(R.string.remove_respective_disability_card, this.names[position]),
            Toast.LENGTH_SHORT
        ).show()

        this.ids.removeAt(position)
        this.names.removeAt(position)

        binding.rvDisabilityTypes.getAdapter()!!.notifyDataSetChanged()
        // The checkbox has an OnClickListener, not a checked-change listener, so setChecked alone
        // does not run toggleSpecialNeeds; the explicit call below does. When no types are left,
        // it clears everything.
        binding.cbSpecialNeeds.setChecked(this.ids.size != 0)
        toggleSpecialNeeds()
            customDialog.dismiss()
        }
        customDialog.show()
    }

    /**
     * Wraps the fragment permission request so the result is delivered to this fragment's
     * onRequestPermissionsResult.
     */
    fun requestPermissionsCompat(permissionsArray: Array<String>, requestCode: Int) {
        requestPermissions(permissionsArray, requestCode)
    }

    fun shouldShowPermissionRationale(permission: String): Boolean {
        return shouldShowRequestPermissionRationale(permission)
    }

    /**
     * Uses the parent fragment manager; any exception while showing is printed and ignored, so a
     * failed help dialog never breaks the form.
     */
    fun showHelpDialog() {
        try {
            PasswordHelpDialog.showDialog(getParentFragmentManager())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Handles only successful picker results. It resolves the Uri to a file path, copies the file
     * into the cache directory under a new name and adds it as a card if its extension is allowed.
     * A null path, a failed copy or any other extension shows the unsupported-file toast.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if ((resultCode == Activity.RESULT_OK) && (requestCode == attachmentRequestCode)) {
            val returnUri = data?.data
            val path = FilePathUtils.getPath(context, returnUri)
            if (path == null) {
                AppUtils.showToast(
                    getSafeContext(), getString(
                        R.string.fragment_ticket_add_file_not_suported
                    )
                )
                return
            }

            val ext = "/" + AppUtils.getFileName(path)
            val d = path!!.replace(ext, "")
            val file1WithOldName = File(d, ext)

            // The new name uses whole seconds, e.g. 1234567890123 ms with ".pdf" gives
            // DisabilityCard_1234567890.pdf. Two picks within the same second overwrite each
            // other's cached copy.
            var an = System.currentTimeMillis() / 1000
            val sgext = FilePathUtils.getFileExtension(path)

            val s = path.replace(ext, "")
            val n = "DisabilityCard_$an$sgext"

            val file1WithNewName = File(requireContext().cacheDir, n)

            // copyTo overwrites an existing target; any failure is caught and turned into null,
            // which leads to the unsupported-file toast.
            val updatedPath = runCatching {
                file1WithOldName.copyTo(file1WithNewName, true).absolutePath
            }.getOrNull()

            if (updatedPath != null) {
                Log.e("TAG", "$returnUri---Path---$updatedPath")
                // Skips adding a card whose cached path matches an existing one, ignoring case; a
                // second pick within the same second therefore adds nothing.
                if (cards.size > 0) {
                    val i = cards.size
                    for (index in 0 until i) {
                        if (cards.get(index).filePath.equals(
                                updatedPath, true
                            )
                        ) return
                    }
                }
                val ext = FilePathUtils.getFileExtension(
                    updatedPath
                )
                // The extension includes its leading dot and is compared ignoring case, so ".JPG"
                // and ".Pdf" are accepted.
                if (ext.equals(".jpeg", true) || ext.equals(".jpg", true) || ext.equals(
                        ".png", true
                    ) || ext.equals(".pdf", true)
                ) {
                    val name = AppUtils.getFileName(updatedPath)
                    val docFile = DisabilityCard(updatedPath, name, ext)
                    cards.add(docFile)
                    binding.rvDisabilityCards.getAdapter()?.notifyDataSetChanged()
                } else AppUtils.showToast(
                    getSafeContext(), getString(
                        R.string.fragment_ticket_add_file_not_suported
                    )
                )
            } else {
                AppUtils.showToast(
                    getSafeContext(), getString(
                        R.string.fragment_ticket_add_file_not_suported
                    )
                )
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view model is taken from the activity's store, so it outlives this fragment's views
        // and is shared with other fragments of that activity that ask for the same class.
        binding = FragmentEcrSignupBinding
            .inflate(inflater, container, false)
        val viewModelStoreOwner: ViewModelStoreOwner = requireActivity()
        viewModel =
            ViewModelProvider(viewModelStoreOwner).get(EcrsignupViewModel::class.java)
        return binding.root
    }

    /**
     * Resets the companion fields on each view creation, creates customDialog before any listener
     * can use it, and only then wires the views, starts loading types and builds both lists.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        _ownerID = ""
        _daNumber = ""
        counter = 9
        customDialog = CustomDialog(requireContext())
        setupViews()
        loadDisabilityTypes()
        setupCardList()
        setupDisabilityGrid(names, ids)
    }

    /**
     * These fields belong to the class, not an instance, so their values are shared by every
     * instance and reset whenever a view is created; submit reads _ownerID and _daNumber from
     * here.
     */
    companion object {
        lateinit var _ownerID: String
        lateinit var _daNumber: String
        private var counter = 0
    }
}
