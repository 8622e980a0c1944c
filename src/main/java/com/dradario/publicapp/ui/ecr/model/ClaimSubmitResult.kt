/*
 * Lets Gson unwrap the JSON object found under the "ClaimSubmitResult" key.
 */
package com.dradario.publicapp.ui.ecr.model

import com.google.gson.annotations.SerializedName

class ClaimSubmitResult(
    @SerializedName("ClaimSubmitResult")
    val claimSubmitResult: ClaimSubmit,
)
