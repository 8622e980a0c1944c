package ui

import base.BaseFragment

/** Base of the report-accident steps shown over the map: the step's layout and its screen event. */
open class ReportAccidentBaseFragment : BaseFragment() {
    open val layoutId: Int
        get() = 0

    override fun getLayoutResId(): Int = layoutId

    fun logScreen(screenName: String?) = trackScreen(screenName)
}
