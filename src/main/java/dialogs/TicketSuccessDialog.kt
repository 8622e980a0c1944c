package dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import databinding.DialogTicketResultBinding

/**
 * A ticket's result: its number and a message, with an OK button that closes the dialog and tells
 * the listener.
 */
class TicketSuccessDialog : DialogFragment() {

    interface OnDismissListener {
        fun onDismiss()
    }

    /** The complaint form's name for the listener. */
    interface DismissListener : OnDismissListener

    private var listener: OnDismissListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = DialogTicketResultBinding.inflate(inflater, container, false)
        binding.ticketNumber.text = requireArguments().getString(TICKET_NUMBER)
        binding.message.text = requireArguments().getString(MESSAGE)
        binding.okButton.setOnClickListener {
            dismiss()
            listener?.onDismiss()
        }
        return binding.root
    }

    /** The same dialog under the name the claim's document upload (newInstance) and the RMS vehicle policy (create) ask for it. */
    object SuccessDialogFactory {
        fun newInstance(ticketNumber: String, message: String, listener: OnDismissListener) =
            TicketSuccessDialog.newInstance(ticketNumber, message, listener)

        fun create(ticketNumber: String, message: String, listener: OnDismissListener) = newInstance(ticketNumber, message, listener)
    }

    companion object {
        private const val TICKET_NUMBER = "ticketNumber"
        private const val MESSAGE = "message"

        @JvmStatic
        fun newInstance(ticketNumber: String, message: String, listener: OnDismissListener) =
            TicketSuccessDialog().apply {
                arguments = Bundle().apply {
                    putString(TICKET_NUMBER, ticketNumber)
                    putString(MESSAGE, message)
                }
                this.listener = listener
            }

        @JvmStatic
        fun create(ticketNumber: String?, message: String, listener: OnDismissListener) =
            newInstance(ticketNumber.orEmpty(), message, listener)

        /** Shows the result as the dialog "dialog" (the add/update form, which does nothing more on OK). */
        @JvmStatic
        fun show(manager: androidx.fragment.app.FragmentManager, message: String, ticketNumber: String) =
            newInstance(ticketNumber, message, object : OnDismissListener {
                override fun onDismiss() {}
            }).show(manager, "dialog")
    }
}
