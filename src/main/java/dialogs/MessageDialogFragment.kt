/*
 * newInstance puts the title and the message in the arguments and the callback in a field.
 * onCreateView reads the text from the arguments, so a fragment recreated by the system still
 * shows it, while the field-held callback is not restored. OK and cancel each call the callback
 * once, by their own paths.
 */
package dialogs

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import databinding.DialogMessageBinding

/**
 * A message with an optional title and an OK button. The callback runs when the user closes the
 * dialog, by OK or by back.
 */
class MessageDialogFragment : DialogFragment() {

    interface DismissCallback {
        fun onDismiss()
    }

    /**
     * Held only in this field; when it is null, closing the dialog tells no one.
     */
    private var callback: DismissCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Theme 0 keeps the default theme; the style has to be set here, before the dialog window
        // is built.
        setStyle(STYLE_NO_TITLE, 0)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = DialogMessageBinding.inflate(inflater, container, false)
        // A missing title argument becomes "", which hides the title just as an empty one does.
        val title = arguments?.getString(ARG_TITLE).orEmpty()
        // An empty title leaves only the message.
        binding.tvMessageTitle.text = title
        binding.tvMessageTitle.visibility = if (title.isEmpty()) View.GONE else View.VISIBLE
        binding.tvMessageText.text = arguments?.getString(ARG_MESSAGE).orEmpty()
        // dismiss() does not pass through onCancel, so OK calls the callback itself.
        binding.btnMessageOk.setOnClickListener {
            dismiss()
            callback?.onDismiss()
        }
        return binding.root
    }

    /**
     * Reached by back or a tap outside, not by OK, so the callback is not called twice.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        callback?.onDismiss()
    }

    companion object {
        private const val ARG_TITLE = "title"
        private const val ARG_MESSAGE = "message"

        /**
         * Lets Java callers reach newInstance directly on MessageDialogFragment.
         */
        @JvmStatic
        fun newInstance(title: String, message: String, callback: DismissCallback?): MessageDialogFragment {
            return MessageDialogFragment().apply {
                arguments = bundleOf(ARG_TITLE to title, ARG_MESSAGE to message)
                this.callback = callback
            }
        }
    }
}
