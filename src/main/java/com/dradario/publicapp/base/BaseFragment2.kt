package com.dradario.publicapp.base

/** Base of the screens that name their context the host's: the same as base.BaseFragment. */
open class BaseFragment2 : base.BaseFragment() {
    /** The window's soft-input mode for this screen (the FAQ shows the keyboard). */
    fun setScreenMode(mode: Int) = requireActivity().window.setSoftInputMode(mode)
}
