/*
 * Holds the accident list payload: the Entity records, an error flag and description, and an
 * optional total. Gson fills it by the field names shown below.
 */
package com.dradario.publicapp.ui.ecr.dashboard.accidents.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class GetAccidentListResult(

	@field:SerializedName("Entity")
	val entity: List<Entity>,

	@field:SerializedName("ErrorDescription")
	val errorDescription: String,

	@field:SerializedName("IsError")
	val isError: Int,

	@field:SerializedName("TotalRecords")
	val totalRecords: String? = null

) : Parcelable
