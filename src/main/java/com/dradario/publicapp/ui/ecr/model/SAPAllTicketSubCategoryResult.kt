/*
 * Wraps the SAPAllTicketSubCategoryResult JSON key around one SAPAllTicketSubCategory body for
 * Gson parsing.
 */
package com.dradario.publicapp.ui.ecr.model

import com.google.gson.annotations.SerializedName

data class SAPAllTicketSubCategoryResult(
    @SerializedName("SAPAllTicketSubCategoryResult")
    val sapAllTicketSubCategoryResult: SAPAllTicketSubCategory
)
