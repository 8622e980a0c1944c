/*
 * Provides a bound service that clients talk to through a Messenger: onBind returns the binder of
 * a Messenger backed by IncomingHandler. A register message stores the sender's reply messenger,
 * and a reconnect message is only logged. onDestroy stops the hub connection and clears the
 * connected flag. onCreate asks the system to stop the service immediately.
 */
package com.dradario.publicapp.service

import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import android.util.Log
import com.microsoft.signalr.HubConnection

class SignalRService : Service() {

    private var isConnected: Boolean? = false
    private var hubConnection: HubConnection? = null
    private var clientMessenger: Messenger? = null

    companion object {
        val TAG: String = SignalRService::class.java.simpleName
    }

    private fun stopHubConnection() {
        hubConnection?.stop()
        isConnected = false
    }

    override fun onDestroy() {
        stopHubConnection()
        super.onDestroy()
    }

    override fun onCreate() {
        super.onCreate()
        Log.i(TAG, "onCreate")
        stopSelf()
    }

    override fun onBind(intent: Intent): IBinder {
        Log.i(TAG, "onBind")
        return messenger.getBinder()
    }

    override fun onUnbind(intent: Intent): Boolean {
        Log.i(TAG, "onUnbind")
        return super.onUnbind(intent)
    }

    /**
     * Initialized when the instance is constructed, so it exists before onBind runs; Handler()
     * binds to the creating thread's looper.
     */
    private val messenger: Messenger = Messenger(IncomingHandler())

    inner class IncomingHandler : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // Register client
                1 -> {
                    Log.i(TAG, "MSG_REGISTER_CLIENT")
                    // A later registration replaces the earlier client, and replyTo may be null.
                    clientMessenger = msg.replyTo
                }

                // Reconnect hub
                4 -> {
                    Log.i(TAG, "MSG_RE_CONNECT_HUB")
                }

                else -> super.handleMessage(msg)
            }
        }
    }
}
