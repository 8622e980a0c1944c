package xd

import vd.BarcodeScanProcessor

/** The camera's frames on their way to the processor that reads barcodes from them, drawn over [overlay]. */
class CameraFrameProcessor(val overlay: GraphicOverlay) {
    var processor: BarcodeScanProcessor? = null
        private set

    fun setProcessor(processor: BarcodeScanProcessor) { this.processor = processor }
    fun release() { processor = null }
}
