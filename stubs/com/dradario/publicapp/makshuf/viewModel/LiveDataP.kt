package com.dradario.publicapp.makshuf.viewModel

import androidx.lifecycle.MutableLiveData

/**
 * Stand-in for the obfuscated name of AndroidX's MutableLiveData.setValue that the Makshuf view models call as
 * `p` (the shrunk library is served by no registry; see stubs/androidx/lifecycle/o0_2.java): sets the value at once.
 */
fun <T> MutableLiveData<T>.p(value: T) {
    setValue(value)
}
