/*
 * Gson fills this class from JSON by the SerializedName keys: error fields, a list of
 * ClaimImageEntity items, and a separate NoOfParties count.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class GetClaimImages(
    @SerializedName("IsError") val isError:Int,
    @SerializedName("Message")val message:String,
    @SerializedName("ErrorDescription")val errorDescription:String,
    @SerializedName("Entity")val entity:List<ClaimImageEntity>,
    @SerializedName("NoOfParties")val noOfParties:Int
)
