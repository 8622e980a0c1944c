package com.dradario.publicapp.model

/**
 * There is no SerializedName here, so the property name itself must match the JSON key.
 */
data class GetBannerMasterDataResponse(
    val GetBannerMasterDataResult: GetBannerMasterDataResult?
)
