/*
 * Maps a damage-type JSON entry to its ID and its English, Arabic, Hindi and Urdu names, any of
 * which may be null.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

/**
 * isSelect is the only mutable field, so selection can be toggled on an existing instance.
 */
data class CRDamageTypeMasters(
		@SerializedName("CRTypeDetailID")
		val cRTypeDetailID: Int,
		@SerializedName("CRTypeDetailEnglishName")
		val cRTypeDetailEnglishName: String?,
		@SerializedName("CRTypeDetailArabicName")
		val cRTypeDetailArabicName: String?,
		@SerializedName("CRTypeDetailHindiName")
		val cRTypeDetailHindiName: String?,
		@SerializedName("CRTypeDetailUrduName")
		val cRTypeDetailUrduName: String?,
		@SerializedName("isSelect")
		var isSelect: Boolean?
)
