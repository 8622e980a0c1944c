/*
 * Holds one document record parsed by Gson: its name in several languages, plus flags for whether
 * it exists in the system and is selected.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, so a key missing from the JSON gives null instead of a value.
 */
data class RMIDocEntity(
    @SerializedName("CRDocumentID")
    val CRDocumentID: Int?,
    @SerializedName("DocumentArabicName")
    val DocumentArabicName : String?,
    @SerializedName("DocumentEnglishName")
    val DocumentEnglishName : String?,
    @SerializedName("DocumentHindiName")
    val DocumentHindiName : String?,
    @SerializedName("DocumentName")
    val DocumentName : String?,
    @SerializedName("DocumentUrduName")
    val DocumentUrduName : String?,
    @SerializedName("IsExistsInSystem")
    val IsExistsInSystem : Boolean?,
    @SerializedName("IsSelected")
    val IsSelected : Boolean?
)
