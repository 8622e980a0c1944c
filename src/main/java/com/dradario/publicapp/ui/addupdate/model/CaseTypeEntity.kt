/*
 * Holds one case-type option, with a "value" string and a display "text".
 */
package com.dradario.publicapp.ui.addupdate.model

import com.google.gson.annotations.SerializedName

data class CaseTypeEntity(
    @SerializedName("value")
    val value: String,
    @SerializedName("text")
    val text: String
)
