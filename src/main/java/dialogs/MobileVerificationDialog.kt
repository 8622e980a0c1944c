/*
 * Takes a new mobile number and the password and refuses either one if it is blank. It then sends
 * both through UpdateMobileViewModel and watches the reply. A reply with isError 0 closes the
 * dialog and passes the number to the Listener. Any other reply is shown as a toast. Only show
 * sets the listener, and it is kept in a plain field rather than in the arguments.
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
import com.dradario.publicapp.ui.profile.dialog.UpdateMobileViewModel
import databinding.DialogMobileNumberVerificationBinding
import network.Resource
import utils.AppUtils

/**
 * The mobile-number change, first step: the new number with the password asks the backend for a
 * code sent to that number; the listener then asks for the code (ChangeMobileDialog).
 */
class MobileVerificationDialog : DialogFragment() {

    interface Listener {
        /** A code was sent to newMobNo. */
        fun onChangeMobileNumber(newMobNo: String)
    }

    private var listener: Listener? = null
    private lateinit var binding: DialogMobileNumberVerificationBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DialogMobileNumberVerificationBinding.inflate(inflater, container, false)
        // The provider uses this fragment's own store with the activity's factory, so the view
        // model lives as long as this dialog, not as long as the activity.
        val viewModel = ViewModelProvider(this, requireActivity().defaultViewModelProviderFactory)[UpdateMobileViewModel::class.java]
        binding.btnSendMobileCode.setOnClickListener {
            // Both fields are trimmed, so input of only spaces counts as empty and is refused
            // below.
            val mobile = binding.etNewMobile.text.toString().trim()
            val password = binding.etMobilePassword.text.toString().trim()
            if (mobile.isEmpty()) {
                AppUtils.showToast(requireContext(), getString(R.string.profile_enter_mobile))
                return@setOnClickListener
            }
            if (password.isEmpty()) {
                AppUtils.showToast(requireContext(), getString(R.string.ecr_enter_valid_password))
                return@setOnClickListener
            }
            // Each tap makes a new request and a new observer, tied to the view's lifecycle;
            // LOADING replies fall through both branches and show nothing.
            viewModel.requestMobileUpdate(mobile, password).observe(viewLifecycleOwner) { resource ->
                if (resource.status == Resource.Status.SUCCESS) {
                    // Only isError equal to 0 counts as sent; a missing data or result falls to
                    // the else branch.
                    val result = resource.data?.verificationCodeResult
                    if (result?.isError == 0) {
                        // The listener is read into a local and called after dismiss, so the next
                        // step starts once this dialog is closing; it gets the trimmed number.
                        val listener = listener
                        dismiss()
                        listener?.onChangeMobileNumber(mobile)
                    } else {
                        AppUtils.showToast(requireContext(), result?.errorDescription)
                    }
                } else if (resource.status != Resource.Status.LOADING) {
                    // Any status other than SUCCESS or LOADING shows the reply's message.
                    AppUtils.showToast(requireContext(), resource.message)
                }
            }
        }
        return binding.root
    }

    companion object {
        fun show(manager: FragmentManager, listener: Listener) {
            // The listener is set before show, so it is in place before any tap can happen.
            MobileVerificationDialog().also { it.listener = listener }.show(manager, "mobileVerification")
        }
    }
}
