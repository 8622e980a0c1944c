package com.dradario.publicapp.model

/**
 * The result is nullable, so callers must handle a missing PrintReasonsResult.
 */
data class PrintReasonResponse (

    var PrintReasonsResult: PrintReasonsResult?
)
