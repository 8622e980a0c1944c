/*
 * Wraps a lambda as a LiveData Observer. Two wrappers are equal when they hold the same function
 * object, so equality-based lookups such as removing an observer can match a second wrapper around
 * the same lambda.
 */
package com.dradario.publicapp

import androidx.lifecycle.Observer

internal class FunctionObserver<T>(private val function: (T) -> Unit) : Observer<T> {
    override fun onChanged(t: T) {
        function(t)
    }

    override fun equals(other: Any?): Boolean {
        return other is Observer<*> && other is FunctionObserver<*> && function == other.function
    }

    override fun hashCode(): Int {
        return function.hashCode()
    }
}
