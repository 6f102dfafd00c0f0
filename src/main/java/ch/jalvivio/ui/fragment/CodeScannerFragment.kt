/*
 * Shows a live camera preview that scans codes, sends the first detected code to the server with a
 * location, and opens an item screen or a fraud screen depending on the reply. CameraAdapter
 * drives the camera through the CameraFragmentContract methods, which expose the TextureView and
 * display geometry, and reports codes back through onCodeDetected. The isFirstCode flag is reset
 * in onResume and cleared on detection, so only one code per resume reaches the network.
 * showProgressBar blocks touches until the response handler calls hideProgressBar. The instruction
 * text fades in after a delay posted on instructionDelayHandler, which is cleared when a code
 * arrives or the fragment is destroyed.
 */
package ch.jalvivio.ui.fragment

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Matrix
import android.graphics.Point
import android.hardware.camera2.CameraManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.Log
import android.util.Size
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.app.TaskStackBuilder
import androidx.core.content.ContextCompat

import ch.jalvivio.core.App
import ch.jalvivio.fragrances.R
import ch.jalvivio.fragrances.databinding.FragmentCodeScannerBinding
import ch.jalvivio.model.Item
import ch.jalvivio.network.controller.ItemController
import ch.jalvivio.ui.activity.FraudItemActivity
import ch.jalvivio.ui.activity.ItemActivity
import ch.jalvivio.ui.activity.OnConnectionUnavailableCallback
import ch.jalvivio.ui.camera.CameraAdapter
import ch.jalvivio.util.FormatUtil
import ch.jalvivio.util.SnackBarUtil

