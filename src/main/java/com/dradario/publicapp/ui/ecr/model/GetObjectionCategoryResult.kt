/*
 * Gson wrapper that exposes the GetObjectionCategoryResult object as a GetObjectionCategory reply.
 */
package com.dradario.publicapp.ui.ecr.model

import com.google.gson.annotations.SerializedName

class GetObjectionCategoryResult(
    @SerializedName("GetObjectionCategoryResult")
    val getobjectioncategory: GetObjectionCategory,
)
