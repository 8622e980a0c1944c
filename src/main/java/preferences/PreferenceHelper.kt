/*
 * Wraps the SharedPreferences from AppUtils with typed getters that never return null, and setters
 * that commit with apply.
 */
package preferences

import android.content.Context
import utils.AppUtils

/**
 * The app's preferences for view models, which get it from the app's component.
 */
class PreferenceHelper(context: Context) {
    private val preferences = AppUtils.getPreferences(context)

    /**
     * The platform getString can return null, so the elvis operator falls back to the default.
     */
    fun getString(key: String, default: String = ""): String = preferences.getString(key, default) ?: default

    fun getPreference(key: String): String = getString(key)

    /**
     * apply updates the in-memory values at once and writes to disk in the background.
     */
    fun putString(key: String, value: String) = preferences.edit().putString(key, value).apply()

    fun putInt(key: String, value: Int) = preferences.edit().putInt(key, value).apply()

    fun getInt(key: String, default: Int = 0): Int = preferences.getInt(key, default)

    fun getValue(key: String): String = getString(key)
}
