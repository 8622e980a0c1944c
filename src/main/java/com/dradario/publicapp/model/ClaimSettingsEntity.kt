/*
 * Gson fills this class for one application setting entry: a name, a value held as text, a type
 * label and a description, each read from the JSON key with the same name.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class ClaimSettingsEntity(
    @SerializedName("ApplicationSettingMasterID")
    val ApplicationSettingMasterID:String,

    @SerializedName("ApplicationID")
    val ApplicationID:String,

    @SerializedName("AppSettingName")
    val AppSettingName:String,

    @SerializedName("AppSettingValue")
    val AppSettingValue:String,

    @SerializedName("AppSettingType")
    val AppSettingType:String,

    @SerializedName("Description")
    val Description:String


)
