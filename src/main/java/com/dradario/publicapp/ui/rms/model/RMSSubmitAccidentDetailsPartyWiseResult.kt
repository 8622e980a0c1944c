/*
 * Reply to submitting one party's accident details; Entity and ErrorDescription map by property
 * name, the others through @SerializedName.
 */
package com.dradario.publicapp.ui.rms.model

import com.google.gson.annotations.SerializedName

data class RMSSubmitAccidentDetailsPartyWiseResult(
    val Entity: RMSSubmitAccidentEntity,
    val ErrorDescription: Any,
    @SerializedName("IsError") val isError: Int,
    @SerializedName("Message") val message: String
)
