/*
 * Callback interface reporting a captured image's file path, or that capture was canceled.
 */
package ch.jalvivio.ui.callback

interface OnImageCaptureCallback {

    fun onImageCaptured(filePath: String)

    fun onCanceled()

}
