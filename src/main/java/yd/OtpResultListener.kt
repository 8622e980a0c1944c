package yd

/** The QR code scanner as its sheets see it: it also opens the mobile-plate sheet. */
interface OtpResultListener : listeners.OtpResultListener {
    override fun showMobilePlateSheet(valueToShow: Boolean)
}
