package com.dradario.publicapp.ui.claim

import androidx.lifecycle.Observer

/**
 * [Observer] that forwards every change to [function]; two wrappers are equal when they wrap the same function.
 */
internal class LiveDataObserverWrapper<T> constructor(private val function: (T) -> Unit) : Observer<T> {

    override fun onChanged(t: T) {
        function(t)
    }

    override fun equals(other: Any?): Boolean {
        return other is LiveDataObserverWrapper<*> && function == other.function
    }

    /**
     * Hash follows the wrapped function so it stays consistent with equals in hashed collections.
     */
    override fun hashCode(): Int {
        return function.hashCode()
    }

}
