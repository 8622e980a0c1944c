/*
 * The number to confirm arrives in the arguments and the listener in a field, both set by show().
 * onCreateView passes the number to a view model, then wires two buttons. Each click starts a new
 * request in that view model and observes its LiveData for as long as the view lives. Results and
 * errors reach the user as toasts. A confirmed code stores the number through the view model,
 * closes the dialog and only then calls the listener.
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
import com.dradario.publicapp.ui.profile.dialog.MobileNumberVerificationViewModel
import databinding.ChangeMobileFragmentBinding
import network.Resource
import utils.AppUtils

/**
 * The mobile-number change, second step: the code sent to the new number confirms it; the number
 * is then stored and the listener reads the profile again. The code can be sent again.
 */
class ChangeMobileDialog : DialogFragment() {

    interface Listener {
        /** The new number is confirmed. */
        fun onMobileVerifySuccess()
    }

    /**
     * Set only by show(); when it is null, a confirmed number just closes the dialog.
     */
    private var listener: Listener? = null
    private lateinit var binding: ChangeMobileFragmentBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ChangeMobileFragmentBinding.inflate(inflater, container, false)
        // Keyed to this fragment, so the view model lives as long as the dialog; the activity's
        // default factory builds it.
        val viewModel = ViewModelProvider(this, requireActivity().defaultViewModelProviderFactory)[MobileNumberVerificationViewModel::class.java]
        // Must run before the label below, which reads the number back from the view model;
        // without the argument the number is null.
        viewModel.setMobileNumber(arguments?.getString(ARG_MOBILE))
        binding.tvCodeSentTo.text = getString(R.string.profile_code_sent_to, viewModel.getMobileNumber())
        binding.btnVerifyMobile.setOnClickListener {
            // Spaces around the code are dropped, so " 1234 " is sent as "1234"; every click sends
            // a new request and adds a new observer.
            viewModel.verifyOtp(binding.etMobileCode.text.toString().trim()).observe(viewLifecycleOwner) { resource ->
                if (resource.status == Resource.Status.SUCCESS) {
                    val result = resource.data?.emailVerifyOTPResult
                    // isError 0 means the code was accepted; a missing result takes the else
                    // branch with a null description.
                    if (result?.isError == 0) {
                        viewModel.saveMobileNumber()
                        AppUtils.showToast(requireContext(), result.message)
                        val listener = listener
                        // Dismissed first, so the listener acts after the dialog has closed.
                        dismiss()
                        listener?.onMobileVerifySuccess()
                    } else {
                        // Clears the wrong code so the user can type the next one.
                        binding.etMobileCode.setText("")
                        AppUtils.showToast(requireContext(), result?.errorDescription)
                    }
                } else if (resource.status != Resource.Status.LOADING) {
                    // Any status other than SUCCESS and LOADING shows the resource's own message;
                    // LOADING shows nothing.
                    AppUtils.showToast(requireContext(), resource.message)
                }
            }
        }
        binding.tvResendMobileCode.setOnClickListener {
            // Only a SUCCESS is acted on, so a failed resend request shows no message.
            viewModel.resendOtp().observe(viewLifecycleOwner) { resource ->
                if (resource.status == Resource.Status.SUCCESS) {
                    val result = resource.data?.verificationCodeResult
                    AppUtils.showToast(requireContext(), if (result?.isError == 0) result.message else result?.errorDescription)
                }
            }
        }
        return binding.root
    }

    companion object {
        private const val ARG_MOBILE = "mobileNumber"

        fun show(manager: FragmentManager, listener: Listener, newMobNo: String) {
            ChangeMobileDialog().also {
                it.listener = listener
                it.arguments = Bundle().apply { putString(ARG_MOBILE, newMobNo) }
            }.show(manager, "changeMobile")
        }
    }
}
