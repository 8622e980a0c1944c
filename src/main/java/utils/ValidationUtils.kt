package utils

import android.content.Context
import android.content.res.Resources
import kotlin.math.roundToInt

/**
 * The network check, message and size helpers the RMS screens call by this name; each does what
 * the AppUtils member of the same name does.
 */
object ValidationUtils {
    fun isNetworkAvailable(context: Context?) = AppUtils.isNetworkAvailable(context)

    fun showMessage(context: Context?, message: String?) = AppUtils.showMessage(context, message)

    fun dpToPx(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density).roundToInt()
}
