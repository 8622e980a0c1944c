/*
 * Parses the reply under the JSON key GetPublicAppVehicleListResult into the
 * ComplaintHistoryResult type.
 */
package com.dradario.publicapp.ui.ecr.model

import com.google.gson.annotations.SerializedName

class VehicleHistoryResult(

    @SerializedName("GetPublicAppVehicleListResult")
    val vehicleHistoryResult: ComplaintHistoryResult
)
