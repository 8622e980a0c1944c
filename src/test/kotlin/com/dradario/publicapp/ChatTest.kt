package com.dradario.publicapp

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.widget.TextView
import backend.BackendStandIn
import chat.ChatServers
import chat.ConversationScreen
import com.evdedex.infra.ConversationViewParams
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import utils.AppUtils
import utils.PrefKeys

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSplashActivity::class])
class ChatTest {
    private val backend = BackendStandIn()
    /**
     * Preferences of the test application; tests read the ids the chat stores from them and write
     * the subscription and profile values into them.
     */
    private val prefs = AppUtils.getPreferences(RuntimeEnvironment.getApplication())
    private lateinit var main: MainActivity

    @Before
    fun start() {
        backend.start()
        // ChatServers keeps its state across tests as a static holder, so each test starts with it
        // cleared.
        ChatServers.reset()
        prefs.edit().putString(PrefKeys.LANGUAGE, "en").commit()
    }

    @After
    fun stop() {
        backend.shutdown()
    }

    private fun open() {
        main = startApp() as MainActivity
        settle { backend.received.any { it.first == "GetConfigurationSettings" } }
        settle()
        // nextStartedActivity removes each intent it returns, so the empty loop runs until the
        // queue of launched screens is empty.
        while (shadowOf(main).nextStartedActivity != null) {
            // Screens asked for before the chat (the notification permission) are not the chat's.
        }
    }

    private fun tapChat(): Intent? {
        main.findViewById<View>(R.id.chat_button).tap()
        settle()
        // Null when the tap launched nothing, as in the offline test.
        return shadowOf(main).nextStartedActivity
    }

    @Test
    fun fromTheStartTheChatOpensTheConversationWithTheIdsTheAppStoredAndTheBadgeShowsTheUnreadCount() {
        // Seeded before open so the badge counts them from the start: two messages give a badge of
        // "2".
        ChatServers.unreadMessages += listOf("Welcome", "How can we help?")
        open()
        val badge = main.findViewById<TextView>(R.id.chat_count_badge)
        assertTrue(main.findViewById<View>(R.id.chat_button).isShown)
        assertTrue(badge.isShown)
        assertEquals("2", badge.text.toString())

        val opened = tapChat()!!
        assertEquals(ConversationScreen::class.java.name, opened.component!!.className)
        // single fails unless the tap created exactly one engagement.
        val engagement = ChatServers.engagements.single()
        assertEquals(engagement.campaignId, prefs.getString(PrefKeys.CURRENT_CAMPAIGN_ID, ""))
        assertEquals(engagement.engagementId, prefs.getString(PrefKeys.CURRENT_ENGAGEMENT_ID, ""))
        assertEquals(engagement.contextId, prefs.getString(PrefKeys.CURRENT_ENGAGEMENT_CONTEXT_ID, ""))
        assertEquals(ChatServers.sessionId, prefs.getString(PrefKeys.ENGAGEMENT_SESSION_ID, ""))
        assertEquals(ChatServers.visitorId, prefs.getString(PrefKeys.ENGAGEMENT_VISITOR_ID, ""))
        // The launch intent carries the same ids as parcelable params; the engagement id is a
        // string in preferences and a Long here, hence toLong.
        val info = opened.getParcelableExtra<ConversationViewParams>(ConversationScreen.EXTRA_VIEW_PARAMS)!!.campaignInfo
        assertEquals(ChatServers.CAMPAIGN_ID, info.campaignId)
        assertEquals(engagement.engagementId.toLong(), info.engagementId)
        assertEquals(engagement.contextId, info.contextId)
        assertEquals(ChatServers.sessionId, info.sessionId)
        assertEquals(ChatServers.visitorId, info.visitorId)
        // No profile is sent for a user without the subscription flag.
        assertNull(ChatServers.profile)

        val screen = Robolectric.buildActivity(ConversationScreen::class.java, opened).setup().get()
        // drop(1) skips the screen's first visible text, leaving the two messages; opening the
        // conversation also empties the unread list.
        assertEquals(listOf("Welcome", "How can we help?"), visibleTexts(screen.window.decorView).drop(1))
        assertTrue(ChatServers.unreadMessages.isEmpty())
    }

    @Test
    fun offlineTheChatShowsItsErrorAndOpensNothing() {
        open()
        val connectivity = main.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A null active network makes the device appear offline to the connectivity check.
        shadowOf(connectivity).setActiveNetworkInfo(null)

        assertNull(tapChat())
        assertEquals(main.getString(R.string.chat_error_message), ShadowToast.getTextOfLatestToast())
        assertTrue(ChatServers.conversations.isEmpty())
    }

    @Test
    fun aSubscribedUsersNameAndMobileGoWithTheChatAndTheAppsLogoutEndsTheChatSession() {
        open()
        // Written after open but before the tap, so the name and mobile the chat sends are the
        // ones present when the chat is tapped.
        prefs.edit().putBoolean(PrefKeys.KEY_IS_NAJM_PLUS_SUBSCRIBED, true)
            .putString(PrefKeys.USER_FULL_NAME, "Sara Ali").putString(PrefKeys.MOBILE_NUMBER, "0551234567").commit()
        tapChat()
        assertEquals("Sara Ali", ChatServers.profile!!.name)
        assertEquals("0551234567", ChatServers.profile!!.mobileNumber)

        // The logout broadcast is limited to the app's own package, and it clears both the chat
        // session id and the profile.
        main.sendBroadcast(Intent("najm.publicapp.logout").setPackage(main.packageName))
        settle()
        assertNull(ChatServers.sessionId)
        assertNull(ChatServers.profile)
    }
}
