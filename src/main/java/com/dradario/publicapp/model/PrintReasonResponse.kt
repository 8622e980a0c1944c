/*
 * Wraps the PrintReasonsResult read from the same-named key, which stays null if the key is
 * absent.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class PrintReasonResponse (

    @SerializedName("PrintReasonsResult") var printReasonsResult: PrintReasonsResult?
)
