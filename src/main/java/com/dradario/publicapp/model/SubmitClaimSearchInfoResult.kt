/*
 * One entry of the claim search reply. IsError is an integer flag beside ErrorDescription and
 * Message, Data is plain text, and GenericData and NCDEligibilityDiscount are nested objects that
 * Gson builds from their own keys.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class SubmitClaimSearchInfoResult(
    @SerializedName("IsError")
    val isError: Int,
    @SerializedName("ErrorDescription")
    val errorDescription: String,
    @SerializedName("Message")
    val message: String,
    @SerializedName("Data")
    val data: String,
    @SerializedName("GenericData")
    val genericData: GenericData,
    @SerializedName("NCDEligibilityDiscount")
    val nCDEligibilityDiscount: NCDEligibilityDiscount
)
