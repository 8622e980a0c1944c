/*
 * Lays out the title, the terms inside a ScrollView so long text scrolls, and the accept button
 * below them. The view is built in onCreate, the first time the dialog is created or shown.
 */
package dialogs

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.dradario.publicapp.R

/**
 * The terms of a Saaed service with a title and an accept button; accepting closes the dialog and
 * tells the listener.
 */
class TermsConditionsDialog(
    context: Context,
    private val title: String,
    private val message: String,
    private val listener: Listener,
) : Dialog(context) {

    /**
     * Only accepting reaches the listener; closing with back reports nothing, so the caller never
     * hears of a decline.
     */
    interface Listener {
        fun onAccepted()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val content = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL; setPadding(32, 32, 32, 32) }
        content.addView(TextView(context).apply { text = title })
        content.addView(ScrollView(context).apply { addView(TextView(context).apply { text = message }) })
        content.addView(Button(context).apply {
            text = context.getString(R.string.saaed_accept)
            setOnClickListener {
                // dismiss comes first, so the terms are closed before onAccepted runs.
                dismiss()
                listener.onAccepted()
            }
        })
        setContentView(content)
    }
}
