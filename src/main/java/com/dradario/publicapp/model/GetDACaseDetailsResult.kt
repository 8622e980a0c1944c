/*
 * Gson-mapped case-details response: IsError, Message and ErrorDescription report status, while
 * Entity carries the case payload.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class GetDACaseDetailsResult(
    @SerializedName("IsError") val IsError: Int,
    @SerializedName("Entity") val entity: GetDACaseDetailsEntity,
    @SerializedName("Message") val message: String,
    @SerializedName("ErrorDescription") val errorDescription: String
)
