/*
 * Runs the find-by-photo screen. onViewCreated wires the buttons and waits for the
 * ProcessCameraProvider before bindPreview starts the preview. A photo comes either from capture,
 * which grabs the preview bitmap and unbinds the camera, or from searchGalleryPhoto, which decodes
 * a subsampled image. Both end in search, which scales, Base64-encodes and posts the image, then
 * starts the results screen for a result. onActivityResult routes gallery picks and the results
 * outcome. Network and provider callbacks check _binding first, because they may arrive after the
 * view is gone.
 */
package ch.jalvivio.ui.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import ch.jalvivio.core.setSafeOnClickListener
import ch.jalvivio.fragrances.R
import ch.jalvivio.fragrances.databinding.FragmentCameraFindByPhotoBinding
import ch.jalvivio.model.FindByPhotoModel
import ch.jalvivio.model.LibrarySearch
import ch.jalvivio.network.controller.ItemController
import ch.jalvivio.ui.activity.FoundProductsActivity
import ch.jalvivio.util.FormatUtil
import ch.jalvivio.util.SnackBarUtil
import com.google.android.material.snackbar.Snackbar
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Find by photo (FindByPhotoActivity): a CameraX preview; the shown frame, or a picture from the
 * gallery, is sent to the product search by photo and the matches open in FoundProductsActivity.
 * Closing the results ends the search screen; "take another photo" comes back to the camera.
 */
class CameraFindByPhotoFragment : BaseFragment() {

    companion object {
        private const val TAG = "CameraFindByPhoto"

        /** The longer side of the photo sent, in pixels; it also travels in an Intent extra. */
        private const val PHOTO_MAX_SIDE = 800

        /**
         * The request codes tell onActivityResult which of the two startActivityForResult calls is
         * answering.
         */
        private const val REQUEST_CODE_GALLERY = 1
        private const val REQUEST_CODE_RESULTS = 2
    }

