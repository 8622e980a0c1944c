package dialogs

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Window
import databinding.DialogLogoutBinding

/**
 * Message dialog with a title and one OK button that closes it. Callers act in their dismiss
 * listener. The content is set in onCreate, so window features can be requested before show().
 */
class LogoutDialog(
    context: Context?,
    private val dialogTitle: String?,
    private val dialogMessage: String?
) : Dialog(context!!) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val binding = DialogLogoutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.tvLogoutTitle.text = dialogTitle
        binding.tvLogoutMessage.text = dialogMessage
        binding.btnLogoutOk.setOnClickListener { dismiss() }
    }
}
