/*
 * Holds a Gson-mapped timeout value and the list of ECRScreens records.
 */
package com.dradario.publicapp.ui.ecr.model

import com.google.gson.annotations.SerializedName

data class EServicesScreenRoles(

	@field:SerializedName("IdealTimeOut")
	val idealTimeOut: Int,

	@field:SerializedName("ECRScreens")
	val eCRScreens: List<ECRScreens>
)
