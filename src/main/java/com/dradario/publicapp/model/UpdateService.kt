/*
 * Gson model with two string fields and a nested UpdateSubCategory, which is read from the key
 * written in lowercase.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class UpdateService(
    @SerializedName("UpdateCategoryC4C")
    val updateCategoryC4C: String,
    @SerializedName("UpdateCategoryId")
    val updateCategoryId: String,
    @SerializedName("updatesubCategory")
    val updateSubCategory: UpdateSubCategory
)
