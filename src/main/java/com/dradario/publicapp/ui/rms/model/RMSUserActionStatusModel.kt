package com.dradario.publicapp.ui.rms.model

/**
 * Only a wrapper, whose single property repeats the result class name as its key.
 */
data class RMSUserActionStatusModel(
    val RMSUserActionStatusResult: RMSUserActionStatusResult
)
