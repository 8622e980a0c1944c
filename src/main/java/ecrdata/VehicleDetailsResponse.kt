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
) {
    /** The same reply as the claim list's repair-status check reads it. */
    val details: VehicleDetailsResult? get() = result
}

data class VehicleDetailsResult(
    @SerializedName("Status")
    val status: Int = 0,
    @SerializedName("Entity")
    val entity: MarketingNRNCaseEntity? = null,
) {
    /** The status under the name the claim list reads (0: the repair link can be opened). */
    val errorCode: Int get() = status
}
