/*
 * Rebuilds a vehicle details screen's arguments from its navigation bundle, where the parcelable
 * VehicleEntity is stored under the key "vehicleEntity".
 */
package ecr

import android.os.Bundle
import androidx.navigation.NavArgs
import com.dradario.publicapp.model.VehicleEntity

/** Arguments of a policy's details (nav_vehicle_details): the vehicle with its policy. */
data class VehicleDetailsFragmentArgs(val vehicleEntity: VehicleEntity) : NavArgs {

    /**
     * A bundle with no vehicle under that key fails at once with IllegalArgumentException rather
     * than giving null arguments.
     */
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): VehicleDetailsFragmentArgs = VehicleDetailsFragmentArgs(
            @Suppress("DEPRECATION") (bundle.getParcelable<VehicleEntity>("vehicleEntity")
                ?: throw IllegalArgumentException("Required argument \"vehicleEntity\" is missing"))
        )
    }
}
