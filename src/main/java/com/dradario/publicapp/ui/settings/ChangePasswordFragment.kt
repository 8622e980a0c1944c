/*
 * A settings screen changes the user's password. On submit, three text fields are checked in a
 * fixed order, and a JSON request is built and sent through the view model only when every check
 * passes. Whitespace is stripped from the new and confirm fields while the user types. The
 * LiveData returned by the view model drives a progress bar and then leads to one of three
 * outcomes: a logout prompt on success, cleared fields on a server error or failure, or a logout
 * dialog on an error state. The binding and view model are created in onCreateView, so they exist
 * before onViewCreated wires the listeners.
 */
package com.dradario.publicapp.ui.settings

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.dradario.publicapp.R
import com.dradario.publicapp.ui.ecr.login.PasswordHelpDialog
import databinding.ChangePasswordFragmentBinding as ChangePasswordBinding
import api.ECRApiStage as Resource
import base.BaseFragment
import org.json.JSONException
import org.json.JSONObject
import utils.AppUtils
import utils.PrefKeys
import de.InputValidator

class ChangePasswordFragment : BaseFragment() {
    /**
     * Assigned in onCreateView; any use before that throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: ChangePasswordBinding
    private lateinit var viewModel: SettingViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
         binding = ChangePasswordBinding.inflate(inflater, container, false )
        // Passing this fragment to ViewModelProvider scopes the view model to the fragment rather
        // than to its activity.
        viewModel = ViewModelProvider(this)[SettingViewModel::class.java]
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        // Track screen view
        trackScreen("ChangePasswordScreen")
        
        // Calling setText inside onTextChanged fires this watcher again, and the recursion stops
        // only because the second pass finds no whitespace, so input equals filtered. For example,
        // "ab c" becomes "abc" with the cursor at 3, even when the space was typed mid-text.
        binding.etNewPassword.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                s?.toString()?.let { input ->
                    // Remove whitespace
                    val filtered = input.replace(Regex("\\s"), "")
                    if (input != filtered) {
                        binding.etNewPassword.setText(filtered)
                        binding.etNewPassword.setSelection(filtered.length) // Keep cursor at end
                    }
                }
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {}
        })

        // The confirm field gets the same filtering, but the old password field has no watcher, so
        // it can keep inner spaces and is only trimmed at its ends.
        binding.etConfirmPassword.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                s?.toString()?.let { input ->
                    // Remove whitespace
                    val filtered = input.replace(Regex("\\s"), "")
                    if (input != filtered) {
                        binding.etConfirmPassword.setText(filtered)
                        binding.etConfirmPassword.setSelection(filtered.length) // Keep cursor at end
                    }
                }
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {}
        })

        binding.btnSubmit.setOnClickListener { view ->
            AppUtils.hideKeyboard(activity)
            
            // Track submit button tap
            trackEvent("ChangePasswordSubmitTapped", "ChangePasswordScreen")

            // The branches stop at the first failure, so each tap shows one message. The old
            // password is checked with isValidPassword, while the new and confirm values use
            // isValidNewPassword.
            if(binding.etOldPassword.text.toString().trim().length == 0) {
                AppUtils.showToast(baseFragmentContext,getString(R.string.err_wrong_old_pass))
            } else if(!InputValidator.isValidPassword(binding.etOldPassword.text.toString().trim())) {
                AppUtils.showToast(baseFragmentContext,getString(R.string.ecr_enter_valid_password))
            } else if(binding.etNewPassword.text.toString().trim().length == 0) {
                AppUtils.showToast(baseFragmentContext,getString(R.string.ecr_pls_enter_new_password))
                // When the new field fails, helpIconOld gets ic_info_red and helpIconNew gets
                // ic_iban_help, and the confirm branches below swap the two.
                binding.helpIconOld.setImageResource(R.drawable.ic_info_red)
                binding.helpIconNew.setImageResource(R.drawable.ic_iban_help)
            } else if(!InputValidator.isValidNewPassword(binding.etNewPassword.text.toString().trim())) {
                binding.helpIconOld.setImageResource(R.drawable.ic_info_red)
                binding.helpIconNew.setImageResource(R.drawable.ic_iban_help)
                showErrorMessage(getString(R.string.ecr_enter_valid_password))
            } else if(binding.etConfirmPassword.text.toString().trim().length == 0) {
                AppUtils.showToast(baseFragmentContext,getString(R.string.ecr_pls_enter_confirm_password))
                binding.helpIconOld.setImageResource(R.drawable.ic_iban_help)
                binding.helpIconNew.setImageResource(R.drawable.ic_info_red)
            } else if(!InputValidator.isValidNewPassword(binding.etConfirmPassword.text.toString().trim())) {
                binding.helpIconOld.setImageResource(R.drawable.ic_iban_help)
                binding.helpIconNew.setImageResource(R.drawable.ic_info_red)
                showErrorMessage(getString(R.string.ecr_enter_valid_password))
            } else if (binding.etNewPassword.text.toString() != binding.etConfirmPassword.text.toString()){
                AppUtils.showToast(baseFragmentContext, getString(R.string.err_conf_new_not_match))
            } else {
                // Both icons go back to ic_iban_help before the request is sent.
                binding.helpIconOld.setImageResource(R.drawable.ic_iban_help)
                binding.helpIconNew.setImageResource(R.drawable.ic_iban_help)
                // Call ChangePassword API
                submitChangePassword()
            }
        }

        // Both help icons open the same dialog.
        binding.helpIconOld?.setOnClickListener(View.OnClickListener { view: View ->
            showPasswordHelpDialog()
        })
        binding.helpIconNew?.setOnClickListener(View.OnClickListener { view: View ->
            showPasswordHelpDialog()
        })

    }

    /**
     * The fields are read again here, trimmed, rather than being handed over by the click handler.
     * When no network is available, only a toast appears and nothing is sent.
     */
    fun submitChangePassword() {
        if (AppUtils.isNetworkAvailable(baseFragmentContext)) {
            // Prepare input data
            val oldPassword = binding.etOldPassword.text.toString().trim()
            val newPassword = binding.etNewPassword.text.toString().trim()
            val confirmPassword = binding.etConfirmPassword.text.toString().trim()

            // Create JSON object
            val jsonObject = JSONObject()
            try {
                // If baseSharedPref is null, null is passed to toJsonSafe; otherwise a missing
                // national id falls back to an empty string.
                jsonObject.put("NationalId",
                    AppUtils.toJsonSafe(baseSharedPref?.getString(PrefKeys.NATIONAL_ID, "")))
                jsonObject.put("SourceID", "1")
                jsonObject.put("OldPassword", AppUtils.toJsonSafe(oldPassword))
                jsonObject.put("NewPassword", AppUtils.toJsonSafe(newPassword))
                jsonObject.put("ConfirmPassword", AppUtils.toJsonSafe(confirmPassword))
                jsonObject.put("VersionCode", AppUtils.getVersionCode(baseFragmentContext))
                jsonObject.put("Culture", baseAppLocale)
            } catch (e: JSONException) {
                // The exception is only logged, and the request still goes out with whatever keys
                // were added before the failure.
                e.printStackTrace()
            }

            // Handle response
            binding.progressBar.visibility = View.VISIBLE
            // Each submit that passes the checks registers a new observer. Tying it to
            // viewLifecycleOwner removes it when the view is destroyed.
            viewModel.changePassword(baseFragmentContext, jsonObject.toString()).observe(
                viewLifecycleOwner,
                { result ->
                    if (result is Resource.Loading) {
                        // Handle loading state
                        binding.progressBar.visibility = View.VISIBLE
                    } else if (result is Resource.Success) {
                        // Handle success state
                        try {
                            binding.progressBar.visibility = View.GONE
                            val response = result.data.ecrChangePasswordResult
                            // An isError of 0 counts as success: the server message is shown and
                            // the logout flow starts. Any other value shows errorMessage and
                            // clears the fields.
                            if (response.isError == 0) {
                                AppUtils.showToast(baseFragmentContext,response.message)
                                showAppLogoutOnChangePassword()

                            } else {
                                resetPasswordFields()
                                AppUtils.showToast(baseFragmentContext,response.errorMessage)
                            }

                        } catch (e: Exception) {
                            // Any exception while reading the nested result also clears the
                            // fields, so the user starts over.
                            resetPasswordFields()
                            e.printStackTrace()
                        }
                    } else if (result is Resource.Failure) {
                        // Handle Failure state
                        binding.progressBar.visibility = View.GONE
                        resetPasswordFields()
                    } else if (result is Resource.ErrorState) {
                        binding.progressBar.visibility = View.GONE
                        // An error state leads to the logout dialog and leaves the fields as they
                        // are.
                        showAppLogoutDialog()
                    }
                })
        } else {
            AppUtils.showToast(baseFragmentContext,getString(R.string.internet_not_connected))
        }
    }

    /**
     * Setting empty text fires the whitespace watchers, but an empty string has nothing to strip,
     * so they make no further change. Focus returns to the old password field for re-entry.
     */
    private fun resetPasswordFields() {
        binding.etOldPassword.setText("")
        binding.etNewPassword.setText("")
        binding.etConfirmPassword.setText("")

        // Set focus on first field
        binding.etOldPassword.requestFocus()
    }
    fun showPasswordHelpDialog() {
        try {
            // Any exception thrown while showing the dialog is logged rather than crashing the
            // screen.
            PasswordHelpDialog.show(parentFragmentManager)
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    companion object
}
