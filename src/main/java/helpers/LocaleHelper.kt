package helpers

import android.content.Context
import java.util.Locale

/**
 * The locale a context's resources are using, taken when the helper is created
 * (BaseActivity_tool creates one in onCreate).
 */
class LocaleHelper private constructor(val locale: Locale) {

    companion object {
        @JvmStatic
        fun create(context: Context): LocaleHelper {
            val locales = context.resources.configuration.locales
            return LocaleHelper(if (locales.isEmpty) Locale.getDefault() else locales[0])
        }
    }
}
