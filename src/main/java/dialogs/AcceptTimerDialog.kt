package dialogs

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.dradario.publicapp.R
import java.util.concurrent.TimeUnit

/**
 * Asks to confirm a Saaed quotation while its acceptance time ([remainingMillis]) lasts; confirming
 * closes the dialog and reports to the listener, which then accepts the quotation.
 */
class AcceptTimerDialog(
    context: Context,
    private val remainingMillis: Long,
    private val listener: TimeoutListener,
) : Dialog(context) {

    interface TimeoutListener {
        fun onTimeout()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val content = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL; setPadding(32, 32, 32, 32) }
        content.addView(TextView(context).apply {
            text = context.getString(R.string.saaed_accept_quotation, TimeUnit.MILLISECONDS.toMinutes(remainingMillis) % 60,
                TimeUnit.MILLISECONDS.toSeconds(remainingMillis) % 60)
        })
        content.addView(Button(context).apply {
            text = context.getString(R.string.saaed_accept)
            setOnClickListener {
                dismiss()
                listener.onTimeout()
            }
        })
        content.addView(Button(context).apply {
            text = context.getString(R.string.dialog_cancel)
            setOnClickListener { dismiss() }
        })
        setContentView(content)
    }
}