    private var _binding: FragmentCameraFindByPhotoBinding? = null
    /**
     * binding is valid only between onCreateView and onDestroyView; code that can run later tests
     * _binding instead.
     */
    private val binding get() = _binding!!
    private var cameraProvider: ProcessCameraProvider? = null
    private var camera: Camera? = null
    /**
     * isTorchOn outlives rebinding; bindPreview applies it to each new camera.
     */
    private var isTorchOn = false
    /**
     * photo holds the captured or decoded bitmap that confirm sends, and is null while previewing.
     */
    private var photo: Bitmap? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // A cancelled pick or a result without a Uri changes nothing, and the preview keeps
            // running.
            REQUEST_CODE_GALLERY -> if (resultCode == Activity.RESULT_OK) data?.data?.let { searchGalleryPhoto(it) }
            // Any result other than RESULT_CLOSED goes back to the camera through retake.
            REQUEST_CODE_RESULTS -> if (resultCode == FoundProductsActivity.RESULT_CLOSED) activity?.finish() else retake()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentCameraFindByPhotoBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A TextureView preview keeps the last frame on screen once the camera is released.
        binding.pvCamera.implementationMode = PreviewView.ImplementationMode.COMPATIBLE
        binding.tvInfoLabel1.text = getString(R.string.find_by_photo_label_1)
        binding.tvInfoLabel2.text = getString(R.string.find_by_photo_label_2)
        binding.tvProgress.text = getString(R.string.find_by_photo_processing)
        binding.imgBackArrowBackground.setSafeOnClickListener { activity?.finish() }
        binding.imgCapture.setSafeOnClickListener { capture() }
        binding.imgRecapture.setSafeOnClickListener { retake() }
        binding.imgConfirm.setSafeOnClickListener { photo?.let { search(it) } }
        binding.imgGallery.setSafeOnClickListener {
            startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("image/*"), REQUEST_CODE_GALLERY)
        }
        binding.imgFlash.setSafeOnClickListener { toggleTorch() }
        showProgress(false)
        showPreviewControls(true)

        val providerFuture = ProcessCameraProvider.getInstance(requireContext())
        // The provider future completes on the main executor; the _binding check skips binding if
        // the view was destroyed before then.
        providerFuture.addListener({
            if (_binding != null) {
                cameraProvider = providerFuture.get()
                bindPreview()
            }
        }, ContextCompat.getMainExecutor(requireContext()))
    }

    override fun onDestroyView() {
        // Unbinding releases the camera before the binding is dropped.
        cameraProvider?.unbindAll()
        camera = null
        _binding = null
        super.onDestroyView()
    }

    /** Starts the back camera's preview; it stops by itself with the view's lifecycle. */
    private fun bindPreview() {
        // cameraProvider stays null until the future completes, so an early retake binds nothing.
        val provider = cameraProvider ?: return
        val preview = Preview.Builder().build()
        preview.setSurfaceProvider(binding.pvCamera.surfaceProvider)
        // Unbinding first means a retake replaces the old preview use case instead of adding a
        // second one; bindToLifecycle throws IllegalArgumentException when no back camera matches.
        provider.unbindAll()
        try {
            camera = provider.bindToLifecycle(viewLifecycleOwner, CameraSelector.DEFAULT_BACK_CAMERA, preview)
        } catch (e: IllegalArgumentException) {
            Log.e(TAG, "No usable back camera", e)
            showMessage(getString(R.string.toast_try_later))
            return
        }
        camera?.cameraControl?.enableTorch(isTorchOn)
        // The flash icon appears only when the bound camera reports a flash unit.
        binding.imgFlash.isVisible = camera?.cameraInfo?.hasFlashUnit() == true
    }

    private fun toggleTorch() {
        isTorchOn = !isTorchOn
        // With no camera bound, only the flag and icon change, and the torch follows the flag at
        // the next bind.
        camera?.cameraControl?.enableTorch(isTorchOn)
        binding.imgFlash.isActivated = isTorchOn
    }

    /** Keeps the frame on screen as the photo and releases the camera. */
    private fun capture() {
        // bitmap is null while the preview has not shown a frame yet, and then the tap does
        // nothing.
        val frame = binding.pvCamera.bitmap ?: return
        photo = frame
        cameraProvider?.unbindAll()
        showPreviewControls(false)
    }

    private fun retake() {
        // retake can arrive from onActivityResult after the view is destroyed.
        if (_binding == null) return
        photo = null
        showProgress(false)
        showPreviewControls(true)
        bindPreview()
    }

    private fun searchGalleryPhoto(uri: Uri) {
        val resolver = requireContext().contentResolver
        // Decoded at the largest power-of-two reduction that still leaves PHOTO_MAX_SIDE pixels.
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        resolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, bounds) }
        var sampleSize = 1
        // The loop doubles sampleSize while the longer side still reaches PHOTO_MAX_SIDE after
        // another halving. For 4000x3000, 4000/2 and 4000/4 pass, but 4000/8=500 fails, so
        // sampleSize is 4 and the decode gives 1000x750. If the bounds decode failed, outWidth and
        // outHeight are -1 and sampleSize stays 1.
        while (maxOf(bounds.outWidth, bounds.outHeight) / (sampleSize * 2) >= PHOTO_MAX_SIDE) sampleSize *= 2
        val options = BitmapFactory.Options().apply { inSampleSize = sampleSize }
        // A second stream is opened because the bounds pass consumed the first one. A null stream
        // or a failed decode leaves bitmap null.
        val bitmap = resolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
        if (bitmap == null) {
            showMessage(getString(R.string.toast_try_later))
            return
        }
        photo = bitmap
        cameraProvider?.unbindAll()
        showPreviewControls(false)
        // Gallery photos are searched at once, with no confirm step.
        search(bitmap)
    }

    private fun search(bitmap: Bitmap) {
        // The same Base64 string is later passed to FoundProductsActivity.
        val image = FormatUtil.convertImgToBase64(scaleDown(bitmap))
        val model = FindByPhotoModel().apply { this.image = image }
        showProgress(true)
        ItemController.instance.getSearchByPhotoItems(authToken, model, object : Callback<LibrarySearch> {
            override fun onResponse(call: Call<LibrarySearch>, response: Response<LibrarySearch>) {
                if (_binding == null) return
                showProgress(false)
                val found = response.body()
                // A successful response with an empty body is shown as an error message.
                if (response.isSuccessful && found != null) {
                    startActivityForResult(FoundProductsActivity.getIntentInstance(requireContext(), image, found), REQUEST_CODE_RESULTS)
                } else {
                    showMessage(FormatUtil.getErrorMessage(response.errorBody()))
                }
            }

            override fun onFailure(call: Call<LibrarySearch>, t: Throwable) {
                if (_binding == null) return
                showProgress(false)
                showMessage(getString(R.string.toast_check_internet_connection))
            }
        })
    }

    private fun scaleDown(bitmap: Bitmap): Bitmap {
        // A 1000x750 bitmap gets scale 0.8 and becomes 800x600. A 600x400 bitmap gets scale of
        // about 1.33 and is returned unchanged.
        val scale = PHOTO_MAX_SIDE.toFloat() / maxOf(bitmap.width, bitmap.height)
        if (scale >= 1f) return bitmap
        return Bitmap.createScaledBitmap(bitmap, (bitmap.width * scale).toInt(), (bitmap.height * scale).toInt(), true)
    }

    /** Capture, gallery and torch while previewing; retake and confirm while a photo is shown. */
    private fun showPreviewControls(isPreview: Boolean) {
        binding.imgCapture.isVisible = isPreview
        binding.imgGallery.isVisible = isPreview
        // The flash stays hidden until a camera is bound.
        binding.imgFlash.isVisible = isPreview && camera?.cameraInfo?.hasFlashUnit() == true
        binding.imgRecapture.isVisible = !isPreview
        binding.imgConfirm.isVisible = !isPreview
    }

    /** Covers the screen with the progress while the search runs. */
    private fun showProgress(show: Boolean) {
        binding.containerProgress.isVisible = show
        binding.progressBar.isVisible = show
    }

    private fun showMessage(message: String?) {
        val activity = activity
        // Nothing is shown when the fragment is detached or the message is null or empty.
        if (activity != null && !message.isNullOrEmpty()) {
            SnackBarUtil.show(activity, message, Snackbar.LENGTH_LONG, false)
        }
    }
}
