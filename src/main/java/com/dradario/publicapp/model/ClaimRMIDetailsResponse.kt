/*
 * Wraps the ClaimsRMIDetailsResult JSON key; declared var, so the property stays reassignable.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class ClaimRMIDetailsResponse(@SerializedName("ClaimsRMIDetailsResult")
    var claimsRMIDetailsResult: ClaimsRMIDetailsResult
)
