package dialogs

/**
 * The choice made in [ErrorDialog]: a photo from the camera or a file from the device.
 */
interface ObjectionClaimListAdapter {
    fun onCamera()
    fun onGallery()
}
