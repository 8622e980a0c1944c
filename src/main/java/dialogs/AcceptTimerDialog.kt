/*
 * Counts down the time left to accept a Saaed quotation, with an accept button and a cancel
 * button. The deadline is fixed against elapsedRealtime when the object is built, so any wait
 * before show() uses up the time. onStart starts a one-second CountDownTimer that rewrites the
 * text on each tick and closes the dialog at zero; onStop cancels it. Accept reports onTimeout to
 * the listener only while the deadline is still ahead.
 */
package dialogs

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.os.SystemClock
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

    /**
     * elapsedRealtime ignores wall-clock changes and keeps counting while the device sleeps.
     */
    private val deadline = SystemClock.elapsedRealtime() + remainingMillis
    private var timer: CountDownTimer? = null
    private var timeText: TextView? = null

    interface TimeoutListener {
        fun onTimeout()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val content = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL; setPadding(32, 32, 32, 32) }
        content.addView(TextView(context).apply {
            timeText = this
            // timeText is set just above, so the time shows at once, before the timer's first
            // tick.
            showRemaining(deadline - SystemClock.elapsedRealtime())
        })
        content.addView(Button(context).apply {
            text = context.getString(R.string.saaed_accept)
            setOnClickListener {
                // Checked again on tap, since a tap can land at the deadline before onFinish has
                // closed the dialog.
                if (SystemClock.elapsedRealtime() >= deadline) {
                    dismiss()
                    return@setOnClickListener
                }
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

    override fun onStart() {
        super.onStart()
        val left = deadline - SystemClock.elapsedRealtime()
        // Reopened after the deadline, the dialog closes at once instead of starting a timer with
        // no time left.
        if (left <= 0) {
            dismiss()
            return
        }
        timer = object : CountDownTimer(left, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                showRemaining(millisUntilFinished)
            }

            override fun onFinish() {
                dismiss()
            }
        }.start()
    }

    override fun onStop() {
        // A stopped dialog stops ticking; the next onStart builds a new timer from the time still
        // left.
        timer?.cancel()
        timer = null
        super.onStop()
    }

    private fun showRemaining(millis: Long) {
        val left = millis.coerceAtLeast(0)
        // For example, 125000 ms shows 2 and 5; minutes wrap at 60, so 3660000 ms shows 1 and 0,
        // and negative time shows as zero.
        timeText?.text = context.getString(R.string.saaed_accept_quotation, TimeUnit.MILLISECONDS.toMinutes(left) % 60,
            TimeUnit.MILLISECONDS.toSeconds(left) % 60)
    }
}
