package helpers

import androidx.navigation.NavController
import androidx.navigation.NavGraph

/**
 * Returns the user to a screen that is already on the back stack, such as the sign-in screen at
 * the end of a password reset, and opens it afresh when it is not there.
 */
object PrivacyNoticeHelper {

    /**
     * Pops the back stack down to destinationId, removing it as well when inclusive. A navigation
     * graph's id (the sign-in graph) stands for the graph's first screen. When the screen is not on
     * the back stack, navigates to destinationId; when it is already shown, nothing changes.
     */
    @JvmStatic
    fun navigate(navController: NavController, destinationId: Int, inclusive: Boolean) {
        val target = try {
            navController.getBackStackEntry(destinationId).destination
        } catch (e: IllegalArgumentException) {
            null
        }
        val screenId = if (target is NavGraph) target.startDestinationId else destinationId
        if (target != null && !inclusive && navController.currentDestination?.id == screenId) return
        if (target == null || !navController.popBackStack(screenId, inclusive)) {
            navController.navigate(destinationId)
        }
    }

    /** The same as navigate. */
    @JvmStatic
    fun navigateTo(navController: NavController, destinationId: Int, inclusive: Boolean) =
        navigate(navController, destinationId, inclusive)
}
