package dialogs

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.dradario.publicapp.R
import models.CancelChargesResponse

/**
 * Asks why a Saaed request is cancelled and tells the charge it costs; each reason is a button that
 * closes the dialog and reports the reason's id, cancel closes it and reports that.
 */
class CancelReasonDialog(
    context: Context,
    private val reasons: List<CancelChargesResponse.CancelReason>,
    private val charge: Double,
    private val listener: Listener,
) : Dialog(context) {

    interface Listener {
        fun onReasonSelected(cancelReasonID: Int)
        fun onClose()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val content = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL; setPadding(32, 32, 32, 32) }
        content.addView(TextView(context).apply { text = context.getString(R.string.saaed_cancel_charge, charge) })
        reasons.forEach { reason ->
            content.addView(Button(context).apply {
                text = reason.name
                setOnClickListener { dismiss(); listener.onReasonSelected(reason.id) }
            })
        }
        content.addView(Button(context).apply {
            text = context.getString(R.string.dialog_cancel)
            setOnClickListener { dismiss(); listener.onClose() }
        })
        setContentView(content)
    }
}
