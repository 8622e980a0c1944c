/*
 * Runs two steps in one view: the address and password form, then the code entry, which starts
 * hidden. requestUpdate stores the new address before it shows the code entry. verifyViewModel is
 * first touched only after that, by verify or resend. A verify with isError 0 marks the address
 * verified, tells the listener and closes. Every request's LiveData is observed with the view's
 * lifecycle.
 */
package dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import com.dradario.publicapp.R
import com.dradario.publicapp.ui.profile.dialog.UpdateEmailViewModel
import com.dradario.publicapp.ui.profile.dialog.VerifyEmailViewModel
import databinding.ProfileUpdateEmailBinding
import network.Resource
import utils.AppUtils

/**
 * The email change: the new address with the password sends a code to it; the code typed back
 * confirms the address, and the listener reads the profile again.
 */
class UpdateEmailDialog : DialogFragment() {
    /**
     * Typed as OptionsDialog.Listener because OptionsDialog passes its own listener on; only
     * onProfileRefreshed is called here.
     */
    private var listener: OptionsDialog.Listener? = null
    private lateinit var binding: ProfileUpdateEmailBinding

    /**
     * lazy delays requireActivity until first use, which comes after a click; both view models
     * share this fragment-scoped provider.
     */
    private val provider by lazy { ViewModelProvider(this, requireActivity().defaultViewModelProviderFactory) }
    private val updateViewModel by lazy { provider[UpdateEmailViewModel::class.java] }

    /** Made after the new address is stored, as it reads the stored address once. */
    private val verifyViewModel by lazy { provider[VerifyEmailViewModel::class.java] }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ProfileUpdateEmailBinding.inflate(inflater, container, false)
        // Hidden at start, so only the address form shows until a code is sent.
        binding.layoutEmailCode.visibility = View.GONE
        binding.btnSendEmailCode.setOnClickListener { requestUpdate() }
        binding.btnVerifyEmail.setOnClickListener { verify() }
        binding.tvResendEmailCode.setOnClickListener { resend() }
        return binding.root
    }

    private fun requestUpdate() {
        val email = binding.etNewEmail.text.toString().trim()
        val password = binding.etEmailPassword.text.toString().trim()
        // Input is trimmed, and the address is checked before the password, so only the first
        // missing field is reported.
        if (email.isEmpty()) {
            AppUtils.showToast(requireContext(), getString(R.string.profile_enter_email))
            return
        }
        if (password.isEmpty()) {
            AppUtils.showToast(requireContext(), getString(R.string.ecr_enter_valid_password))
            return
        }
        updateViewModel.requestEmailUpdate(email, password).observe(viewLifecycleOwner) { resource ->
            if (resource.status == Resource.Status.SUCCESS) {
                // The reply to an email update is read from eCRChangeMobileResult; only isError 0
                // counts as success, and a missing result takes the else branch.
                val result = resource.data?.eCRChangeMobileResult
                if (result?.isError == 0) {
                    // The code entry is hidden until just below, so verify and resend cannot
                    // create verifyViewModel before this store has run.
                    updateViewModel.saveEmail(email)
                    AppUtils.showToast(requireContext(), result.message)
                    binding.layoutEmailForm.visibility = View.GONE
                    binding.layoutEmailCode.visibility = View.VISIBLE
                } else {
                    AppUtils.showToast(requireContext(), result?.errorMessage)
                }
            } else if (resource.status != Resource.Status.LOADING) {
                AppUtils.showToast(requireContext(), resource.message)
            }
        }
    }

    private fun verify() {
        // The trimmed code is sent as typed, with no local check for empty.
        verifyViewModel.verifyEmailOtp(binding.etEmailCode.text.toString().trim()).observe(viewLifecycleOwner) { resource ->
            if (resource.status == Resource.Status.SUCCESS) {
                val result = resource.data?.emailVerifyOTPResult
                if (result?.isError == 0) {
                    // The order is fixed: mark the address verified, tell the listener, then
                    // close.
                    verifyViewModel.markEmailVerified()
                    AppUtils.showToast(requireContext(), result.message)
                    listener?.onProfileRefreshed()
                    dismiss()
                } else {
                    // A wrong code clears the field for another try and keeps the code entry open.
                    binding.etEmailCode.setText("")
                    AppUtils.showToast(requireContext(), result?.errorDescription)
                }
            } else if (resource.status != Resource.Status.LOADING) {
                AppUtils.showToast(requireContext(), resource.message)
            }
        }
    }

    private fun resend() {
        // Only SUCCESS replies are handled, so loading and failure show nothing, unlike the other
        // two requests.
        verifyViewModel.sendEmailOtp().observe(viewLifecycleOwner) { resource ->
            if (resource.status == Resource.Status.SUCCESS) {
                val result = resource.data?.verifyEmailAddressResult
                // isError 0 shows the message; anything else, including a missing result, shows
                // errorDescription.
                AppUtils.showToast(requireContext(), if (result?.isError == 0) result.message else result?.errorDescription)
            }
        }
    }

    companion object {
        fun show(manager: FragmentManager, listener: OptionsDialog.Listener) {
            // The listener is set before show, so it is in place before any tap.
            UpdateEmailDialog().also { it.listener = listener }.show(manager, "updateEmail")
        }
    }
}
