package nav

import androidx.navigation.NavOptions
import helpers.NavOptionsFactory

/** The navigation options between the steps of an accident report, under the name the RMS screens use. */
object NavTransitions {
    object Builder {
        fun build(): NavOptions = NavOptionsFactory.create()
    }
}
