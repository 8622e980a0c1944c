/*
 * Gson unwraps the outer GetBankResult key to reach the GetBank body.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class GetBankResult(
    @SerializedName("GetBankResult")
    val getBankResult: GetBank
)
