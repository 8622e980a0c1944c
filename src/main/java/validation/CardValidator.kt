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

    // remote survey
    /** A person's name: letters (any script) and spaces. */
    @JvmStatic
    fun isValidName(value: String?): Boolean = value != null && value.isNotBlank() && value.all { it.isLetter() || it == ' ' }

    /** An ID or chassis number: letters and digits only. */
    @JvmStatic
    fun isValidId(value: String?): Boolean = value != null && value.isNotEmpty() && value.all { it.isLetterOrDigit() }

    /** A registration card's sequence number: digits only. */
    @JvmStatic
    fun isValidSequence(value: String?): Boolean = value != null && value.isNotEmpty() && value.all { it.isDigit() }

    // makshuf: the card form
    /** A card holder's name that is not a person's name as [isValidName] checks it. */
    @JvmStatic
    fun isInvalidName(value: String?): Boolean = !isValidName(value)
}
