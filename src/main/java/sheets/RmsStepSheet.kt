package sheets

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import basesheet.BaseBottomSheet
import com.dradario.publicapp.R
import listeners.OtpResultListener

/**
 * The small sheets of the RMS flow: one message, and OK, which tells the screen that opened the sheet (its
 * [OtpResultListener]) what comes next and closes the sheet.
 */
open class RmsStepSheet(private val message: Int, private var next: () -> Unit) : BaseBottomSheet() {
    /** OK tells [listener] or, for a sheet recreated without it, the screen that holds the sheet now. */
    constructor(message: Int, listener: OtpResultListener?, step: OtpResultListener.() -> Unit) : this(message, {}) {
        next = { (listener ?: parentFragment as? OtpResultListener)?.step() }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.bottom_sheet_rms_step, container, false).apply {
            findViewById<TextView>(R.id.tv_rms_step_message).setText(message)
            findViewById<View>(R.id.btn_rms_step_ok).setOnClickListener {
                next()
                if (isAdded) dismiss()
            }
        }
}

/** The first party's code was scanned: on to the photos. */
class CodeScannedBottomSheet(listener: OtpResultListener? = null) : RmsStepSheet(R.string.rms_code_scanned_message, listener,
    { openCameraScreen(); navigateToRmsCamera() })

/** The other party's mobile number, for a vehicle of plate type 2: on to its verification. */
class MobileNumberBottomSheet(listener: OtpResultListener? = null) : RmsStepSheet(R.string.rms_mobile_number_message, listener,
    { showVerificationSheet(true) })

/** The scanning party's plate number. */
class PlateNumberBottomSheet(listener: OtpResultListener? = null) : RmsStepSheet(R.string.rms_plate_number_message, listener,
    { onPlateAdded() })
