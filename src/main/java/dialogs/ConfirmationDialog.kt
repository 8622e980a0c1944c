package dialogs

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Window
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.navigation.fragment.findNavController
import com.dradario.publicapp.R
import databinding.DialogConfirmationBinding

/**
 * Yes/No dialog with a title and a message. Either button closes the dialog and reports to the
 * listener. The content is set in onCreate, so callers can still request window features before
 * show().
 */
class ConfirmationDialog(
    context: Context,
    private val dialogTitle: String,
    private val dialogMessage: String,
    private val listener: Listener
) : Dialog(context) {

    /**
     * Both callbacks do nothing unless overridden.
     */
    interface Listener {
        fun onPositiveClick() {}
        fun onNegativeClick() {}
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val binding = DialogConfirmationBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.tvConfirmationTitle.text = dialogTitle
        binding.tvConfirmationMessage.text = dialogMessage
        binding.btnConfirmationYes.setOnClickListener {
            dismiss()
            listener.onPositiveClick()
        }
        binding.btnConfirmationNo.setOnClickListener {
            dismiss()
            listener.onNegativeClick()
        }
    }

    // profile
    companion object {
        /** The profile's MPIN change: asked first, and on yes the change-MPIN screen opens. */
        fun show(manager: FragmentManager, listener: Listener) {
            ChangeMpinConfirmation().also { it.listener = listener }.show(manager, "confirmation")
        }
    }

    class ChangeMpinConfirmation : DialogFragment() {
        var listener: Listener? = null

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = ConfirmationDialog(
            requireContext(), getString(R.string.profile_change_mpin), getString(R.string.profile_change_mpin_question),
            object : Listener {
                override fun onPositiveClick() {
                    listener?.onPositiveClick()
                    findNavController().navigate(R.id.nav_change_mpin)
                }

                override fun onNegativeClick() {
                    listener?.onNegativeClick()
                }
            }
        )
    }
}
