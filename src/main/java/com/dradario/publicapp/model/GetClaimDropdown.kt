/*
 * Gson fills this class from JSON by the SerializedName keys; unlike the list responses, Entity
 * holds a single ClaimDropDownEntity object.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class GetClaimDropdown(
    @SerializedName("IsError")val isError:Int,
    @SerializedName("Message")val message:String,
    @SerializedName("ErrorDescription")val errorDescription:String,
    @SerializedName("Entity")val entity:ClaimDropDownEntity
)
