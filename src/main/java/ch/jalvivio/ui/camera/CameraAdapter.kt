/*
 * Chooses a back-facing camera and passes camera work to a Camera2Source. initCamera must run
 * first: it records camera2 support for the chosen id, builds and initializes the source and
 * attaches a TextRecognitionProcessor reporting to the callback; the other three methods just
 * forward to that source.
 */
package ch.jalvivio.ui.camera

import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager

import ch.jalvivio.ui.fragment.CameraFragmentContract
import ch.jalvivio.ui.fragment.OnCodeDetectedCallback
import ch.jalvivio.util.DeviceUtil

class CameraAdapter(
    private val cameraManager: CameraManager,
    private val callback: OnCodeDetectedCallback?,
    private val contract: CameraFragmentContract
) {
    /**
     * Null until initCamera runs, so start, pause or stop calls made earlier do nothing.
     */
    private var cameraSource: CameraInteractor? = null
    private var isCamera2Supported = false

    fun initCamera() {
        val cameraIds = cameraManager.cameraIdList
        var id = "0"
        // First back-facing camera, "0" if there is none.
        for (cameraId in cameraIds) {
            val characteristics = cameraManager.getCameraCharacteristics(cameraId)
            val facing: Int? = characteristics.get(CameraCharacteristics.LENS_FACING)
            // A camera with no facing value is skipped; if ids "0" and "1" are both back-facing,
            // the loop keeps "0".
            if (facing != null && facing == CameraCharacteristics.LENS_FACING_BACK) {
                id = cameraId
                break
            }
        }
        //Checking if camera2 functionality is supported:
        isCamera2Supported = DeviceUtil.isCamera2Supported(cameraManager, id)
        //Initialization of a camera source specifying a preview widget:
        cameraSource = Camera2Source(cameraManager, contract)
        cameraSource?.initCamera()
        //Assign machine learning processing to a camera source:
        cameraSource?.setMachineLearningFrameProcessor(TextRecognitionProcessor(callback))
    }

    fun startCamera() {
        cameraSource?.resumeCamera()
    }

    fun pauseCamera() {
        cameraSource?.pauseCamera()
    }

    fun stopCamera() {
        cameraSource?.stopCamera()
    }
}
