/*
 * Holds a response envelope with an integer error flag, message texts, a list of insurance company
 * entities and a party count.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class ClaimInsuranceCompany(
    @SerializedName("IsError") val isError: Int,
    @SerializedName("Message") val message: String,
    @SerializedName("ErrorDescription") val errorDescription: String,
    @SerializedName("Entity") val entity: List<InsuranceCompanyEntity>,
    @SerializedName("NoOfParties") val noOfParties: Int
)
