/*
 * Banner data body read from JSON; every field is nullable, so an absent key leaves that field
 * null.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class GetBannerMasterDataResult(
    @SerializedName("Entity") val entity: List<BannerEntity>?,
    @SerializedName("ErrorDescription") val errorDescription: String?,
    @SerializedName("IsError") val isError: Int?,
    @SerializedName("Message") val message: String?,
    @SerializedName("TotalRecords") val totalRecords: Int?
)
