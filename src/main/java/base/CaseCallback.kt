package base

/** A case screen over the map tells the map screen to clear its surveyor marker. */
interface CaseCallback {
    fun resetMap()

    /** The case screen's name for [resetMap], called once the case was cancelled. */
    fun onCaseCancelled() = resetMap()
}
