package helpers

import androidx.navigation.NavOptions

/**
 * Navigation options for moving between the steps of an accident report.
 */
object NavOptionsFactory {

    /**
     * Steps fade into each other; a step already on top is not opened a second time.
     */
    @JvmStatic
    fun create(): NavOptions = NavOptions.Builder()
        .setLaunchSingleTop(true)
        .setEnterAnim(android.R.anim.fade_in)
        .setExitAnim(android.R.anim.fade_out)
        .setPopEnterAnim(android.R.anim.fade_in)
        .setPopExitAnim(android.R.anim.fade_out)
        .build()

    // RMS: the names the party count, the OTP sheet and the other parties' plate numbers use for the same options
    @JvmStatic
    fun defaultOptions(): NavOptions = create()

    @JvmStatic
    fun defaultNavOptions(): NavOptions = create()

    @JvmStatic
    fun dashboardNavOptions(): NavOptions = create()

    @JvmStatic
    fun rmsNavOptions(): NavOptions = create()

    @JvmStatic
    fun alternateNavOptions(): NavOptions = create()
}
