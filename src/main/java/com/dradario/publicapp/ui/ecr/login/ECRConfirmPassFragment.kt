/*
 * Runs the screen where a user enters and confirms a new password, then submits a password reset.
 * onCreateView must run first: it creates the binding and the activity-scoped view model and links
 * the two text fields to it. Only then can setupListeners, called from onViewCreated, attach the
 * button handlers, the whitespace filters and the icon observers. The reset button validates
 * through the view model, checks the network, and calls resetPassword with the navigation
 * arguments. It observes the returned Resource to show a wait dialog, then either navigates on or
 * shows a toast, and clears the stored passwords after any outcome.
 */
package com.dradario.publicapp.ui.ecr.login

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.doAfterTextChanged
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.dradario.publicapp.R
import base.BaseFragment
import network.Resource
import utils.AppUtils
import databinding.EcrForgotConfirmFragmentBinding

class ECRConfirmPassFragment : BaseFragment() {

    private lateinit var binding: EcrForgotConfirmFragmentBinding
    /**
     * Set in onCreateView from the activity's ViewModelProvider, so this instance is shared with
     * other fragments of the same activity and keeps its values when this fragment's view is
     * recreated.
     */
    private lateinit var viewModel: EcrConfirmPassViewModel

    private val navArgs by navArgs<ConfirmPassArgs>()

