/*
 * Gson unwraps the ECRLoginResult JSON object into this login response wrapper.
 */
package com.dradario.publicapp.ui.ecr.model

import com.google.gson.annotations.SerializedName

data class ECRLoginResponse(
    @SerializedName("ECRLoginResult")
    val eCRLoginResult: ECRLoginResult)
