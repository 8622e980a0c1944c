/*
 * Maps one request-type JSON object to Kotlin properties by Gson field names, covering category
 * and subcategory identifiers, default importance, severity and urgency, a government-ID
 * visibility flag and several identifiers.
 */
package com.dradario.publicapp.ui.ecr.model

import com.google.gson.annotations.SerializedName

/**
 * SubCategoryName is typed Any, so Gson stores whatever JSON value it finds there, such as a
 * String, a Double or a map, and callers must check its type before use.
 */
data class RequestType(
    @SerializedName("C4CCode")
    val c4CCode: String,
    @SerializedName("C4CLabelName")
    val c4CLabelName: String,
    @SerializedName("CategoryId")
    val categoryId: String,
    @SerializedName("CauseCategoryID")
    val causeCategoryID: String,
    @SerializedName("DefaultImportance")
    val defaultImportance: Int,
    @SerializedName("DefaultSeverity")
    val defaultSeverity: Int,
    @SerializedName("DefaultUrgency")
    val defaultUrgency: Int,
    @SerializedName("IsGovtIdVisible")
    val isGovtIdVisible: Boolean,
    @SerializedName("NajmServiceId")
    val najmServiceId: Int,
    @SerializedName("RequestTypeId")
    val requestTypeId: String,
    @SerializedName("RequestTypeName")
    val requestTypeName: String,
    @SerializedName("SubCategoryId")
    val subCategoryId: String,
    @SerializedName("SubCategoryName")
    val subCategoryName: Any,
    @SerializedName("UUID")
    val uuId: String
)
