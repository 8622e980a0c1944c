/*
 * Wraps the delete reply so Gson can unpack the outer DeleteCorporateUnfinishedClaimResult JSON
 * object into it.
 */
package com.dradario.publicapp.ui.ecr.model

import com.google.gson.annotations.SerializedName

data class DeleteCorporateUnfinishedClaimResult(
    @SerializedName("DeleteCorporateUnfinishedClaimResult")
    val deleteCorporateUnfinishedClaim: DeleteCorporateUnfinishedClaim
)
