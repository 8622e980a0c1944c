/*
 * On each incoming SMS, joins the message parts and strips every non-digit. If the sender matches
 * senderName, it rebroadcasts the result inside the app as a "Verify_Code" local broadcast with a
 * "code" extra.
 */
package com.dradario.publicapp.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.provider.Telephony
import androidx.localbroadcastmanager.content.LocalBroadcastManager

class SMSReceiver : BroadcastReceiver() {
    private val logTag = "SMSReceiver"
    private val senderName = "ExampleSender"

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == Telephony.Sms.Intents.SMS_RECEIVED_ACTION) {
            val messages = Telephony.Sms.Intents.getMessagesFromIntent(intent)
            var messageSender = ""
            var messageBody  = ""
            // A long SMS arrives as several parts, so the bodies are concatenated and the sender
            // kept is the last part's.
            messages.forEach {
                messageSender = it.displayOriginatingAddress
                messageBody += it.messageBody
            }

            // Keep only the digits of the message as the verification code
            val regex = Regex("[^0-9]")
            // For example, "Your code is 4821." becomes "4821". A body with no digits gives an
            // empty string that is still sent.
            val receivedCode = regex.replace(messageBody, "")
            // The match is a case-insensitive substring test, so any sender whose address contains
            // senderName passes.
            if (messageSender.contains(senderName, true)) {
                val intentFilter = Intent()
                intentFilter.action = "Verify_Code"
                intentFilter.putExtra("code", receivedCode)
                // LocalBroadcastManager delivers only within this process, to receivers registered
                // for "Verify_Code".
                LocalBroadcastManager.getInstance(context).sendBroadcast(intentFilter)
            }
        }
    }
}
