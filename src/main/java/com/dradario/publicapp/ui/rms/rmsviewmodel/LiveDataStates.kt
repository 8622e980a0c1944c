package com.dradario.publicapp.ui.rms.rmsviewmodel

import androidx.lifecycle.MutableLiveData

/** Sets [value] on the main thread, as the RMS view models do before they hand on the repository's LiveData. */
internal fun <T> MutableLiveData<T>.p(value: T) {
    this.value = value
}
