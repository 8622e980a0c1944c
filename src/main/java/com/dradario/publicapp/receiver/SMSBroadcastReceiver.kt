/*
 * Handles SMS Retriever broadcasts by checking the action, reading the Status from the extras and,
 * on success, taking the message text. Any exception, such as missing extras or a failed cast, is
 * caught and ignored.
 */
package com.dradario.publicapp.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status

class SMSBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        try {
            intent.let {
                if (SmsRetriever.SMS_RETRIEVED_ACTION == it.action) {
                    // The `!!` throws when the extras are absent, and the empty catch turns that
                    // into a silent return.
                    val extras = it.extras!!
                    val status = extras[SmsRetriever.EXTRA_STATUS] as Status

                    // Only SUCCESS is acted on, and other codes such as TIMEOUT fall through
                    // unhandled.
                    when (status.statusCode) {
                        CommonStatusCodes.SUCCESS -> {
                            // Get SMS message contents
                            val message = extras[SmsRetriever.EXTRA_SMS_MESSAGE] as String
                        }
                    }
                }
            }
        }catch (e:Exception){}
    }
}
