package ch.jalvivio.ui.camera

/**
 * Lifecycle of a camera source. CameraAdapter calls initCamera once, then resume, pause and stop.
 */
interface CameraInteractor {

    /**
     * Initialize the camera source.
     */
    fun initCamera()

    /**
     * Request to resume camera preview.
     */
    fun resumeCamera()

    /**
     * Requests to pause getting frames from the camera.
     */
    fun pauseCamera()

    /**
     * Stops the camera and all frame processing.
     */
    fun stopCamera()

    /**
     * Sets the frame data object.
     */
    fun setMachineLearningFrameProcessor(processor: TextRecognitionProcessor)
}
