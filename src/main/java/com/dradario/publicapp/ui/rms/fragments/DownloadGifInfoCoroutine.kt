/*
 * Checks whether the GIF download service is running, then observes GIF infos.
 */
package com.dradario.publicapp.ui.rms.fragments

import com.dradario.publicapp.ui.rms.RMSGifImageDownloadService

internal fun RMSCaptureImageFragment.downloadGifInfoCoroutine() {
    RMSGifImageDownloadService.isRunning(requireContext())
    observeGifInfos()
}
