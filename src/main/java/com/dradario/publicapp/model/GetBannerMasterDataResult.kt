package com.dradario.publicapp.model

/**
 * Every field is nullable, so callers must handle keys the server leaves out.
 */
data class GetBannerMasterDataResult(
    val Entity: List<BannerEntity>?,
    val ErrorDescription: String?,
    val IsError: Int?,
    val Message: String?,
    val TotalRecords: Int?
)
