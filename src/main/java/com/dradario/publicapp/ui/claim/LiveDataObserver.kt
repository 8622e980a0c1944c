package com.dradario.publicapp.ui.claim

import androidx.lifecycle.Observer

/**
 * Observer that forwards each value to the wrapped function; two instances
 * are equal when they wrap the same function.
 */
class LiveDataObserver<T>(private val function: (T) -> Unit) : Observer<T> {
    override fun onChanged(value: T) {
        function(value)
    }

    override fun equals(other: Any?): Boolean {
        // LiveData treats equal wrappers as one observer. Lambdas usually compare by identity.
        return other is LiveDataObserver<*> && function == other.function
    }

    override fun hashCode(): Int {
        return function.hashCode()
    }
}
