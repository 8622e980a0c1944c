/*
 * Gson reads the ClaimSubmitRequestResult JSON object into this wrapper.
 */
package com.dradario.publicapp.ui.ecr.model

import com.google.gson.annotations.SerializedName

class ECRRequestClaimResponse(
    @SerializedName("ClaimSubmitRequestResult")
    val claimSubmitRequestResult: ClaimSubmitRequestResult
    )
