package store

import storage.RemoteSurveyingHolder

/**
 * The report being made, kept for the app's lifetime: what a screen saves stays until the next
 * report starts (clear).
 */
class DraftStore private constructor() {
    private var saved: Any? = null

    /** Keeps [draft] (a remote survey's photo holder, ...) as the current draft. */
    fun save(draft: Any?) {
        saved = draft
    }

    fun clear() {
        saved = null
    }

    // remote survey: the vehicle chosen (its session), the photo categories and the photos taken
    private var claimSession: ClaimSession? = null
    private var imageTypes: ImageTypeMasterHolder? = null

    @get:JvmName("sessionValue")
    val session: ClaimSession?
        get() = claimSession

    fun getSession(): ClaimSession? = claimSession

    /** The same session under the name the RMS vehicle policy screen reads it by. */
    fun getClaimSession(): ClaimSession? = claimSession

    fun saveSession(session: ClaimSession?) {
        claimSession = session
    }

    val imageTypeHolder: ImageTypeMasterHolder?
        get() = imageTypes

    /** The licence and registration screens' name for [imageTypeHolder]. */
    val imageTypeMasterHolder: ImageTypeMasterHolder?
        get() = imageTypes

    fun setImageTypeHolder(holder: ImageTypeMasterHolder?) {
        imageTypes = holder
    }

    /** The photos the camera screen keeps as the draft (a [RemoteSurveyingHolder]). */
    var remoteSurveyingHolder: RemoteSurveyingHolder?
        get() = saved as? RemoteSurveyingHolder
        set(holder) {
            saved = holder
        }

    /** The driver's licence as its screen saved it. */
    var driverLicenseData: DriverLicenseData? = null

    /** The accident statement as its screen saved it (saveDraft); the survey's submit sends it. */
    var accidentData: AccidentStatementDraft? = null

    val draft: AccidentStatementDraft?
        get() = accidentData

    fun saveDraft(draft: AccidentStatementDraft?) {
        accidentData = draft
    }

    /** Starts a new survey: the draft, the session and the categories go. */
    fun clearDraft() {
        clear()
        claimSession = null
        imageTypes = null
        accidentData = null
        driverLicenseData = null
    }

    companion object {
        private val store = DraftStore()

        @JvmStatic
        fun getInstance(): DraftStore? = store

        @get:JvmName("instanceValue")
        val instance: DraftStore?
            get() = store

        fun currentStore(): DraftStore? = store

        /** The same store, as the RMS vehicle screens ask for it. */
        fun current(): DraftStore? = store
    }

    /** The store under the name the select-car screen uses. */
    object SessionHolderCompanion {
        fun instance(): DraftStore? = store
    }
}
