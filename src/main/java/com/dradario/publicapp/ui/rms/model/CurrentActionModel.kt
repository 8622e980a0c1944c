package com.dradario.publicapp.ui.rms.model

/**
 * Both results are non-null, so a CurrentActionModel exists only when both are present.
 */
data class CurrentActionModel(
    val RMSSubmitAccidentDetailsPartyWiseResult: RMSSubmitAccidentDetailsPartyWiseResult,
    val GetCurrentUserActionActivityResult: GetCurrentUserActionActivityResult
)
