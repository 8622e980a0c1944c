package ed

import android.content.Context
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import utils.AppUtils
import utils.PrefKeys

/**
 * The legal page's text: the HTML of the rules the configuration carries (PrefKeys.KEY_PROTECTION_RULE_AR in
 * Arabic, PrefKeys.KEY_PROTECTION_RULE_EN otherwise), read again each time the page starts, so a newer
 * configuration shows.
 */
class LegalViewModel : ViewModel(), DefaultLifecycleObserver {
    private var context: Context? = null
    private val legalContent = MutableLiveData<String>()

    fun attachContext(context: Context) {
        this.context = context.applicationContext
    }

    fun getLegalContent(): LiveData<String> = legalContent

    override fun onStart(owner: LifecycleOwner) {
        val context = context ?: return
        val key = if (AppUtils.getLanguage(context) == "ar") PrefKeys.KEY_PROTECTION_RULE_AR else PrefKeys.KEY_PROTECTION_RULE_EN
        legalContent.value = AppUtils.getPreferences(context).getString(key, "")
    }
}
