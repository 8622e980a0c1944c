/*
 * Hosts the image-capture screen: the activity only inflates its layout and places a new
 * RMSCaptureImageFragment into the camera_fragment container, and that fragment does the
 * capturing.
 */
package com.dradario.publicapp

import android.os.Bundle
import com.dradario.publicapp.ui.rms.fragments.RMSCaptureImageFragment
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class CaptureImageActivity : Hilt_CaptureImageActivity() {

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_capture_image)
        // replace runs on every onCreate, including recreation after rotation, so a new fragment
        // takes the place of any restored one.
        supportFragmentManager.beginTransaction()
                .replace(
                        R.id.camera_fragment,
                        RMSCaptureImageFragment.newInstance()
                )
                .commit()
    }

}
