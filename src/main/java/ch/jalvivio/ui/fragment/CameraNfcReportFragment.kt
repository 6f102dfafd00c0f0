package ch.jalvivio.ui.fragment

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Point
import android.hardware.camera2.CameraManager
import android.os.Bundle
import android.util.Size
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import ch.jalvivio.core.setSafeOnClickListener
import ch.jalvivio.fragrances.R
import ch.jalvivio.fragrances.databinding.FragmentCameraReportBinding
import ch.jalvivio.ui.callback.OnImageCaptureCallback
import ch.jalvivio.ui.camera.Camera2Source
import ch.jalvivio.util.SnackBarUtil
import com.google.android.material.snackbar.Snackbar
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Takes the bottle photo for an unreadable-tag report (CameraActivity): the Camera2 preview is
 * frozen on capture, then the photo is retaken or confirmed. A confirmed photo is stored as a JPEG
 * in the cache folder and its path handed to the host's OnImageCaptureCallback, which returns it to
 * the screen that sends the report.
 */
class CameraNfcReportFragment : Fragment(), CameraFragmentContract {

    companion object {
        private const val JPEG_QUALITY = 90
    }

    private var _binding: FragmentCameraReportBinding? = null
    private val binding get() = _binding!!
    private var cameraSource: Camera2Source? = null
    private var callback: OnImageCaptureCallback? = null
    private var photo: Bitmap? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        callback = context as? OnImageCaptureCallback
    }

    override fun onDetach() {
        callback = null
        super.onDetach()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentCameraReportBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.tvInstruction.text = getString(R.string.fragment_camera_report_instruction)
        binding.tvCancel.text = getString(R.string.fragment_camera_report_cancel)
        binding.tvCancel.setSafeOnClickListener { callback?.onCanceled() }
        binding.imgCapture.setSafeOnClickListener { capture() }
        binding.imgRecapture.setSafeOnClickListener { retake() }
        binding.imgConfirm.setSafeOnClickListener { confirm() }
        showPreviewControls(true)
        val cameraManager = requireContext().getSystemService(Context.CAMERA_SERVICE) as CameraManager
        cameraSource = Camera2Source(cameraManager, this).also { it.initCamera() }
    }

    override fun onResume() {
        super.onResume()
        // A taken photo stays on screen until it is retaken or confirmed.
        if (photo == null) cameraSource?.resumeCamera()
    }

    override fun onPause() {
        // Closes the camera device, so it is free while this screen is not in front.
        cameraSource?.stopCamera()
        super.onPause()
    }

    override fun onDestroyView() {
        cameraSource = null
        _binding = null
        super.onDestroyView()
    }

    /** Keeps the frame on screen as the photo and stops the preview on it. */
    private fun capture() {
        val frame = binding.textureView.bitmap ?: return
        photo = frame
        cameraSource?.stopCamera()
        showPreviewControls(false)
    }

    private fun retake() {
        photo = null
        showPreviewControls(true)
        cameraSource?.resumeCamera()
    }

    private fun confirm() {
        val frame = photo ?: return
        val file = File(requireContext().cacheDir, "nfc_report_${System.currentTimeMillis()}.jpg")
        try {
            FileOutputStream(file).use { frame.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, it) }
        } catch (e: IOException) {
            SnackBarUtil.show(requireActivity(), getString(R.string.toast_try_later), Snackbar.LENGTH_LONG, false)
            return
        }
        callback?.onImageCaptured(file.path)
    }

    /** The capture button while previewing, or retake and confirm while a photo is shown. */
    private fun showPreviewControls(isPreview: Boolean) {
        binding.imgCapture.isVisible = isPreview
        binding.imgRecapture.isVisible = !isPreview
        binding.imgConfirm.isVisible = !isPreview
    }

    override fun getRotation(): Int = activity?.windowManager?.defaultDisplay?.rotation ?: 0

    override fun getTextureView(): TextureView = binding.textureView

    override fun getDisplaySize(buffer: Point) {
        activity?.windowManager?.defaultDisplay?.getSize(buffer)
    }

    override fun getTextureSize(): Size = Size(binding.textureView.width, binding.textureView.height)

    override fun isTextureAvailable(): Boolean = binding.textureView.isAvailable

    override fun setTextureAspectRatio(width: Int, height: Int) {
        binding.textureView.setAspectRatio(width, height)
    }

    override fun setTextureTransform(matrix: Matrix) {
        binding.textureView.setTransform(matrix)
    }

    override fun setSurfaceTextureListener(listener: TextureView.SurfaceTextureListener?) {
        binding.textureView.surfaceTextureListener = listener
    }
}
