/*
 * Gson fills claimSubmitResult from the ClaimSubmitConfirmationResult key, not from the property's
 * own name.
 */
package com.dradario.publicapp.ui.ecr.model

import com.google.gson.annotations.SerializedName

class ECRSubmitClaimResponse(
    @SerializedName("ClaimSubmitConfirmationResult")
    val claimSubmitResult: ECRClaimSubmitResult
    )
