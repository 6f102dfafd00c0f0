/*
 * Hosts the find-by-photo camera fragment in the shared camera layout, asking for the camera
 * permission first. The permission is checked only when the activity is created. A grant adds the
 * fragment; a denial shows a message and finishes with RESULT_CANCELED.
 */
package ch.jalvivio.ui.activity

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import ch.jalvivio.fragrances.R
import ch.jalvivio.ui.fragment.CameraFindByPhotoFragment
import ch.jalvivio.util.SnackBarUtil
import com.google.android.material.snackbar.BaseTransientBottomBar

class FindByPhotoActivity : AppCompatActivity() {
    companion object {
        const val REQUEST_CAMERA_PERMISSION = 11
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_camera)
        if (isCameraPermissionGranted) {
            // After recreation the fragment manager has already restored the fragment, so adding
            // it again would stack a second one.
            if (supportFragmentManager.findFragmentById(R.id.container) == null) {
                addCameraFragment()
            }
        } else { // The runtime permission was not yet granted ask for it.
            requestCameraPermission()
        }
    }

    /**
     * A getter, so the permission is read fresh on each access.
     */
    private val isCameraPermissionGranted: Boolean
        get() = ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.CAMERA
        ) == PackageManager.PERMISSION_GRANTED

    private fun requestCameraPermission() {
        requestPermissions(
            arrayOf(Manifest.permission.CAMERA),
            REQUEST_CAMERA_PERMISSION
        )
    }

    override fun onRequestPermissionsResult( requestCode: Int, permissions: Array<String>,
                                             grantResults: IntArray
    ) {
        if (requestCode != REQUEST_CAMERA_PERMISSION) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            return
        }

        // An empty result array, as when the request is interrupted, counts as a denial.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            addCameraFragment()
        } else {
            SnackBarUtil.show(
                this, getString(R.string.camera_activity_camera_access_denied),
                BaseTransientBottomBar.LENGTH_LONG, false
            )
            setResult(RESULT_CANCELED)
            finish()
        }
    }

    private fun addCameraFragment() {
        val cameraFragment = CameraFindByPhotoFragment()
        val fm = supportFragmentManager.beginTransaction()
        // commit is asynchronous, so the fragment is added later on the main thread rather than
        // right away.
        fm.add(R.id.container, cameraFragment)
            .commit()
    }
}
