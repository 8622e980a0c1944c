package com.dradario.publicapp.ui.rms.model

/**
 * ErrorDescription is typed Any, so callers must check its runtime type before use.
 */
data class RMSSubmitAccidentDetailsPartyWiseResult(
    val Entity: RMSSubmitAccidentEntity,
    val ErrorDescription: Any,
    val IsError: Int,
    val Message: String
)
