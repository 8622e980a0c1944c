/*
 * Gson wrapper that maps the MobileVerificationDeleteResult JSON key to its typed result.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class MobileVerificationDelete(
   @SerializedName("MobileVerificationDeleteResult")
    val mobileVerificationDeleteResult: MobileVerificationDeleteResult
)
