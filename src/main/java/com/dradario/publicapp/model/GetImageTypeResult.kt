/*
 * Gson-mapped image-type lookup response: imageTypeList holds the ImageCategoryType entries, and
 * the other three fields carry the status.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class GetImageTypeResult (
    @SerializedName("ErrorDescription")
    val errorDescription: String,
    @SerializedName("ImageTypeList")
    val imageTypeList: List<ImageCategoryType>,
    @SerializedName("IsError")
    val isError: Int,
    @SerializedName("Message")
    val message: String
)
