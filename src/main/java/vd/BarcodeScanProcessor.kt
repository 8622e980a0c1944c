package vd

import com.google.firebase.ml.vision.barcode.FirebaseVisionBarcode
import xd.BarcodeScannerViewModel
import xd.GraphicOverlay

/** Reads barcodes from the camera's frames: a barcode found stops the search and goes to the scanner's view model. */
class BarcodeScanProcessor(private val overlay: GraphicOverlay, private val viewModel: BarcodeScannerViewModel) {
    fun onBarcodeDetected(barcode: FirebaseVisionBarcode) {
        viewModel.setScanState(BarcodeScannerViewModel.ScanState.DETECTED)
        viewModel.barcodeResult?.value = barcode
    }
}
