package com.dradario.publicapp.ui.rms.model

/**
 * IsError is an Int rather than a Boolean, so check it numerically.
 */
data class CancelRequestResult(
    val Data: Data,
    val ErrorDescription: String,
    val IsError: Int
)
