/*
 * Gson-mapped service category pair whose nested addsubCategory object is decoded as
 * AddSubCategory.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class AddService (
    @SerializedName("AddCategoryC4C") val addCategoryC4C: String,
    @SerializedName("AddCategoryId") val addCategoryId: String,
    @SerializedName("addsubCategory") val addSubCategory: AddSubCategory
)
