package xd

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

/** The scanner's camera preview with the overlay the barcode processor draws on; start/stop follow the scanner. */
class CameraSourcePreview @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    val graphicOverlay = GraphicOverlay(context).also { addView(it) }
    var frameProcessor: CameraFrameProcessor? = null
        private set

    fun start(processor: CameraFrameProcessor) { frameProcessor = processor }
    fun stop() { frameProcessor = null }
}

/** What the barcode processor draws over the preview. */
class GraphicOverlay(context: Context) : View(context)
