/*
 * Gson-decoded server reply, with its error code, message texts and a flag for whether to switch
 * to the default flow.
 */
package com.dradario.publicapp.ui.rms.model

import com.google.gson.annotations.SerializedName

data class SkipToDefaultReportAccidentResult(
    @SerializedName("IsError")
    var isError: Int,
    @SerializedName("Message")
    var message: String?,
    @SerializedName("ErrorDescription")
    var errorDescription: String?,
    @SerializedName("IsSkipToDefaultFlow")
    var isSkipToDefaultFlow: Boolean
)
