/*
 * The factory puts both counts into the fragment arguments and keeps the listener in a field.
 * onCreateView reads the counts back into the formatted texts and wires the two buttons.
 */
package policy

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.dradario.publicapp.R
import databinding.DialogPoliciesExpiryCountBinding

/**
 * Tells how many of the user's insurance policies have expired and how many are about to (a
 * missing count shows as 0). View policies closes the dialog and calls [Listener.onConfirm];
 * Close closes it and calls [Listener.onDismiss].
 */
class PolicyExpiryDialog : DialogFragment() {

    interface Listener {
        fun onConfirm()
        fun onDismiss()
    }

    /**
     * The listener is not stored in the arguments. After the system recreates the fragment it is
     * null, and both buttons then only dismiss.
     */
    private var listener: Listener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A theme of 0 keeps the default dialog theme while removing the title.
        setStyle(STYLE_NO_TITLE, 0)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = DialogPoliciesExpiryCountBinding.inflate(inflater, container, false)
        // Each count fills the format argument of its string, and a missing argument reads as 0.
        // For example, create(null, 3, l) shows 0 expired and 3 to be expired.
        binding.tvExpiredCount.text =
            getString(R.string.policy_expiry_expired, arguments?.getInt(ARG_EXPIRED) ?: 0)
        binding.tvToBeExpiredCount.text =
            getString(R.string.policy_expiry_to_be_expired, arguments?.getInt(ARG_TO_BE_EXPIRED) ?: 0)
        binding.btnViewPolicies.setOnClickListener {
            // The dialog is dismissed before the callback runs, so the callback can show other UI
            // without this dialog on top.
            dismiss()
            listener?.onConfirm()
        }
        binding.btnClose.setOnClickListener {
            dismiss()
            listener?.onDismiss()
        }
        return binding.root
    }

    companion object {
        private const val ARG_EXPIRED = "expiredCount"
        private const val ARG_TO_BE_EXPIRED = "toBeExpireCount"

        @JvmStatic
        fun create(expiredCount: Int?, toBeExpireCount: Int?, listener: Listener): PolicyExpiryDialog {
            return PolicyExpiryDialog().apply {
                arguments = bundleOf(
                    ARG_EXPIRED to (expiredCount ?: 0),
                    ARG_TO_BE_EXPIRED to (toBeExpireCount ?: 0)
                )
                this.listener = listener
            }
        }
    }
}
