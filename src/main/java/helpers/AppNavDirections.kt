package helpers

import androidx.navigation.NavOptions

/** The navigation options of the RMS steps under the names the RMS vehicle policy screen uses (see [NavOptionsFactory]). */
object AppNavDirections {
    /** Opening the RMS camera: from the accident dashboard's flow, or any other. */
    object CameraActions {
        fun withPhotoPrompt(): NavOptions = NavOptionsFactory.rmsNavOptions()

        fun defaultAction(): NavOptions = NavOptionsFactory.defaultNavOptions()
    }
}
