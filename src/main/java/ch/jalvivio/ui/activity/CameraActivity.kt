/*
 * Hosts a camera fragment that captures an image and returns its file path to the caller as the
 * activity result. The camera permission is checked on every resume. If it is missing, it is
 * requested, and a denial ends the activity with RESULT_CANCELED. The fragment reports back
 * through OnImageCaptureCallback, and either a capture or a cancel finishes the activity.
 */
package ch.jalvivio.ui.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import ch.jalvivio.fragrances.R
import ch.jalvivio.ui.callback.OnImageCaptureCallback
import ch.jalvivio.ui.fragment.CameraNfcReportFragment
import ch.jalvivio.util.SnackBarUtil
import com.google.android.material.snackbar.Snackbar

class CameraActivity : AppCompatActivity(), OnImageCaptureCallback {
    companion object {
        const val REQUEST_CODE_CAPTURE = 0
        const val REQUEST_CAMERA_PERMISSION = 11
        /**
         * Intent extra key under which onImageCaptured returns the captured file path.
         */
        const val ARGS_KEY_FILE_PATH = "file_path"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_camera)
    }

    override fun onResume() {
        super.onResume()

        // Checked on each resume, so a permission revoked while the activity was in the background
        // is asked for again.
        if (isCameraPermissionGranted()) {
            addCameraFragment()
        } else { // The runtime permission was not yet granted ask for it.
            requestCameraPermission()
        }
    }

    private fun isCameraPermissionGranted(): Boolean {
        return ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.CAMERA
        ) == PackageManager.PERMISSION_GRANTED
    }

    override fun onImageCaptured(filePath: String) {
        val intent = Intent()
        intent.putExtra(ARGS_KEY_FILE_PATH, filePath)
        setResult(RESULT_OK, intent)
        finish()
    }

    override fun onCanceled() {
        setResult(RESULT_CANCELED)
        finish()
    }

    private fun requestCameraPermission() {
        requestPermissions(
            arrayOf(Manifest.permission.CAMERA),
            REQUEST_CAMERA_PERMISSION
        )
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Results for other request codes go to the superclass untouched.
        if (requestCode != REQUEST_CAMERA_PERMISSION) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            return
        }

        // An empty result array, as when the request is interrupted, counts as a denial.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            addCameraFragment()
        } else {
            SnackBarUtil.show(
                this, getString(R.string.camera_activity_camera_access_denied), Snackbar.LENGTH_LONG,
                false
            )
            // The caller sees a cancel, the same as when the user backs out of the camera.
            setResult(RESULT_CANCELED)
            finish()
        }
    }

    /** Adds the camera screen once: onResume runs again on every return to this activity. */
    private fun addCameraFragment() {
        if (supportFragmentManager.findFragmentById(R.id.container) != null) return
        val cameraFragment = CameraNfcReportFragment()
        val fm = supportFragmentManager.beginTransaction()
        // commitNow adds the fragment at once, so the check above already sees it when both
        // onResume and onRequestPermissionsResult call this after a grant.
        fm.add(R.id.container, cameraFragment)
            .commitNow()
    }
}
