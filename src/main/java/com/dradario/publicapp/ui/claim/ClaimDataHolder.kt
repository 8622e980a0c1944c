package com.dradario.publicapp.ui.claim

/** What the claim screens carry from one claim's screen to the next; opening a submitted claim starts it afresh. */
object ClaimDataHolder {
    val values = HashMap<String, Any?>()

    fun reset() = values.clear()
}
