package com.dradario.publicapp

import android.app.Activity
import android.app.NotificationManager
import android.content.Intent
import android.os.Bundle

/**
 * Opened from the notice FcmListenerService posts when the server ends the user's session: it clears the app's
 * notifications and goes back to the start, where the user signs in again.
 */
class CancelNotification : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).cancelAll()
        startActivity(Intent(this, NavActivity::class.java).putExtra("isStart", false))
        finish()
    }
}
