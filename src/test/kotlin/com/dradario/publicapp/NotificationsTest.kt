/*
 * Exercises the app's Firebase messaging service directly. Each test builds FcmListenerService,
 * hands it a RemoteMessage, and then inspects what followed: the posted notifications and the
 * intents their taps would fire, the broadcasts, the shared preferences and the local case store.
 * The preferences set in start give user id 77 and English before any push, and stored cases use
 * the same mobile user id. A case update must move the stored stage and be confirmed to the
 * backend under the message's Id.
 */
package com.dradario.publicapp

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Bundle
import backend.BackendStandIn
import com.dradario.publicapp.fcm.FcmListenerService
import com.dradario.publicapp.model.SubmittedRequestModel
import com.dradario.publicapp.old.DashboardActivity
import com.google.firebase.messaging.RemoteMessage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import sa.CacheCleaner
import utils.AppUtils
import utils.PrefKeys

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSplashActivity::class])
class NotificationsTest {
    private val backend = BackendStandIn()
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = AppUtils.getPreferences(app)
    /**
     * A getter, so each read returns the notifications posted up to that moment rather than a list
     * captured at construction.
     */
    private val shown get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    @Before
    fun start() {
        backend.start()
        // commit writes synchronously, so the service already sees user id 77 and English when the
        // first push arrives.
        prefs.edit().putString(PrefKeys.LANGUAGE, "en").putString(PrefKeys.MOBILE_USER_ID, "77").putString(PrefKeys.USER_ID, "77").commit()
    }

    @After
    fun stop() {
        backend.shutdown()
    }

    /** Firebase hands the app's messaging service a message from the app's sender with this data. */
    private fun push(vararg data: Pair<String, String>, from: String = "YOUR_FCM_SENDER_ID") {
        // Each push gets a new service, and create runs its onCreate before the message is
        // delivered.
        val service = Robolectric.buildService(FcmListenerService::class.java).create().get()
        service.onMessageReceived(RemoteMessage(Bundle().apply {
            // from is the sender the service sees. It defaults to the app's sender, and one test
            // passes a topic path instead.
            putString("from", from)
            data.forEach { putString(it.first, it.second) }
        }))
        // Lets any work the service started finish before the test looks at the results.
        settle()
    }

    /**
     * The body text the user sees.
     */
    private fun Notification.text() = extras.getCharSequence(Notification.EXTRA_TEXT).toString()
    /**
     * The intent that the notification's PendingIntent would send when tapped.
     */
    private fun Notification.tap(): Intent = shadowOf(contentIntent).savedIntent

    /**
     * Stores a case at the given stage under mobile user 77, the id kept in preferences, so a push
     * for its request id has a case to update.
     */
    private fun storedCase(requestId: Int, caseNumber: String, stage: Int) =
        CacheCleaner(app).insertRequest(SubmittedRequestModel().apply {
            this.requestId = requestId
            this.caseNumber = caseNumber
            caseStageId = stage
            mobileUserId = 77
            userId = "0"
        })

    @Test
    fun aCaseUpdateShowsItsNotificationWhichOpensThatCase() {
        storedCase(42, "RD-1001", 2)
        // The new stage 3 comes both as the top-level StageId and inside JSONData. Id 9 in
        // JSONData is the notification id that is confirmed below.
        push(
            "RequestId" to "42", "StageId" to "3", "Message" to "A surveyor is on the way",
            "JSONData" to """{"Id":"9","RequestId":42,"CaseNumber":"RD-1001","CaseStageId":3}"""
        )

        val notification = shown.single()
        assertEquals("A surveyor is on the way", notification.text())
        val tap = notification.tap()
        assertEquals(NavActivity::class.java.name, tap.component!!.className)
        // A case notification carries isForCRM 2, while the ticket notification in the next test
        // carries 1.
        assertEquals(2, tap.getIntExtra("isForCRM", 0))
        val case = tap.getParcelableExtra<SubmittedRequestModel>("submittedRequestList")!!
        assertEquals("RD-1001", case.caseNumber)
        assertEquals(3, case.caseStageId)
        // The stored case has moved from stage 2 to 3.
        assertEquals(3, CacheCleaner(app).getRequest(42).caseStageId)
        // The confirmation arrives after the push returns, so the test waits until the backend has
        // recorded it.
        settle { backend.myAccidents.confirmed.isNotEmpty() }
        assertEquals("9", backend.myAccidents.confirmed.single().getString("NotificationId"))
    }

