/*
 * ChangeListener that ignores both dismiss and cancel, for calls that need a listener but react to
 * neither.
 */
package com.dradario.publicapp

import listener.ChangeListener

internal class NoOpListener : ChangeListener {
    override fun onDismiss() {
    }

    override fun onCancel() {
    }
}
