package dialogs

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.dradario.publicapp.R

/**
 * Shown on the Saaed services screen when the session ran out: the message, and the two services
 * to ask for again; each button closes the dialog and tells the listener.
 */
class SessionExpiredDialog(
    context: Context?,
    private val title: String,
    private val message: String,
    private val listener: Listener,
) : Dialog(requireNotNull(context)) {

    interface Listener {
        fun onTowingRequested()
        fun onAssessmentRequested()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val content = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL; setPadding(32, 32, 32, 32) }
        content.addView(TextView(context).apply { text = title })
        content.addView(TextView(context).apply { text = message })
        content.addView(Button(context).apply {
            text = context.getString(R.string.sa_towing_vehicle)
            setOnClickListener { dismiss(); listener.onTowingRequested() }
        })
        content.addView(Button(context).apply {
            text = context.getString(R.string.sa_assesment)
            setOnClickListener { dismiss(); listener.onAssessmentRequested() }
        })
        setContentView(content)
    }
}
