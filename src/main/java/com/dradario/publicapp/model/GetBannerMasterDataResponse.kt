/*
 * Outer wrapper; a missing GetBannerMasterDataResult key leaves the nullable field null.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class GetBannerMasterDataResponse(
    @SerializedName("GetBannerMasterDataResult") val getBannerMasterDataResult: GetBannerMasterDataResult?
)
