/*
 * ActionCallback whose onComplete does nothing, for calls that need a callback but no follow-up.
 */
package com.dradario.publicapp

import common.ActionCallback

internal class NoOpCallback : ActionCallback {
    override fun onComplete() {}
}
