package v1

import android.app.Activity
import android.os.Bundle
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import androidx.navigation.Navigation

/**
 * Stands in for the obfuscated names of androidx.navigation's Navigation.findNavController(activity, viewId) (b) and
 * NavController.navigate(resId, args, navOptions) (R), as the RMS OTP sheet calls them.
 */
object o_2 {
    @JvmStatic
    fun b(activity: Activity, viewId: Int) = Controller(Navigation.findNavController(activity, viewId))

    class Controller(private val navController: NavController) {
        fun R(resId: Int, args: Bundle?, navOptions: NavOptions?) = navController.navigate(resId, args, navOptions)
    }
}
