/*
 * Builds a column in code with the message and one continue button. The dialog closes itself
 * before the listener is told, and no other way of closing it reaches the listener.
 */
package dialogs

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.dradario.publicapp.R

/** Says a Saaed service can't be had where the user is; continuing closes it and tells the listener. */
class ServiceUnavailableDialog(
    context: Context,
    private val message: String,
    private val listener: Listener,
) : Dialog(context) {

    /**
     * Only the button calls onContinue; leaving with back reports nothing.
     */
    interface Listener {
        fun onContinue()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val content = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL; setPadding(32, 32, 32, 32) }
        content.addView(TextView(context).apply { text = message })
        content.addView(Button(context).apply {
            text = context.getString(R.string.saaed_continue)
            setOnClickListener {
                dismiss()
                listener.onContinue()
            }
        })
        setContentView(content)
    }
}
