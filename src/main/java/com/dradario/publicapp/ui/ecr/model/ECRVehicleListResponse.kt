/*
 * Gson reads the GetPolicyVehicleDataResult JSON object into this wrapper for the vehicle list.
 */
package com.dradario.publicapp.ui.ecr.model

import com.google.gson.annotations.SerializedName

data class ECRVehicleListResponse(
    @SerializedName("GetPolicyVehicleDataResult")
    val getPolicyVehicleDataResult: GetPolicyVehicleDataResult)
