/*
 * Gson reads the GetClaimsResult JSON object into this wrapper; as a plain class, it has no
 * generated equals or copy.
 */
package com.dradario.publicapp.ui.ecr.model

import com.google.gson.annotations.SerializedName

class ECRGetClaimsResponse(
    @SerializedName("GetClaimsResult")
    val getClaimsResult: GetClaimsResult
    )
