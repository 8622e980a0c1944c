package listeners

import basesheet.DismissibleSheet
import com.dradario.publicapp.ui.reportAccident.OtherPlatNumner

/**
 * A screen of the RMS and report-accident flows as the sheets it opens see it (OTP, QR code, code scanned, mobile,
 * plate and seat sheets): each sheet calls the members it needs, and a screen overrides those its sheets use.
 * Done on a mobile/plate sheet closes it through [dismissMobilePlateSheet].
 */
interface OtpResultListener : DismissibleSheet {
    override fun dismissSheet() = dismissMobilePlateSheet()

    // the OTP sheet
    fun showOtpSheet(mobileNumber: String) {}
    fun onDetailsRequired() {}
    fun showVerificationSheet(valueToShow: Boolean) {}
    fun onOtpSheetShown() {}

    // the QR code and code-scanned sheets
    /** The QR sheet calls this once its code is scanned; the other parties' plate screen closes it as [dismissQrCodeSheet]. */
    fun dismissQrSheet() = dismissQrCodeSheet()
    fun dismissQrCodeSheet() {}
    fun showCodeScannedSheet(valueToShow: Boolean) {}
    fun onCodeScannedShown() {}
    fun openCameraScreen() {}
    fun navigateToRmsCamera() {}

    // the mobile, plate and seat sheets
    fun dismissMobilePlateSheet() {}
    fun showMobilePlateSheet(position: Int) {}
    fun onEditPlateNumber(platNumberList: MutableList<OtherPlatNumner>, itemPosition: Int) {}
    fun showPlateSheet(valueToShow: Boolean) {}
    fun dismissPlateSheet() {}
    fun onPlateSheetShown() {}
    fun onPlateAdded() {}
    fun onPlateCancelled() {}
    fun onPlateNumberSet(platNumber: String) {}
    fun onMobileFieldShown() {}
    fun onShowMobileField(status: Boolean) {}
    fun onMobileFieldCompleted(status: Boolean) {}
    fun onFieldVisibilityChanged(status: Boolean) {}
    fun dismissMobileFieldSheet() {}
    fun onMobileNumberChanged(mobileNumber: String) {}
    fun onVehicleDetailRequested() {}
    fun onSheetsConfirmed() {}
    fun onSheetDismissed() {}
    fun onDataCleared() {}
    fun onFinished() {}
    fun onSkipped() {}
    fun onCancelled() {}
    fun onDismissed() {}
    fun onValueChanged(valueToShow: Boolean) {}
    fun onLoadingChanged(valueToShow: Boolean) {}

    // the RMS vehicle listing's mobile-plate and OTP sheets
    fun showMobilePlateSheet(valueToShow: Boolean) {}
    fun onMobilePlateSheetDismissed() {}
    fun onOtpResent() {}
    fun onOtpCancelled() {}
    fun onOtpVerified() {}
    fun onOtpTimeout() {}
    fun onMobileNumberSubmitted() {}
    fun onMobileFieldVisibilityChanged(valueToShow: Boolean) {}
    fun onPlateSheetVisibilityChanged(valueToShow: Boolean) {}
}
