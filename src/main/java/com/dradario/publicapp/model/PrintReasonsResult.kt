package com.dradario.publicapp.model

import java.util.ArrayList

/**
 * Every field is nullable; IsError is an Int flag, not a Boolean.
 */
data class PrintReasonsResult(

    var Entity: ArrayList<PrintReasonModel>?,
    var ErrorDescription: String?,
    var IsError: Int?,
    var Message: String?
)
