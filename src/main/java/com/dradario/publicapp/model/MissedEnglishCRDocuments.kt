/*
 * Gson model of one list option with text, value, group and selected and disabled flags; every
 * field is nullable, so absent keys stay null.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class MissedEnglishCRDocuments(
    @SerializedName("Disabled")
    val Disabled: Boolean?,
    @SerializedName("Group")
    val Group: Any?,
    @SerializedName("Selected")
    val Selected: Boolean?,
    @SerializedName("Text")
    val Text: String?,
    @SerializedName("Value")
    val Value: String?
)
