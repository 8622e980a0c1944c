/*
 * Holds a master data reply as Gson parses it: an integer status, a message, a caching status and
 * an Entity payload.
 */
package com.dradario.publicapp.makshuf.model.payment.gateway

import com.google.gson.annotations.SerializedName

data class MakshufMasterDataResponse(
    @SerializedName("CachingStatus") val cachingStatus: String,
    @SerializedName("Entity") val entity: Entity,
    @SerializedName("Message") val message: String,
    @SerializedName("Status") val status: Int
)
