package ch.jalvivio.ui.camera

import android.content.res.Configuration
import android.graphics.ImageFormat
import android.graphics.Point
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.CaptureResult
import android.hardware.camera2.TotalCaptureResult
import android.media.ImageReader
import android.util.Log
import android.util.Size
import android.util.SparseIntArray
import android.view.Surface

import ch.jalvivio.ui.fragment.CameraFragmentContract

import java.util.ArrayList
import java.util.Collections
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit

/**
 * Camera2 source for the text-recognition screen. It opens the first camera that is not
 * front-facing. Each preview frame also goes to a YUV ImageReader at half the sensor's largest
 * size, and every image from that reader is handed to frameProcessor.
 */
class Camera2Source(
    private val cameraManager: CameraManager,
    contract: CameraFragmentContract
) : BaseCameraSource(contract) {

    /**
     * Lock held while the camera is being opened or closed.
     */
    private val cameraOpenCloseLock = Semaphore(1)

    /**
     * Whether flash is supported by the given camera device.
     */
    private var flashSupported: Boolean = false

    /**
     * Orientation of the camera sensor.
     */
    private var sensorOrientation: Int = 0

    /**
     * ID of the current camera chosen to use it for opening and preview sessions.
     */
    private lateinit var cameraId: String

    /**
     * Requested images output by the camera device.
     */
    private var imageReader: ImageReader? = null

    /**
     * A reference to the opened camera device.
     */
    private var cameraDevice: CameraDevice? = null

    /**
     * A session that opens by requesting a [CameraDevice].
     */
    private var captureSession: CameraCaptureSession? = null

    /**
     * Capture requests submitted to a capture session at a time. Repeat using [captureSession].
     */
    private var previewRequest: CaptureRequest? = null

    /**
     * It is used to create a preview session.
     */
    private var previewRequestBuilder: CaptureRequest.Builder? = null

    /**
     * The state for preview session.
     */
    private var state = STATE_PREVIEW

    /**
     * The camera is opened only once the texture exists, because the preview size is chosen from
     * this view width and height.
     */
    override fun onSurfaceReady(surface: SurfaceTexture?, width: Int, height: Int) {
        openCamera(width, height)
    }

    /**
     * closeCamera blocks on cameraOpenCloseLock, so it waits for an open still in progress to
     * reach onOpened or onDisconnected.
     */
    override fun stopCamera() {
        super.stopCamera()
        closeCamera()
    }

    /**
     * Callback provided to capture with [captureSession] to
     * collect information regarding the state of a capture image request.
     *
     * @see CameraCaptureSession
     */
    private val captureCallback: CameraCaptureSession.CaptureCallback =
        object : CameraCaptureSession.CaptureCallback() {
            /**
             * Updates [state] from the auto-exposure state of the result.
             */
            private fun process(result: CaptureResult) {
                Log.d("camera", "process")
                when (state) {
                    STATE_WAITING_PRECAPTURE -> {
                        val autoExposure = result.get(CaptureResult.CONTROL_AE_STATE)
                        // The state only moves forward. Seeing PRECAPTURE or FLASH_REQUIRED means
                        // the precapture sequence has begun.
                        if (autoExposure == CaptureResult.CONTROL_AE_STATE_PRECAPTURE
                            || autoExposure == CaptureRequest.CONTROL_AE_STATE_FLASH_REQUIRED
                        ) {
                            state = STATE_WAITING_NON_PRECAPTURE
                        }
                    }
                    STATE_WAITING_NON_PRECAPTURE -> {
                        val autoExposure = result.get(CaptureResult.CONTROL_AE_STATE)
                        // A result with no AE state counts as finished, so the state cannot stall
                        // on devices that do not report it.
                        if (autoExposure == null || autoExposure != CaptureResult.CONTROL_AE_STATE_PRECAPTURE) {
                            state = STATE_PICTURE_TAKEN
                        }
                    }
                }
            }

            /**
             * Called when an image capture has fully progressed
             */
            override fun onCaptureCompleted(
                session: CameraCaptureSession,
                request: CaptureRequest,
                result: TotalCaptureResult
            ) {
                Log.d("camera", "onCaptureCompleted")
                super.onCaptureCompleted(session, request, result)
                process(result)
            }

            /**
             * Called when an image capture made progress
             */
            override fun onCaptureProgressed(
                session: CameraCaptureSession,
                request: CaptureRequest,
                partialResult: CaptureResult
            ) {
                Log.d("camera", "onCaptureProgressed")
                super.onCaptureProgressed(session, request, partialResult)
                // Partial results go through the same process as completed ones, so a state change
                // can happen on the earlier partial result.
                process(partialResult)
            }
        }

    /**
     * Callback for [CameraDevice] events.
     *
     * @see CameraDevice
     */
    private val deviceStateCallback: CameraDevice.StateCallback =
        object : CameraDevice.StateCallback() {
            /**
             * Called when [CameraDevice] is opened.
             */
            override fun onOpened(cameraDevice: CameraDevice) {
                Log.d("camera", "onOpened")
                this@Camera2Source.cameraDevice = cameraDevice
                // Frees the permit taken in openCamera, so closeCamera can proceed once the device
                // is open.
                cameraOpenCloseLock.release()
                createCameraPreviewSession() // Here we start a session and pass device to create previews.
            }

            /**
             * The [CameraDevice] is closed after the connection is lost.
             */
            override fun onDisconnected(cameraDevice: CameraDevice) {
                Log.d("camera", "onDisconnected")
                // This device is closed here and the field is cleared, so a later closeCamera
                // finds nothing to close.
                cameraOpenCloseLock.release()
                cameraDevice.close()
                this@Camera2Source.cameraDevice = null
            }

            override fun onError(camera: CameraDevice, error: Int) {
                Log.d("camera", "onDisconnected")
                cameraOpenCloseLock.release()
                camera.close()
                this@Camera2Source.cameraDevice = null
            }
        }

    /**
     * Callback for [captureSession] events.
     *
     * @see CameraCaptureSession
     */
    private val sessionStateCallback = object : CameraCaptureSession.StateCallback() {
        /**
         * Called when [ CameraCaptureSession ] configured.
         */
        override fun onConfigured(session: CameraCaptureSession) {
            Log.d("camera", "onConfigured")
            // onConfigured can arrive after closeCamera has cleared the device, and then the
            // session is not kept.
            if (cameraDevice == null) { // Return if the device is null (the app is in the process of closing).
                return
            }
            captureSession = session // Save ready session.
            //Start preview:

            try {
                // Settings must be on the builder before build(). previewRequest is built once, so
                // later builder changes do not reach it.
                previewRequestBuilder?.apply {
                    // Continuous auto-focus for the preview.
                    set(
                        CaptureRequest.CONTROL_AF_MODE,
                        CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE
                    )
                    // If the flash is available.
                    setAutoFlash(this)
                }

                previewRequest = previewRequestBuilder?.build()

                // Start preview
                previewRequest?.let { request ->
                    captureSession?.setRepeatingRequest(
                        request,
                        captureCallback,
                        handler
                    )
                }
            } catch (e: SecurityException) {
                Log.e("camera", "SecurityException - ${e.message}")
            } catch (e: CameraAccessException) {
                e.printStackTrace()
            }
        }

        /**
         * Called when the session could not be configured.
         */
        override fun onConfigureFailed(cameraCaptureSession: CameraCaptureSession) {
            Log.e("camera", "onConfigureFailed")
            captureSession = null
        }
    }

    /**
     * Called when the image is available.
     */
    private val onImageAvailableListener = ImageReader.OnImageAvailableListener { reader ->
        val image = imageReader?.acquireLatestImage() // Get the image.

        // The image is closed as soon as process returns, so process must not keep it. With
        // maxImages 2 the reader stops delivering once two images are held.
        if (image != null) {
            frameProcessor?.process(image)
            image.close() // Close the transmitted image.
        } else {
            Log.d("camera", "image is null")
        }
    }

    /**
     * Create [CameraCaptureSession] with created [CameraDevice].
     */
    private fun createCameraPreviewSession() {
        try {
            Log.d("camera", "createCameraPreviewSession")

            //Building a capture query:
            val texture = contract.textureView?.surfaceTexture?.apply {
                setDefaultBufferSize(
                    previewSize.width,
                    previewSize.height
                )
            }
            val surface = Surface(texture)
            // Both the preview surface and the reader surface are targets of this one repeating
            // request, so every preview frame also reaches the reader. Every target must also be
            // in the surface list passed to createCaptureSession.
            previewRequestBuilder = cameraDevice?.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW)
            previewRequestBuilder?.addTarget(surface)

            //Add all surfaces to create CameraCaptureSession:
            val surfaceList = mutableListOf(surface, imageReader?.surface)

            imageReader?.surface?.let { readerSurface ->
                previewRequestBuilder?.addTarget(readerSurface)
            }

            cameraDevice?.createCaptureSession(surfaceList, sessionStateCallback, handler)
        } catch (e: SecurityException) {
            Log.d("camera", "SecurityException - ${e.message}")
        } catch (e: CameraAccessException) {
            e.printStackTrace()
        }
    }

    /**
     * Open the camera.
     *
     * @param width - width of preview.
     * @param height - height of preview.
     */
    private fun openCamera(width: Int, height: Int) {
        Log.d("camera", "openCamera")
        // Must run first: it sets cameraId, previewSize, imageReader, sensorOrientation and
        // flashSupported, which the later steps use.
        setUpCameraOutputs(width, height)
        configureTransform(width, height)
        // Check permissions and open the camera:
        try {
            if (!this::cameraId.isInitialized) {
                Log.e("camera", "No camera available")
                return
            }
            //Wait for the previous camera session to close:
            if (!cameraOpenCloseLock.tryAcquire(TIMEOUT_ACQUIRE_PERMIT, TimeUnit.MILLISECONDS)) {
                Log.e("camera", "Error - waiting for camera too long")
                return
            }
            // Needs the CAMERA permission. Without it a SecurityException is thrown and caught
            // below.
            cameraManager.openCamera(cameraId, deviceStateCallback, handler)
        } catch (e: CameraAccessException) {
            Log.e("camera", "CameraAccessException - ${e.message}")
            cameraOpenCloseLock.release()
        } catch (e: SecurityException) {
            Log.e("camera", "SecurityException - ${e.message}")
            cameraOpenCloseLock.release()
        } catch (e: InterruptedException) {
            Log.e("camera", "InterruptedException - ${e.message}")
        }
    }

    /**
     * Closes the current [CameraDevice].
     */
    private fun closeCamera() {
        Log.d("camera", "closeCamera")
        try {
            // Blocks until any pending open has released the permit, so closing never overlaps
            // opening. The session closes before the device, and the reader closes last.
            cameraOpenCloseLock.acquire()
            captureSession?.close()
            cameraDevice?.close()
            imageReader?.close()
            captureSession = null
            cameraDevice = null
            imageReader = null
        } catch (e: InterruptedException) {
            Log.e("camera", "InterruptedException - ${e.message}")
        } finally {
            // Always returns the permit so a later openCamera can acquire it.
            cameraOpenCloseLock.release()
        }
    }

    /**
     * Configure used automatic calibration mode for the flash using [flashSupported].
     *
     * @param requestBuilder - [CaptureRequest.Builder]
     */
    private fun setAutoFlash(requestBuilder: CaptureRequest.Builder) {
        if (flashSupported) {
            requestBuilder.set(
                CaptureRequest.CONTROL_AE_MODE,
                CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH
            )
        }
    }

    /**
     * Uses the first camera that is not front-facing and has a stream configuration map, then
     * returns. If no camera qualifies, cameraId stays unset.
     */
    private fun setUpCameraOutputs(width: Int, height: Int) {
        Log.d("camera", "setUpCameraOutputs")
        try {
            // All available cameras.
            val cameraIds = cameraManager.cameraIdList
            for (cameraId in cameraIds) {
                //Camera characteristics for the current request.
                val characteristics = cameraManager.getCameraCharacteristics(cameraId)
                // A camera with no LENS_FACING value, or an external one, counts as usable.
                if (characteristics.get(CameraCharacteristics.LENS_FACING)
                        ?.let { it == CameraCharacteristics.LENS_FACING_FRONT } == true
                ) {
                    continue
                } // Skip front camera.

                // Map, formats, and output sizes.
                val map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP) ?: continue
                // Request size.
                val recognitionImageSize: Size = map.getOutputSizes(ImageFormat.YUV_420_888).toList().let { list ->
                    // Largest available size:
                    Collections.max(list, CompareSizeByArea())
                }

                // Each side is halved and truncated by toInt, so 4032x3024 gives 2016x1512, a
                // quarter of the pixels. maxImages 2 limits the images held at once.
                imageReader = ImageReader.newInstance(
                    (recognitionImageSize.width * RECOGNITION_IMAGE_QUALITY).toInt(),
                    (recognitionImageSize.height * RECOGNITION_IMAGE_QUALITY).toInt(),
                    ImageFormat.YUV_420_888, 2
                ).apply {
                    setOnImageAvailableListener(onImageAvailableListener, handler)
                }

                // Device orientation:
                val displayRotation: Int = contract.rotation

                //Orientation of the camera sensor:
                sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION) ?: 0
                // The dimensions are swapped when the sensor is a quarter turn away from the
                // display, e.g. ROTATION_0 with sensorOrientation 90.
                val swappedDimensions: Boolean = isDimensionsSwapped(displayRotation)

                // Screen size:
                val displaySize: Point = Point().also { contract.getDisplaySize(it) }

                val rotatedPreviewWidth: Int
                val rotatedPreviewHeight: Int
                val maxPreviewWidth: Int
                val maxPreviewHeight: Int

                // The view size and display bounds are turned into sensor orientation. A 1080x1920
                // portrait view becomes 1920x1080.
                if (swappedDimensions) {
                    rotatedPreviewWidth = height
                    rotatedPreviewHeight = width
                    maxPreviewWidth = displaySize.y
                    maxPreviewHeight = displaySize.x
                } else {
                    rotatedPreviewWidth = width
                    rotatedPreviewHeight = height
                    maxPreviewWidth = displaySize.x
                    maxPreviewHeight = displaySize.y
                }

                // Checking for the best preview size
                previewSize = chooseOptimalSize(
                    map.getOutputSizes(ImageFormat.YUV_420_888),
                    rotatedPreviewWidth,
                    rotatedPreviewHeight,
                    maxPreviewWidth,
                    maxPreviewHeight,
                    recognitionImageSize
                )

                // We configure the size of the display, with
                // The proportions in order to avoid stretching the preview.
                if (contract.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    // Preview sizes are in sensor orientation, which is landscape here, so
                    // portrait swaps width and height for the view ratio.
                    contract.setTextureAspectRatio(previewSize.width, previewSize.height)
                } else {
                    contract.setTextureAspectRatio(previewSize.height, previewSize.width)
                }

                // Check whether flash is available or not:
                flashSupported = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE) ?: false

                // The loop variable shadows the field, so this line is needed to store the chosen
                // id.
                this.cameraId = cameraId

                return
            }
        } catch (e: CameraAccessException) {
            Log.e("camera", "CameraAccessException - ${e.message}")
        } catch (e: NullPointerException) {
            Log.e("camera", "NullPointerException - ${e.message}")
        }
    }

    /**
     * Chooses a size with the aspect ratio of [aspectRatio] that fits into the maximum bounds,
     * preferring the smallest one at least as large as the texture view.
     **/
    private fun chooseOptimalSize(
        choices: Array<Size>,

        textureViewWidth: Int,
        textureViewHeight: Int,

        maxWidth: Int,
        maxHeight: Int,

        aspectRatio: Size
    ): Size {
        val bigEnough = ArrayList<Size>()
        val notBigEnough = ArrayList<Size>()

        val w = aspectRatio.width
        val h = aspectRatio.height

        // Checking for suitable width and height.
        for (option in choices) {
            // The ratio check is exact in integer math. For a 4000x3000 target, 1920*3000/4000 =
            // 1440, so 1920x1440 passes and 1920x1080 does not.
            if (option.width <= maxWidth && option.height <= maxHeight &&
                option.height == option.width * h / w
            ) {
                if (option.width >= textureViewWidth && option.height >= textureViewHeight) {
                    bigEnough.add(option)
                } else {
                    notBigEnough.add(option)
                }
            }
        }

        // Selection of the smallest compatible size.
        return when {
            // Prefers the smallest size covering the view, otherwise the largest that fits. If
            // nothing matches, choices[0] is used without checking bounds or ratio.
            bigEnough.size > 0 -> Collections.min(
                bigEnough, CompareSizeByArea()
            ).also { Log.d("camera", "Chosen size - $it") }
            notBigEnough.size > 0 -> Collections.max(
                notBigEnough,
                CompareSizeByArea()
            ).also { Log.d("camera", "Chosen size - $it") }
            else -> choices[0].also { Log.d("camera", "Couldn't find any suitable preview size") }
        }
    }

    /**
     * Displays whether the width and height of the sensor are reversed relative to the screen.
     *
     * @param displayRotation - [Display.rotation] device.
     *
     * @return true if the dimensions are swapped.
     */
    private fun isDimensionsSwapped(displayRotation: Int): Boolean {
        // Any rotation value other than the four Surface constants gives false.
        var swappedDimensions = false

        when (displayRotation) {
            Surface.ROTATION_0, Surface.ROTATION_180 -> {
                if (sensorOrientation == 90 || sensorOrientation == 270) {
                    swappedDimensions = true
                }
            }
            Surface.ROTATION_90, Surface.ROTATION_270 -> {
                if (sensorOrientation == 0 || sensorOrientation == 180) {
                    swappedDimensions = true
                }
            }
        }

        return swappedDimensions
    }

    companion object {
        /**
         *  Modes of camera state.
         */
        private const val STATE_PREVIEW = 0 // preview mode.

        private const val STATE_WAITING_LOCK = 1 // Waiting for focus to be blocked.

        private const val STATE_WAITING_PRECAPTURE = 2 // Waiting for the state before shooting.

        private const val STATE_WAITING_NON_PRECAPTURE = 3 // The photo is taken as soon as the state before shooting is changed.

        private const val STATE_PICTURE_TAKEN = 4 // Camera state: The picture has been taken.

        /**
         * Timeout to acquire open/close camera lock.
         */
        private const val TIMEOUT_ACQUIRE_PERMIT = 2500L

        // Set the camera orientation converter to JPEG:
        private val ORIENTATIONS = SparseIntArray().apply {
            append(Surface.ROTATION_0, 90)
            append(Surface.ROTATION_90, 0)
            append(Surface.ROTATION_180, 270)
            append(Surface.ROTATION_270, 180)
        }

        /**
         * Applied to both the reader width and height.
         */
        private const val RECOGNITION_IMAGE_QUALITY = 0.5
    }
}
