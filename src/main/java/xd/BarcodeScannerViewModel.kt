package xd

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.firebase.ml.vision.barcode.FirebaseVisionBarcode

/** The QR code scanner's state: whether it is scanning, and each barcode it has read. */
class BarcodeScannerViewModel : ViewModel() {
    enum class ScanState { NOT_STARTED, DETECTING, CONFIRMING, SEARCHING, DETECTED, SEARCHED }

    val scanState = MutableLiveData<ScanState>()
    val barcodeResult: MutableLiveData<FirebaseVisionBarcode>? = MutableLiveData()
    private var running = false

    fun isRunning() = running
    fun startScanning() { running = true }
    fun stopScanning() { running = false }
    fun setScanState(state: ScanState) { scanState.value = state }
}
