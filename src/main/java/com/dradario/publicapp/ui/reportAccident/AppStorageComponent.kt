package com.dradario.publicapp.ui.reportAccident

/** What the report-accident screens that list the other parties' plate numbers are to their sheets. */
interface AppStorageComponent {
    /** Such a screen; the sheets it opens call it back through listeners.OtpResultListener. */
    interface PlateCallbacks
}
