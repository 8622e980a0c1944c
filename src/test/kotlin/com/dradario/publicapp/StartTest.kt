package com.dradario.publicapp

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.NavHostFragment
import backend.BackendStandIn
import com.dradario.publicapp.ui.eservice.EServiceMenuFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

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
        settle { backend.received.any { it.first == "GetConfigurationSettings" } }
        settle()

        val host = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        assertEquals(R.id.nav_eservicedetailsfragment, host.navController.currentDestination?.id)
        assertTrue(host.childFragmentManager.primaryNavigationFragment is EServiceMenuFragment)
        assertTrue(main.findViewById<BottomNavigationView>(R.id.bottom_nav_view).isShown)
        main.findViewById<View>(R.id.menu_button).performClick()
        // The drawer slides in as frames are drawn.
        val frame = Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))
        repeat(30) {
            settle { true }
            main.window.decorView.draw(frame)
        }
        assertTrue(main.findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(GravityCompat.START))
        assertNull(main.supportFragmentManager.findFragmentByTag("ForceUpdateDialog"))
    }

    @Test
    fun aNewerVersionOnTheBackendForcesTheUpdate() {
        backend.latestVersion = 2
        val main = startApp() as MainActivity
        settle { main.supportFragmentManager.findFragmentByTag("ForceUpdateDialog") != null }

        val dialog = main.supportFragmentManager.findFragmentByTag("ForceUpdateDialog") as DialogFragment
        assertFalse(dialog.isCancelable)
    }
}
