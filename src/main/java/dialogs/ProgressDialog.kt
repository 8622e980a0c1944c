package dialogs

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/** A spinner with a message, shown while the Saaed screens wait for the backend (and, closing itself, by ProcessingDialog). */
open class ProgressDialog(context: Context, private val message: String) : Dialog(context) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val content = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL; setPadding(32, 32, 32, 32) }
        content.addView(ProgressBar(context))
        content.addView(TextView(context).apply { text = message })
        setContentView(content)
    }
}
