/*
 * Calls the wrapped producer on every invocation and returns the owner it gives.
 */
package com.dradario.publicapp.ui.fragment

import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProvider(private val ownerProducer: () -> ViewModelStoreOwner) :
    () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner = this.ownerProducer.invoke()
}
