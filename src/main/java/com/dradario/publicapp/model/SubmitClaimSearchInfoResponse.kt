/*
 * Gson reads the SubmitClaimSearchInfoResult key as a JSON array into this list.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

class SubmitClaimSearchInfoResponse(
    @SerializedName("SubmitClaimSearchInfoResult")
    val submitClaimSearchInfoResult: List<SubmitClaimSearchInfoResult>
)
