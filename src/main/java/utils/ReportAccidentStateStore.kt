package utils

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import android.location.Location
import android.os.Bundle
import java.io.File

/**
 * State MainActivity shares with the report-accident screens, kept in the activity's
 * ViewModelStore: back presses the current screen handles itself, the role of the floating
 * button and taps on "my location", and the report being made: its session, location and photos.
 */
class ReportAccidentStateStore : ViewModel() {

    /** True after a back press MainActivity handed to the current screen (PrefKeys.isFragmentBackHandled). */
    val backPressedLiveData = MutableLiveData<Boolean>()

    /** True once an objection's appointment has been booked; the submitted objections reset it. */
    val bookedDateState = MutableLiveData<Boolean>()

    private val homeFabState = MutableLiveData<Boolean>()
    private val myLocationClicks = MutableLiveData<Boolean>()
    private val accidentSession = MutableLiveData<Bundle?>()
    private val location = MutableLiveData<Location?>()
    private val photos = MutableLiveData<List<File>>(emptyList())
    private val reportAccidentVisible = MutableLiveData<Boolean>()

    fun setBackPressed(pressed: Boolean) {
        backPressedLiveData.value = pressed
    }

    /** True while the floating button leads home; false while it centres the map on the user. */
    fun getHomeFabState(): LiveData<Boolean> = homeFabState

    /** Called when the floating button is tapped in its "my location" role. */
    fun moveToMyLocation() {
        myLocationClicks.value = true
    }

    /** Becomes true on moveToMyLocation; the map screen observes it. */
    fun myLocationClicked(): LiveData<Boolean> = myLocationClicks

    fun clearAccidentSession() {
        accidentSession.value = null
    }

    fun clearLocation() {
        location.value = null
    }

    fun clearPhotos() {
        photos.value = emptyList()
    }

    /** The report being made starts over: its session, location and photos (AgreementFragment's back). */
    fun clearData() {
        clearAccidentSession()
        clearLocation()
        clearPhotos()
    }

    /** Whether the report's steps show over the map; AgreementFragment's back hides them. */
    fun setReportAccidentVisible(visible: Boolean) {
        reportAccidentVisible.value = visible
    }

    fun isReportAccidentVisible(): LiveData<Boolean> = reportAccidentVisible

    private val agreementShown = MutableLiveData<Boolean>()
    private val saaedDialogVisible = MutableLiveData<Boolean>()
    private val saaedService = MutableLiveData<Boolean>()
    private val closeCaseDetail = MutableLiveData<Boolean>()
    private val hideCaseDetail = MutableLiveData<Boolean>()

    fun setAgreementShown(shown: Boolean) {
        agreementShown.value = shown
    }

    fun setSaaedDialogVisible(visible: Boolean) {
        saaedDialogVisible.value = visible
    }

    fun showSaaedService(): LiveData<Boolean> = saaedService

    fun closeCaseDetail(): LiveData<Boolean> = closeCaseDetail

    fun hideCaseDetail(): LiveData<Boolean> = hideCaseDetail

    /** The session of the report just filed (its "submittedRequestList"), which opens its case over the map. */
    fun launchAccident(): LiveData<Bundle?> = accidentSession

    // the photo step (CapturedImageFragment): its Next, a send asked for again, and the step after filing
    private val nextEnabled = MutableLiveData<Boolean>()
    private val refreshRequested = MutableLiveData<Boolean>()
    private val requestPending = MutableLiveData<Boolean>()
    private val stepThree = MutableLiveData<Boolean>()

    fun enableNext(): MutableLiveData<Boolean> = nextEnabled

    /** True when the report should be sent again (once the mobile number is checked). */
    fun refreshRequest(): MutableLiveData<Boolean> = refreshRequested

    /** True while a report waits for the mobile-number check before it is sent. */
    fun pendingRequest(): MutableLiveData<Boolean> = requestPending

    fun startAtStepThree(): LiveData<Boolean> = stepThree

    fun setStartAtStepThree(start: Boolean) {
        stepThree.value = start
    }

    /** The report's steps start over (their session, location and photos). */
    fun clearWizardState() = clearData()

    /** The filed report's session, which launchAccident hands on. */
    fun setWizardArguments(arguments: Bundle?) {
        accidentSession.value = arguments
    }
    // case details
    /** A case's details show over the map (true) or were closed (false: the map screen closes them, closeCaseDetail). */
    fun setEnabled(enabled: Boolean) {
        closeCaseDetail.value = !enabled
    }

    /** The case screen's name for [clearData]. */
    fun clear() = clearData()
}
