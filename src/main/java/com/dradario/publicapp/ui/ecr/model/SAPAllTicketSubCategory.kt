/*
 * Maps the subcategory response body: an integer error flag, two message texts and an optional
 * SAPTicketEntity.
 */
package com.dradario.publicapp.ui.ecr.model

import com.google.gson.annotations.SerializedName

/**
 * Every property defaults to null, so Kotlin also generates a no-argument constructor and absent
 * keys stay null.
 */
data class SAPAllTicketSubCategory(
    @SerializedName("ErrorDescription")
    val errorDescription: String? = null,
    @SerializedName("Message")
    val message: String? = null,
    @SerializedName("IsError")
    val isError: Int? = null,
    @SerializedName("Entity")
    val entity: SAPTicketEntity? = null
)
