/*
 * Saves the outcome of a CameraX still capture into the capture fragment's state and UI. On
 * success it hides the progress view, advances the fragment's gif position, and shows the photo.
 * It then builds a RemoteSurveyingPhase2DB record from session, preference and device values plus
 * the file path, and appends it to the shared Phase2Repository list. Finally it has the media
 * scanner index the file, refreshes the fragment and opens the next gif. Both success and failure
 * end by launching UpdateCameraUiCoroutine on the main dispatcher.
 */
package com.dradario.publicapp.ui.rms.fragments

import session.SessionManager
import android.content.Intent
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.util.Log
import android.view.View
import android.webkit.MimeTypeMap
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.core.net.toFile
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.dradario.publicapp.model.RemoteSurveyingPhase2DB
import java.io.File
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import repository.Phase2Repository
import utils.PrefKeys
import utils.AppUtils
import logging.AppLogger

// ---- Captured Photo Callback ----
class PhotoCaptureCallback(
    private val fragment: RMSCaptureImageFragment,
    private val outputFile: Ref.ObjectRef<File>
) : ImageCapture.OnImageSavedCallback {

    override fun onImageSaved(output: ImageCapture.OutputFileResults) {
        // post queues the change on the view's UI thread, so it works whichever thread runs this
        // callback.
        fragment.binding.progressView.post { hideProgressView(fragment) }

        // When CameraX reports no URI, a file URI is built from the file held in outputFile.
        val savedUri = output.savedUri ?: Uri.fromFile(outputFile.element)
        AppLogger.log("onImageSaved ${fragment.getOutputDirectory()}")

        Log.d("CameraXBasic", "Photo capture succeeded: $savedUri")
        val gifPosition = fragment.getGifPosition()
        // The position is raised before showCapturedImage runs, so its Next-button check sees the
        // new count: position 2 becomes 3, and with maxNumber 3 the button is enabled.
        fragment.setGifPosition(gifPosition + 1)
        fragment.binding.capturedImageView.post { showCapturedImage(fragment, savedUri) }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fragment.showCapturedImageUri(savedUri)
        }

        val phase2Repository = Phase2Repository.getInstance()
        val isLoginWithEmail = fragment.getPreferences()?.getBoolean(PrefKeys.IS_LOGIN_WITH_EMAIL, false)!!
        // Email logins use the stored access token; other logins use the session token, and either
        // !! throws if its source is null.
        val access = if (isLoginWithEmail) {
            fragment.getPreferences()?.getString(PrefKeys.ACCESS_TOKEN, "")!!
        } else {
            SessionManager.getInstance()?.sessionToken!!
        }
        // On a null qrNumericCode, toString() yields the text "null" for those fields. The record
        // ends with the capture time in milliseconds as text, false, and the file's absolute path.
        val dataModel = RemoteSurveyingPhase2DB(
            0L,
            SessionManager.getInstance()?.qrNumericCode?.requestId.toString(),
            SessionManager.getInstance()?.qrNumericCode?.requestNumber,
            access,
            fragment.getPreferences()?.getString(PrefKeys.LATITUDE, "0"),
            fragment.getPreferences()?.getString(PrefKeys.LONGITUDE, "0"),
            "image/jpg",
            SessionManager.getInstance()?.qrNumericCode?.partyNo.toString(),
            SessionManager.getInstance()?.qrNumericCode?.partyID.toString(),
            AppUtils.getDeviceId(fragment.requireContext()),
            fragment.getSelectedTypeId(),
            "",
            "",
            AppUtils.getCurrentDatestampinDevformat(fragment.requireContext()),
            System.currentTimeMillis().toString(),
            false,
            "${outputFile.element.absolutePath}"
        )
        // If the repository instance is null, the record is silently not stored.
        phase2Repository?.getPhase2List()?.add(dataModel)
        AppLogger.log("RMSImagePath${outputFile.element.absolutePath}")
        // This broadcast is sent only below API 24.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            fragment.requireActivity().sendBroadcast(Intent("android.hardware.action.NEW_PICTURE", savedUri))
        }

        // toFile() requires a file-scheme URI and throws otherwise; the MIME type comes from the
        // file extension and may be null.
        val mimeType = MimeTypeMap.getSingleton()
            .getMimeTypeFromExtension(savedUri.toFile().extension)
        MediaScannerConnection.scanFile(
            fragment.context,
            arrayOf(savedUri.toFile().absolutePath),
            arrayOf(mimeType)
        ) { path, uri -> onMediaScanned(path, uri) }

        fragment.refreshImageListFor()

        fragment.openNextGifFromList(phase2Repository)

        fragment.lifecycleScope.launch(Dispatchers.Main, block = UpdateCameraUiCoroutine(fragment))
    }

    /**
     * Failure leaves the gif position and repository list unchanged.
     */
    override fun onError(exc: ImageCaptureException) {
        // Hide progress view on UI thread
        fragment.binding.progressView.post { hideLoadingView(fragment) }

        Log.e("CameraXBasic", "Photo capture failed: ${exc.message}", exc)
        fragment.lifecycleScope.launch(Dispatchers.Main, block = UpdateCameraUiCoroutine(fragment))
    }

    // ---- UI Helpers ----
    private fun hideLoadingView(fragment: RMSCaptureImageFragment) {
        fragment.binding.progressView.visibility = View.GONE
    }

    private fun hideProgressView(fragment: RMSCaptureImageFragment) {
        fragment.binding.progressView.visibility = View.GONE
    }

    private fun showCapturedImage(fragment: RMSCaptureImageFragment, uri: Uri) {
        fragment.binding.capturedImageView.visibility = View.VISIBLE
        fragment.activity?.let {
            Glide.with(it)
                .load(uri)
                .into(fragment.binding.capturedImageView)
        }

        // The !! throws when the fragment has no image type.
        fragment.binding.nextButton.isEnabled = (fragment.getGifPosition() >= fragment.getImageType()?.maxNumber!!.toInt())
    }

    private fun onMediaScanned(path: String?, uri: Uri?) {
        Log.d("CameraXBasic", "Image capture scanned into media store: $uri")
    }
}
