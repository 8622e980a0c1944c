package screens

import android.os.Bundle
import androidx.navigation.NavArgs
import com.dradario.publicapp.makshuf.model.info.Entity

/** Arguments of the Makshuf vehicle information (nav_makshuf_vehicle_info): the number searched and the vehicle found, if any. */
data class VehicleInfoNavArgs(val sequenceNumber: String, val entity: Entity?) : NavArgs {

    companion object {
        @JvmStatic
        @Suppress("DEPRECATION")
        fun fromBundle(bundle: Bundle): VehicleInfoNavArgs = VehicleInfoNavArgs(
            bundle.getString("sequenceNumber") ?: throw IllegalArgumentException("Required argument \"sequenceNumber\" is missing"),
            bundle.getParcelable("entity")
        )
    }
}
