package helpers

import androidx.navigation.NavOptions

/** The navigation options between the steps of an accident report, under the name the RMS dashboard uses. */
object NavOptionsHelper {
    object Options {
        fun build(): NavOptions = NavOptionsFactory.create()
    }
}
