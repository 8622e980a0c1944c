/*
 * Drives the app from a cold start against a backend started fresh for each test, and checks what
 * the first screens show. It covers the e-services menu with its drawer and bottom bar, what the
 * stored configuration changes, each tab's descriptions, the switch to Arabic and the forced
 * update. Each test starts the app and settles on a request reaching the backend or on a fragment
 * appearing. It then taps views and asserts on navigation destinations, shown views and started
 * intents.
 */
package com.dradario.publicapp

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStandIn
import com.dradario.publicapp.ui.eservice.EServiceMenuFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import utils.AppUtils
import utils.PrefKeys

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSplashActivity::class])
class StartTest {
    private val backend = BackendStandIn()

    @Before
    fun startBackend() {
        backend.start()
    }

    @After
    fun stopBackend() {
        backend.shutdown()
    }

    @Test
    fun signedOutStartShowsTheEServicesMenuWithDrawerAndBottomBar() {
        val main = startApp() as MainActivity
        // The conditional settle waits for the configuration request to reach the backend; the
        // bare settle after it lets the app finish handling the reply before the navigation state
        // is read.
        settle { backend.received.any { it.first == "GetConfigurationSettings" } }
        settle()

        val host = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        assertEquals(R.id.nav_eservicedetailsfragment, host.navController.currentDestination?.id)
        assertTrue(host.childFragmentManager.primaryNavigationFragment is EServiceMenuFragment)
        assertTrue(main.findViewById<BottomNavigationView>(R.id.bottom_nav_view).isShown)
        main.openDrawer()
        assertTrue(main.findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(GravityCompat.START))
        // Here the backend's latest version is left as it is, unlike
        // aNewerVersionOnTheBackendForcesTheUpdate, and no fragment tagged ForceUpdateDialog is
        // added.
        assertNull(main.supportFragmentManager.findFragmentByTag("ForceUpdateDialog"))
    }

    /** What the configuration says: Saaed in the menu, the drawer's privacy notice (the plus tab: PlusTest). */
    @Test
    fun theConfigurationShowsSaaedInTheMenuAndGivesTheDrawersPrivacyNotice() {
        // This first start only has to fetch and store the configuration; its activity is not used
        // further.
        startApp()
        settle { backend.received.any { it.first == "GetConfigurationSettings" } }
        // The menu follows the configuration the app stored on its previous start.
        val main = startApp() as MainActivity
        settle()
        main.findViewById<View>(R.id.tv_services).tap()
        settle()
        assertTrue(main.findViewById<RecyclerView>(R.id.rv_services).rows().any { main.getString(R.string.title_saaed) in visibleTexts(it) })

        // The privacy notice opens as an ACTION_VIEW intent for the backend's Arabic page.
        // Registering a resolving activity for exactly that intent lets the drawer item start it,
        // since Robolectric's package manager resolves only what was added.
        val notice = Intent(Intent.ACTION_VIEW, Uri.parse(backend.pages.privacyNoticeAr))
        shadowOf(main.packageManager).addResolveInfoForIntent(notice, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" }
        })
        main.findViewById<NavigationView>(R.id.nav_view_child).menu.performIdentifierAction(R.id.nav_privacy_notice, 0)
        // The started intent is read back from the shadow rather than opened, so its data string
        // must be the notice's URL unchanged.
        assertEquals(backend.pages.privacyNoticeAr, shadowOf(main).nextStartedActivity?.dataString)

    }

    /** Once the configuration has loaded, each tab's rows show the descriptions the backend holds, with no spinner. */
    @Test
    fun theMenusRowsShowTheBackendsDescriptionsOnEachTab() {
        val main = startApp() as MainActivity
        settle { backend.received.any { it.first == "GetApplicationDescriptions" } }
        settle()
        for (tab in listOf(R.id.tv_services, R.id.tv_inquiry, R.id.tv_all)) {
            main.findViewById<View>(tab).tap()
            settle()
            // mapNotNull skips rows that have no description view; the non-empty check below keeps
            // a tab from passing with no such rows at all.
            val rows = main.findViewById<RecyclerView>(R.id.rv_services).rows().mapNotNull { it.findViewById<TextView>(R.id.tv_service_description) }
            assertTrue(rows.isNotEmpty())
            // The spinner is looked up in the same parent as the description, so a shown
            // description next to a hidden spinner means the text had arrived.
            assertTrue(rows.all { it.isShown && it.text.isNotBlank() && !(it.parent as View).findViewById<View>(R.id.progress_service_description).isShown })
        }
        main.findViewById<View>(R.id.tv_services).tap()
        settle()
        val texts = main.findViewById<RecyclerView>(R.id.rv_services).rows().flatMap { visibleTexts(it) }
        // The texts list is the failure message, so a missing description shows what was visible
        // instead.
        assertTrue(texts.toString(), texts.contains(backend.descriptions.getString("MyVehicles")))
    }

    /** Arabic, chosen on the language screen: the screens lay out right to left. */
    @Test
    fun inArabicTheScreensAreRightToLeft() {
        // English is stored first so the opening layout is left to right, and only the switch to
        // Arabic below turns it.
        AppUtils.getPreferences(RuntimeEnvironment.getApplication()).edit().putString(PrefKeys.LANGUAGE, "en").commit()
        val main = startApp() as MainActivity
        settle()
        assertEquals(View.LAYOUT_DIRECTION_LTR, main.window.decorView.layoutDirection)
        main.openDrawer()
        main.findViewById<View>(R.id.change_language_text).tap()
        settle()
        main.findViewById<RadioButton>(R.id.chbxArabic).isChecked = true
        settle()

        // Checking Arabic makes the app start a new MainActivity; building that activity from the
        // started intent plays the restart.
        val restarted = Robolectric.buildActivity(MainActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        settle()
        assertEquals("ar", AppUtils.getLanguage(restarted))
        assertEquals(View.LAYOUT_DIRECTION_RTL, restarted.window.decorView.layoutDirection)
        assertEquals(View.LAYOUT_DIRECTION_RTL, restarted.findViewById<View>(R.id.bottom_nav_view).layoutDirection)
    }

    /** The e-services menu's own menu button (the app's toolbar is hidden there); the drawer slides in as frames are drawn. */
    private fun MainActivity.openDrawer() {
        findViewById<View>(R.id.iv_menu).tap()
        // A 1x1 bitmap is enough, because drawing the decor view only has to step the drawer's
        // slide. Thirty settle-and-draw rounds are given for it to reach the open state before
        // isDrawerOpen is read.
        val frame = Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))
        repeat(30) {
            settle { true }
            window.decorView.draw(frame)
        }
    }

    @Test
    fun aNewerVersionOnTheBackendForcesTheUpdate() {
        // A latest version of 2 on the backend brings up the update dialog, and the assertion
        // below requires that it cannot be cancelled.
        backend.latestVersion = 2
        val main = startApp() as MainActivity
        settle { main.supportFragmentManager.findFragmentByTag("ForceUpdateDialog") != null }

        val dialog = main.supportFragmentManager.findFragmentByTag("ForceUpdateDialog") as DialogFragment
        assertFalse(dialog.isCancelable)
    }
}
