package validation

import android.content.Context
import utils.AppUtils

/**
 * Checks the PIN screens run before they send anything: that a field holds a value and that the
 * device is online.
 */
object CardValidator {

    /** True when value holds something other than blanks. */
    @JvmStatic
    fun isFilled(value: String?): Boolean = !value.isNullOrBlank()

    @JvmStatic
    fun isNetworkConnected(context: Context?): Boolean = AppUtils.isNetworkAvailable(context)

    @JvmStatic
    fun isNetworkAvailable(context: Context?): Boolean = AppUtils.isNetworkAvailable(context)
}
