/*
 * Builds a phone-number prompt entirely in code: a vertical layout with the title, a phone-type
 * input and two buttons, each of which closes the dialog before it reports to the listener. The
 * title and listener live only in fields filled by the secondary constructor, so onStart checks
 * for a missing listener and closes the dialog.
 */
package va

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.dradario.publicapp.R

/**
 * Asks for a new mobile number under [title]; the number typed goes to [Listener.onConfirm], cancel to [Listener.onCancel].
 * Rebuilt by Android (a turn, a restored process), it has no listener and closes.
 */
class MobileNumberDialog() : DialogFragment() {

    private var title = ""
    private var listener: Listener? = null

    /**
     * Callers must use this constructor, because the no-argument one leaves the title empty and
     * the listener null.
     */
    constructor(title: String, listener: Listener) : this() {
        this.title = title
        this.listener = listener
    }

    interface Listener {
        fun onConfirm(mobileNumber: String)
        fun onCancel()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            // These are raw pixels, not dp, so the padding looks smaller on denser screens.
            setPadding(32, 32, 32, 32)
            addView(TextView(context).apply { text = title })
            val input = EditText(context).apply { id = R.id.et_mobile_number; inputType = InputType.TYPE_CLASS_PHONE }
            addView(input)
            addView(Button(context).apply {
                text = context.getString(R.string.dialog_ok)
                // The dialog is dismissed before the listener runs. The text is passed exactly as
                // typed, with no trimming or check, so an empty string can reach onConfirm.
                setOnClickListener { dismiss(); listener?.onConfirm(input.text.toString()) }
            })
            addView(Button(context).apply {
                text = context.getString(R.string.claim_followup_back)
                setOnClickListener { dismiss(); listener?.onCancel() }
            })
        }

    override fun onStart() {
        super.onStart()
        if (listener == null) {
            // This allows state loss, so dismissing works even if the host has already saved its
            // state.
            dismissAllowingStateLoss()
        }
    }
}
