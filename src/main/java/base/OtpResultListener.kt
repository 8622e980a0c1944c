package base

/** The accident dashboard as its sheets see it: it also closes the OTP sheet and opens the mobile-plate sheet. */
interface OtpResultListener : listeners.OtpResultListener {
    fun dismissOtpSheet()
    override fun showMobilePlateSheet(valueToShow: Boolean)
}
