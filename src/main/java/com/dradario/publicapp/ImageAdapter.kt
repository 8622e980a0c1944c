package com.dradario.publicapp

import common.CapturedImageAdapter
import java.io.File

/**
 * The RMS capture screen's gallery: the camera screens' CapturedImageAdapter, with the listener
 * under the names the RMS screen gives it.
 */
class ImageAdapter(files: ArrayList<File>, listener: Listener) : CapturedImageAdapter(files, object : CapturedImageAdapter.Listener {
    override fun onSelectionStarted() = listener.onSelectionStarted()

    override fun onImageSelected(file: String) = listener.onImageClicked(file)
}) {
    interface Listener {
        fun onImageClicked(filePath: String)

        fun onSelectionStarted()
    }
}
