/*
 * Gson wrapper whose single JSON key holds the result of adding a user's package details.
 */
package com.dradario.publicapp.makshuf.model.payment

import com.google.gson.annotations.SerializedName

data class MakshufAddNewUserPackageDetailsResponse(
    @SerializedName("MakshufAddNewUserPackageDetailsResult")
    var makshufAddNewUserPackageDetailsResult: MakshufAddNewUserPackageDetailsResult
)
