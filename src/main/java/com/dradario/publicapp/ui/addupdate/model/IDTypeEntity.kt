/*
 * Gson-mapped identity type record: a numeric id plus English and Arabic display names, each read
 * from its matching JSON key.
 */
package com.dradario.publicapp.ui.addupdate.model

import com.google.gson.annotations.SerializedName

data class IDTypeEntity(

    @SerializedName("IdentityTypeId")
    val identityTypeId: Int,

    @SerializedName("IdentityTypeEnglishName")
    val identityTypeEnglishName: String,

    @SerializedName("IdentityTypeArabicName")
    val identityTypeArabicName: String,
)
