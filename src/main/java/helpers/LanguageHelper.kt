package helpers

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import java.util.Locale
import utils.AppUtils
import utils.PrefKeys

/**
 * The app's language: the code AppUtils.getLanguage reads ("ar", "en", "ur" or "hi", under
 * PrefKeys.LANGUAGE, Arabic until one is chosen). applyLanguage dresses the application's base
 * context in it; setLocale stores a new choice and applies it to a running context.
 */
class LanguageHelper {

    /** A context over base whose resources use the stored language, for attachBaseContext. */
    fun applyLanguage(base: Context): Context {
        val locale = Locale(AppUtils.getLanguage(base))
        Locale.setDefault(locale)
        val config = Configuration(base.resources.configuration)
        config.setLocale(locale)
        config.setLayoutDirection(locale)
        return base.createConfigurationContext(config)
    }

    /**
     * Stores language as the app's language and switches the resources of context (and of the
     * application) to it; screens already drawn keep their text until they are recreated. A null
     * or blank language re-applies the stored one.
     */
    fun setLocale(context: Context, language: String?) {
        val code = if (language.isNullOrBlank()) AppUtils.getLanguage(context) else language.trim()
        AppUtils.getPreferences(context).edit().putString(PrefKeys.LANGUAGE, code).apply()
        val locale = Locale(code)
        Locale.setDefault(locale)
        update(context.resources, locale)
        val app = context.applicationContext
        if (app != null && app !== context) {
            update(app.resources, locale)
        }
    }

    @Suppress("DEPRECATION")
    private fun update(resources: Resources, locale: Locale) {
        val config = Configuration(resources.configuration)
        config.setLocale(locale)
        config.setLayoutDirection(locale)
        resources.updateConfiguration(config, resources.displayMetrics)
    }
}
