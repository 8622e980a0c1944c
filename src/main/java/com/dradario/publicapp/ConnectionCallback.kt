/*
 * Handles the chat connection result for MainActivity. On success it reads the stored token
 * preferences to choose between opening the chat session directly and fetching the engagement
 * first. On error it ends the loading state and shows a toast.
 */
package com.dradario.publicapp

import chat.ConnectionListener
import utils.AppUtils
import utils.PrefKeys

internal class ConnectionCallback(private val activity: MainActivity) : ConnectionListener {
    override fun onSuccess() {
        val pref = AppUtils.getPreferences(activity)
        val tokenValue = pref.getString(PrefKeys.TOKEN_VALUE, "").orEmpty()
        val tokenWay = pref.getString(PrefKeys.TOKEN_WAY, "").orEmpty()
        val tokenSignature = pref.getString(PrefKeys.TOKEN_SIGNATURE, "").orEmpty()
        val tokenKey = pref.getString(PrefKeys.TOKEN_KEY, "").orEmpty()
        val engagementId = pref.getString(PrefKeys.ENGAGEMENT_ID, "").orEmpty()
        // One non-empty token field is enough: only TOKEN_KEY set still calls onChatSessionReady,
        // and all four empty leads to fetchEngagementStatic.
        if (!tokenValue.isNullOrEmpty() || !tokenWay.isNullOrEmpty() || !tokenSignature.isNullOrEmpty() || !tokenKey.isNullOrEmpty()) {
            MainActivity.onChatSessionReady(activity)
        } else {
            MainActivity.fetchEngagementStatic(activity)
        }
    }

    override fun onError(exception: Exception) {
        // Loading is switched off before the toast, so the screen stops waiting whatever the error
        // was.
        MainActivity.setChatLoading(activity, false)
        AppUtils.showToast(activity, activity.getString(R.string.chat_error_message))
    }
}
