/*
 * Top-level Gson wrapper whose only field is the GetAccidentListResult object.
 */
package com.dradario.publicapp.ui.ecr.dashboard.accidents.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class GetAccidentListResponse(

	@SerializedName("GetAccidentListResult")
	val getAccidentListResult: GetAccidentListResult

) : Parcelable
