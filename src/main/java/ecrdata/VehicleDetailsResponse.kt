package ecrdata

import com.dradario.publicapp.ui.ecr.nrn.MarketingNRNCaseEntity
import com.google.gson.annotations.SerializedName

/**
 * Reply to GetVehicleDetails: status 0 with the user's open NRN case as entity when there is one
 * to offer.
 */
data class VehicleDetailsResponse(
    @SerializedName("GetVehicleDetailsResult")
    val result: VehicleDetailsResult? = null,
)

data class VehicleDetailsResult(
    @SerializedName("Status")
    val status: Int = 0,
    @SerializedName("Entity")
    val entity: MarketingNRNCaseEntity? = null,
)