import com.bumptech.glide.Glide
import com.google.android.material.snackbar.Snackbar

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CodeScannerFragment : BaseFragment(), OnCodeDetectedCallback, CameraFragmentContract {

    companion object {
        private const val LOADING_ANIMATION_DURATION_MS = 1500L
        private const val INSTRUCTION_DELAY_MS = 5000L
        private const val INSTRUCTION_ANIMATION_DURATION_MS = 1000L
        private const val VIBRATION_DURATION_MS = 200L
    }

    private lateinit var imageLoading: ImageView
    internal  lateinit var tvInstruction: TextView
    private lateinit var imgInstruction: ImageView
    private lateinit var tvCode: TextView
    private var _binding: FragmentCodeScannerBinding? = null
    /**
     * Non-null accessor over _binding; reading it before onCreateView has assigned _binding throws
     * a NullPointerException.
     */
    private val binding get() = _binding!!
    private var cameraAdapter: CameraAdapter? = null
    private var alertCallback: OnConnectionUnavailableCallback? = null

    /**
     * Bound to the looper of the thread that first reads it, which in the shown flow is
     * onViewCreated via showInstructionText.
     */
    private val instructionDelayHandler: Handler by lazy { Handler() }
    private var isFirstCode = true

    /**
     * The cast throws if context is null, so makeVibration checks context before this is first
     * read.
     */
    private val vibrator: Vibrator by lazy {
        context?.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        _binding = FragmentCodeScannerBinding.inflate(layoutInflater)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Log.d("new_camera", "onViewCreated")
        super.onViewCreated(view, savedInstanceState)

        imageLoading = binding.imgLoading
        tvCode = binding.tvCode
        tvInstruction = binding.tvInstruction
        imgInstruction = binding.imgInstruction

        // Without permission, the camera is started later from onRequestPermissionsResult, which
        // matches request code 1.
        if (isCameraPermissionGranted())
            initCameraAdapter()
        else
            askForCameraPermission()

        // Scheduled whether or not permission is granted, so the hint appears after 5000 ms in
        // both cases.
        showInstructionText()
    }

    /**
     * Any earlier adapter is stopped before being replaced so two adapters never drive the camera
     * at once; nothing happens without a context.
     */
    private fun initCameraAdapter() {
        context?.let { context ->
            val cameraManager: CameraManager =
                context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
            cameraAdapter?.stopCamera()
            cameraAdapter = CameraAdapter(cameraManager, this, this)
            cameraAdapter?.initCamera()
            cameraAdapter?.startCamera()
        }
    }

    override fun onCodeDetected(code: String) {
        // Runs for every detection, even ignored ones, so a pending fade-in cannot bring the hint
        // back while a code is being handled.
        instructionDelayHandler.removeCallbacksAndMessages(null)
        Log.d("new_camera", "Code - $code")

        // Only the first detected code is processed until the fragment resumes again
        if(isFirstCode) {
            isFirstCode = false
            makeVibration()
            showProgressBar(code)
            makeDocgRequest(code)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Request code 1 matches askForCameraPermission, and only the first result is read because
        // that request asks for the single CAMERA permission.
        if (requestCode == 1 && grantResults.isNotEmpty() && grantResults.first() == PackageManager.PERMISSION_GRANTED) {
            if (permissions.any { it == Manifest.permission.CAMERA }) {
                // Re-attach the fragment so its view is rebuilt with the camera permission granted
                fragmentManager?.beginTransaction()?.apply {
                    detach(this@CodeScannerFragment)
                    attach(this@CodeScannerFragment)
                    commit()
                }

                // commit() only schedules the transaction, so this call runs first. When the
                // rebuilt view reaches onViewCreated, it calls initCameraAdapter again, which
                // stops this adapter.
                initCameraAdapter()
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Re-arms scanning, for example after returning from ItemActivity or FraudItemActivity.
        isFirstCode = true

        Log.d("camera", "onResume")
        if (isCameraPermissionGranted()) {
            Log.d("camera", "isCameraPermissionGranted")
            // cameraAdapter is still null if permission was never granted.
            cameraAdapter?.startCamera()
        }
    }

    override fun onPause() {
        Log.d("camera", "onPause")
        // Paused before super.onPause so the camera is released while the fragment is still
        // resumed.
        cameraAdapter?.pauseCamera()
        super.onPause()
    }

    override fun onDestroy() {
        Log.d("camera", "onDestroy")
        // Drops a pending fade-in so its runnable cannot touch tvInstruction after destruction.
        instructionDelayHandler.removeCallbacksAndMessages(null)
        cameraAdapter?.stopCamera()
        super.onDestroy()
    }

    override fun getRotation(): Int {
        // Falls back to 0 when the fragment has no activity.
        return activity?.windowManager?.defaultDisplay?.rotation ?: 0
    }

    override fun getTextureView(): TextureView {
        return binding.textureView
    }

    override fun getDisplaySize(buffer: Point) {
        // Fills buffer in place and leaves it unchanged when there is no activity.
        activity?.windowManager?.defaultDisplay?.getSize(buffer)
    }

    override fun getTextureSize(): Size {
        // A view that has not been laid out reports 0 by 0.
        return Size(binding.textureView?.width ?: 0, binding.textureView?.height ?: 0)
    }

    override fun isTextureAvailable(): Boolean {
        return binding.textureView?.isAvailable ?: false
    }

    override fun setTextureAspectRatio(width: Int, height: Int) {
        binding.textureView?.setAspectRatio(width, height)
    }

    override fun setTextureTransform(matrix: Matrix) {
        binding.textureView?.setTransform(matrix)
    }

    override fun setSurfaceTextureListener(listener: TextureView.SurfaceTextureListener?) {
        // Passing null removes the current listener.
        binding.textureView?.surfaceTextureListener = listener
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // If the host does not implement the callback, network failures show no dialog.
        if(context is OnConnectionUnavailableCallback)
            alertCallback = context
    }

    private fun updateItemLists() {
        // Refreshes the repository's lists after a successful put.
        App.repository.updateItemLists(authToken)
    }

    private fun makeVibration() {
        // Guards the lazy vibrator, whose cast would throw on a null context.
        if (context == null) return
        val vibrationEffect =
            VibrationEffect.createOneShot(VIBRATION_DURATION_MS, VibrationEffect.DEFAULT_AMPLITUDE)
        vibrator.vibrate(vibrationEffect)
    }

    /**
     * With fine-location permission, the location from App.locationService goes in the third
     * argument and the fourth is null. Otherwise the third is null and App.getEnhancedLocation()
     * fills the fourth. Nothing is sent when there is no activity.
     */
    private fun makeDocgRequest(docgCode: String) {
        activity?.let { context ->
            if (checkLocationPermission()) {
                val location =
                    App.locationService.getBestLocation()
                ItemController.instance.putItem(authToken, docgCode, location,
                    null, getPutItemHttpResponseListener(context, docgCode))
            } else {
                ItemController.instance.putItem(authToken, docgCode,
                    null, App.getEnhancedLocation(),
                    getPutItemHttpResponseListener(context, docgCode)
                )
            }
        }
    }

    /**
     * The context passed in is the activity captured when the request was made and is used to
     * start the next screens.
     */
    private fun getPutItemHttpResponseListener(context: Context, docgCode: String) =
        object : Callback<Item> {
            override fun onResponse(call: Call<Item>, response: Response<Item>) {
                if (response.isSuccessful) {
                    val item = response.body()

                    // Delays navigation by 1500 ms so the loading animation plays first. The work
                    // is posted to the main looper so the view changes run on the UI thread.
                    Handler(Looper.getMainLooper()).postDelayed({
                        hideProgressBar()
                        startItemActivity(context, item, docgCode, true)
                    }, LOADING_ANIMATION_DURATION_MS)

                    // Runs at once, before the delayed navigation fires.
                    updateItemLists()
                } else {
                    // A 404 opens the fraud screen without the loading delay.
                    if (response.code() == 404) {
                        hideProgressBar()
                        startFraudActivity(context)
                    } else {
                        // A snackbar is shown only when the error body yields a message.
                        // isFirstCode stays false, so no further code is processed until onResume.
                        FormatUtil.getErrorResponse(response.errorBody()).msg?.let { msg ->
                            activity?.let { host ->
                                SnackBarUtil.show(host, msg,
                                    Snackbar.LENGTH_LONG, false)
                            }
                        }

                        hideProgressBar()
                    }
                }
            }

            // Transport failures hide the progress and ask the host to show its dialog.
            override fun onFailure(call: Call<Item>, t: Throwable) {
                hideProgressBar()

                alertCallback?.createDialog(true)
            }
        }

    /**
     * Extras use the keys item, tag_id and is_tapped. TaskStackBuilder adds ItemActivity's
     * declared parent stack so Back returns through its parents.
     */
    private fun startItemActivity(
        context: Context,
        item: Item?,
        tappedTagId: String? = null,
        isTapped: Boolean = false
    ) {
        val intent = Intent(context, ItemActivity::class.java)
        intent.putExtra("item", item)
        intent.putExtra("tag_id", tappedTagId)
        intent.putExtra("is_tapped", isTapped)

        TaskStackBuilder.create(context).apply {
            addParentStack(ItemActivity::class.java)
            addNextIntent(intent)
            startActivities()
        }
    }

    /**
     * Same stack construction as startItemActivity, but with no extras.
     */
    private fun startFraudActivity(context: Context) {
        val intent = Intent(context, FraudItemActivity::class.java)

        TaskStackBuilder.create(context).apply {
            addParentStack(FraudItemActivity::class.java)
            addNextIntent(intent)
            startActivities()
        }
    }

    private fun showProgressBar(code: String) {
        // When the fragment is not added, nothing changes and touches stay enabled.
        if(isAdded) {
            // Block touches while the scanned code is being processed
            activity?.window?.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
            )
            binding.imgLoading.visibility = View.VISIBLE
            imgInstruction.visibility = View.GONE
            tvCode.visibility = View.VISIBLE
            tvCode.text = code

            // Loads the animated raw resource into imageLoading, the same view as
            // binding.imgLoading.
            Glide.with(this).load(R.raw.animation_scanner_loading).into(imageLoading)

            hideInstructionText()
        }
    }

    /**
     * Reverses showProgressBar and schedules the hint fade-in again; it has no isAdded check.
     */
    private fun hideProgressBar() {
        showInstructionText()
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        imgInstruction.visibility = View.VISIBLE
        binding.imgLoading.visibility = View.GONE
        tvCode.visibility = View.GONE
    }

    private fun showInstructionText() {
        // After 5000 ms, animates alpha to 1 over 1000 ms and sets VISIBLE only when the animation
        // ends. hideInstructionText leaves alpha at 1, so on later calls the text simply appears
        // when the 1000 ms ends.
        instructionDelayHandler.postDelayed({
            tvInstruction.animate().alpha(1f).setDuration(INSTRUCTION_ANIMATION_DURATION_MS)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        tvInstruction.visibility = View.VISIBLE
                    }
                })
        }, INSTRUCTION_DELAY_MS)
    }

    private fun hideInstructionText() {
        // Changes only visibility, not alpha.
        tvInstruction.visibility = View.GONE
    }

    private fun isCameraPermissionGranted(): Boolean {
        // Returns false without an activity, because a null result never equals
        // PERMISSION_GRANTED.
        return activity?.let {
            ContextCompat.checkSelfPermission(
                it,
                Manifest.permission.CAMERA
            )
        } == PackageManager.PERMISSION_GRANTED
    }

    private fun askForCameraPermission() {
        activity?.let {
            if (ContextCompat.checkSelfPermission(
                    it,
                    Manifest.permission.CAMERA
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                // The fragment's own requestPermissions sends the result back to this fragment's
                // onRequestPermissionsResult with code 1.
                requestPermissions(
                    arrayOf(Manifest.permission.CAMERA),
                    1
                )
            }
        }
    }

    private fun checkLocationPermission(): Boolean {
        // Returns false without a context, which selects the fallback-location branch in
        // makeDocgRequest.
        return context?.let {
            ActivityCompat.checkSelfPermission(
                it,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        } ?: false
    }
}
