/*
 * Maps a JSON object with one IsValid key to a Boolean.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class Entity(
        @SerializedName("IsValid") val isValid: Boolean
)
