/*
 * Gson wrapper that exposes its single nested object as a GetObjectionSubCategory reply.
 */
package com.dradario.publicapp.ui.ecr.model

import com.google.gson.annotations.SerializedName

class GetObjectionSubCategoryResult(
    @SerializedName("GetObjectionCategoryResult")
    val getobjectioncategory: GetObjectionSubCategory,
)
