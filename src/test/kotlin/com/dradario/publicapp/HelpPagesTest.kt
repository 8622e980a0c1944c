/*
 * Launches the app signed out, in English, straight into MainActivity under Robolectric, against a
 * BackendStandIn whose pages supply the expected links, legal text and video URL. Three pages are
 * checked: the social media links, the privacy policy text and the help video. Each page is opened
 * from the drawer menu or by navigating, and the page shown is found as the nav host's primary
 * navigation fragment.
 */
package com.dradario.publicapp

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.VideoView
import androidx.navigation.fragment.NavHostFragment
import backend.BackendStandIn
import com.dradario.publicapp.ui.fragment.HelpFragment
import com.dradario.publicapp.ui.fragment.SocialMediaFragment
import com.dradario.publicapp.ui.fragment.applegal.LegalFragment
import com.google.android.material.navigation.NavigationView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import utils.AppUtils
import utils.PrefKeys

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSplashActivity::class])
class HelpPagesTest {
    private val backend = BackendStandIn()
    private lateinit var main: MainActivity

    @Before
    fun start() {
        backend.start()
        AppUtils.getPreferences(RuntimeEnvironment.getApplication()).edit().putString(PrefKeys.LANGUAGE, "en").commit()
        main = startApp() as MainActivity
        // The pages are checked only after the GetConfigurationSettings request has gone out.
        settle { backend.received.any { it.first == "GetConfigurationSettings" } }
        settle()
    }

    @After
    fun stop() {
        backend.shutdown()
    }

    private val host get() = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment

    private fun openFromDrawer(item: Int) {
        // performIdentifierAction runs the drawer item's action without opening the drawer.
        main.findViewById<NavigationView>(R.id.nav_view_child).menu.performIdentifierAction(item, 0)
        settle()
    }

    /**
     * nextStartedActivity takes the intent off the queue, so each call returns only the intent
     * started by its own tap.
     */
    private fun tap(id: Int): Intent {
        host.childFragmentManager.primaryNavigationFragment!!.requireView().findViewById<View>(id).tap()
        return shadowOf(main).nextStartedActivity
    }

    @Test
    fun theSocialMediaPageOpensTheLinksTheConfigurationGivesAndDialsItsNumber() {
        openFromDrawer(R.id.nav_social_connect)
        assertTrue(host.childFragmentManager.primaryNavigationFragment is SocialMediaFragment)

        val urls = backend.pages.socialMediaUrls
        assertEquals(urls.getString("NajmSocialMediaFBURL"), tap(R.id.facebook_button).dataString)
        val instagram = tap(R.id.instagram_button)
        assertEquals(urls.getString("NajmSocialMediaInstagramURL"), instagram.dataString)
        // The Instagram link is also addressed to the Instagram app's package.
        assertEquals("com.instagram.android", instagram.`package`)
        assertEquals(urls.getString("NajmSocialMediaTwitterURL"), tap(R.id.twitter_button).dataString)
        assertEquals(urls.getString("NajmSocialMediaNajmURL"), tap(R.id.najm_button).dataString)
        assertEquals(urls.getString("NajmSocialMediaWhatsAppURL"), tap(R.id.whatsapp_button).dataString)
        val dial = tap(R.id.phone_button)
        // The phone button opens the dialer with the number from resources instead of placing a
        // call.
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:" + main.getString(R.string.social_phone_number), dial.dataString)
    }

    @Test
    fun thePrivacyPolicyItemShowsTheLegalTextOfTheAppsLanguage() {
        openFromDrawer(R.id.nav_privacy_policy)
        val legal = host.childFragmentManager.primaryNavigationFragment as LegalFragment

        val page = shadowOf(legal.requireView().findViewById<WebView>(R.id.text_view_html)).lastLoadDataWithBaseURL
        // With LANGUAGE set to en, the English legal text is loaded into the WebView with the
        // asset folder as its base URL.
        assertEquals(backend.pages.legalTextEn, page.data)
        assertEquals("file:///android_asset/", page.baseUrl)
    }

    @Test
    fun theHelpPagePlaysTheConfiguredVideo() {
        // Help is reached by navigating straight to its destination.
        host.navController.navigate(R.id.nav_help)
        settle()
        val help = host.childFragmentManager.primaryNavigationFragment as HelpFragment

        val video = shadowOf(help.requireView().findViewById<VideoView>(R.id.video_view))
        // The VideoView is given the help video URL from the backend's pages.
        assertEquals(backend.pages.helpVideoUrl, video.videoURIString)
    }
}
