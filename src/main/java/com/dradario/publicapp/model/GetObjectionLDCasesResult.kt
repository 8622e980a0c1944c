/*
 * Wraps GetObjectionLDCases under the one JSON key it is nested in.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class GetObjectionLDCasesResult
(

    @SerializedName("GetObjectionLDCasesResult")
    val getObjectionLDCasesResult: GetObjectionLDCases

)
