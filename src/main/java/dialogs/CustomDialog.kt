package dialogs

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Window
import databinding.DialogCustomBinding

/**
 * A question with Yes and No, made once by a screen and shown again whenever it needs to ask. The
 * screen sets the message and what Yes does before each show(); Yes leaves the dialog open, so the
 * confirm action closes it with dismiss() once done. No just closes it.
 */
class CustomDialog(context: Context) : Dialog(context) {
    private var binding: DialogCustomBinding? = null
    private var messageText: String = ""
    private var onConfirm: () -> Unit = {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val binding = DialogCustomBinding.inflate(layoutInflater)
        setContentView(binding.root)
        this.binding = binding
        binding.tvCustomMessage.text = messageText
        binding.btnCustomYes.setOnClickListener { onConfirm() }
        binding.btnCustomNo.setOnClickListener { dismiss() }
    }

    fun setMessageText(message: String) {
        messageText = message
        binding?.tvCustomMessage?.text = message
    }

    fun setOnConfirmListener(listener: () -> Unit) {
        onConfirm = listener
    }
}
