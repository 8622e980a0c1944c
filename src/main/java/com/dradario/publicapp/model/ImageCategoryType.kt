/*
 * Describes one image category with names in four languages and min and max counts read by Gson.
 * It also has two mutable fields, captureCount and isSelected, that have no annotation. isValid
 * compares the running count with the maximum.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class ImageCategoryType(
    @SerializedName("ImageTypeID") val imageTypeID: Int,
    @SerializedName("ImageTypeArabicName") val imageTypeArabicName: String,
    @SerializedName("ImageTypeEnglishName") val imageTypeEnglishName: String,
    @SerializedName("ImageTypeHindiName") val imageTypeHindiName: String,
    @SerializedName("ImageTypeUrduName") val imageTypeUrduName: String,
    @SerializedName("MaxNumber") val maxNumber: Int,
    @SerializedName("MinNumber") val minNumber: Int,
    @SerializedName("ParentId") val parentId: Int,
    var captureCount: Int,
    var isSelected: Boolean = false
) {
    fun isValid(): Boolean {
        // Only an exact match passes: with maxNumber 3, a captureCount of 2 or 4 returns false,
        // and minNumber is not checked.
        return this.captureCount == this.maxNumber
    }
}
