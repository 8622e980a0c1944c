package helpers

import androidx.navigation.NavOptions

/**
 * Navigation options for screens that slide in over the current one.
 */
object NavigationHelper {

    /** The new screen slides in and the old one slides out, and the reverse on back. */
    @JvmStatic
    fun getSlideNavOptions(): NavOptions = NavOptions.Builder()
        .setEnterAnim(android.R.anim.slide_in_left)
        .setExitAnim(android.R.anim.slide_out_right)
        .setPopEnterAnim(android.R.anim.slide_in_left)
        .setPopExitAnim(android.R.anim.slide_out_right)
        .build()
}
