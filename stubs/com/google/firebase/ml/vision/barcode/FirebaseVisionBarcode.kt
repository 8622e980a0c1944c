package com.google.firebase.ml.vision.barcode

/**
 * Stand-in for Firebase ML Kit's (firebase-ml-vision) barcode, which no registry here serves: a barcode read from a
 * camera frame, with the value it decodes to.
 */
class FirebaseVisionBarcode(val displayValue: String?)
