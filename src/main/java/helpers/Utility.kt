package helpers

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Formatting and device helpers MainActivity uses for notifications and requests.
 */
class Utility {

    /**
     * A server date-time ("yyyy-MM-dd'T'HH:mm:ss", fractions and zone ignored) as the app shows
     * it, "dd/MM/yyyy hh:mm a"; text in any other shape comes back unchanged.
     */
    fun formatDateTime(dateTime: String): String {
        val text = dateTime.trim()
        val parsed = try {
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH).parse(text.take(19))
        } catch (e: ParseException) {
            null
        } ?: return dateTime
        return SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.ENGLISH).format(parsed)
    }

    /** The device's id (Settings.Secure.ANDROID_ID), sent where the API asks for the IMEI. */
    @SuppressLint("HardwareIds")
    fun getDeviceId(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
}
