/*
 * Gson-mapped ticket category in which every field is nullable and defaults to null, so missing
 * JSON keys stay null; SubCategoryData nests RequestType entries beneath each category.
 */
package com.dradario.publicapp.ui.ecr.model

import com.google.gson.annotations.SerializedName

data class TicketCategory(
    @SerializedName("CategoryId")
    val categoryId: String? = null,
    @SerializedName("C4CCode")
    val c4CCode: String? = null,
    @SerializedName("CategoryName")
    val categoryName: String? = null,
    @SerializedName("CauseCategoryID")
    val causeCategoryID: String? = null,
    @SerializedName("C4CLabelName")
    val c4CLabelName: String? = null,
    @SerializedName("UUID")
    val uUID: String? = null,
    @SerializedName("SubCategoryData")
    val subCategoryData: List<RequestType>? = null
)
