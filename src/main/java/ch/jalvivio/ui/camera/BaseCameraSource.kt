package ch.jalvivio.ui.camera

import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.SurfaceTexture
import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import android.util.Size
import android.view.TextureView

import ch.jalvivio.ui.fragment.CameraFragmentContract

/**
 *
 * Camera source which displays a camera preview on a TextureView.
 *
 * We get a surface texture update callback for the texture of the TextureView when the surface is
 * available, which notifies subclasses through [onSurfaceReady] that they can now open a camera.
 *
 * @param contract Contract between camera source and its layout
 */
abstract class BaseCameraSource(protected val contract: CameraFragmentContract) : CameraInteractor {

    /**
     * These are cached so that resumeCamera can reuse a texture that already exists.
     */
    private var width: Int = 0
    private var height: Int = 0
    private var handlerThread: HandlerThread? = null
    protected var handler: Handler? = null
    private var texture: SurfaceTexture? = null
    protected var frameProcessor: TextRecognitionProcessor? = null
    /**
     * This must be set before configureTransform runs, including from a size change. Otherwise the
     * lateinit access throws.
     */
    lateinit var previewSize: Size


    /** [TextureView.SurfaceTextureListener] handles several lifecycle events on a [TextureView].  */
    protected val surfaceTextureListener: TextureView.SurfaceTextureListener = object : TextureView.SurfaceTextureListener {

        override fun onSurfaceTextureAvailable(texture: SurfaceTexture, width: Int, height: Int) {
            Log.d("camera", "startPreview - $width x $height")
            this@BaseCameraSource.width = width
            this@BaseCameraSource.height = height
            this@BaseCameraSource.texture = texture
            onSurfaceReady(texture, width, height)
        }

        override fun onSurfaceTextureSizeChanged(texture: SurfaceTexture, width: Int, height: Int) {
            Log.d("camera", "onSurfaceTextureSizeChanged - $width x $height")
            this@BaseCameraSource.width = width
            this@BaseCameraSource.height = height
            this@BaseCameraSource.texture = texture
            this@BaseCameraSource.configureTransform(width, height)
        }

        // Returning true lets the TextureView release the SurfaceTexture itself.
        override fun onSurfaceTextureDestroyed(texture: SurfaceTexture): Boolean {
            return true
        }

        override fun onSurfaceTextureUpdated(texture: SurfaceTexture) {}
    }

    abstract fun onSurfaceReady(texture: SurfaceTexture?, width: Int, height: Int)

    override fun initCamera() {
        contract.setSurfaceTextureListener(surfaceTextureListener)
    }

    override fun resumeCamera() {

        // A new thread and handler are created on every resume before the camera opens.
        startBackgroundThread()

        // When the screen is turned off and turned back on, the SurfaceTexture is already
        // available, and "onSurfaceTextureAvailable" will not be called. In that case, we can open
        // a camera and start the preview here.
        if (contract.isTextureAvailable) {
            // This passes the values cached from the last available or size-changed callback.
            onSurfaceReady(texture, width, height)
        } else {
            contract.setSurfaceTextureListener(surfaceTextureListener)
        }

    }

    /**
     * Stops the background thread.
     */
    override fun pauseCamera() {
        // This keeps frameProcessor, so a later resume continues with the same processor.
        stopBackgroundThread()
    }

    override fun stopCamera() {
        stopBackgroundThread()

        if (frameProcessor != null) {
            // The processor is stopped and dropped, so a new one must be set after stopCamera.
            frameProcessor?.stop()
        }
        frameProcessor = null
    }

    override fun setMachineLearningFrameProcessor(processor: TextRecognitionProcessor) {
        // The previous processor is stopped first, so only one ever runs.
        frameProcessor?.stop()
        frameProcessor = processor
    }

    /**
     * Configures the necessary [android.graphics.Matrix] transformation to `textureView`.
     * This method should be called after the camera preview size is determined
     * and also the size of `textureView` is fixed.
     *
     * @param viewWidth  The width of `textureView`
     * @param viewHeight The height of `textureView`
     */
    protected fun configureTransform(viewWidth: Int, viewHeight: Int) {
        Log.d("camera", "configureTransform ")
        val surfaceRotation = contract.getRotation()
        val matrix = Matrix()
        val viewRect = RectF(0f, 0f, viewWidth.toFloat(), viewHeight.toFloat())
        // Width and height are swapped here, so the buffer is treated as rotated relative to
        // previewSize.
        val bufferRect = RectF(0f, 0f, previewSize.height.toFloat(),
            previewSize.width.toFloat()
        )
        val centerX = viewRect.centerX()
        val centerY = viewRect.centerY()
        when (surfaceRotation) {
            0 -> {
                Log.d("camera", "Rotation - 0")
                bufferRect.offset(centerX - bufferRect.centerX(), centerY - bufferRect.centerY())
                // The larger ratio makes the preview fill the view. For a 1080x1920 view and
                // 1920x1080 preview, scale = max(1.78, 0.5625) = 1.78.
                val scale = kotlin.math.max(
                    viewHeight / previewSize.height.toFloat(),
                    viewWidth / previewSize.width.toFloat()
                )

                matrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL)
                matrix.postScale(scale, scale, centerX, centerY)
            }
            1, 3 -> {
                Log.d("camera", "Rotation - 90 or 270")
                bufferRect.offset(centerX - bufferRect.centerX(), centerY - bufferRect.centerY())
                val scale = kotlin.math.max(
                        viewHeight / previewSize.height.toFloat(),
                        viewWidth / previewSize.width.toFloat()
                )

                matrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL)
                matrix.postScale(scale, scale, centerX, centerY)
                // Rotation 1 gives -90 degrees and rotation 3 gives +90.
                matrix.postRotate(90f * (surfaceRotation - 2), centerX, centerY)
            }
            2 -> {
                Log.d("camera", "Rotation - 270")
                matrix.postRotate(180f, centerX, centerY)
            }
        }
        contract.setTextureTransform(matrix)
    }

    /**
     * Starts a background thread and its [Handler].
     */
    private fun startBackgroundThread() {
        Log.d("camera", "startBackgroundThread")
        handlerThread = HandlerThread("CameraImageReaderActivity")
        handlerThread?.start()
        handler = Handler(handlerThread!!.looper)
    }

    /**
     * Stops the background thread and its [Handler].
     */
    private fun stopBackgroundThread() {
        Log.d("camera", "stopBackgroundThread")
        // quitSafely still delivers messages already due. join then blocks until the thread ends.
        handlerThread?.quitSafely()
        try {
            handlerThread?.join()
            handlerThread = null
            // These are cleared only after join returns normally.
            handler = null
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }

    }
}
