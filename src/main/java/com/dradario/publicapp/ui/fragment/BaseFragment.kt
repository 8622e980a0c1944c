package com.dradario.publicapp.ui.fragment

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.dradario.publicapp.R
import utils.AppUtils

/**
 * Base of the case screens (the accident details and its location and gallery pages): the
 * screen's layout id, the context it was attached with, its preferences and the reply to a failed
 * call. Its own base, since these screens name their layout as the property layoutResId, which
 * base.BaseFragment's getLayoutResId() would clash with.
 */
open class BaseFragment : Fragment() {
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = requireActivity().defaultViewModelProviderFactory

    open val layoutResId: Int
        get() = 0

    private var attachedContext: Context? = null
    private var sharedPrefs: SharedPreferences? = null

    fun setAttachedContext(context: Context) {
        attachedContext = context
    }

    fun requireContextOrNull(): Context? = context ?: attachedContext

    fun setSharedPrefs(prefs: SharedPreferences?) {
        sharedPrefs = prefs
    }

    fun getSharedPrefs(): SharedPreferences? = sharedPrefs

    /** A call the server refused: the user is told something went wrong. */
    fun handleApiError(activity: Activity) =
        AppUtils.showErrorMessage(activity, activity.getString(R.string.something_went_wrong))
}
