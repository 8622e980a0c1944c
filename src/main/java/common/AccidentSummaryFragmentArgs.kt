package common

import android.os.Bundle
import androidx.navigation.NavArgs
import com.dradario.publicapp.ui.ecr.dashboard.accidents.model.Entity

/** Arguments of the accident summary (nav_accident_summary): the accident and whether its full summary is shown. */
data class AccidentSummaryFragmentArgs(val isAccidentSummary: Boolean, val entity: Entity) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): AccidentSummaryFragmentArgs = AccidentSummaryFragmentArgs(
            bundle.getBoolean("isAccidentSummary", false),
            @Suppress("DEPRECATION") (bundle.getParcelable<Entity>("entity")
                ?: throw IllegalArgumentException("Required argument \"entity\" is missing"))
        )
    }
}
