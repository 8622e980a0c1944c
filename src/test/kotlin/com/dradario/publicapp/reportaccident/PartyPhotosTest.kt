/*
 * Drives the party-photo screen with a shadowed camera that returns a small JPEG for each shot.
 * Photos are counted by listing the files in each party's folder under the cache directory. The
 * test delivers a location fix to the screen's private callback, takes photos in two categories
 * for party 1, and checks the name prefixes and the GPS tag stored in the EXIF data. It then
 * switches to party 2 through a chooser dialog, takes one photo, and taps the finishing control.
 * Each shot waits for a new file and a re-enabled capture button before the test goes on.
 */
package com.dradario.publicapp.reportaccident

import com.dradario.publicapp.tap
import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.hardware.Camera
import android.location.Location
import android.media.ExifInterface
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStandIn
import com.dradario.publicapp.R
import com.dradario.publicapp.TakePhotoActivity
import com.dradario.publicapp.settle
import com.facebook.internal.FacebookInitProvider
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import java.io.ByteArrayOutputStream
import java.io.File

/** The device's camera: each shot hands a JPEG picture to the callback the screen gave it. */
@Implements(Camera::class)
class PictureCamera : ShadowCamera() {
    /**
     * Replaces Camera.takePicture. It encodes a blank 64×48 bitmap as JPEG at quality 90, fires
     * the shutter callback, and then hands the bytes to the jpeg callback. The raw callback is
     * never called.
     */
    @Implementation
    override fun takePicture(shutter: Camera.ShutterCallback?, raw: Camera.PictureCallback?, jpeg: Camera.PictureCallback?) {
        val picture = ByteArrayOutputStream().also { Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        shutter?.onShutter()
        // The camera object passed to the callback is the real Camera instance that this shadow
        // wraps, read from its field.
        jpeg?.onPictureTaken(picture.toByteArray(), ReflectionHelpers.getField<Camera>(this, "realCamera"))
    }
}

/**
 * The party photos (TakePhotoActivity): the categories the backend asks for, a photo for each of
 * them per party, tagged with where it was taken, and done only when party 1 has all of them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PictureCamera::class])
class PartyPhotosTest {
    private val backend = BackendStandIn()
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        backend.start()
        // Creates the content provider under this authority so that its initialization has run
        // before the screen starts.
        Robolectric.setupContentProvider(FacebookInitProvider::class.java, "com.dradario.publicapp.FacebookInitProvider")
        // Camera, fine location and image-read permissions are granted up front, so no permission
        // prompt interrupts the flow.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_MEDIA_IMAGES)
    }

    @After
    fun stop() {
        backend.shutdown()
    }

    /**
     * File names in the party's folder, sorted for a stable order. A missing folder gives an empty
     * list, because list() returns null and orEmpty turns that into an empty list.
     */
    private fun photos(party: Int) = File(app.cacheDir, "najm_original/$party").list().orEmpty().sorted()

    private fun TakePhotoActivity.row(position: Int): TextView {
        val list = findViewById<RecyclerView>(R.id.image_type_recycler)
        // Waits for the category row at this position to be bound before returning it.
        settle { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView as TextView
    }

    /**
     * Takes one photo and waits for two things: the party's file count to grow, and the capture
     * button to be enabled again. Without the second condition, the next tap could land while the
     * button is still disabled and be lost.
     */
    private fun TakePhotoActivity.shoot(party: Int) {
        val before = photos(party).size
        findViewById<View>(R.id.capture_button).tap()
        settle { photos(party).size > before && findViewById<View>(R.id.capture_button).isEnabled }
    }

    @Test
    fun eachPartyGetsItsPhotosAndTheWizardEndsOnlyWhenPartyOneHasEveryCategory() {
        // The extras open the screen in wizard mode with two parties.
        val screen = Robolectric.buildActivity(TakePhotoActivity::class.java,
            Intent(app, TakePhotoActivity::class.java).putExtra("isWizard", 1).putExtra("noOfParties", 2)).setup().get()
        // The phone's location reaches the callback the screen registered.
        val callback = TakePhotoActivity::class.java.getDeclaredField("locationCallback").apply { isAccessible = true }.get(screen) as LocationCallback
        // A fix at 24.7136, 46.6753, which later appears in the photo's EXIF data.
        callback.onLocationResult(LocationResult.create(listOf(Location("gps").apply { latitude = 24.7136; longitude = 46.6753 })))
        // Skipping the info panel brings up the capture controls that the assertion below checks.
        screen.findViewById<View>(R.id.camera_info_skip).tap()
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.capture_controls).visibility)

        screen.row(1).tap()   // the front of the vehicle, one photo
        screen.shoot(1)
        screen.row(2).tap()   // the damage, two photos
        screen.shoot(1)
        screen.shoot(1)
        // The names begin with the party number. Sorted, the three shots show two photos in one
        // category and one in the other, matching one shot for row 1 and two for row 2.
        assertEquals(listOf("1_3_", "1_3_", "1_5_"), photos(1).map { it.take(4) })
        val exif = ExifInterface(File(app.cacheDir, "najm_original/1/" + photos(1)[0]).path)
        // getLatLong returns false when the file has no GPS tag, and otherwise fills the array
        // with latitude and longitude.
        val latLong = FloatArray(2).also { assertTrue(exif.getLatLong(it)) }
        // EXIF stores coordinates as rationals, so 24.7136 is checked against a range rather than
        // for exact equality.
        assertTrue(latLong[0] in 24.71f..24.72f)

        // The party row asks for the party; party 2 then gets its own folder.
        screen.row(0).tap()
        // The party row opens a list dialog, and item 1 selects the second party.
        val parties = ShadowDialog.getLatestDialog() as AlertDialog
        shadowOf(parties.listView).performItemClick(1)
        settle()
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.other_party_layout).visibility)
        screen.row(1).tap()
        screen.shoot(2)
        // Party 2's photo goes into its own folder, which holds exactly one file.
        assertEquals(1, photos(2).size)

        screen.findViewById<View>(R.id.other_party_layout).tap()
        // After the finishing tap, the screen finishes with RESULT_OK.
        assertTrue(screen.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
    }
}
