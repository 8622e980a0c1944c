package listener

/** Told when a claim's code dialog (OTPDialogForClaims) is shown and when it is gone. */
interface OtpListener {
    fun onDialogShown()
    fun onDialogDestroyed()
}
