package dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import databinding.DialogProfileOptionsBinding

/**
 * What the user can update from the profile: the email (changed and confirmed by code here), the
 * mobile number and the city, which the listener (the profile) takes on.
 */
class OptionsDialog : DialogFragment() {

    interface Listener {
        /** The user wants to change the mobile number. */
        fun onVerifyMobileClicked()

        /** The profile changed; it is read again. */
        fun onProfileRefreshed()

        /** The user wants to change the city. */
        fun onSelectCityRequested()
    }

    private var listener: Listener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = DialogProfileOptionsBinding.inflate(inflater, container, false)
        binding.btnOptionEmail.setOnClickListener {
            val listener = listener
            dismiss()
            if (listener != null) UpdateEmailDialog.show(parentFragmentManager, listener)
        }
        binding.btnOptionMobile.setOnClickListener {
            dismiss()
            listener?.onVerifyMobileClicked()
        }
        binding.btnOptionCity.setOnClickListener {
            dismiss()
            listener?.onSelectCityRequested()
        }
        return binding.root
    }

    companion object {
        fun show(manager: FragmentManager, listener: Listener) {
            OptionsDialog().also { it.listener = listener }.show(manager, "options")
        }
    }
}
