/*
 * Holds one accident record from the accident list: its location, case identifiers, liability and
 * plate number. Gson maps each field from its JSON name, and every field is nullable because any
 * of them may be absent.
 */
package com.dradario.publicapp.ui.ecr.dashboard.accidents.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class Entity(

	@SerializedName("AccidentLatitude")
	val accidentLatitude: String?,

	@SerializedName("AccidentLongitude")
	val accidentLongitude: String?,

	@SerializedName("CaseInfoID")
	val caseInfoID: Int?,

	@SerializedName("CaseNumber")
	val caseNumber: String?,

	@SerializedName("Liability")
	val liability: String?,

	@SerializedName("LiabilityPercentage")
	val liabilityPercentage: Int?,

	@SerializedName("PlateNo")
	val plateNo: String?

) : Parcelable
