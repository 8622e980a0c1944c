package com.dradario.publicapp

import android.util.Log
import sdkcallback.ChangeListener

/**
 * Result of the chat logout MainActivity starts on sign-out.
 * Sign-out goes on either way, so the outcome is only logged.
 */
internal class LogoutCallback : ChangeListener {
    override fun onFailure() {
        Log.w("LogoutCallback", "Chat logout failed")
    }

    override fun onComplete() {
        Log.d("LogoutCallback", "Chat logout done")
    }
}
