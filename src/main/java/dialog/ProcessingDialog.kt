package dialog

import android.content.Context
import android.os.Handler
import android.os.Looper
import dialogs.ProgressDialog

/**
 * The report's last step on its way: the progress spinner with its message for a moment, then it closes itself
 * (the screen that shows it goes on from its dismiss listener).
 */
class ProcessingDialog(context: Context, message: String) : ProgressDialog(context, message) {
    override fun onStart() {
        super.onStart()
        Handler(Looper.getMainLooper()).postDelayed({ if (isShowing) dismiss() }, SHOWN_MILLIS)
    }

    companion object {
        const val SHOWN_MILLIS = 1500L
    }
}
