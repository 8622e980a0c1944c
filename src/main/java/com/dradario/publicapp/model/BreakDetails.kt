/*
 * Holds a calendar break's time and duration as text from JSON; both may be null and default to an
 * empty string.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class BreakDetails(
	@SerializedName("Objection_CalendarBreakTime")
	val objection_CalendarBreakTime: String? = "",
	@SerializedName("Objection_CalendarBreakDuration")
	val objection_CalendarBreakDuration: String? = ""
)