    @Test
    fun aCaseUpdateOnTheUsersTopicIsAcknowledged() {
        storedCase(42, "RD-1001", 2)
        // Here the fields come flat in the data, not inside JSONData, and the message arrives on
        // the topic named after user 77.
        push("Id" to "9", "RequestId" to "42", "CaseNumber" to "RD-1001", "CaseStageId" to "3", from = "/topics/77")

        assertEquals(3, CacheCleaner(app).getRequest(42).caseStageId)
        settle { backend.myAccidents.confirmed.isNotEmpty() }
        assertEquals("9", backend.myAccidents.confirmed.single().getString("NotificationId"))
    }

    @Test
    fun eachKindOfMessageOpensItsScreen() {
        // A TicketNumber produces a complaint notification that opens DashboardActivity with that
        // number.
        push("TicketNumber" to "T-55", "Message" to "Your complaint is answered")
        val ticket = shown.last().tap()
        assertEquals(DashboardActivity::class.java.name, ticket.component!!.className)
        assertEquals("T-55", ticket.getStringExtra("ticketNumber"))
        assertEquals(1, ticket.getIntExtra("isForCRM", 0))

        push("isAlert" to "true", "AlertMessage" to "Roads closed", "url" to "https://news.example/roads")
        // Notifications pile up across the pushes, so each one is found by its text.
        val alert = shown.last { it.text() == "Roads closed" }
        assertEquals(Intent.ACTION_VIEW, alert.tap().action)
        assertEquals("https://news.example/roads", alert.tap().dataString)

        push("isAlert" to "true", "AlertMessage" to "Drive safely")
        // An alert without a url has no content intent, so tapping it opens nothing.
        assertNull(shown.last { it.text() == "Drive safely" }.contentIntent)

        // RequestId 0 with StageId 111 signs the user out. The earlier notifications are gone so
        // only this one is left, its tap goes to CancelNotification, and the stored mobile user id
        // is blanked.
        push("RequestId" to "0", "StageId" to "111", "Message" to "You are signed out")
        val signedOut = shown.single()
        assertEquals(CancelNotification::class.java.name, signedOut.tap().component!!.className)
        assertEquals("", prefs.getString(PrefKeys.MOBILE_USER_ID, null))
    }

    @Test
    fun aPartyMessageIsPassedToTheOpenScreensAndKeptForTheNextOne() {
        push("notificationType" to "2", "RequestId" to "42", "PartyNo" to "1")
        // The service broadcasts party messages with action hhd.notification, renaming PartyNo to
        // partyId. It also keeps the type and the party in preferences for a screen opened later.
        val sent = shadowOf(app).broadcastIntents.last { it.action == "hhd.notification" }
        assertEquals("2", sent.getStringExtra("notificationType"))
        assertEquals("42", sent.getStringExtra("RequestId"))
        assertEquals("1", sent.getStringExtra("partyId"))
        assertEquals("2", prefs.getString(PrefKeys.NOTIFICATION_TYPE, null))
        assertEquals("1", prefs.getString(PrefKeys.PARTY_ID, null))

        // Type 6 is only passed on.
        push("notificationType" to "6", "RequestNumber" to "R-9")
        assertEquals("R-9", shadowOf(app).broadcastIntents.last { it.action == "hhd.notification" }.getStringExtra("RequestNumber"))
        // The stored type is still 2 from the first push, so type 6 did not overwrite it.
        assertEquals("2", prefs.getString(PrefKeys.NOTIFICATION_TYPE, null))
    }
}
