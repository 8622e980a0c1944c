package dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import databinding.DialogConfirmationBinding

/**
 * A yes/no dialog with a title and a message; either button closes it and reports to the
 * listener. isDialogShowing() tells whether one is on screen.
 */
class ConfirmDialog(
    context: Context?,
    private val dialogTitle: String,
    private val dialogMessage: String,
    private val listener: ConfirmListener
) : Dialog(context!!) {

    interface ConfirmListener {
        fun onConfirm()
        fun onCancel()
    }

    /** ConfirmListener under the name the ECR vehicle list uses. */
    interface Listener : ConfirmListener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = DialogConfirmationBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.tvConfirmationTitle.text = dialogTitle
        binding.tvConfirmationMessage.text = dialogMessage
        binding.btnConfirmationYes.setOnClickListener {
            dismiss()
            listener.onConfirm()
        }
        binding.btnConfirmationNo.setOnClickListener {
            dismiss()
            listener.onCancel()
        }
    }

    override fun onStart() {
        super.onStart()
        showing = true
    }

    override fun onStop() {
        super.onStop()
        showing = false
    }

    companion object {
        private var showing = false

        @JvmStatic
        fun isDialogShowing(): Boolean = showing
    }
}
