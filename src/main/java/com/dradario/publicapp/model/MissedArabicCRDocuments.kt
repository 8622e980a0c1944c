/*
 * Every property is nullable and bound to a capitalised JSON key, so a key missing from the
 * payload stays null.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

/**
 * Group is typed Any?, so Gson fills it with whatever JSON shape arrives, such as a map or list.
 */
data class MissedArabicCRDocuments(

    @SerializedName("Disabled") val Disabled : Boolean?,
    @SerializedName("Group") val Group : Any?,
    @SerializedName("Selected") val Selected : Boolean?,
    @SerializedName("Text") val Text : String?,
    @SerializedName("Value") val Value : String?
)
