/*
 * Runs one end-to-end flow in Robolectric through the accident screens under the e-services menu's
 * My accidents, against a BackendStandIn. It checks both the backend requests each screen makes
 * and what the screens show. The backend is seeded with two accidents and three photos. The flow
 * opens the second accident's photos, follows the tap on a photo into FullImageScreenActivity,
 * returns to the list and opens that accident's location. It hands the location fragment a TestMap
 * through its private map callback. Each step is waited on and checked through the backend's
 * received log.
 */
package com.dradario.publicapp

import android.Manifest
import android.content.Context
import android.location.LocationManager
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStandIn
import backend.EcrDashboardApi
import com.dradario.publicapp.ui.ecr.dashboard.accidents.AccidentLocationFragment
import com.dradario.publicapp.ui.ecr.dashboard.accidents.FullImageScreenActivity
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** From the start, signed in, the e-services menu's My accidents: an accident of the list opens its photos, one of them full screen, and its place on the map. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSplashActivity::class])
class EcrAccidentPhotosTest {
    private val backend = BackendStandIn()
    /**
     * The Robolectric application, used to grant location permissions and enable the GPS provider
     * before the app starts.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Its markers list is where the location screen's markers are read back from.
     */
    private val testMap = TestMap()
    private lateinit var account: BackendStandIn.Account

    @Before
    fun signIn() {
        backend.start()
        account = backend.signedInEcrUser()
    }

    @After
    fun stop() {
        backend.shutdown()
    }

    /**
     * measure(0, 0) passes unspecified measure specs, then the layout at 1000 by 4000 pixels makes
     * the rows exist as children that can be tapped.
     */
    private fun laidOut(list: RecyclerView) = list.apply { measure(0, 0); layout(0, 0, 1000, 4000) }

    @Test
    fun anAccidentsPhotosOpenFullScreenAndItsLocationShowsOnTheMap() {
        backend.ecrDashboard.accidents += EcrDashboardApi.Accident(account.nationalId, "ACC-1", "ABC 123", 100, 24.71, 46.67)
        backend.ecrDashboard.accidents += EcrDashboardApi.Accident(account.nationalId, "ACC-2", "XYZ 987", 25, 21.54, 39.17)
        // Photos 71 and 72 belong to ACC-2, the accident opened below, and photo 11 belongs to
        // ACC-1; only 71 is expected on screen.
        backend.ecrDashboard.accidentPhotos += EcrDashboardApi.AccidentPhoto("ACC-2", 71, "p/71-front.jpg", 1, 1, "AAAA")
        backend.ecrDashboard.accidentPhotos += EcrDashboardApi.AccidentPhoto("ACC-2", 72, "p/72-damage.jpg", 2, 1, "BBBB")
        backend.ecrDashboard.accidentPhotos += EcrDashboardApi.AccidentPhoto("ACC-1", 11, "p/11-front.jpg", 1, 1, "CCCC")
        // Location permissions and the GPS provider are set up before the app starts, for the
        // location screen at the end of the flow.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)

        val main = openMainWithMpin()
        main.openMenuItem(R.string.menu_label_my_accidents)
        settle { backend.received.any { it.first == "GetAccidentList" } }
        settle()
        // Row 1 is ACC-2, the second accident seeded.
        laidOut(main.findViewById(R.id.rvAccidents)).getChildAt(1).findViewById<View>(R.id.btn_photos).tap()
        settle { backend.received.any { it.first == "GetAccidentImages" } }
        settle()

        // The first photo type's photo of the first party, its picture asked for as it shows.
        val photos = laidOut(main.findViewById(R.id.rvAccidentImages))
        settle { backend.received.any { it.first == "GetAccidentImage" } }
        assertEquals(1, photos.childCount)
        // Only transaction 71's picture has been asked for, so pictures are fetched for the rows
        // that show, not for every photo of the accident.
        assertEquals(listOf(71), backend.received.filter { it.first == "GetAccidentImage" }.map { it.second.getInt("TransactionId") })
        photos.getChildAt(0).tap()
        // The tap only queues the intent; the test builds the activity from it next.
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(FullImageScreenActivity::class.java.name, intent.component?.className)

        val full = Robolectric.buildActivity(FullImageScreenActivity::class.java, intent).setup().get()
        // The full-screen activity asks for the picture again, making two GetAccidentImage
        // requests in all, the last with photo 71's path.
        settle { backend.received.count { it.first == "GetAccidentImage" } == 2 }
        settle()
        assertEquals(2, backend.received.count { it.first == "GetAccidentImage" })
        assertEquals("p/71-front.jpg", backend.received.last { it.first == "GetAccidentImage" }.second.getString("PhotoPath"))
        // Once the picture has arrived, the progress bar is gone.
        assertEquals(View.GONE, full.findViewById<View>(R.id.progressBar).visibility)
        full.finish()

        // Back leaves the photos for the accident list, whose rows are laid out again before the
        // next tap.
        main.onBackPressedDispatcher.onBackPressed()
        settle { main.destination == R.id.nav_accidentlistfragment }
        settle()
        laidOut(main.findViewById(R.id.rvAccidents)).getChildAt(1).findViewById<View>(R.id.btn_location).tap()
        settle()
        val location = main.navHost.childFragmentManager.primaryNavigationFragment as AccidentLocationFragment
        // Play services hands the screen its map.
        val ready = AccidentLocationFragment::class.java.getDeclaredField("mapReadyCallback").apply { isAccessible = true }
        (ready.get(location) as OnMapReadyCallback).onMapReady(testMap.map)
        settle { testMap.markers.isNotEmpty() }

        // The expected position is built by rounding 21.54 and 39.17 through Float, so the
        // marker's coordinates are expected at float precision, not as the Doubles seeded.
        assertEquals(listOf(LatLng(21.54f.toDouble(), 39.17f.toDouble())), testMap.markers.map { it.position })
    }
}
