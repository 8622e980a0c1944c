/*
 * Gson-mapped insurance policy payload in which every property is nullable and has a default.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin emits a no-arg constructor that Gson uses; missing keys
 * keep these defaults, but an explicit JSON null becomes null.
 */
data class GetInsurancePolicyData(
	@SerializedName("IsError") val isError: Int? = 0,
	@SerializedName("Message") val message: String? = "",
	@SerializedName("ErrorDescription") val errorDescription: String? = "",
	@SerializedName("Data") val Data: String? = "",
	@SerializedName("GenericData") val GenericData: List<GenericPolicyData>? = emptyList(),
	@SerializedName("NCDEligibilityDiscount") val NCDEligibilityDiscount: String? = ""
)
