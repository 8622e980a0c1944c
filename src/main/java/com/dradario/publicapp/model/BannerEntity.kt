/*
 * Carries one banner's settings as parsed by Gson, with every field nullable so that a missing
 * JSON key simply yields null.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

/**
 * Gson matches each JSON key to a property through its SerializedName annotation, not through the
 * Kotlin name.
 */
data class BannerEntity(@SerializedName("ActionIndex") val actionIndex : Int?,
@SerializedName("CreatedBy") val createdBy: Int?,
@SerializedName("Id") val id : Int?,
@SerializedName("IsActive") val isActive: Int?,
@SerializedName("LinkforAndroid") val linkforAndroid : String?,
@SerializedName("LinkforIOS") val linkforIOS: String?,
@SerializedName("Name") val name : String?,
@SerializedName("Sequence") val sequence: Int?,
@SerializedName("UpdatedBy") val updatedBy: Int?,
@SerializedName("BrowserLink") val browserLink: String?,
)
