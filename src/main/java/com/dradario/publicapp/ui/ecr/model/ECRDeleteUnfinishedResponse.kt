/*
 * Gson maps the DeleteUnfinishedClaimResult JSON object into this single-field wrapper.
 */
package com.dradario.publicapp.ui.ecr.model

import com.google.gson.annotations.SerializedName

data class ECRDeleteUnfinishedResponse(
    @SerializedName("DeleteUnfinishedClaimResult")
    val deleteUnfinishedClaimResult: DeleteUnfinishedClaimResult
    )
