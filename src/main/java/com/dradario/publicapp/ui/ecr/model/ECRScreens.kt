/*
 * Describes one screen entry read from JSON: its id, its name and whether login is required.
 */
package com.dradario.publicapp.ui.ecr.model

import com.google.gson.annotations.SerializedName

data class ECRScreens(
    @SerializedName("ScreenId")
    val screenId: Int,
    @SerializedName("ScreenName")
    val screenName: String,
    @SerializedName("IsLoginRequired")
    val isLoginRequired: Boolean
)
