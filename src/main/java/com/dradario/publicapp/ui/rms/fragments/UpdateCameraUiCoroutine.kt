package com.dradario.publicapp.ui.rms.fragments

/**
 * Only binding.ivCapture changes here. Nothing else on screen is touched.
 */
internal fun RMSCaptureImageFragment.updateCameraUiCoroutine() {
    // Re-enabled after the image has been saved
    binding.ivCapture.isEnabled = true
}
