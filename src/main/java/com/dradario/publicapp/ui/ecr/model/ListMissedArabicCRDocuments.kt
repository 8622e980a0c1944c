/*
 * Holds one option entry with its text, integer value, group, and disabled and selected flags,
 * which Gson maps from capitalised JSON keys.
 */
package com.dradario.publicapp.ui.ecr.model

import com.google.gson.annotations.SerializedName

data class ListMissedArabicCRDocuments(
    @SerializedName("Disabled")
    val disabled: Boolean,
    @SerializedName("Group")
    val group: String,
    @SerializedName("Selected")
    val selected: Boolean,
    @SerializedName("Text")
    val text: String,
    @SerializedName("Value")
    val value: Int
)
