/*
 * Wraps GetClaimDropdown under the outer JSON key GetClaimDropdownResult so Gson can unwrap it.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class GetClaimDropdownResult(
    @SerializedName("GetClaimDropdownResult") val getClaimDropdownResult: GetClaimDropdown
)
