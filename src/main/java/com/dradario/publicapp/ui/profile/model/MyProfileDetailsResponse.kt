/*
 * Gson envelope that unwraps the camelCase myProfileDetailsResult key into a MyProfileDetail.
 */
package com.dradario.publicapp.ui.profile.model

import com.google.gson.annotations.SerializedName

data class MyProfileDetailsResponse(
    @SerializedName("myProfileDetailsResult") val myProfileDetails: MyProfileDetail
)
