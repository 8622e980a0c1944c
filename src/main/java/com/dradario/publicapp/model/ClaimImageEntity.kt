/*
 * Holds one claim image record parsed by Gson from JSON, with each property bound to the key named
 * in its annotation. It carries IDs, several path strings, audit fields and flags.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

/**
 * Gson fills these fields by reflection rather than through this constructor, so a key missing
 * from the JSON can leave a String property null despite its non-null type.
 */
data class ClaimImageEntity(
    @SerializedName("CRDocumentID") val cRDocumentID: Int,
    @SerializedName("CRDocumentDetailID") val cRDocumentDetailID: Int,
    @SerializedName("CRImageID") val cRImageID : Int,
    @SerializedName("CRID") val cRID: Int,
    @SerializedName("ImageActualName") val imageActualName: String,
    @SerializedName("ImageDescription") val imageDescription: String,
    @SerializedName("ImageTypeID") val imageTypeID: Int,
    @SerializedName("ImagePath") val imagePath: String,
    @SerializedName("DisplayImagePath") val displayImagePath: String,
    @SerializedName("UpdatedBy") val updatedBy: String,
    @SerializedName("UpdatedDatetime") val updatedDatetime: String,
    @SerializedName("IsDeleted") val isDeleted: Boolean,
    @SerializedName("ThumbnailImagePath") val thumbnailImagePath: String,
    @SerializedName("IsImageVisible") val isImageVisible: Boolean
)
