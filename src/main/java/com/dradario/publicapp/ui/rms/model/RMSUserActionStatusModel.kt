/*
 * Wraps the user action status reply, whose payload sits under the JSON key
 * RMSUserActionStatusResult.
 */
package com.dradario.publicapp.ui.rms.model

import com.google.gson.annotations.SerializedName

data class RMSUserActionStatusModel(
    @SerializedName("RMSUserActionStatusResult") val rmsUserActionStatusResult: RMSUserActionStatusResult
)
