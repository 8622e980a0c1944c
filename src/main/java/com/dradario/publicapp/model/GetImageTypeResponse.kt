/*
 * Gson wrapper; @field: places SerializedName on the backing field, which Gson reads.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

class GetImageTypeResponse(
    @field:SerializedName("GetImageTypeResult")
    val getImageTypeResult: GetImageTypeResult,
)
