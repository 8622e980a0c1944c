package ui

import analytics.logScreenView
import analytics.logUserAction
import android.content.Context
import androidx.fragment.app.Fragment

/**
 * Base of the report-accident steps: the step's layout id, the context it was attached with, and its analytics events.
 * Its own base, since the steps name their layout as the property layoutId, which base.BaseFragment's
 * getLayoutId() would clash with.
 */
open class ReportAccidentBaseFragment : Fragment() {
    open val layoutId: Int
        get() = 0

    lateinit var appContext: Context

    fun attachContext(context: Context) {
        appContext = context
    }

    fun logScreen(screenName: String?) = logScreenView(requireContext(), screenName)

    fun logEvent(name: String?, category: String?) = logUserAction(requireContext(), name, category)
}
