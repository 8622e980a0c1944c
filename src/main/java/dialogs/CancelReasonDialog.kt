package dialogs

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.dradario.publicapp.R
import com.dradario.publicapp.model.CaseCancelReason
import models.CancelChargesResponse
import utils.AppUtils

/**
 * Asks why a Saaed request or an accident case is cancelled (for a Saaed request it also tells the
 * charge it costs); each reason is a button that closes the dialog and reports the reason's id,
 * cancel closes it and reports that.
 */
class CancelReasonDialog private constructor(
    context: Context,
    private val choices: List<Pair<Int, String?>>,
    private val note: String?,
    private val listener: Listener,
) : Dialog(context) {

    constructor(context: Context, reasons: List<CancelChargesResponse.CancelReason>, charge: Double, listener: Listener) :
        this(context, reasons.map { it.id to it.name }, context.getString(R.string.saaed_cancel_charge, charge), listener)

    /** A case's reasons, each named in the app's language. */
    constructor(context: Context, reasons: List<CaseCancelReason>?, listener: OnReasonSelectedListener) :
        this(context, reasons.orEmpty().map { (it.reasonId ?: 0) to nameOf(context, it) }, null, object : Listener {
            override fun onReasonSelected(cancelReasonID: Int) = listener.onReasonSelected(cancelReasonID)
            override fun onClose() = listener.onDismissed()
        })

    interface Listener {
        fun onReasonSelected(cancelReasonID: Int)
        fun onClose()
    }

    /** The case screen's listener. */
    interface OnReasonSelectedListener {
        fun onReasonSelected(reasonId: Int)
        fun onDismissed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val content = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL; setPadding(32, 32, 32, 32) }
        note?.let { content.addView(TextView(context).apply { text = it }) }
        choices.forEach { (id, name) ->
            content.addView(Button(context).apply {
                text = name
                setOnClickListener { dismiss(); listener.onReasonSelected(id) }
            })
        }
        content.addView(Button(context).apply {
            text = context.getString(R.string.dialog_cancel)
            setOnClickListener { dismiss(); listener.onClose() }
        })
        setContentView(content)
    }

    private companion object {
        fun nameOf(context: Context, reason: CaseCancelReason): String? = when (AppUtils.getLanguage(context).trim()) {
            "en" -> reason.reasonEnglish
            "hi" -> reason.reasonHindi
            "ur" -> reason.reasonUrdu
            else -> reason.reasonArabicName
        }
    }
}
