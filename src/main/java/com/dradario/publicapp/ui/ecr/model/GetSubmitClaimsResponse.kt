/*
 * Gson unwraps a JSON envelope whose single GetSubmitClaimsDataResult key holds the claims result.
 */
package com.dradario.publicapp.ui.ecr.model

import com.google.gson.annotations.SerializedName

class GetSubmitClaimsResponse(
    @SerializedName("GetSubmitClaimsDataResult")
    val getSubmitClaimsDataResult: GetSubmitClaimsDataResult
)
