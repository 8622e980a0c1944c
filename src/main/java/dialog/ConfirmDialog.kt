package dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import databinding.DialogConfirmationBinding

/**
 * A question with Yes and No: either button closes the dialog and tells the listener. The content
 * is set in onCreate, so callers request window features before show().
 */
class ConfirmDialog(
    context: Context?,
    private val title: String,
    private val message: String,
    private val listener: ConfirmListener
) : Dialog(context!!) {

    interface ConfirmListener {
        fun onConfirm()
        fun onCancel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = DialogConfirmationBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.tvConfirmationTitle.text = title
        binding.tvConfirmationMessage.text = message
        binding.btnConfirmationYes.setOnClickListener {
            dismiss()
            listener.onConfirm()
        }
        binding.btnConfirmationNo.setOnClickListener {
            dismiss()
            listener.onCancel()
        }
    }
}