    /**
     * Read only inside confirmForgotPassword, so the navigation arguments are resolved at submit
     * time, not when the fragment is created.
     */
    private val args: ConfirmPassArgs
        get() = navArgs

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.ecr_forgot_confirm_fragment, container, false)
        viewModel = ViewModelProvider(requireActivity())[EcrConfirmPassViewModel::class.java]
        viewModel.initContext(requireContext())
        binding.viewModel = viewModel
        // The layout binds no expressions, so the fields and the view model's passwords are kept in
        // step here, both ways: clearPasswords empties the fields.
        binding.newPasswordEdittext.doAfterTextChanged { viewModel.newPassword.value = binding.newPasswordEdittext.text.toString() }
        binding.confirmPasswordEdittext.doAfterTextChanged { viewModel.confirmPassword.value = binding.confirmPasswordEdittext.text.toString() }
        // The equality guard stops a feedback loop: setText would fire doAfterTextChanged, which
        // writes the value back. A null value counts as an empty string, so a cleared password
        // empties the field once and then stops.
        viewModel.newPassword.observe(viewLifecycleOwner) { if (it.orEmpty() != binding.newPasswordEdittext.text.toString()) binding.newPasswordEdittext.setText(it) }
        viewModel.confirmPassword.observe(viewLifecycleOwner) { if (it.orEmpty() != binding.confirmPasswordEdittext.text.toString()) binding.confirmPasswordEdittext.setText(it) }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupListeners()
    }

    fun setupListeners() {

        binding.headerLayout.btnBack.setOnClickListener {
            findNavController().navigate(EcrConfirmPassDirections.actionBack())
        }
        binding.backHeaderButton.setOnClickListener {
            showDialog()
        }
        binding.backFooterButton?.setOnClickListener {
            showDialog()
        }

        // Removes every whitespace character as it is typed or pasted. For example, "ab c" becomes
        // "abc" and the cursor moves to 3. The setText call fires this watcher again with "abc",
        // which has nothing to strip, so the recursion ends after one extra pass.
        binding.newPasswordEdittext.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null) {
                    val text = s.toString()
                    val stripped = text.replace("\\s".toRegex(), "")
                    if (text != stripped) {
                        binding.newPasswordEdittext.setText(stripped)
                        binding.newPasswordEdittext.setSelection(stripped.length)
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })

        binding.newPasswordEdittext.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null) {
                    val text = s.toString()
                    val stripped = text.replace("\\s".toRegex(), "")
                    if (text != stripped) {
                        binding.newPasswordEdittext.setText(stripped)
                        binding.newPasswordEdittext.setSelection(stripped.length)
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })

        // Applies the same whitespace filter to the confirmation field, so both values reach the
        // view model without spaces.
        binding.confirmPasswordEdittext.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null) {
                    val text = s.toString()
                    val stripped = text.replace("\\s".toRegex(), "")
                    if (text != stripped) {
                        binding.confirmPasswordEdittext.setText(stripped)
                        binding.confirmPasswordEdittext.setSelection(stripped.length)
                    }
                }

            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
        binding.btnReset.setOnClickListener {
            // The Pair gives three outcomes. A valid pair submits. An invalid pair with a message
            // shows that message as a toast. An invalid pair with an empty message falls back to
            // the generic invalid-password error.
            val (isValid, message) = viewModel.validatePasswords()
            if (isValid) {
                submitIfOnline()
            } else if (message.isNotEmpty()) {
                AppUtils.showToast(baseFragmentContext, message)
            } else {
                showErrorMessage(getString(R.string.ecr_enter_valid_password))
            }
        }
        // Both validity observers set the icons of both buttons, so the last emission decides what
        // shows. For example, if newPasswordValid is false and confirmPasswordValid then emits
        // true, the header goes back to the help icon.
        viewModel.newPasswordValid.observe(viewLifecycleOwner, {

            if (!it) {
                binding.backHeaderButton.setImageResource(R.drawable.ic_info_red)
                binding.backFooterButton.setImageResource(R.drawable.ic_iban_help)
            } else {
                binding.backHeaderButton.setImageResource(R.drawable.ic_iban_help)
                binding.backFooterButton.setImageResource(R.drawable.ic_iban_help)
            }
        })

        viewModel.confirmPasswordValid.observe(viewLifecycleOwner, {
            if (!it) {
                binding.backHeaderButton.setImageResource(R.drawable.ic_iban_help)
                binding.backFooterButton.setImageResource(R.drawable.ic_info_red)
            } else {
                binding.backHeaderButton.setImageResource(R.drawable.ic_iban_help)
                binding.backFooterButton.setImageResource(R.drawable.ic_iban_help)
            }
        })
    }

    private fun navigateToNext() {
        // Reached only when the reset result reports isError == 0.
        val action = EcrConfirmPassDirections.actionNext()
        findNavController().navigate(action)

    }

    private fun confirmForgotPassword() {
        AppUtils.hideKeyboard(activity)

        // Sends userId, currentPassword and newPassword from the navigation arguments, not the
        // text typed into this screen's fields. Each tap observes a fresh LiveData.
        viewModel.resetPassword(
            args.userId,
            args.currentPassword,
            args.newPassword

        ).observe(viewLifecycleOwner, Observer { result ->

            with(result) {
                when (status) {

                    // The wait dialog stays up until SUCCESS, ERROR or UNAUTHORIZED dismisses it.
                    Resource.Status.LOADING -> {
                        showCommonUploadingDialog(getString(R.string.please_wait))
                    }

                    Resource.Status.SUCCESS -> {
                        dismissCommonUploadingDialog()

                        val response = data
                        val resultBody = response?.forgotConfirmPasswordResult

                        // Only an explicit 0 counts as success. A missing response, a missing
                        // result body or any other value falls to the toast, whose
                        // errorDescription may itself be null.
                        if (resultBody?.isError == 0) {
                            navigateToNext()
                        } else {
                            AppUtils.showToast(getFragmentContext(), resultBody?.errorDescription)
                        }

                        // Runs after both success and a reported error, so the fields are emptied
                        // whichever way the request ends.
                        viewModel.clearPasswords()

                    }

                    // An unauthorized result is handled the same way as any failure: the Resource
                    // message is shown and the passwords are cleared.
                    Resource.Status.ERROR, Resource.Status.UNAUTHORIZED -> {

                        dismissCommonUploadingDialog()
                        AppUtils.showToast(getFragmentContext(), message)
                        viewModel.clearPasswords()
                    }
                }
            }
        })
    }

    // Submits the new password if the device is online; otherwise shows a message.
    private fun submitIfOnline() {
        if (AppUtils.isNetworkAvailable(getFragmentContext())) {
            confirmForgotPassword()
        } else {
            AppUtils.showToast(baseFragmentContext, getString(R.string.internet_not_connected))
        }
    }

    fun showDialog() {
        // parentFragmentManager throws an IllegalStateException when the fragment is not attached,
        // and the catch keeps a late tap from crashing the screen.
        try {
            val manager = parentFragmentManager
            PasswordHelpDialog.show(manager)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
