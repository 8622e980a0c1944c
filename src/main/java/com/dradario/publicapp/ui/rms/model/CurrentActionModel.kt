/*
 * Gson model for a JSON body that carries two results side by side, each read from the top-level
 * key named in its annotation.
 */
package com.dradario.publicapp.ui.rms.model

import com.google.gson.annotations.SerializedName

data class CurrentActionModel(
    @SerializedName("RMSSubmitAccidentDetailsPartyWiseResult")
    val rmsSubmitAccidentDetailsPartyWiseResult: RMSSubmitAccidentDetailsPartyWiseResult,
    @SerializedName("GetCurrentUserActionActivityResult")
    val getCurrentUserActionActivityResult: GetCurrentUserActionActivityResult
)
