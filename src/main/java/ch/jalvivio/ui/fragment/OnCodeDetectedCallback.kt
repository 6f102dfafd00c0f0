package ch.jalvivio.ui.fragment

/**
 * Receives each code the camera text/barcode recognition finds.
 */
interface OnCodeDetectedCallback {
    fun onCodeDetected(code: String)
}
