/*
 * Gson wrapper whose @field: target puts the annotation on the backing field, where Gson reads it.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class NajmRMIUpdateResponse(

	@field:SerializedName("ClaimUpdateForNajmCaseResult")
	val ClaimUpdateForNajmCaseResult: ClaimUpdateForNajmCaseResult
)
