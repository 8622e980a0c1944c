package screens

import android.os.Bundle
import androidx.navigation.NavArgs
import com.dradario.publicapp.makshuf.model.accident.getVehicleSeqHistoryBySeqNum.VehicleInfo

/** The base of the Makshuf sequence history screen: the app's fragment base. */
typealias BaseHistoryFragment = base.BaseFragment

/** Arguments of the sequence history (nav_makshuf_sequence_history): the number searched and the vehicle the history holds. */
data class SequenceHistoryNavArgs(val sequenceNumber: String, val vehicleInfo: VehicleInfo) : NavArgs {

    companion object {
        @JvmStatic
        @Suppress("DEPRECATION")
        fun fromBundle(bundle: Bundle): SequenceHistoryNavArgs = SequenceHistoryNavArgs(
            bundle.getString("sequenceNumber") ?: throw IllegalArgumentException("Required argument \"sequenceNumber\" is missing"),
            bundle.get("vehicleInfo") as VehicleInfo
        )
    }
}
