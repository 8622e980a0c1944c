package store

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

    val draft: Any?
        get() = saved

    fun clear() {
        saved = null
    }

    companion object {
        private val store = DraftStore()

        @JvmStatic
        fun getInstance(): DraftStore? = store
    }
}
