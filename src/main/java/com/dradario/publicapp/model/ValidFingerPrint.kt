/*
 * Wraps a single Boolean that Gson reads from the JSON key Status.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class ValidFingerPrint(
    @SerializedName("Status") val status: Boolean
)
