/*
 * Has the same five fields and JSON keys as the Arabic counterpart, so a single JSON option item
 * parses into either type unchanged.
 */
package com.dradario.publicapp.ui.ecr.model

import com.google.gson.annotations.SerializedName

data class ListMissedEnglishCRDocuments(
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
