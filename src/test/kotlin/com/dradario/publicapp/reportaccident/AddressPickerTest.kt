package com.dradario.publicapp.reportaccident

import android.Manifest
import android.content.Context
import android.location.Address
import android.location.Location
import android.location.LocationManager
import android.widget.TextView
import backend.BackendStandIn
import com.dradario.publicapp.MainActivity
import com.dradario.publicapp.R
import com.dradario.publicapp.ShadowSplashActivity
import com.dradario.publicapp.TestMap
import com.dradario.publicapp.settle
import com.dradario.publicapp.startApp
import com.dradario.publicapp.ui.userlocation.UseraddressFragment
import com.dradario.publicapp.ui.userlocation.UseraddressViewModel
import com.google.android.gms.location.LocationResult
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.util.Locale

/** The address picker: the user's location, handed in by the location provider, is geocoded and marked on the map. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSplashActivity::class, AddressPickerTest.PlaceGeocoder::class])
class AddressPickerTest {
    /** The geocoder's answer for any point: one place in Riyadh, as a device's geocoder would give it. */
    @Implements(android.location.Geocoder::class)
    class PlaceGeocoder {
        /**
         * Replaces Geocoder.getFromLocation for every test in this class. It ignores maxResults
         * and always returns exactly one address, with the locality and address line fixed.
         */
        @Implementation
        fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> =
            listOf(Address(Locale.ENGLISH).apply {
                subLocality = "Al Olaya"
                setAddressLine(0, "King Fahd Road, Al Olaya, Riyadh")
                // The requested coordinates are echoed back, so the address lies wherever the fix
                // was.
                this.latitude = latitude
                this.longitude = longitude
            })
    }

    private val backend = BackendStandIn()
    /**
     * Records the markers that the screen adds, which the test waits on and checks.
     */
    private val testMap = TestMap()

    @Before
    fun start() {
        backend.start()
        val app = RuntimeEnvironment.getApplication()
        // Without these grants the picker would not ask for location, and no fix would reach the
        // callback.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // The GPS provider is enabled so the screen finds location available.
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
            .setProviderEnabled(LocationManager.GPS_PROVIDER, true)
    }

    @After
    fun stop() {
        backend.shutdown()
    }

    /**
     * Reads a private field of the fragment by reflection. The field name must match the
     * declaration exactly, or getDeclaredField throws and the test fails.
     */
    private fun <T> UseraddressFragment.field(name: String): T =
        UseraddressFragment::class.java.getDeclaredField(name).apply { isAccessible = true }.get(this) as T

    @Test
    fun theUsersLocationIsGeocodedIntoTheAddressAndMarked() {
        val main = startApp() as MainActivity
        val picker = UseraddressFragment()
        picker.show(main.supportFragmentManager, "address")
        // Showing a dialog fragment is asynchronous, so the view is waited for before its map
        // callback is used.
        settle { picker.view != null }
        // Calling onMapReady directly gives the fragment the test map in place of a real one; this
        // must happen before the fix arrives so that the marker has a map to land on.
        picker.field<OnMapReadyCallback>("mapReadyCallback").onMapReady(testMap.map)

        val fix = Location(LocationManager.GPS_PROVIDER).apply { latitude = 24.69; longitude = 46.68 }
        // Delivers the fix through the same callback the location provider would use, going
        // through the view model's repository.
        picker.field<UseraddressViewModel>("homeviewModel").repository.locationCallback
            .onLocationResult(LocationResult.create(listOf(fix)))
        // Geocoding and marking finish after the callback returns, so the test waits for the first
        // marker.
        settle { testMap.markers.isNotEmpty() }

        val view = picker.requireView()
        assertEquals("Al Olaya", view.findViewById<TextView>(R.id.tv_address_title).text.toString())
        // The expected text is the geocoded address line followed by a single space.
        assertEquals("King Fahd Road, Al Olaya, Riyadh ", view.findViewById<TextView>(R.id.tv_address).text.toString())
        // Exactly one marker, placed at the fix (24.69, 46.68).
        assertEquals(listOf(LatLng(24.69, 46.68)), testMap.markers.map { it.position })
    }
}
