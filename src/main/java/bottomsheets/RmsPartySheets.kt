package bottomsheets

import com.dradario.publicapp.R
import listeners.OtpResultListener
import sheets.RmsStepSheet

/** The party count screen's sheets (see [RmsStepSheet]). The mobile number of a party not signed in: on to registering the accident. */
class MobileFieldBottomSheet(listener: OtpResultListener? = null) : RmsStepSheet(R.string.rms_mobile_field_message, listener,
    { onMobileFieldCompleted(true) })

/** A single vehicle in the accident: on to its details. */
class SeatNumberBottomSheet(listener: OtpResultListener? = null) : RmsStepSheet(R.string.rms_seat_number_message, listener,
    { onVehicleDetailRequested() })

/** A signed-in user: on with the account. */
class LoginBottomSheet(listener: OtpResultListener? = null) : RmsStepSheet(R.string.rms_login_message, listener,
    { onShowMobileField(true) })
