/*
 * Wraps GetClaimImages under the outer JSON key GetClaimImagesResult so Gson can unwrap it.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class GetClaimImagesResult(
    @SerializedName("GetClaimImagesResult")val getClaimImagesResult: GetClaimImages
)
