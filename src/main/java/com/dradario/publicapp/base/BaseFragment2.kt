package com.dradario.publicapp.base

import android.content.Context

/** Base of the screens that name their context the host's: the same as base.BaseFragment. */
open class BaseFragment2 : base.BaseFragment() {
    fun getHostContext(): Context = requireContext()

    fun requireFragmentContext(): Context = requireContext()
}
