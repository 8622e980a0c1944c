package dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * The report's last step on its way: a spinner with [message] for a moment, then it closes itself
 * (the screen that shows it goes on from its dismiss listener).
 */
class ProcessingDialog(context: Context, private val message: String) : Dialog(context) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val content = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL; setPadding(32, 32, 32, 32) }
        content.addView(ProgressBar(context))
        content.addView(TextView(context).apply { text = message })
        setContentView(content)
    }

    override fun onStart() {
        super.onStart()
        Handler(Looper.getMainLooper()).postDelayed({ if (isShowing) dismiss() }, SHOWN_MILLIS)
    }

    companion object {
        const val SHOWN_MILLIS = 1500L
    }
}
