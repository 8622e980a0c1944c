/*
 * Maps a response that Gson fills from the annotated keys. It holds a status code, an error code
 * and message, an NCD reference with its free-year count, and an uninsured vehicle policy list.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class GenericData (
    @SerializedName("StatusCode")
    val statusCode : Int,
    @SerializedName("NCDReference")
    val nCDReference : String,
    @SerializedName("NCDFreeYears")
    val nCDFreeYears : Int,
    @SerializedName("ErrorCode")
    val errorCode : String,
    @SerializedName("ErrorMsg")
    val errorMsg : String,
    @SerializedName("UninsuredVehiclePolicyList")
    val uninsuredVehiclePolicyList : UninsuredVehiclePolicyList
)
