/*
 * Gson target for a document list reply, carrying the Entity items plus paging counts (ItemCount,
 * TotalItem, TotalPages) and status and error fields.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

/**
 * Properties keep the capitalised JSON key names.
 */
data class GetRMICRDocumentsResult(
    @SerializedName("AdditionalData")
    val AdditionalData: AdditionalDataEntity?,
    @SerializedName("Entity")
    val Entity: List<RMIDocEntity>,
    @SerializedName("ErrorDescription")
    val ErrorDescription: String?,
    @SerializedName("IsError")
    val IsError: Int?,
    @SerializedName("ItemCount")
    val ItemCount: Int?,
    @SerializedName("Message")
    val Message: String?,
    @SerializedName("Status")
    val Status: Int?,
    @SerializedName("TotalItem")
    val TotalItem: Int?,
    @SerializedName("TotalPages")
    val TotalPages: Int?
)
