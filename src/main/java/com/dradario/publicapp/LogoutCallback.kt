package com.dradario.publicapp

import android.util.Log

/**
 * Result of the chat logout MainActivity starts on sign-out: b() is the success, a() the failure.
 * Sign-out goes on either way, so the outcome is only logged.
 */
internal class LogoutCallback : z9.a_2 {
    override fun a() {
        Log.w("LogoutCallback", "Chat logout failed")
    }

    override fun b() {
        Log.d("LogoutCallback", "Chat logout done")
    }
}
