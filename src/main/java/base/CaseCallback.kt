package base

/** A case screen over the map tells the map screen to clear its surveyor marker. */
interface CaseCallback {
    fun resetMap()
}
