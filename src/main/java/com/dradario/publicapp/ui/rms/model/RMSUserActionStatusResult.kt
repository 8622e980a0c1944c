package com.dradario.publicapp.ui.rms.model

/**
 * Entity is the same-package type named Entity, not RMSSubmitAccidentEntity.
 */
data class RMSUserActionStatusResult(
    val Entity: Entity,
    val ErrorDescription: String,
    val IsError: Int,
    val Message: String
)
