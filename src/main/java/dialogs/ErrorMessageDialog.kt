/*
 * A plain Dialog built in code: a vertical layout with the title, the message and an OK button
 * becomes the content in onCreate. A null context fails in requireNotNull with
 * IllegalArgumentException before the dialog is made.
 */
package dialogs

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.dradario.publicapp.R

/**
 * An error with a title and an OK button (the Saaed screens know it as ErrorDialog); OK closes it
 * and tells the listener.
 */
class ErrorMessageDialog(
    context: Context?,
    private val title: String,
    private val message: String,
    private val listener: ErrorDialogListener,
) : Dialog(requireNotNull(context)) {

    /**
     * Both callbacks do nothing by default, so a caller overrides only the one it uses; OK calls
     * both, in this order.
     */
    interface ErrorDialogListener {
        fun onPositiveButtonClicked() {}
        fun onErrorDialogDismissed() {}
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val content = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL; setPadding(32, 32, 32, 32) }
        content.addView(TextView(context).apply { text = title })
        content.addView(TextView(context).apply { text = message })
        content.addView(Button(context).apply {
            text = context.getString(R.string.dialog_ok)
            // Only OK reaches the listener; back or a tap outside closes the dialog without
            // telling it.
            setOnClickListener {
                dismiss()
                listener.onPositiveButtonClicked()
                listener.onErrorDialogDismissed()
            }
        })
        setContentView(content)
    }
}
